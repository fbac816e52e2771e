/*
 * Holds a device's identity and list-entry fields as a mutable record filled through setters. A
 * parser can reuse one instance across items in the order fill, copy, reset, keeping each copy as
 * that item's own record.
 */
package com.obmedor.videobench.device;

/**
 * One device entry of the certification list (asset certification.xml), or the running device
 * as DeviceInfoProvider builds it. Unset fields are empty strings, never null.
 */
public final class DeviceRecord {

	/**
	 * Every field defaults to the empty string; the setters store whatever value they are given.
	 */
	private String model = "";
	private String brand = "";
	private String device = "";
	private String manufacturer = "";
	private String langs = "";
	private String names = "";
	private String rating = "";
	private String logo = "";
	private String url = "";

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setLangs(String langs) {
		this.langs = langs;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Copies field by field into a new record. Strings are immutable, so later setter or reset
	 * calls on this record leave the copy unchanged.
	 */
	public DeviceRecord copy() {
		DeviceRecord copy = new DeviceRecord();
		copy.model = model;
		copy.brand = brand;
		copy.device = device;
		copy.manufacturer = manufacturer;
		copy.langs = langs;
		copy.names = names;
		copy.rating = rating;
		copy.logo = logo;
		copy.url = url;
		return copy;
	}

	/** Clears every field, so the parser's shared record starts each item empty. */
	public void reset() {
		model = "";
		brand = "";
		device = "";
		manufacturer = "";
		langs = "";
		names = "";
		rating = "";
		logo = "";
		url = "";
	}
}
