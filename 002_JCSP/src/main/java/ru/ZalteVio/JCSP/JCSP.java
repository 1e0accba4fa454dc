package ru.ZalteVio.JCSP;

import ru.ZalteVio.JCSP.tools.common.Constants;

/**
 * Общие параметры JCSP.
 */
public class JCSP {

	/**
	 * Папка нативных библиотек приложения CSP на устройстве. The system property
	 * ru.ZalteVio.JCSP.appStoreLib points it at another folder.
	 */
	public static final String ANDROID_APP_STORE_LIB = System.getProperty("ru.ZalteVio.JCSP.appStoreLib",
			"/data/data/" + Constants.CSP_APP_PACKET_NAME + "/lib");
}
