package com.jalreria;

/**
 * APK签名块格式错误
 */
public class ChunkParseException extends Exception {
	public ChunkParseException(String message) {
		super(message);
	}
}
