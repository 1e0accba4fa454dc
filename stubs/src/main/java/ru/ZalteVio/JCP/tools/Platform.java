package ru.ZalteVio.JCP.tools;

/**
 * Stands in for the JCP library's platform detection, read from the JVM's properties.
 */
public class Platform {

    /**
     * True where the Android framework's classes can be loaded (a device, Robolectric).
     */
    public static final boolean isAndroid = hasAndroidFramework();

    private static boolean hasAndroidFramework() {
        try {
            Class.forName("android.os.Build", false, Platform.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    public static boolean isMacOS() {
        return System.getProperty("os.name").startsWith("Mac");
    }

    public static boolean is64Bit() {
        return "64".equals(System.getProperty("sun.arch.data.model"))
                || System.getProperty("os.arch").contains("64");
    }
}
