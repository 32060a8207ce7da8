package com.jalreria;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析APK签名块(APK Signing Block)：
 * zip结尾目录(EOCD) -> 中央目录偏移 -> 其前的签名块(魔数"APK Sig Block 42")，块内为id-value对
 */
public final class ChunkParser {
	/**
	 * 0x06054b50 is the zip end-of-central-directory signature. 22 bytes is that record's size
	 * without a comment.
	 */
	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int EOCD_MIN_SIZE = 22;
	private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
	private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

	/**
	 * 在文件中找到签名块，返回整个签名块(小端)和它在文件中的偏移
	 */
	public static Pair<ByteBuffer, Long> findSigningBlock(FileChannel channel) throws IOException, ChunkParseException {
		long size = channel.size();
		if (size < EOCD_MIN_SIZE) {
			throw new ChunkParseException("not a zip file");
		}
		// 结尾目录之后最多跟0xffff字节的注释
		int tailSize = (int) Math.min(size, EOCD_MIN_SIZE + 0xffff);
		ByteBuffer tail = read(channel, size - tailSize, tailSize);
		int eocd = -1;
		// Scans backward from the last offset where a 22-byte record fits. A candidate counts only
		// if its comment length (offset 20) equals the bytes after the record, which rejects the
		// signature appearing inside a comment. For example, in a 100-byte tail the record at
		// offset 78 must declare comment length 0.
		for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
			if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - i) {
				eocd = i;
				break;
			}
		}
		if (eocd < 0) {
			throw new ChunkParseException("zip end of central directory not found");
		}
		// The central directory offset is an unsigned 32-bit field at offset 16, so it is masked
		// into a long.
		long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
		// The offset must leave room for the 24-byte footer plus the leading size field, and it
		// cannot lie past the EOCD.
		if (centralDirOffset < 32 || centralDirOffset > size - tailSize + eocd) {
			throw new ChunkParseException("bad central directory offset");
		}
		// 块尾：uint64 块大小 + 16字节魔数
		ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
		if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
			throw new ChunkParseException("no APK signing block");
		}
		long blockSize = footer.getLong(0);
		// blockSize excludes the leading 8-byte size field. For example, blockSize 4096 with the
		// directory at 10000 puts the block at 10000 - 4096 - 8 = 5896.
		long blockOffset = centralDirOffset - blockSize - 8;
		if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockOffset < 0) {
			throw new ChunkParseException("bad APK signing block size");
		}
		ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
		// The leading and trailing size fields must agree.
		if (block.getLong(0) != blockSize) {
			throw new ChunkParseException("APK signing block sizes differ");
		}
		return Pair.of(block, blockOffset);
	}

	/**
	 * 把签名块拆成id-value，每对为 uint64 长度 + uint32 id + value
	 */
	public static Map<Integer, ByteBuffer> parseChunks(ByteBuffer block) throws ChunkParseException {
		// Skips the leading 8-byte size and the trailing 24 bytes of size and magic.
		ByteBuffer pairs = slice(block, 8, block.capacity() - 24);
		Map<Integer, ByteBuffer> chunks = new LinkedHashMap<Integer, ByteBuffer>();
		while (pairs.hasRemaining()) {
			if (pairs.remaining() < 8) {
				throw new ChunkParseException("truncated id-value pair");
			}
			long length = pairs.getLong();
			// length covers the 4-byte id plus the value, so it is at least 4.
			if (length < 4 || length > pairs.remaining()) {
				throw new ChunkParseException("bad id-value pair length " + length);
			}
			int id = pairs.getInt();
			int start = pairs.position();
			// A duplicate id replaces the earlier value but keeps its first position in the map.
			chunks.put(id, slice(pairs, start, start + (int) length - 4));
			pairs.position(start + (int) length - 4);
		}
		return chunks;
	}

	/**
	 * The slice shares content with buffer. The order is set again because slice() resets it to
	 * big-endian.
	 */
	private static ByteBuffer slice(ByteBuffer buffer, int start, int end) {
		ByteBuffer copy = buffer.duplicate();
		copy.limit(end);
		copy.position(start);
		return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer read(FileChannel channel, long position, int length) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		// A single read may return fewer bytes than asked, so the loop repeats until the buffer is
		// full.
		while (buffer.hasRemaining()) {
			if (channel.read(buffer, position + buffer.position()) < 0) {
				throw new IOException("unexpected end of file");
			}
		}
		buffer.flip();
		return buffer;
	}
}
