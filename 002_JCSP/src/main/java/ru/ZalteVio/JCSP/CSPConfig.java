package ru.ZalteVio.JCSP;

import android.content.Context;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.Platform;
import ru.ZalteVio.JCSP.support.CSPJniBio;
import ru.ZalteVio.JCSP.support.ChangeWorkDirectory;
import ru.ZalteVio.JCSP.tools.common.CSPTool;

/**
 * Настройки и инициализация JCSP в Android OS. <br>
 *
 */
public class CSPConfig {

	/**
	 * Системные настройки инициализированы успешно.
	 */
	public final static int CSP_INIT_OK = 0;

	/**
	 * Контекст приложения не задан. Системные настройки не инициализированы.
	 */
	public final static int CSP_INIT_CONTEXT = 1;

	/**
	 * Ошибка создания необходимой инфраструктуры.
	 */
	public final static int CSP_INIT_CREATE_INFRASTRUCTURE = 2;

	/**
	 * Ошибка копирования необходимых для работы ресурсов.
	 */
	public final static int CSP_INIT_COPY_RESOURCES = 3;

	/**
	 * Ошибка изменения рабочей директории.
	 */
	public final static int CSP_INIT_CHANGE_WORK_DIR = 4;

	private static Context globalApplicationContext = null;

	private static boolean logBioStatistics = false;

	/**
	 * Общая инициализация для приложения под Android OS.
	 *
	 * @param context Контекст приложения.
	 * @return Код возврата.
	 * @see #CSP_INIT_OK
	 * @see #CSP_INIT_CONTEXT
	 * @see #CSP_INIT_CREATE_INFRASTRUCTURE
	 * @see #CSP_INIT_COPY_RESOURCES
	 * @see #CSP_INIT_CHANGE_WORK_DIR
	 */
	public static int initInAndroid(Context context) {
		// Outside Android nothing is set up, yet the result is CSP_INIT_OK, so callers cannot tell
		// a skipped initialization from a successful one.
		if (!Platform.isAndroid) {
			JCPLogger.trace("Initialization is supported in Android OS only!");
			return CSP_INIT_OK;
		}
		JCPLogger.subTrace("Initializing in Android OS.");

		if (context == null) {
			JCPLogger.error("Application context is null.");
			return CSP_INIT_CONTEXT;
		}
		// The context is stored before the steps that can fail. CSPDialog and CSPBio read it
		// through getApplicationContext even when a later step fails.
		globalApplicationContext = context;

		CSPTool tool = new CSPTool(context);
		String workDir = tool.getAppInfrastructure().getApplicationPath();

		JCPLogger.subTrace("Create CSP infrastructure.");
		try {
			tool.createInfrastructure();
		} catch (Exception e) {
			JCPLogger.thrown(e);
			return CSP_INIT_CREATE_INFRASTRUCTURE;
		}

		JCPLogger.subTrace("Copy remote CSP license and configuration files.");
		try {
			tool.copyResources();
		} catch (Exception e) {
			JCPLogger.thrown(e);
			return CSP_INIT_COPY_RESOURCES;
		}

		JCPLogger.subTrace("Set directory prefix for JCP provider.");
		// The provider prefix and the working directory are switched only after the infrastructure
		// and resources exist under workDir.
		JCP.setAndroidPrefix(workDir);

		JCPLogger.subTrace("Change working directory: " + workDir);
		int iResult = ChangeWorkDirectory.changeWorkDir(workDir);

		// Touching CSPJniBio here loads libcspjni.so. free() runs whatever the working directory
		// change returned.
		JCPLogger.subTrace("Free bio mutex.");
		CSPJniBio.free();
		// Any nonzero native result counts as failure.
		return (iResult == 0) ? CSP_INIT_OK : CSP_INIT_CHANGE_WORK_DIR;
	}

	/**
	 * @return Application Context.
	 */
	public static Context getApplicationContext() {
		return globalApplicationContext;
	}

	/**
	 * Sets flag logBioStatistics.
	 *
	 * @param logBioStatistics flag true if necessary to log.
	 */
	public static void setLogBioStatistics(boolean logBioStatistics) {
		CSPConfig.logBioStatistics = logBioStatistics;
	}

	/**
	 * Check if should log bio statistics.
	 */
	public static boolean needLogBioStatistics() {
		return logBioStatistics;
	}
}
