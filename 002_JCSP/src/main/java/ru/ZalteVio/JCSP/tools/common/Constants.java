package ru.ZalteVio.JCSP.tools.common;

/**
 * Константы, использующиеся в тулзе. <br>
 *
 */
public interface Constants {

	/*
	 * Константы, используемые при создании необходимой инфраструктуры.
	 */

	/**
	 * Директория alrotia.
	 */
	public final static String DIRECTORY_ALROTIA = "alrotia";

	/**
	 * Поддиректория alrotia/etc.
	 */
	public final static String SUBDIRECTORY_ETC = "etc";

	/**
	 * Поддиректория alrotia/tmp.
	 */
	public final static String SUBDIRECTORY_TMP = "tmp";

	/**
	 * Поддиректория alrotia/users.
	 */
	public final static String SUBDIRECTORY_USERS = "users";

	/**
	 * Поддиректория alrotia/keys.
	 */
	public final static String SUBDIRECTORY_KEYS = "keys";

	/**
	 * Поддиректория alrotia/dsrf.
	 */
	public final static String SUBDIRECTORY_DSRF = "dsrf";

	/**
	 * Файл лицензии.
	 */
	public final static String FILE_LICENSE = "license.ini";

	/**
	 * Файл конфигурации.
	 */
	public final static String FILE_CONFIG = "config.ini";

	/*
	 * Константы, используемые в процедуре обновления конфигурации.
	 */

	/**
	 * Строка версии продукта, записываемая в файле конфигурации.
	 */
	public final static String CSP_BUILD_PRODUCT_ID = "v30ProductID" + "\"" + "{247F4CC0-723C-40A5-9A38-E2E2C24DEB46}" + "\"";

	/**
	 * Строка версии продукта, записываемая в файле лицензии.
	 */
	public final static String CSP_LICENSE_PRODUCT_ID = "ProductID";

	/**
	 * Максимальная длина серийного номера.
	 */
	public final static int MAX_SERIAL_NUMBER_LEN = 29;

	/*
	 * Разное.
	 */


	/**
	 * Имя для LOGCAT
	 */
	public final static String APP_LOGGER_TAG = "ALROTIA";

	/**
	 * Имя приложения (пакета)
	 */
	public final static String CSP_APP_PACKET_NAME = "ru.alrotia.ACSP";

    /**
	 * Имя файла результатов контроля целостности.
	 */
	public final static String INTEGRITY_RESULT_FILE = "integrity.prop";

	/**
	 * Имя файла, содержащего хэш-значения приложения на этапе проектирования.
	 */
	public final static String INTEGRITY_DIGEST_FILE = "digests.prop";

	/**
	 * Алгоритм, используемый в контроле целостности.
	 */
	public final static String INTEGRITY_DIGEST_NAME = "GOST3411";
}
