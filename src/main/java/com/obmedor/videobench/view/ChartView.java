/*
 * Draws one bar per device, with each bar's height taken from the device's score. The sizing
 * constructor turns maxScore into a rounded chart ceiling (maxValue). It derives margins, text
 * sizes and bar sizes from the screen width and the two given heights, builds a ChartAxis, and
 * wraps each device in a ChartShape holding a BarTotal of ten benchmark values. It then calls
 * layoutBars to position every shape. onDraw paints the axis and then the bars, scheduleAnimation
 * posts an AnimationStartRunnable for this view, and DrawableProperty exposes a nine-patch's
 * bounds as float properties.
 */
package com.obmedor.videobench.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obmedor.videobench.device.DeviceStats;
import com.obmedor.videobench.ranking.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

    private static int transparentColor = Color.argb(0, 0, 0, 0);
    static int translucentWhite = Color.argb(130, 255, 255, 240);
    static int gridLineColor = 0xAF303135;
    static int redColor = 0xFFFF4130;
    static int blackColor = 0xFF000000;
    static int whiteColor = 0xFFFFFFFF;
    static int highlightColor = 0xFFFFFFFF;
    double pixelsPerUnit = 0.1;
    double valueScale = 0.1;
    int barSpacing = 30;
    private int labelGap = 10;
    int labelTextSize = 12;
    int topMargin = 12;
    private int bottomMargin = 12;
    int iconSize = 15;
    int textPadding = 10;
    /**
     * maxScore is the largest score handed in, scaleMax is a tenth of the ceiling maxValue, and
     * usableHeight is viewHeight less bottomMargin. These initial values hold only until the
     * sizing constructor replaces them; the two inflation constructors leave them as they are.
     */
    int maxScore = 4300;
    int scaleMax = 1000;
    private int barStartOffset = 400;
    private int barGap = 30;
    int barWidth = 50;
    int usableHeight = 1000;
    int maxValue = 1000;
    private int viewHeight = 1000;
    int height;
    int screenWidth;
    private int rowSpacing;


    ArrayList<Animator> runningAnimators = new ArrayList<>();
    AnimatorSet animatorSet = null;
    /**
     * Bars in the order the devices were given; layoutBars places them left to right in this order
     * and onDraw draws them in it.
     */
    private List<ChartShape> bars = new ArrayList<>();

    private ChartAxis chartPainter;
    ChartCallback callback;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Picks a rounding step from the decimal length of max: three digits give 10, and each further
     * digit multiplies by ten, up to 100000 at seven digits. Any other length, including one
     * lengthened by a minus sign, falls to 100. For 4300 the length is 4, so the step is 100.
     */
    private static int computeScaleStep(int max) {
        switch (String.valueOf(max).length()) {
            case 3:
                return 10;
            case 4:
                return 100;
            case 5:
                return 1000;
            case 6:
                return 10000;
            case 7:
                return 100000;
            default:
                return 100;
        }
    }

    // 标签居中所需的水平偏移：中日韩字符及全角标点按双倍宽度计算
    static int getLabelOffset(ChartView view, String text) {
        int length = text.length();
        int wideChars = 0;
        for (int i = 0; i < length; i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    || block == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
                wideChars++;
            }
        }
        int narrowChars = text.length() - wideChars;
        // Widths scale from a 1080-pixel reference, 32 pixels per wide character and 16 per narrow
        // one, each rounded down before multiplying. Subtracting barWidth and halving gives how
        // far the label reaches past each side of its bar. With screenWidth 1080, a four-letter
        // Latin name and barWidth 50 this is (64 - 50) / 2 = 7; a label narrower than the bar
        // gives a negative offset.
        return (wideChars * (int) (view.screenWidth / 1080.0 * 32.0)
                + narrowChars * (int) (view.screenWidth / 1080.0 * 16.0) - view.barWidth) / 2;
    }

    /**
     * maxScore must have at least two characters, both digits, because its first two characters
     * are parsed as numbers. devices fixes the bar count and order, height sizes the bars and
     * pixelsPerUnit, and viewHeight is the view's fixed layout height.
     */
    public ChartView(Context context, int screenWidth, int height, int viewHeight, List<DeviceItem> devices, int maxScore) {
        super(context);
        setFocusable(true);
        int numberOfDevices = devices.size();
        int nextDeviceIndex = 0;
        int barCount = numberOfDevices + 3;
        this.maxScore = maxScore;
        int base = this.maxScore;
        int firstDigit = Integer.valueOf(String.valueOf(this.maxScore).substring(0, 1));
        int secondDigit = Integer.valueOf(String.valueOf(this.maxScore).substring(1, 2));

        // Worked for 4300: first digit 4, second 3, step 100, so scaleMax is 400 + 5 × 10 = 450
        // and maxValue 4500. For 4700 the second digit is 7, so scaleMax is (4 + 1) × 100 = 500
        // and maxValue 5000.
        if (secondDigit >= 5) {
            this.scaleMax = (firstDigit + 1) * computeScaleStep(base);
        } else {
            this.scaleMax = firstDigit * computeScaleStep(base);
            int numDigits = String.valueOf(base).length();
            int factor = 100;
            switch (numDigits) {
                case 3:
                    factor = 1;
                    break;
                case 4:
                    factor = 10;
                    break;
                case 5:
                    factor = 100;
                    break;
                case 6:
                    factor = 1000;
                    break;
                case 7:
                    factor = 10000;
                    break;
            }
            // For three to seven digits, 5 × factor is half the step, so the ceiling lands halfway
            // to the next leading digit and stays above maxScore.
            this.scaleMax += 5 * factor;
        }
        this.maxValue = this.scaleMax * 10;
        this.viewHeight = viewHeight;

        // The height left after a 150-pixel reference strip is split per device into eight parts:
        // three for the gap and five for the bar. With height 1000, screenWidth 1080 and 3
        // devices, 850 / 3 / 8 is 35.4, giving barGap 106 and barWidth 177. An empty device list
        // divides by zero in double arithmetic, and both casts then yield Integer.MAX_VALUE.
        this.barGap = (int) ((double) (height - (int) (screenWidth / 1080.0 * 150.0)) / numberOfDevices / 8.0 * 3.0);
        this.barWidth = (int) ((double) (height - (int) (screenWidth / 1080.0 * 150.0)) / numberOfDevices / 8.0 * 5.0);

        setBackgroundColor(transparentColor);
        this.height = height;
        this.screenWidth = screenWidth;

        this.topMargin = screenWidth / 90;
        this.bottomMargin = screenWidth / 30;

        // With screenWidth 1080 the margins are 12 and 36. With viewHeight 1000 and maxValue 4500,
        // valueScale is 952 / 4500 ≈ 0.2116 pixels per score unit, so a full-scale bar fills the
        // space between the margins.
        this.valueScale = (double) (this.viewHeight - this.topMargin - this.bottomMargin) / this.maxValue;
        this.pixelsPerUnit = (double) height / this.maxScore;
        this.barSpacing = screenWidth / 12;
        this.labelTextSize = screenWidth / 30;
        this.iconSize = screenWidth / 35;
        this.textPadding = screenWidth / 38;
        this.rowSpacing = 10;
        int devicesLabelY = this.barSpacing;
        this.usableHeight = this.viewHeight - this.bottomMargin;
        // The width matches the parent; the height is fixed to viewHeight.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.viewHeight));
        // The axis gets a third of barSpacing twice, a length of barCount × (barSpacing + 14) +
        // topMargin with barCount being the device count plus three, and maxScore less
        // barStartOffset in pixelsPerUnit. It must exist before layoutBars calls its layout.
        this.chartPainter = new ChartAxis(this, this.barSpacing / 3, (int) (barCount * (devicesLabelY + this.rowSpacing * 1.4) + this.topMargin), (int) (((double) (this.maxScore - this.barStartOffset)) * this.pixelsPerUnit), this.barSpacing / 3);
        // Every device, and DeviceStats afterwards, fills the ten slots in the same order.
        int[] benchmarkScores = new int[10];
        for (DeviceItem device : devices) {
            String deviceName;
            ChartShape shape;

            // The switch varies only the last ChartShape argument: the first three devices get 0,
            // 1 and 2, and every later device gets 3.
            switch (nextDeviceIndex) {
                case 0:
                    benchmarkScores[0] = device.getGpuFpsValue();
                    benchmarkScores[1] = device.getMemoryFpsValue();
                    benchmarkScores[2] = device.getGpuScoreValue();
                    benchmarkScores[3] = device.getMemoryScoreValue();
                    benchmarkScores[4] = device.getIoFpsValue();
                    benchmarkScores[5] = device.getCpuScoreValue();
                    benchmarkScores[6] = device.getUxScoreValue();
                    benchmarkScores[7] = device.getIoScoreValue();
                    benchmarkScores[8] = device.getVideoScoreValue();
                    benchmarkScores[9] = device.getCpuFpsValue();
                    deviceName = device.getDisplayName();
                    device.getCurrentImageUrl();
                    shape = new ChartShape(this, deviceName, device.getScoreValue(), new BarTotal(this, benchmarkScores), 0);
                    break;
                case 1:
                    benchmarkScores[0] = device.getGpuFpsValue();
                    benchmarkScores[1] = device.getMemoryFpsValue();
                    benchmarkScores[2] = device.getGpuScoreValue();
                    benchmarkScores[3] = device.getMemoryScoreValue();
                    benchmarkScores[4] = device.getIoFpsValue();
                    benchmarkScores[5] = device.getCpuScoreValue();
                    benchmarkScores[6] = device.getUxScoreValue();
                    benchmarkScores[7] = device.getIoScoreValue();
                    benchmarkScores[8] = device.getVideoScoreValue();
                    benchmarkScores[9] = device.getCpuFpsValue();
                    deviceName = device.getDisplayName();
                    device.getCurrentImageUrl();
                    shape = new ChartShape(this, deviceName, device.getScoreValue(), new BarTotal(this, benchmarkScores), 1);
                    break;
                case 2:
                    benchmarkScores[0] = device.getGpuFpsValue();
                    benchmarkScores[1] = device.getMemoryFpsValue();
                    benchmarkScores[2] = device.getGpuScoreValue();
                    benchmarkScores[3] = device.getMemoryScoreValue();
                    benchmarkScores[4] = device.getIoFpsValue();
                    benchmarkScores[5] = device.getCpuScoreValue();
                    benchmarkScores[6] = device.getUxScoreValue();
                    benchmarkScores[7] = device.getIoScoreValue();
                    benchmarkScores[8] = device.getVideoScoreValue();
                    benchmarkScores[9] = device.getCpuFpsValue();
                    deviceName = device.getDisplayName();
                    device.getCurrentImageUrl();
                    shape = new ChartShape(this, deviceName, device.getScoreValue(), new BarTotal(this, benchmarkScores), 2);
                    break;
                default:
                    benchmarkScores[0] = device.getGpuFpsValue();
                    benchmarkScores[1] = device.getMemoryFpsValue();
                    benchmarkScores[2] = device.getGpuScoreValue();
                    benchmarkScores[3] = device.getMemoryScoreValue();
                    benchmarkScores[4] = device.getIoFpsValue();
                    benchmarkScores[5] = device.getCpuScoreValue();
                    benchmarkScores[6] = device.getUxScoreValue();
                    benchmarkScores[7] = device.getIoScoreValue();
                    benchmarkScores[8] = device.getVideoScoreValue();
                    benchmarkScores[9] = device.getCpuFpsValue();
                    deviceName = device.getDisplayName();
                    device.getCurrentImageUrl();
                    shape = new ChartShape(this, deviceName, device.getScoreValue(), new BarTotal(this, benchmarkScores), 3);
                    break;
            }

            bars.add(shape);
            nextDeviceIndex++;
        }
        benchmarkScores[0] = DeviceStats.getGpuFpsValue();
        benchmarkScores[1] = DeviceStats.getMemoryFpsValue();
        benchmarkScores[2] = DeviceStats.getGpuScoreValue();
        benchmarkScores[3] = DeviceStats.getMemoryScoreValue();
        benchmarkScores[4] = DeviceStats.getIoFpsValue();
        benchmarkScores[5] = DeviceStats.getCpuScoreValue();
        benchmarkScores[6] = DeviceStats.getUxScoreValue();
        benchmarkScores[7] = DeviceStats.getIoScoreValue();
        benchmarkScores[8] = DeviceStats.getVideoScoreValue();
        benchmarkScores[9] = DeviceStats.getCpuFpsValue();
        // Runs last because it needs the margins, valueScale, bar sizes and chartPainter set
        // above.
        layoutBars();
    }

    /**
     * Places bars left to right starting at 150 reference pixels, advancing barWidth + barGap each
     * time. A bar's top is its getScore value measured down from maxValue, so 4500 of 4500 sits at
     * topMargin. An empty list places nothing.
     */
    private void layoutBars() {
        // With screenWidth 1080, barWidth 177 and barGap 106, bars start at x 150, 433 and 716.
        int barLeft = (int) (150 * (this.screenWidth / 1080.0));
        this.chartPainter.layout();
        int lastBarIndex = this.bars.size() - 1;
        boolean needUserResultBar = true;
        for (int i = 0; i <= lastBarIndex; i++) {
            // Example: maxValue 4500, score 2250 and valueScale 0.2116 give 476, so the top sits
            // at y 488 with topMargin 12. A score above maxValue would put the top above
            // topMargin.
            int y = (int) (((double) (this.maxValue - this.bars.get(i).getScore())) * this.valueScale) + this.topMargin;
            this.bars.get(i).place(barLeft, y);
            Log.d("ChartView-setBounds", "deviceY=" + y + "    score=" + this.bars.get(i).getScore() + "  DeviceName=" + this.bars.get(i).getText() + "    height=" + ((int) (this.bars.get(i).getScore() * this.valueScale)));
            barLeft = barLeft + this.barWidth + this.barGap;
            // The last bar is placed a second time one slot further right. place keeps a bar's
            // first placement, so the bar stays where it is; only the cursor advances twice.
            if (needUserResultBar && i == lastBarIndex) {
                this.bars.get(i).place(barLeft, y);
                this.bars.get(i).getScore();
                needUserResultBar = false;
                barLeft = barLeft + this.barWidth + this.barGap;
            }
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a Looper thread
     * such as the main one. Below API 11 nothing is scheduled.
     */
    public final void scheduleAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new Handler().postDelayed(new AnimationStartRunnable(this), 100);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The axis is drawn before the bars, so bars cover it where they meet.
        canvas.drawColor(transparentColor);
        this.chartPainter.draw(canvas);
        int i = 0;
        int size = this.bars.size();
        while (i < size) {
            this.bars.get(i).draw(canvas);
            i++;
        }
    }

    /**
     * setHeight moves only the top edge, keeping the bottom fixed, and setWidth moves only the
     * right edge, keeping the left fixed. x and y are stored values only and never touch the
     * drawable. nDrawable must be assigned before any width or height accessor runs.
     */
    public static class DrawableProperty {
       NinePatchDrawable nDrawable;
       final ChartView chart;
       private float x;
       private float y;

       public DrawableProperty(ChartView chart) {
           this.chart = chart;
           x = 0.0f;
           y = 0.0f;
       }

       public float getX() {
           return x;
       }

       public void setX(float x) {
           this.x = x;
       }

       public float getY() {
           return y;
       }

       public void setY(float y) {
           this.y = y;
       }

       public float getHeight() {
           return nDrawable.getBounds().height();
       }

       public void setHeight(float y) {
           Rect bounds = nDrawable.copyBounds();
           Rect rect = new Rect(bounds);
           rect.top = rect.bottom - (int)y;
           nDrawable.setBounds(rect);
       }

       public float getWidth() {
           return nDrawable.getBounds().width();
       }

       public void setWidth(float x) {
           Rect bounds = nDrawable.copyBounds();
           Rect rect = new Rect(bounds);
           rect.right = rect.left + (int)x;
           nDrawable.setBounds(rect);
       }

    }
}
