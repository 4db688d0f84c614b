/*
 * Checks OpenSubtitlesHasher.computeHash on temporary files of little-endian longs: the hash is
 * the file size plus the 64-bit words of the file's first and last chunk, written as sixteen hex
 * digits.
 */
package com.torlalin.opensubtitle;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

public class OpenSubtitlesHasherTest {

    @Test
    public void sizePlusTheWordsOfTheFirstAndLastChunk() throws Exception {
        ByteBuffer content = ByteBuffer.allocate(200000).order(ByteOrder.LITTLE_ENDIAN);
        content.putLong(0, 0x0102030405060708L);
        // Left out of the expected sum, which shows that neither chunk reaches offset 100000.
        content.putLong(100000, 0x7fffffffffffffffL);
        content.putLong(199992, 5);
        assertEquals(String.format("%016x", 200000 + 0x0102030405060708L + 5), hashOf(content.array()));
    }

    @Test
    public void aFileSmallerThanAChunkCountsItsWordsTwice() throws Exception {
        ByteBuffer content = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        content.putLong(0, 1).putLong(8, 2);
        // Both chunks cover the whole 20 bytes, so 20 + 2 × (1 + 2) = 26, which is hex 1a.
        assertEquals("000000000000001a", hashOf(content.array()));
    }

    @Test
    public void theSumWrapsAroundSixtyFourBits() throws Exception {
        ByteBuffer content = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        content.putLong(0, -1L);
        // 8 + 2 × (−1) = 6 once the sum wraps past 2^64.
        assertEquals("0000000000000006", hashOf(content.array()));
    }

    private static String hashOf(byte[] bytes) throws Exception {
        File file = File.createTempFile("hash", ".avi");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        return OpenSubtitlesHasher.computeHash(file);
    }
}
