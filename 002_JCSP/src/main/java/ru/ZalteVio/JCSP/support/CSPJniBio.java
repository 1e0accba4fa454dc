/*
 * Loads the cspjni native library by full path when this class is first used, and exposes its
 * native free call, which initInAndroid makes as its last step.
 */
package ru.ZalteVio.JCSP.support;

import java.io.File;

import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCSP.JCSP;

/**
 * Класс - обертка для работы с нативной библиотекой cspjni.
 */
public class CSPJniBio {

	public static final String LIBRARY_FILE_NAME = "cspjni";

	public static final String ANDROID_LIBRARY_FILE_NAME = "libcspjni.so";

	static {
		String pathToCSPJni = JCSP.ANDROID_APP_STORE_LIB + File.separator + ANDROID_LIBRARY_FILE_NAME;
		JCPLogger.subTrace("Load csp library: " + pathToCSPJni);
		System.load(pathToCSPJni);
	}

	public static native void free();
}
