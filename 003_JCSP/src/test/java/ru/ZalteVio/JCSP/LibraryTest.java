/*
 * Tests how Library finds, copies, hash-checks and deletes libcspjni. The expected bytes always
 * come from RESOURCE on this class's own loader, and the other loaders are built with no parent,
 * so Library can reach the library only through them. Library must copy a library it finds in a
 * jar into JNI_TEMP and reject changed bytes with both digests in the message. For a file it can't
 * delete, it must leave a ".x" marker that a later extraction removes once the file can go.
 */
package ru.ZalteVio.JCSP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

    /** Where the stubs build puts the stand-in libcspjni on a 64-bit Linux. */
    private static final String RESOURCE = "ru/ZalteVio/JCSP/libcspjni/linux/x64/libcspjni.so";

    /**
     * The folder where this test expects Library's copies: the temp folder plus "jni-" and the
     * user name's hashCode. The hashCode can be negative, which gives a name beginning "jni--".
     */
    private static final File JNI_TEMP = new File(System.getProperty("java.io.tmpdir"),
            "jni-" + System.getProperty("user.name").hashCode());

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] standIn() throws IOException {
        try (InputStream in = LibraryTest.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void findsAndValidatesTheLibrary() throws Exception {
        File library = Library.extractFromResourcePath("libcspjni", null);

        assertArrayEquals(standIn(), Files.readAllBytes(library.toPath()));
        Library.validate(library);
    }

    @Test
    public void extractsCopyFromJarIntoUserTempFolder() throws Exception {
        File jar = tmp.newFile("lib.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(RESOURCE));
            out.write(standIn());
        }
        // A null parent stops delegation, so the library can come only from inside the jar, and
        // Library must copy it out to a real file.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, null)) {
            File copy = Library.extractFromResourcePath("libcspjni", loader);

            assertEquals(JNI_TEMP.getAbsoluteFile(), copy.getParentFile().getAbsoluteFile());
            assertArrayEquals(standIn(), Files.readAllBytes(copy.toPath()));
            copy.delete();
        }
    }

    @Test
    public void missingLibraryNamesResourcePath() throws Exception {
        // With nothing to find, the error message must name the path Library looked for, in
        // parentheses.
        try (URLClassLoader empty = new URLClassLoader(new URL[0], null)) {
            IOException e = assertThrows(IOException.class, () -> Library.extractFromResourcePath("libcspjni", empty));
            assertTrue(e.getMessage(), e.getMessage().contains("(" + RESOURCE + ")"));
        }
    }

    @Test
    public void changedLibraryFailsValidationWithBothDigests() throws Exception {
        byte[] bytes = standIn();
        // Flipping the low bit of the middle byte changes the digest. validate must then throw
        // with two 64-hex-digit values: the expected one from the bundle's linux.x64 entry, and a
        // different actual one.
        bytes[bytes.length / 2] ^= 1;
        File changed = tmp.newFile("libcspjni.so");
        Files.write(changed.toPath(), bytes);

        Exception e = assertThrows(Exception.class, () -> Library.validate(changed));
        Matcher m = Pattern.compile("Invalid library hash: expected (\\p{XDigit}{64}), actual (\\p{XDigit}{64})\\.")
                .matcher(e.getMessage());
        assertTrue(e.getMessage(), m.matches());
        assertEquals(Library.resource.getString("linux.x64"), m.group(1));
        assertNotEquals(m.group(1), m.group(2));
    }

    @Test
    public void undeletableLibraryIsMarkedAndClearedOnceGone() throws Exception {
        File file = tmp.newFile();
        assertTrue(Library.deleteLibrary(file));
        assertFalse(file.exists());

        // A directory with a file in it can't be deleted, as a loaded library can't be elsewhere.
        JNI_TEMP.mkdirs();
        // nanoTime makes the folder name new on each run in the shared JNI_TEMP.
        File busy = new File(JNI_TEMP, "busy" + System.nanoTime());
        File inside = new File(busy, "inside");
        assertTrue(busy.mkdir() && inside.createNewFile());
        File marker = new File(JNI_TEMP, busy.getName() + ".x");

        assertFalse(Library.deleteLibrary(busy));
        assertTrue(marker.exists());
        // busy still holds a file, so extraction leaves both busy and its marker.
        Library.extractFromResourcePath("libcspjni", null);
        assertTrue(marker.exists());

        assertTrue(inside.delete());
        // Once busy is empty, extraction deletes both busy and its marker.
        Library.extractFromResourcePath("libcspjni", null);
        assertFalse(marker.exists());
        assertFalse(busy.exists());
    }
}
