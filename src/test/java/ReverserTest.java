import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReverserTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // 251 is prime, so a block written in the wrong place or order shows
    static byte[] data(int size)
    {
        byte[] b = new byte[size];
        for(int i = 0; i < size; i++) {
            // Values run from 0 to 250; the cast makes those above 127 negative, which the byte
            // comparison does not mind.
            b[i] = (byte)(i % 251);
        }
        return b;
    }

    static void assertReversed(byte[] in, File out) throws IOException
    {
        byte[] expected = new byte[in.length];
        for(int i = 0; i < in.length; i++) {
            // For example, in {0, 1, 2} gives expected {2, 1, 0}.
            expected[i] = in[in.length - 1 - i];
        }
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
    }

    // two whole blocks and a partial one, an exact multiple of the block size, an empty file
    @Test
    public void reversesAcrossBlockBoundaries() throws IOException
    {
        // Each size gets fresh files, so no output is left over from an earlier size.
        for(int size : new int[] {2500, 2048, 0}) {
            byte[] in = data(size);
            File fin = tmp.newFile();
            File fout = tmp.newFile();
            Files.write(fin.toPath(), in);
            Reverser r = new Reverser(fin, fout);
            r.reverse();
            // Closed before reading so that any buffered output is in the file.
            r.close();
            assertReversed(in, fout);
        }
    }
}
