/*
 * Bundles the drawing settings for a CircleProgress: three anti-aliased fill paints, an empty
 * bounds rectangle, and the stroke width, color, start angle and fill flag. The progress and ring
 * paints take opaque green and the background paint takes gray, all with stroke width 0.
 */
package com.obmedor.videobench.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

final class CircleProgressPaints {
    public int angle;
    public RectF bounds;
    public int color;
    public Paint progressPaint;
    public int progressWidth;
    public Paint ringPaint;
    public int strokeWidth;
    public boolean fill;
    public Paint backgroundPaint;
    final CircleProgress owner;

    public CircleProgressPaints(CircleProgress owner) {
        this.owner = owner;
        this.bounds = new RectF();
        this.fill = true;
        this.progressWidth = 0;
        this.strokeWidth = 0;
        this.color = 0xff00ff00;
        this.angle = -90;
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        // The paints copy color and strokeWidth now, so changing those fields later does not
        // update the paints unless setColor or setStrokeWidth is called again.
        this.progressPaint.setColor(this.color);

        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStyle(Paint.Style.FILL);
        this.ringPaint.setStrokeWidth(this.strokeWidth);
        this.ringPaint.setColor(this.color);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setColor(Color.GRAY);
    }

}
