/*
 * Finds the platform-specific native library among class-loader resources, gives the caller a file
 * for it on disk, and checks that file against a hex digest stored in the libcspjni resource
 * bundle. extractFromResourcePath first clears libraries left behind by earlier runs, then picks a
 * class loader. It returns the resource in place when it is a plain file and otherwise copies it
 * into a per-user temp directory. validate hashes a file with GostDigest2012_256 and compares the
 * result with the bundle entry for the current platform. deleteLibrary and cleanTempDirectory
 * share a convention: a library that cannot be deleted gets a sibling "<name>.x" marker, and the
 * next extraction retries the deletion.
 */
package ru.ZalteVio.JCSP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import ru.ZalteVio.JCP.Digest.GostDigest2012_256;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.Platform;

/**
 * This class provides functionality for library manipulation: loading, validating.
 */
public class Library {
    /** The name of resource bundle with library hashes */
    final public static String BUNDLE_NAME = "ru.ZalteVio.JCSP.libcspjni.libcspjni";
    /** The resource bundle with library hashes */
    final public static ResourceBundle resource = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
    
    /** The name of resource bundle with messages for invalid library */
    final public static String BUNDLE_JCSP_NAME = "ru.ZalteVio.JCSP.install.resources.jcspinst";
    /** The resource bundle with messages for invalid library */
    final public static ResourceBundle resource_jcsp = ResourceBundle.getBundle(BUNDLE_JCSP_NAME, Locale.getDefault());
    
    
    // Constants
    
    private static final String libraryName = "libcspjni";
    private static final String linuxPlatform = "linux";
    private static final String windowsPlatform = "windows";
    private static final String macosPlatform = "macos";
    private static final String x64Arch = "x64";
    private static final String x86Arch = "x86";
    private static final String win32Arch = "win32";
    /**
     * Computed once when the class is initialised, and always starts with a slash, e.g.
     * "/ru/ZalteVio/JCSP/libcspjni/linux/x64" on 64-bit Linux.
     */
    private static final String libraryDirectoryPath = buildLibraryDirectory();
    
    // Methods
    
    /**
     * Extracts library from jar file.
     * 
     * @param libraryName the library name.
     * @throws IOException
     */
    static public File extractFromResourcePath(final String libraryName, final ClassLoader cl) throws IOException {
        File result = null;
        InputStream in = null;
        FileOutputStream fos = null;
        JCPLogger.subTrace("Clean temp directory...");
        // Runs before every extraction; if no writable temp directory exists it throws here, so
        // extraction fails before any lookup.
        cleanTempDirectory();
        final ClassLoader loader;
        // The loader is chosen in this order: the caller's loader, then the thread context loader,
        // then the loader that loaded Library.
        if (cl == null) {
            ClassLoader current = Thread.currentThread().getContextClassLoader();
            if (current == null) {
                loader = Library.class.getClassLoader();
            }
            else {
                loader = current;
            }
        }
        else {
            loader = cl;
        }
        String plainResourceName = libraryName + '.' + libraryExtension();
        String resourcePath = libraryDirectoryPath + '/' + plainResourceName;
        // ClassLoader resource names take no leading slash, e.g.
        // "ru/ZalteVio/JCSP/libcspjni/linux/x64/libcspjni.so".
        if (resourcePath.startsWith("/")) {
            resourcePath = resourcePath.substring(1);
        }
        JCPLogger.subTrace("Get resource: " + resourcePath);
        URL resourceUrl = loader.getResource(resourcePath);
        
        if (resourceUrl == null) {
            // resourcePath has lost its leading slash, so it is compared with the directory path
            // without one. A library found under its plain name is also read under that name.
            if (resourcePath.startsWith(libraryDirectoryPath.substring(1))) {
                resourceUrl = loader.getResource(plainResourceName);
                if (resourceUrl != null) {
                    resourcePath = plainResourceName;
                }
            }
        }
        if (resourceUrl == null) {
            String classPath = System.getProperty("java.class.path");
            // The error message lists the loader's URLs when it has them, and otherwise the
            // java.class.path property.
            if (loader instanceof URLClassLoader) {
                classPath = Arrays.asList(((URLClassLoader) loader).getURLs()).toString();
            }
            throw new IOException("Native library (" + resourcePath + ")" + " not found in resource path (" + classPath + ")");
        }
                
        String protocol = resourceUrl.getProtocol();
        // A resource that is already a file on disk is returned as is, without copying; converting
        // through a URI decodes escapes such as %20, while the fallback keeps the raw URL path.
        if (protocol.toLowerCase().equals("file")) {
            File libraryFile;
            try {
                libraryFile = new File(new URI(resourceUrl.toString()));
            } catch (URISyntaxException e) {
                libraryFile = new File(resourceUrl.getPath());
            }
            return libraryFile;
        } else {
            JCPLogger.subTrace("Read library as stream...");
            in = loader.getResourceAsStream(resourcePath);
            if (in == null)
                throw new IOException("Can't obtain InputStream for " + resourcePath);
            try {
                File tempDir = tempDirectory();
                
                // With a null suffix the temp file ends in ".tmp"; on Windows it is given ".dll".
                File tempFile = File.createTempFile("jni", (Platform.isWindows() ? ".dll" : null), tempDir);
                tempFile.deleteOnExit();
                fos = new FileOutputStream(tempFile);
                
                byte[] buffer = new byte[1024];
                int count;
                // The copy stops when read returns 0 or -1.
                while ((count = in.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, count);
                }
                result = tempFile;
            } catch(IOException e) {
                e.printStackTrace();
                // The original message is kept in the new exception; the finally block closes both
                // streams and ignores errors from closing.
                throw new IOException("Failed to create temporary file for " + plainResourceName + " library: " + e.getMessage());
            } finally {
                try {
                    in.close();
                } catch(IOException e) {
                    
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch(IOException e) {
                        
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Validates library by comparing hashes.
     * @param libraryFile
     * @throws Exception
     */
    static public void validate(File libraryFile) throws Exception {
        JCPLogger.subEnter();
        JCPLogger.subTrace("Validating library: " + libraryFile.getAbsolutePath());
        // Bundle keys use dots, e.g. "linux.x64", "windows.win32" or "macos"; a missing key is
        // rethrown as the unchanged MissingResourceException.
        String platformDirectory = platformDirectory().replace('/', '.');
        InputStream fis = null;
        try {
            String expectedDigest = resource.getString(platformDirectory);
            JCPLogger.subTrace("Expected digest: " + expectedDigest);
            
            fis = new FileInputStream(libraryFile);
            GostDigest2012_256 gd = new GostDigest2012_256();
            
            byte[] buffer = new byte[1024]; 
            int n;
            while ((n = fis.read(buffer, 0, buffer.length)) > 0) {
                gd.update(buffer, 0, n);
            }
            byte[] digest = gd.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, and negative bytes are formatted
                // unsigned, e.g. -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            String actualDigest = sb.toString();
            JCPLogger.subTrace("Actual digest: " + actualDigest);
            // The comparison ignores case, so the bundle may store the digest in upper case.
            if (!expectedDigest.equalsIgnoreCase(actualDigest)) {
                // The localized message receives the expected digest first and the actual digest
                // second.
                String errorMessage = String.format(resource_jcsp.getString("invalid.library.hash"), expectedDigest, actualDigest);
                throw new Exception(errorMessage);
            }
        } catch(MissingResourceException e) {
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch(IOException ex) {
                    
                }
            }
        }
        JCPLogger.subExit();
    }
    
    /**
     * Returns true when the file is removed; otherwise it leaves a marker so that a later
     * cleanTempDirectory can retry the deletion, and returns false.
     */
    static public boolean deleteLibrary(File libraryFile) {
        JCPLogger.subTrace("Delete library: " + libraryFile.getAbsolutePath());
        if (libraryFile.delete()) {
            return true;
        }
        
        createDeleteMarker(libraryFile);
        return false;
    }
    
    private static String libraryExtension() {
        if (Platform.isWindows()) {
            return "dll";
        }
        if (Platform.isMacOS()) {
            return "dylib";
        }
        return "so";
    }
    
    private static String buildLibraryDirectory() {
        String instancePackageName = Library.class.getCanonicalName();
        int lastPartIndex = instancePackageName.lastIndexOf('.');
        String packageName = instancePackageName.substring(0, lastPartIndex);
        // For example, "ru.ZalteVio.JCSP.Library" becomes "/ru/ZalteVio/JCSP".
        String packagePath = '/' + packageName.replace('.', '/');
        String libraryDirectoryPath = packagePath + "/" + Library.libraryName + "/" + platformDirectory();
        JCPLogger.subTrace("Library directory: " + libraryDirectoryPath);
        return libraryDirectoryPath;
    }
    
    /**
     * Windows and Linux add an architecture level ("x64", or "win32"/"x86" for 32-bit), while
     * macOS has a single directory.
     */
    private static String platformDirectory() {
        if (Platform.isWindows()) {
            return windowsPlatform + '/' + (Platform.is64Bit() ? x64Arch : win32Arch);
        }
        if (Platform.isMacOS()) {
            return macosPlatform;
        }
        return linuxPlatform + '/' + (Platform.is64Bit() ? x64Arch : x86Arch);
    }
    
    private static File tempDirectory() throws IOException {
        File tempPath = new File(System.getProperty("java.io.tmpdir"));
        // Each user gets a subdirectory "jni-<hashCode of user name>"; if it cannot be created or
        // written, the shared java.io.tmpdir is used instead.
        int userNameHash = System.getProperty("user.name").hashCode();
        File localTempPath = new File(tempPath, "jni-" + userNameHash);
        localTempPath.mkdirs();
        // The check is repeated below on the fallback, so a missing or read-only tmpdir ends in an
        // IOException rather than a failed write later.
        if (!localTempPath.exists() || !localTempPath.canWrite()) {
            localTempPath = tempPath;
        }
        
        if (!localTempPath.exists()) {
            throw new IOException("JNI temporary directory '" + localTempPath + "' does not exist");
        }
        if (!localTempPath.canWrite()) {
            throw new IOException("JNI temporary directory '" + localTempPath + "' is not writable");
        }
        return localTempPath;
    }
    
    private static void createDeleteMarker(File libraryFile) {
        JCPLogger.subEnter();
        try {
            // The marker sits beside the library, e.g. "jni123.dll" gets "jni123.dll.x".
            File marker = new File(libraryFile.getParentFile(), libraryFile.getName() + ".x");
            // createNewFile leaves an existing marker alone, and errors are swallowed so that a
            // failed deletion never becomes an exception.
            marker.createNewFile();
        } catch (IOException e) { }
        JCPLogger.subExit();
    }
    
    private static void cleanTempDirectory() throws IOException {
        JCPLogger.subEnter();
        File tempDir = tempDirectory();
        MarkerFileFilter markerFilter = new MarkerFileFilter();
        JCPLogger.subTrace("Clean " + tempDir.getAbsolutePath());
        // listFiles returns null when the directory cannot be read, which is why the loop checks
        // for null.
        File[] markers = tempDir.listFiles(markerFilter);
        // each marker "<name>.x" points to a library that could not be deleted earlier
        for (int i = 0; markers != null && i < markers.length; i++) {
            File marker = markers[i];
            String originalName = marker.getName();
            // Dropping the last two characters recovers the library name, e.g. "jni123.dll.x"
            // becomes "jni123.dll".
            originalName = originalName.substring(0, originalName.length() - 2);
            File originalFile = new File(marker.getParentFile(), originalName);
            // The marker is removed only when its library is gone or deleted now; otherwise both
            // stay for the next run.
            if (!originalFile.exists() || originalFile.delete()) {
                marker.delete();
            }
        }
        JCPLogger.subExit();
    }
}
