/*
 * computeHash reads at most two 64 KiB windows of the file, one at the start and one at the end,
 * adds the little-endian 64-bit words of each to the file size, and formats the total.
 */
package com.torlalin.opensubtitle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The OpenSubtitles movie hash: the file size plus the 64-bit little-endian words of the first and
 * the last 64 KiB, as 16 hex digits.
 */
public final class OpenSubtitlesHasher {

    private static final int CHUNK_SIZE = 64 * 1024;

    private OpenSubtitlesHasher() {
        throw new UnsupportedOperationException();
    }

    public static String computeHash(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long size = in.length();
            // Under 64 KiB both windows are the whole file, which is then counted twice: a
            // 1000-byte file sums the same 125 words from offset 0 twice.
            int chunk = (int) Math.min(CHUNK_SIZE, size);
            // The long additions wrap on overflow, and %016x prints a negative total as its two's
            // complement, so the result is always 16 hex digits.
            long hash = size + sumOfWords(in, 0, chunk) + sumOfWords(in, Math.max(size - CHUNK_SIZE, 0), chunk);
            return String.format("%016x", hash);
        }
    }

    private static long sumOfWords(RandomAccessFile in, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.seek(position);
        in.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        // Bytes short of a full word are ignored: a 1003-byte window adds 125 words and skips the
        // last 3 bytes.
        while (buffer.remaining() >= 8) {
            sum += buffer.getLong();
        }
        return sum;
    }
}
