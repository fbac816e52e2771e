/*
 * One request-body part: bytes, plus an optional file path whose content follows them.
 */
package com.obmedor.videobench.download;

final class Segment {
	byte[] data;
	String path;
}
