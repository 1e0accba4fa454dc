import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ru.ZalteVio.JCP.Digest.GostDigest2012_256;

/**
 * Build step of the stand-in libcspjni: writes the bundle that Library.validate reads, with the
 * library's GOST R 34.11-2012 (256-bit) digest in hex under the platform key.
 * Arguments: the library file, the platform key, the properties file to write.
 */
public class LibraryDigest {
    public static void main(String[] args) throws Exception {
        byte[] library = Files.readAllBytes(Paths.get(args[0]));
        GostDigest2012_256 gd = new GostDigest2012_256();
        gd.update(library, 0, library.length);
        StringBuilder sb = new StringBuilder();
        for (byte b : gd.digest()) {
            sb.append(String.format("%02x", b));
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(args[2]), StandardCharsets.ISO_8859_1)) {
            w.write(args[1] + "=" + sb + "\n");
        }
    }
}
