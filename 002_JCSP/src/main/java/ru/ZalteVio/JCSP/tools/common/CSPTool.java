/*
 * Builds the alrotia folder tree inside an Android app's data folder and fills its etc folder from
 * the CSP application's own alrotia/etc. The constructor reads the data folder from the Context
 * once and keeps it in AppInfrastructure. createInfrastructure must run before copyResources,
 * because Files.copy does not create a missing parent folder for its target. Both methods build
 * their paths through the alrotia helper.
 */
package ru.ZalteVio.JCSP.tools.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import ru.ZalteVio.JCSP.JCSP;

/**
 * Создание инфраструктуры CSP в папке приложения. <br>
 *
 */
public class CSPTool {

	private final AppInfrastructure appInfrastructure;

	/**
	 * @param context Контекст приложения.
	 */
	public CSPTool(Context context) {
		appInfrastructure = new AppInfrastructure(context.getApplicationInfo().dataDir);
	}

	public AppInfrastructure getAppInfrastructure() {
		return appInfrastructure;
	}

	/**
	 * Creates alrotia and its subfolders etc, tmp, users, keys and dsrf under the application path.
	 *
	 * @throws IOException if one of them can't be made.
	 */
	public void createInfrastructure() throws IOException {
		String[] subdirectories = {Constants.SUBDIRECTORY_ETC, Constants.SUBDIRECTORY_TMP,
				Constants.SUBDIRECTORY_USERS, Constants.SUBDIRECTORY_KEYS, Constants.SUBDIRECTORY_DSRF};
		File alrotia = alrotia(appInfrastructure.getApplicationPath());
		for (String subdirectory : subdirectories) {
			File directory = new File(alrotia, subdirectory);
			// An existing folder passes. If mkdirs fails, as when a plain file already holds the
			// alrotia or subfolder name, the loop stops and the folders made so far stay in place.
			if (!directory.isDirectory() && !directory.mkdirs()) {
				throw new IOException("Couldn't create " + directory);
			}
		}
	}

	/**
	 * Copies license.ini and config.ini from the CSP application's alrotia/etc, beside its lib
	 * folder, into the application's alrotia/etc.
	 *
	 * @throws IOException if one of them is missing or can't be copied.
	 */
	public void copyResources() throws IOException {
		// The source is the lib folder's parent plus alrotia/etc: with the default
		// /data/data/<package>/lib, that is /data/data/<package>/alrotia/etc.
		File from = new File(alrotia(new File(JCSP.ANDROID_APP_STORE_LIB).getParent()), Constants.SUBDIRECTORY_ETC);
		File to = new File(alrotia(appInfrastructure.getApplicationPath()), Constants.SUBDIRECTORY_ETC);
		for (String name : new String[]{Constants.FILE_LICENSE, Constants.FILE_CONFIG}) {
			// An existing copy is overwritten. If config.ini is missing, license.ini has already
			// been copied and stays.
			Files.copy(new File(from, name).toPath(), new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static File alrotia(String parent) {
		return new File(parent, Constants.DIRECTORY_ALROTIA);
	}

	/**
	 * Папки приложения.
	 */
	public static class AppInfrastructure {

		private final String applicationPath;

		AppInfrastructure(String applicationPath) {
			this.applicationPath = applicationPath;
		}

		/**
		 * @return Папка данных приложения.
		 */
		public String getApplicationPath() {
			return applicationPath;
		}
	}
}
