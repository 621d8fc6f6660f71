/*
 * Checks that each of the five system managers turns a call into exactly one broadcast, with
 * CdmBroadcaster.ACTION_CDM_COMMAND as its action and a call-like text in EXTRA_COMMAND. It also
 * checks that rejected arguments send nothing and that getDeviceInfo reads the serial and IMEIs
 * without broadcasting. Robolectric records the broadcasts on the Application, and sentCommands
 * reads them back in the order they were sent.
 */
package com.rscja.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The device-management commands, sent as broadcasts by the five system managers. */
@RunWith(RobolectricTestRunner.class)
public class SystemManageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetInstances() throws Exception {
        // Each manager keeps the Context of its first getInstance; every test has a new Application.
        for (Class<?> c : Arrays.asList(AppManageImpl.class, ClockConfigurationImpl.class, DeviceManageImpl.class,
                DisplayConfigurationImpl.class, KeyMappingManageImpl.class)) {
            // The instance lives in a static field named getInstance; nulling it by reflection
            // makes the next getInstance(app) build a new manager.
            Field f = c.getDeclaredField("getInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private List<String> sentCommands() {
        List<String> commands = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Each broadcast becomes its action, a space, then the command text, so the list below
            // checks both at once.
            commands.add(i.getAction() + " " + i.getStringExtra(CdmBroadcaster.EXTRA_COMMAND));
        }
        return commands;
    }

    @Test
    public void eachCallSendsOneCommandBroadcast() {
        AppManageImpl.getInstance(app).setAppPermission(2, "p", "s");
        ClockConfigurationImpl.getInstance(app).setAutoTime(true);
        DeviceManageImpl.getInstance(app).setVolume(3, 10);
        DisplayConfigurationImpl.getInstance(app).setScreenLock(1, "1234");
        List<ApkInfo.Extras> extras = Arrays.asList(new ApkInfo.Extras("k", "v", 1), new ApkInfo.Extras("n", "2", 3));
        // Strings are quoted with single quotes, while numbers and booleans are bare. The
        // ApkInfo's null constructor arguments do not appear, so only package, action and extras
        // are written, and each extra gets its list position as i.
        KeyMappingManageImpl.getInstance(app).startActivity("F1",
                new ApkInfo("com.a", null, "x", null, null, null, extras));
        String a = CdmBroadcaster.ACTION_CDM_COMMAND + " ";
        assertEquals(Arrays.asList(a + "setAppPermission(2,'p','s')", a + "setAutoTime(true)", a + "setVolume(3,10)",
                a + "setScreenLock(1,'1234')", a + "kmStartActivity('F1',{package:'com.a',action:'x',"
                        + "extras:[{i:0,key:'k',value:'v',type:1},{i:1,key:'n',value:'2',type:3}]})"), sentCommands());
    }

    @Test
    public void badArgumentsSendNothing() {
        DeviceManageImpl device = DeviceManageImpl.getInstance(app);
        // setVolume(1, 8) and a null ApkInfo throw, and setVolume with type 5 returns quietly;
        // none of the three broadcasts anything.
        assertThrows(IllegalArgumentException.class, () -> device.setVolume(1, 8));
        device.setVolume(5, 3); // unknown type: ignored
        assertThrows(IllegalArgumentException.class,
                () -> KeyMappingManageImpl.getInstance(app).startActivity("F1", null));
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void deviceInfoIsReadLocally() {
        // The serial comes from Build and the two IMEIs from TelephonyManager slots 0 and 1, all
        // set through Robolectric shadows.
        ShadowBuild.setSerial("SN42");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei(0, "111");
        shadowOf(telephony).setImei(1, "222");
        DeviceInfo info = DeviceManageImpl.getInstance(app).getDeviceInfo();
        assertEquals(Arrays.asList("SN42", "111", "222"), Arrays.asList(info.sn, info.imei, info.imei2));
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
