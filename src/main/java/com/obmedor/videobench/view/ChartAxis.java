/*
 * Builds and draws the chart's frame: a vertical and a horizontal axis line, a dashed line and
 * label at the maxScore level, eleven dashed grid rows with value labels, and a base shape under
 * the plot. The constructor sets up the paints and the base path. layout must then build the
 * paths, because draw reads axisPath, averagePath and gridPaths directly. Horizontal sizes are
 * scaled from a 1080-pixel reference width, and both layout and draw do nothing while dirty is
 * set.
 */
package com.obmedor.videobench.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.Log;

final class ChartAxis {
    Paint valuePaint = new Paint();
    private Paint axisPaint = new Paint();
    private Path axisPath;

    private Paint averagePaint = new Paint();
    private Path averagePath;

    private int baseDepth;
    private ShapeDrawable baseDrawable;
    private final ChartView chart;
    private boolean dirty = false;
    private Path[] gridPaths;
    private Paint gridPaint;

    private int gridLines = 10;

    private Paint labelPaint = new Paint();
    private int sideHeight;

    public ChartAxis(ChartView cv, int sideDepth, int sideHeight, int baseWidth, int baseDepth) {
        chart = cv;
        this.sideHeight = sideHeight;
        this.baseDepth = baseDepth;
        gridLines = 11;
        gridPaths = new Path[this.gridLines];

        Path sidePath = new Path();
        sidePath.moveTo(sideDepth, 0);
        sidePath.lineTo(0, sideDepth);
        sidePath.lineTo(0, sideHeight);
        sidePath.lineTo(sideDepth, sideHeight - sideDepth);
        sidePath.lineTo(sideDepth, 0);
        sidePath.close();

        Path basePath = new Path();
        basePath.moveTo(baseDepth, 0);
        basePath.lineTo(0, baseDepth);
        basePath.lineTo(baseWidth - baseDepth, baseDepth);
        basePath.lineTo(baseWidth, 0);
        basePath.lineTo(baseDepth, 0);
        basePath.close();

        // PathShape scales the base path from its baseWidth by baseDepth box to whatever bounds
        // layout later sets.
        ShapeDrawable baseDrawable = new ShapeDrawable(new PathShape(basePath, baseWidth, baseDepth));
        baseDrawable.getPaint().setColor(ChartView.gridLineColor);

        this.baseDrawable = baseDrawable;
        // Dashes and gaps are equal, one eighth of the bar spacing; e.g. spacing 40 gives 5-pixel
        // dashes and 5-pixel gaps.
        int spacing = chart.barSpacing / 8;

        this.gridPaint = new Paint();
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setColor(ChartView.translucentWhite);

        DashPathEffect dashStroke = new DashPathEffect(new float[]{spacing, spacing,
                spacing, spacing}, 1.0F);

        gridPaint.setPathEffect(dashStroke);

        averagePaint.setStyle(Paint.Style.STROKE);
        averagePaint.setColor(Color.rgb(0x4a, 0x90, 0xe2));
        averagePaint.setPathEffect(dashStroke);

        this.valuePaint.setAntiAlias(true);
        this.valuePaint.setTextAlign(Paint.Align.RIGHT);
        this.valuePaint.setTextSize(this.chart.topMargin * 2);
        this.valuePaint.setColor(ChartView.translucentWhite);

        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setTextSize(this.chart.textPadding);
        this.labelPaint.setColor(ChartView.highlightColor);

        this.axisPaint.setAntiAlias(true);
        this.axisPaint.setStyle(Paint.Style.STROKE);
        this.axisPaint.setColor(ChartView.translucentWhite);
        this.axisPaint.setStrokeWidth(2f);
    }

    public final void layout() {
        if (this.dirty) {
            return;
        }

        // With screenWidth 1080 the margin is 20 and the axis x is 110; at 720 they truncate to 13
        // and 73.
        int margin = (int)(chart.screenWidth / 1080.0 * 20);
        int x = (int)(chart.screenWidth / 1080.0 * 110);
        int y = chart.topMargin;

        axisPath = new Path();
        axisPath.moveTo(x, chart.topMargin);
        axisPath.lineTo(x, chart.usableHeight);
        axisPath.moveTo(x, chart.usableHeight);
        // The horizontal axis, the maxScore line and every grid row end at chart.height - margin.
        axisPath.lineTo(chart.height - margin, chart.usableHeight);
        axisPath.close();

        averagePath = new Path();
        // The maxScore line sits (maxValue - maxScore) value units below topMargin, so a higher
        // score is drawn nearer the top.
        averagePath.moveTo(x, (int)((chart.maxValue - chart.maxScore) * chart.valueScale) + chart.topMargin);
        averagePath.lineTo(chart.height - margin, (int)((chart.maxValue - chart.maxScore) * chart.valueScale) + chart.topMargin);
        averagePath.close();

        for (int i = 0; i < this.gridLines; ++i) {
            // Rows are scaleMax value units apart, and row 0 lies on topMargin.
            int lineY = (int)(i * chart.scaleMax * chart.valueScale) + y;
            gridPaths[i] = new Path();
            gridPaths[i].moveTo(x, lineY);
            gridPaths[i].lineTo(chart.height - margin, lineY);
            Log.d("ChartView-", "lineY=" + lineY);
        }

        // The base runs from 60 scaled pixels left of the axis to the right end of the lines, and
        // from 6 to 30 scaled pixels below usableHeight.
        baseDrawable.setBounds(x - (int)(chart.screenWidth / 1080.0 * 60), chart.usableHeight + (int)(chart.screenWidth / 1080.0 * 6), chart.height - margin, chart.usableHeight + (int)(chart.screenWidth / 1080.0 * 30));
    }

    public final void draw(Canvas canvas) {
        if (dirty) {
            return;
        }

        int x = (int)(chart.screenWidth / 1080.0 * 60);
        int y = chart.topMargin;
        // Labels count down from scaleMax * 10; e.g. scaleMax 10 starts at 100.
        int lineNum = this.chart.scaleMax * (this.gridLines - 1);

        canvas.drawPath(axisPath, axisPaint);
        canvas.drawPath(averagePath, averagePaint);

        for (int i = 0; i < this.gridPaths.length; i++) {
            Path path = this.gridPaths[i];
            int lineY = (int)(i * chart.scaleMax * chart.valueScale) + y;

            // Row 0 gets no line or label, but lineNum still drops, so in that example row 1 is
            // labelled 90 and row 10 is labelled 0.
            if (i != 0) {
                canvas.drawText(String.valueOf(lineNum), x, lineY, labelPaint);
                canvas.drawPath(path, gridPaint);
            }

            lineNum -= chart.scaleMax;
        }

        // maxScore is labelled at the same y as the dashed line from layout, at the label x of 60
        // scaled pixels.
        canvas.drawText(String.valueOf(chart.maxScore), x, (int)((chart.maxValue - chart.maxScore) * chart.valueScale) + chart.topMargin, labelPaint);

        baseDrawable.draw(canvas);

        this.dirty = false;
    }
}
