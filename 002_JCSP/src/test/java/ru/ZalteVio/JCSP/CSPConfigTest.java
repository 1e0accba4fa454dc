/*
 * Runs CSPConfig.initInAndroid with the Robolectric application's Context and checks its result
 * codes. On success every alrotia subfolder exists, both ini files match the CSP application's
 * copies byte for byte, and the working folder is the data folder. A null Context and a plain file
 * named alrotia each give their own code.
 */
package ru.ZalteVio.JCSP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSPConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final File dataDir = new File(context.getApplicationInfo().dataDir);

    @Test
    public void initInAndroidSetsUpTheApp() throws Exception {
        assertEquals(CSPConfig.CSP_INIT_OK, CSPConfig.initInAndroid(context));

        File alrotia = new File(dataDir, "alrotia");
        for (String sub : new String[]{"etc", "tmp", "users", "keys", "dsrf"}) {
            assertTrue(sub, new File(alrotia, sub).isDirectory());
        }
        File cspEtc = new File(new File(JCSP.ANDROID_APP_STORE_LIB).getParentFile(), "alrotia/etc");
        for (String name : new String[]{"license.ini", "config.ini"}) {
            assertArrayEquals(name, Files.readAllBytes(new File(cspEtc, name).toPath()),
                    Files.readAllBytes(new File(alrotia, "etc/" + name).toPath()));
        }
        // /proc/self/cwd is Linux's link to the process's working folder, and resolving both sides
        // with toRealPath lets paths that differ only by links compare equal.
        assertEquals(dataDir.toPath().toRealPath(), Paths.get("/proc/self/cwd").toRealPath());
    }

    @Test
    public void nullContextIsRefused() {
        assertEquals(CSPConfig.CSP_INIT_CONTEXT, CSPConfig.initInAndroid(null));
    }

    @Test
    public void fileInPlaceOfAlrotiaFailsInfrastructure() throws Exception {
        // createNewFile returns true only if nothing named alrotia existed, so the test starts
        // from a data folder without it.
        assertTrue(new File(dataDir, "alrotia").createNewFile());

        assertEquals(CSPConfig.CSP_INIT_CREATE_INFRASTRUCTURE, CSPConfig.initInAndroid(context));
    }
}
