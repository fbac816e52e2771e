/*
 * A plain mutable holder with package-private fields. Every string starts empty rather than null,
 * and versionCode and startType start at 0. isComplete null-checks only userId, so it relies on
 * deviceId and macAddress never being set to null.
 */
package com.obmedor.Utility;

/**
 * The record of one start-up report: filled by JNILIB.sendStartupReport, sent by DataPoster and
 * used for the server id and key requests.
 */
final class DeviceInfo {
	String deviceId = "";
	String userId = "";
	String macAddress = "";
	String oemId = "";
	String softId = "";
	/** url parameters, each appended as "&name=value". */
	String query = "";
	String localIp = "";
	int versionCode;
	int startType;

	/**
	 * @return true once the server user id and the device's ids are known, so a key request can be
	 *         sent.
	 */
	boolean isComplete() {
		return userId != null && !userId.isEmpty() && !deviceId.isEmpty() && !macAddress.isEmpty();
	}
}
