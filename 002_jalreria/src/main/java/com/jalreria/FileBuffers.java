package com.jalreria;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads id-keyed data chunks from a file.
 */
public final class FileBuffers {

    /**
     * Returns the bytes stored under the given id in the file, or null if none.
     */
    public static byte[] readBytes(File file, int id) {
        // Returns null for an unreadable file, a missing block, or an absent id. Callers cannot
        // tell these cases apart.
        final Map<Integer, ByteBuffer> bufferMap = readBufferMap(file);
        if (bufferMap == null) {
            return null;
        }
        final ByteBuffer buffer = bufferMap.get(id);
        return buffer == null ? null : toByteArray(buffer);
    }

    /**
     * Copies only the bytes from position to limit and respects arrayOffset, so a slice of a
     * larger array yields just its own bytes. The buffer must be array-backed.
     */
    private static byte[] toByteArray(final ByteBuffer buffer) {
        return Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position(),
                buffer.arrayOffset() + buffer.limit());
    }

    /**
     * Parses the file into a map of id to data; returns null on read or parse failure.
     */
    private static Map<Integer, ByteBuffer> readBufferMap(File file) {
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(file, "r");
            fc = raf.getChannel();

            // Only the first element of the returned pair, the block contents, is used.
            return ChunkParser.parseChunks(ChunkParser
                    .findSigningBlock(fc).getFirst());
        } catch (ChunkParseException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // Close failures are ignored so they cannot replace the result already chosen.
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
            }
        }

    }
}
