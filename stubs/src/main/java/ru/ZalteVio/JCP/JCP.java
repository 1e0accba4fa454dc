package ru.ZalteVio.JCP;

/**
 * Stands in for the JCP library's JCP class: keeps the folder prefix that CSPConfig sets.
 */
public class JCP {

    private static String androidPrefix = null;

    public static void setAndroidPrefix(String prefix) {
        androidPrefix = prefix;
    }
}
