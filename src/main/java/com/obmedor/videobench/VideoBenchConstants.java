package com.obmedor.videobench;

/**
 * Filename：VideoBenchConstants.java
 */
public final class VideoBenchConstants {
}
