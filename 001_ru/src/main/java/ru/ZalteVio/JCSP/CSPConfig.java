/*
 * Sets up the crypto provider on Android once and reports the outcome as one of the int codes
 * declared in the class, stopping at the first failing step. The order of steps is: check the
 * platform and context, create the application's infrastructure, copy its resources, set the JCP
 * prefix, build a BKS trust store, change the working directory, free bio and reader state, and
 * finally check the license. The static fields are shared with the getters and setters below. The
 * trust store path stays null until init reaches that step, and the bio statistics directory is
 * overwritten by every init run that gets past the context checks.
 */
package ru.ZalteVio.JCSP;

import android.content.Context;

import java.io.File;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.Platform;
import ru.ZalteVio.JCSP.support.BKSTrustStore;
import ru.ZalteVio.JCSP.support.CSPJniBio;
import ru.ZalteVio.JCSP.support.ChangeWorkDirectory;
import ru.ZalteVio.JCSP.support.License;
import ru.alrotia.ACSP.tools.common.CSPTool;
import ru.alrotia.ACSP.tools.config.CSPReaderInit;
import ru.alrotia.ACSP.tools.license.CSPLicense;

public class CSPConfig {
    /**
     * Initiated successfully.
     */
    public static final int CSP_INIT_OK = 0;

    /**
     * The context is null.
     */
    public static final int CSP_INIT_CONTEXT = 1;

    /**
     * Couldn't create CSP's directories and security facilities.
     */
    public static final int CSP_INIT_CREATE_INFRASTRUCTURE = 2;

    /**
     * Couldn't copy CSP's resources.
     */
    public static final int CSP_INIT_COPY_RESOURCES = 3;

    /**
     * Couldn't change working directory.
     */
    public static final int CSP_INIT_CHANGE_WORK_DIR = 4;

    /**
     * License is invalid.
     */
    public static final int CSP_INIT_INVALID_LICENSE = 5;

    /**
     * Couldn't create the trust store.
     */
    public static final int CSP_TRUST_STORE_FAILED = 6;

    /**
     * Инициализация определена и успешно выполнена.
     */
    private static boolean initiated = false;

    /**
     * Флаг необходимости ведения журнала статистики по биологии.
     */
    private static boolean needLogBioStatistics = false;

    /**
     * Директория расположения файла для ведения журнала статистики по биологии.
     */
    private static String bioStatisticsDirectory = null;

    /**
     * Путь до защищенного хранилища JCP (Bouncy Castle).
     */
    private static String bksTrustStorePath = null;

    /**
     * Инициализирует криптопровайдер.
     *
     * @param context Контекст приложения, в котором выполняется данный метод.
     * @return Возвращает 0 в случае успешной инициализации.
     * Возвращает ненулевое значение, если инициализация не удалась.
     *
     */
    public static int init(Context context) {
        // A non-Android platform is reported with the same code as a null context, so callers
        // cannot tell these two cases apart by the result alone.
        if (!Platform.isAndroid) {
            JCPLogger.trace("Initialization is supported in OS Google Android only!");
            return CSP_INIT_CONTEXT;
        }

        JCPLogger.subTrace("Initializing...");

        // Repeated calls return here before the context is registered, so only the first
        // successful init records the context; later calls must use registerActivityContext to
        // change it.
        if (initiated) {
            JCPLogger.subTrace("It has already been initiated successfully.");
            return CSP_INIT_OK;
        }

        if (context == null) {
            JCPLogger.error("The context is null.");
            return CSP_INIT_CONTEXT;
        }

        // The application context drives CSPTool, while the caller's own context, which may be an
        // activity, is what gets registered for biometric use.
        final Context applicationContext = context.getApplicationContext();
        if(applicationContext == null) {
            JCPLogger.error("The application context is null.");
            return CSP_INIT_CONTEXT;
        }

        registerActivityContext(context);
        final CSPTool ctool = new CSPTool(applicationContext);
        final String androidPrefixJCR = ctool.getAppInfrastructure().getApplicationPath();
        // This replaces any directory set earlier through setBioStatisticsDirectory, so a custom
        // directory has to be set after init.
        bioStatisticsDirectory = androidPrefixJCR;

        JCPLogger.subTrace("Create CSP infrastructure.");
        try {
            ctool.createInfrastructure();
        }
        catch (Exception e) {
            JCPLogger.thrown(e);
            return CSP_INIT_CREATE_INFRASTRUCTURE;
        }

        JCPLogger.subTrace("Copy remote CSP license, configuration and reader files.");
        try {
            ctool.copyEtcResources();
        }
        catch (Exception e) {
            JCPLogger.thrown(e);
            return CSP_INIT_COPY_RESOURCES;
        }

        JCPLogger.subTrace("Set directory prefix for JCP provider.");
        JCP.setAndroidPrefix(androidPrefixJCR);

        // The trust store lives in a "security" subdirectory of the application path; for example,
        // an application path P gives P + separator + "security", with the store named "cacerts".
        bksTrustStorePath = androidPrefixJCR + File.separator + "security";
        JCPLogger.subTrace("Create trust store: " + bksTrustStorePath);
        if (!BKSTrustStore.createTrustStore(bksTrustStorePath, "cacerts", BKSTrustStore.STORAGE_PASSWORD)) {
            return CSP_TRUST_STORE_FAILED;
        }

        JCPLogger.subTrace("Change working directory: " + androidPrefixJCR);
        ChangeWorkDirectory.initFromClient();
        // Any nonzero result from changeWD counts as failure.
        if (ChangeWorkDirectory.changeWD(androidPrefixJCR) != 0) {
            JCPLogger.error("Couldn't change directory.");
            return CSP_INIT_CHANGE_WORK_DIR;
        }

        JCPLogger.subTrace("Free bio mutex.");
        CSPJniBio.free();

        JCPLogger.subTrace("Free reader state.");
        CSPReaderInit.free();

        JCPLogger.subTrace("Initiate client system load and license's check.");
        CSPLicense.initFromClient();

        // The license check runs last, after CSPLicense.initFromClient, and reads the license file
        // path from the same infrastructure used above.
        if (!License.check(ctool.getAppInfrastructure().getLicenseFile())) {
            JCPLogger.error("The license is invalid.");
            return CSP_INIT_INVALID_LICENSE;
        }

        // The flag is set only here, so a failure at any earlier step leaves it false and the next
        // call repeats every step from the start.
        initiated = true;
        return CSP_INIT_OK;
    }

    /**
     * Относительно этого Context-а можно будет обратиться для проведения биометрической авторизации.
     */
    private static Context currentActivityContext = null;


    /**
     * Nothing in this class clears the stored context, so it keeps whatever was registered last,
     * including a context registered by an init call that later failed.
     */
    public static void registerActivityContext(Context context) {
        currentActivityContext = context;
    }

    public static Context getCurrentActivityContext() {
        return currentActivityContext;
    }

    public static void setNeedLogBioStatistics(boolean need) {
        needLogBioStatistics = need;
    }

    public static boolean needLogBioStatistics() {
        return needLogBioStatistics;
    }

    public static void setBioStatisticsDirectory(String dir) {
        bioStatisticsDirectory = dir;
    }

    public static String getBioStatisticsDirectory() {
        return bioStatisticsDirectory;
    }

    /**
     * Возвращает путь до защищенного хранилища JCP (Bouncy Castle).
     * @return Путь.
     */
    public static String getBksTrustStore() {
        // Returns null before init has reached the trust store step.
        return bksTrustStorePath;
    }
}
