package com.obmedor.videobench.device;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads XML with a devices root holding repeated item children, one per device.
 */
public final class DeviceListParser {

	private String path = null;
	private Context context = null;

	protected DeviceListParser(final String path, final Context context) {
		this.path = path;
		this.context = context;
	}

	/**
	 * Opens the path as an asset when a context is set, otherwise as a plain file; returns null if
	 * opening fails.
	 */
	private InputStream openStream() {
		InputStream in = null;
		try {
			if (this.context != null) {
				in = this.context.getAssets().open(this.path);
			} else {
				in = new FileInputStream(this.path);
			}
		} catch (Exception ex) {
		}

		return in;
	}

	/**
	 * Parses the device list from the assets, or from a file if no context
	 * was given.
	 * 
	 * @return the parsed devices, or null if the document could not be read
	 */
	public final List<DeviceRecord> parse() {
		// One shared DeviceRecord gathers the current item's fields and the item end listener stores
		// and resets it, so items must not nest.
		final DeviceRecord device = new DeviceRecord();
		final RootElement root = new RootElement("devices");
		final List<DeviceRecord> list = new ArrayList<DeviceRecord>();

		try {
			final Element item = root.getChild("item");
			item.setEndElementListener(new ItemEndListener(this, list,
					device));
			// model
			item.getChild("model").setEndTextElementListener(
					new ModelListener(this, device));
			// brand
			item.getChild("brand").setEndTextElementListener(
					new BrandListener(this, device));
			// device
			item.getChild("device").setEndTextElementListener(
					new DeviceListener(this, device));
			// manufacturer
			item.getChild("manufacturer").setEndTextElementListener(
					new ManufacturerListener(this, device));
			// langs
			item.getChild("langs").setEndTextElementListener(
					new LangsListener(this, device));
			// names
			item.getChild("names").setEndTextElementListener(
					new NamesListener(this, device));
			// rating
			item.getChild("rating").setEndTextElementListener(
					new RatingListener(this, device));
			// logo
			item.getChild("logo").setEndTextElementListener(
					new LogoListener(this, device));
			// url
			item.getChild("url").setEndTextElementListener(
					new UrlListener(this, device));
		} catch (Exception ex) {
		}

		InputStream in = this.openStream();
		try {
			// Any exception while parsing returns null, discarding items already collected.
			Xml.parse(in, Xml.Encoding.UTF_8,
					root.getContentHandler());
		} catch (Exception ex) {

			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
			}
		}

		return list;
	}
}
