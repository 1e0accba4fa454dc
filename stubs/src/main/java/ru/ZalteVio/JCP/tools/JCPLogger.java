/*
 * Sends every call to one java.util.logging logger, at levels from SEVERE down to FINEST.
 */
package ru.ZalteVio.JCP.tools;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stands in for the JCP library's logger: writes through java.util.logging.
 */
public class JCPLogger {

    private static final Logger LOGGER = Logger.getLogger("ru.ZalteVio.JCP");

    public static void trace(String message) {
        LOGGER.fine(message);
    }

    public static void subTrace(String message) {
        LOGGER.finer(message);
    }

    public static void error(String message) {
        LOGGER.severe(message);
    }

    public static void thrown(Throwable e) {
        LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }

    public static void ignoredException(Throwable e) {
        LOGGER.log(Level.FINE, "Ignored: " + e, e);
    }

    public static void subEnter() {
        LOGGER.finest("enter");
    }

    public static void subExit() {
        LOGGER.finest("exit");
    }
}
