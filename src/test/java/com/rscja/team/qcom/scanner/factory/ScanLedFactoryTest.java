/*
 * One ScanLedFactory is asked three times with a different Build.MODEL each time, so getScanLed
 * reads the model on every call. The SM6115 model gives ScanLedSm6115's instance, the P80 model
 * gives ScanLedP80Smd450's, and an unlisted model gives null.
 */
package com.rscja.team.qcom.scanner.factory;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The scan-LED driver is picked by the device model. */
@RunWith(RobolectricTestRunner.class)
public class ScanLedFactoryTest {

    @Test
    public void modelPicksItsDriver() {
        ScanLedFactory factory = ScanLedFactory.getInstance();
        ShadowBuild.setModel("C61P_SM6115_110");
        assertSame(ScanLedSm6115.getInstance(), factory.getScanLed());
        ShadowBuild.setModel("P80_8953_90");
        assertSame(ScanLedP80Smd450.getInstance(), factory.getScanLed());
        ShadowBuild.setModel("Pixel 8");
        assertNull(factory.getScanLed());
    }
}
