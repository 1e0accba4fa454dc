/*
 * Wraps a native call that changes the process working directory; the support library is loaded by
 * full path on first use of the class.
 */
package ru.ZalteVio.JCSP.support;

import java.io.File;

import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCSP.JCSP;

/**
 * Класс - обертка для вызова нативной функции, меняющей рабочую директорию.
 */
public class ChangeWorkDirectory {

	private native static int changeWD(String workDir);

	public static final String LIBRARY_FILE_NAME = "libsupport.so";

	static {
		String pathToSupport = JCSP.ANDROID_APP_STORE_LIB + File.separator + LIBRARY_FILE_NAME;
		JCPLogger.subTrace("Load support library: " + pathToSupport);
		System.load(pathToSupport);
	}

	/**
	 * Returns the native status unchanged; initInAndroid treats zero as success and anything else
	 * as a failed directory change.
	 */
	public static int changeWorkDir(String workDir) {
		return changeWD(workDir);
	}
}
