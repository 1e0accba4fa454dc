package ru.alrotia.ACSP.tools.common;

/**
 * Определят общий набор переменных, используемых различными классами.
 */

public interface Constants extends CSPDirectoryConstants,
                                   CSPIntegrityConstants,
                                   CSPLicenseConstants {
    /**
     * Имя лицензии.
     */
    String FILE_LICENSE = "license.ini";

    /**
     * Имя конфигурационного файла.
     */
    String FILE_CONFIG = "config.ini";

    /**
     * Тег логгирования.
     */
    String APP_LOGGER_TAG = "ACSP";

    /**
     * Файл, в который записываются результаты проверки файлов.
     */
    String INTEGRITY_RESULT_FILE = "integrity.prop";

    /**
     * Файл, в который сохраняются хэши файлов.
     */
    String INTEGRITY_DIGEST_FILE = "digests.prop";

    /**
     * Имя пакета приложения CSP.
     */
    String CSP_APP_PACKET_NAME = "ru.alrotia.ACSP";
}
