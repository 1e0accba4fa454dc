/*
 * Runs CSPLicense.initFromClient or CSPLicense.initFromProvider, then passes the bytes of
 * license.ini to CSPLicense.check and asserts a non-zero result. The file is read from alrotia/etc
 * beside the folder that JCSP.ANDROID_APP_STORE_LIB names. Each test makes its init call before
 * the shared helper runs the check.
 */
package ru.alrotia.ACSP.tools.license;

import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ru.ZalteVio.JCSP.JCSP;

public class CSPLicenseTest {

    private static int checkStandInLicense() throws Exception {
        byte[] license = Files.readAllBytes(
                new File(new File(JCSP.ANDROID_APP_STORE_LIB).getParentFile(), "alrotia/etc/license.ini").toPath());
        return CSPLicense.check(true, "0000000000000000000000000", license, new int[1], new int[1]);
    }

    @Test
    public void clientLoadsLibraryAndCheckRefusesLicense() throws Exception {
        CSPLicense.initFromClient();

        assertNotEquals(0, checkStandInLicense());
    }

    @Test
    public void providerLoadsLibraryByName() throws Exception {
        CSPLicense.initFromProvider();

        assertNotEquals(0, checkStandInLicense());
    }
}
