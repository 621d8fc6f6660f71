/*
 * Turns file logging on for a directory under a temporary folder and writes one debug line and one
 * error line. Each line is expected to end with three spaces, the tag, ==> and the message.
 */
package com.rscja.team.qcom.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log lines are appended to the chosen file. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopWriting() {
        // Writing is a static setting, so it is switched off after each test and later tests do
        // not inherit it.
        LogUtility_qcom.setWriteLog(false);
    }

    @Test
    public void linesAreAppendedToTheLogFile() throws Exception {
        // The test does not create the logs directory, yet the file inside must exist after the
        // two calls for readAllLines to succeed.
        File dir = new File(tmp.getRoot(), "logs");
        LogUtility_qcom.setWriteLog(true, dir.getPath(), "log.txt");
        LogUtility_qcom.myLogDebug("Tag", "first");
        LogUtility_qcom.myLogErr("Tag", "second");
        List<String> lines = Files.readAllLines(new File(dir, "log.txt").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith("   Tag==>first"));
        assertTrue(lines.get(1), lines.get(1).endsWith("   Tag==>second"));
    }
}
