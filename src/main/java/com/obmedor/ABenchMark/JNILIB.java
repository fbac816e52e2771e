/*
 * Both methods are static natives, and the static block loads the library the first time the class
 * is used. A missing library fails there, with UnsatisfiedLinkError, before either method can run.
 */
package com.obmedor.ABenchMark;

/**
 * Bridge to the native library for the usage counters: encodes the counter upload and decodes the
 * server's reply with an 8-character key.
 */
public class JNILIB {
	static {
		System.loadLibrary("abenchmark");
	}

	/**
	 * @param plain
	 *            the text to send.
	 * @param key8
	 *            the 8-character key.
	 * @return the encoded text.
	 */
	public static native String getData(String plain, String key8);

	/**
	 * @param cipher
	 *            the encoded reply.
	 * @param key8
	 *            the 8-character key.
	 * @return the decoded text, or "" when it does not decode.
	 */
	public static native String getString(String cipher, String key8);
}
