/*
 * Collects attribute resource ids from R into fixed int arrays, one group per kind of widget, with
 * no logic of its own. Because an attribute array is read back by position, reordering or
 * inserting an entry shifts the index of every entry after it.
 */
package com.obmedor.videobench;

/**
 * Filename：StyleableIds.java
 */
public final class StyleableIds {

    /**
     * Five entries: item background and text appearance, then three numbered item backgrounds.
     */
    public static final int[] itemAttrs = { R.attr.itemBackground,
            R.attr.itemTextAppearance, R.attr.item_01_background,
            R.attr.item_02_background, R.attr.item_03_background };

    public static final int[] titleAttrs = { R.attr.title14TextAppearance,
            R.attr.title8TextAppearance };

    /**
     * Eight entries: indicator drawables for left, middle, right, focused and normal states, plus
     * the text colors.
     */
    public static final int[] tabAttrs = { R.attr.indicatorLeft,
            R.attr.indicatorMiddle, R.attr.indicatorRight,
            R.attr.indicatorFocus, R.attr.indicatorFocusText,
            R.attr.indicatorNormal, R.attr.indicatorNormalText,
            R.attr.textColor };

    /**
     * Twelve ring and dot settings: sizes, gaps, timing, three on/off switches and three colors.
     */
    public static final int[] progressAttrs = { R.attr.ringHoleSize,
            R.attr.ringPlaceholder, R.attr.ringDotDiameter, R.attr.gapRadius,
            R.attr.dotStyle, R.attr.intervalDuration, R.attr.isAutoHidden,
            R.attr.isRotate, R.attr.isScaleDot, R.attr.ringInitColor,
            R.attr.ringDefaultColor, R.attr.ringCoveredColor };

    public static final int[] iconAttrs = { R.attr.iconSrc };

    public static final int[] badgeAttrs = { R.attr.badge_text }  ;

    public static final int[] bannerAttrs = { R.attr.imageOffset,
            R.attr.imageWidth, R.attr.imageHeightScale, R.attr.imageContainerBackground };

    /**
     * Three star icons (none, half, full) come first, then four gap and width dimensions.
     */
    public static final int[] ratingAttrs = { R.attr.ic_large_none,
            R.attr.ic_large_half, R.attr.ic_large_full,
            R.attr.stars_gap_width, R.attr.stars_total_width,
            R.attr.stars_top_gap_height, R.attr.stars_bottom_gap_height };
    /**
     * Cancel entries come before done entries, for both background and text.
     */
    public static final int[] buttonAttrs = { R.attr.cancelBackground,
            R.attr.doneBackground, R.attr.cancelText, R.attr.doneText };

    public static final int[] dividerAttrs = { R.attr.dividerLeft,
            R.attr.dividerRight };
    public static final int[] scrollAttrs = { R.attr.indexBarTextSize };

}
