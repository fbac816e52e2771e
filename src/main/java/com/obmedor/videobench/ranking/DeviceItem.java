/*
 * Holds one device's ranking entry: brand, model names per locale, type, and a set of benchmark
 * scores and frame rates, all kept as strings. Both constructors size the arrays first and then
 * call reset, which sets every string field and array slot to the empty string except the three
 * model names. The int getters parse their stored string when called and return 0 whenever parsing
 * fails. Image title and URL lookups go through imageIndex into two parallel arrays and fall back
 * on any exception.
 */
package com.obmedor.videobench.ranking;

public final class DeviceItem implements Comparable<Object> {
	/**
	 * Length of imageUrls and imageTitles, and of each row of gridValues.
	 */
	private static final int MAX_IMAGES = 20;
	/**
	 * Length of slotValues and the number of rows in gridValues.
	 */
	private static final int LABEL_COUNT = 6;
	private int imageCount;
	/**
	 * Position read by getCurrentImageUrl and getDisplayName; within this class it is only ever
	 * set to 0, so entry 0 is the one used.
	 */
	private int imageIndex;
	private String brand;
	private String modelCn;
	private String modelTw;
	private String modelEn;
	private String type;
	private String score;
	private String uxScore;
	private String ioScore;
	private String defaultName;
	private String cpuScore;
	private String gpuScore;
	private String memoryScore;
	private String videoScore;
	private String ioFps;
	private String cpuFps;
	private String memoryFps;
	private String gpuFps;
	private String uxFps;
	private String rankingText;
	private String notes;
	private String label;
	private String extraText;
	private String summary;
	private String[] slotValues;
	/**
	 * Indexed [row][image], giving 6 rows of 20 strings each.
	 */
	private String[][] gridValues;
	private String[] imageUrls;
	private String[] imageTitles;

	public DeviceItem() {
		this.slotValues = new String[LABEL_COUNT];
		this.gridValues = new String[LABEL_COUNT][MAX_IMAGES];
		this.imageUrls = new String[MAX_IMAGES];
		this.imageTitles = new String[MAX_IMAGES];
		this.imageCount = 0;
		this.imageIndex = 0;
		reset();
	}

	public DeviceItem(String brand, String defaultName, String modelCn,
			String modelTw, String modelEn, String type, String score) {
		this.slotValues = new String[LABEL_COUNT];
		this.gridValues = new String[LABEL_COUNT][MAX_IMAGES];
		this.imageUrls = new String[MAX_IMAGES];
		this.imageTitles = new String[MAX_IMAGES];
		this.imageCount = 0;
		this.imageIndex = 0;
		// reset runs before the arguments are assigned; in the other order it would blank brand,
		// defaultName, type and score again.
		reset();
		this.brand = brand;
		this.defaultName = defaultName;
		this.modelCn = modelCn;
		this.modelTw = modelTw;
		this.modelEn = modelEn;
		this.type = type;
		this.score = score;
	}

	/**
	 * Blanks every score, frame rate, text field and array slot and zeroes both image counters;
	 * the three model names are not touched, so in a new item they stay null until set.
	 */
	private void reset() {
		this.score = "";
		this.uxScore = "";
		this.ioScore = "";
		this.defaultName = "";
		this.cpuScore = "";
		this.gpuScore = "";
		this.memoryScore = "";
		this.videoScore = "";
		this.cpuFps = "";
		this.memoryFps = "";
		this.gpuFps = "";
		this.uxFps = "";
		this.ioFps = "";
		this.rankingText = "";
		this.extraText = "";
		this.notes = "";
		this.brand = "";
		this.type = "";
		this.label = "";
		this.summary = "";
		this.imageIndex = 0;
		this.imageCount = 0;
		for (int i = 0; i < LABEL_COUNT; i++) {
			this.slotValues[i] = "";
		}
		for (int i = 0; i < MAX_IMAGES; i++) {
			this.imageUrls[i] = "";
			this.imageTitles[i] = "";
			for (int j = 0; j < LABEL_COUNT; j++) {
				this.gridValues[j][i] = "";
			}
		}
	}

	public final String getModelCn() {
		return modelCn;
	}

	public final void setModelCn(String modelCn) {
		this.modelCn = modelCn;
	}

	public final String getModelTw() {
		return modelTw;
	}

	public final void setModelTw(String modelTw) {
		this.modelTw = modelTw;
	}

	public final String getModelEn() {
		return modelEn;
	}

	public final void setModelEn(String modelEn) {
		this.modelEn = modelEn;
	}

	/**
	 * Every pair of items compares equal, so a stable sort by natural order leaves a list as it
	 * was.
	 */
	@Override
	public final int compareTo(Object o) {
		return 0;
	}

	/**
	 * An imageIndex outside 0..19 raises an array exception, which is caught and returned as an
	 * empty string.
	 */
	public final String getCurrentImageUrl() {
		try {
			return this.imageUrls[this.imageIndex];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Stores the value with surrounding whitespace removed; a null argument throws
	 * NullPointerException because trim is called on it.
	 */
	public final void setType(String type) {
		this.type = type.trim();
	}

	/**
	 * Integer.valueOf neither trims nor accepts an empty or null string, so "1234" gives 1234
	 * while "", null or " 12" land in the catch and give 0; the other Value getters follow the
	 * same rule for their own field.
	 */
	public final int getScoreValue() {
		try {
			return Integer.valueOf(this.score).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final void setScore(String score) {
		this.score = score;
	}

	public final int getGpuScoreValue() {
		try {
			return Integer.valueOf(this.gpuScore).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public final int getCpuScoreValue() {
		try {
			return Integer.valueOf(this.cpuScore).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final int getMemoryScoreValue() {
		try {
			return Integer.valueOf(this.memoryScore).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Mixes the hashes of cpuScore, gpuScore, memoryScore and type with multiplier 31, using 0 for
	 * a null field; when all four are empty each hash is 0 and the result is 31^4 = 923521.
	 */
	@Override
	public final int hashCode() {
		int cpuHash;
		int typeHash = 0;
		if (this.cpuScore == null) {
			cpuHash = 0;
		} else {
			cpuHash = this.cpuScore.hashCode();
		}
		int hash = (((((cpuHash + 31) * 31)
				+ (this.gpuScore == null ? 0 : this.gpuScore.hashCode()))
				* 31)
				+ (this.memoryScore == null ? 0 : this.memoryScore.hashCode()))
				* 31;
		if (this.type != null) {
			typeHash = this.type.hashCode();
		}
		return hash + typeHash;
	}

	public final int getUxScoreValue() {
		try {
			return Integer.valueOf(this.uxScore).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final int getIoScoreValue() {
		try {
			return Integer.valueOf(this.ioScore).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final int getVideoScoreValue() {
		try {
			return Integer.valueOf(this.videoScore).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final int getCpuFpsValue() {
		try {
			return Integer.valueOf(this.cpuFps).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final int getIoFpsValue() {
		try {
			return Integer.valueOf(this.ioFps).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final int getGpuFpsValue() {
		try {
			return Integer.valueOf(this.gpuFps).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final int getMemoryFpsValue() {
		try {
			return Integer.valueOf(this.memoryFps).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public final String getType() {
		return this.type;
	}

	public final String getScore() {
		return this.score;
	}

	/**
	 * The current image title is used only when it is longer than one character, so an empty or
	 * one-letter title gives defaultName; a null title or out-of-range index also falls back
	 * through the catch.
	 */
	public final String getDisplayName() {
		try {
			return this.imageTitles[this.imageIndex].length() > 1 ? this.imageTitles[this.imageIndex]
					: this.defaultName;
		} catch (Exception e) {
			return this.defaultName;
		}
	}

	public final String getBrandName() {
		return this.brand;
	}
}
