/*
 * Loads the cspjni native library, either from a file path under JCSP.ANDROID_APP_STORE_LIB or by
 * bare name, so the native check method can bind to it.
 */
package ru.alrotia.ACSP.tools.license;

import java.io.File;

import ru.ZalteVio.JCSP.JCSP;

public class CSPLicense {

    private static final String LIBRARY_NAME = "cspjni";
    /**
     * Matches the lib<name>.so file that System.loadLibrary resolves the bare name to on Linux and
     * Android.
     */
    public static final String LIBRARY_FILE_NAME = "lib" + LIBRARY_NAME + ".so";

    public static void initFromClient() {
        init(JCSP.ANDROID_APP_STORE_LIB + File.separator + LIBRARY_FILE_NAME, true);
    }

    public static void initFromProvider() {
        init(LIBRARY_NAME, false);
    }

    // true: libPath is a full file path (System.load); false: a bare library name (System.loadLibrary)
    private static void init(String libPath, boolean isFilePath) {
        if (isFilePath) {
            System.load(libPath);
        } else {
            System.loadLibrary(libPath);
        }
    }

    /**
     * Call only after an init method has loaded the library, or the JVM throws
     * UnsatisfiedLinkError.
     */
    public static native int check(boolean checkFlag, String serialNumber,
                                   byte[] licenseBytes, int[] firstOut, int[] secondOut);
}
