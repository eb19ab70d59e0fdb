/*
 * Paints soft shadow pieces. drawCorner fills an arc with a radial gradient and drawEdge fills a
 * rectangle with a linear gradient, each fading from a partly transparent start tint to a fully
 * transparent end. setShadowColor derives the three shared tints. The gradient color and stop
 * arrays are static and refilled before every gradient is built. Both draw methods change the rect
 * passed in and bracket their drawing with save and restore, so the applied matrix does not
 * persist on the canvas.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    private final Path cornerPath = new Path();
    private final Paint clearPaint = new Paint();
    private final Paint paint;
    private final Paint edgePaint;
    private final Paint cornerPaint;

    private int startColor;
    private int middleColor;
    private int endColor;
    private static final int[] radialColors = new int[4];
    private static final float[] radialPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    private static final int[] linearColors = new int[3];
    private static final float[] linearPositions = new float[]{0.0F, 0.5F, 1.0F};

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    /**
     * paint must exist before setShadowColor writes to it. edgePaint is copied from cornerPaint
     * only after the dither flag and fill style are set, so both paints share them.
     */
    public ShadowRenderer(int color) {
        paint = new Paint();
        setShadowColor(color);
        clearPaint.setColor(Color.TRANSPARENT);
        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        edgePaint = new Paint(cornerPaint);
    }

    public Paint getPaint() {
        return paint;
    }

    public void setShadowColor(int shadowColor) {
        // Alpha levels out of 255: 68 for the start tint, 20 for the middle and 0 for the end.
        startColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        middleColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        paint.setColor(startColor);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF rect, int cornerRadius, float startAngle, float sweepAngle) {
        boolean negativeSweep;
        Path pt;

        // A negative sweep reverses the gradient and skips clipping the inner arc
        negativeSweep = sweepAngle < 0;

        pt = cornerPath;

        if (negativeSweep) {
            radialColors[0] = 0;
            radialColors[1] = endColor;
            radialColors[2] = middleColor;
            radialColors[3] = startColor;
        } else {
            pt.rewind();
            pt.moveTo(rect.centerX(), rect.centerY());
            pt.arcTo(rect, startAngle, sweepAngle);
            pt.close();

            // Grows the caller's rect outward by cornerRadius on every side, so the gradient
            // reaches past the original arc.
            rect.inset(-cornerRadius, -cornerRadius);

            radialColors[0] = 0;
            radialColors[1] = startColor;
            radialColors[2] = middleColor;
            radialColors[3] = endColor;
        }

        float rad = rect.width() / 2.0F;
        // A zero-width rect would divide by zero below, so nothing is drawn. In the positive case,
        // the rect has already been inset and the path rebuilt by this point.
        if (rad <= 0.0F) return;

        // Example: a 20-wide rect inset by radius 10 becomes 40 wide, so rad is 20, stopTmp is 0.5
        // and the middle stop is 0.75. Colors ramp from transparent to the start tint at half the
        // radius, the middle tint at 0.75 and the end tint at the edge.
        float stopTmp = 1.0F - (float) cornerRadius / rad;

        radialPositions[1] = stopTmp;
        radialPositions[2] = stopTmp + (1.0F - stopTmp) / 2.0F;

        RadialGradient gradient = new RadialGradient(rect.centerX(), rect.centerY(), rad, radialColors, radialPositions, Shader.TileMode.CLAMP);
        Paint p = cornerPaint;
        p.setShader(gradient);

        canvas.save();
        canvas.concat(matrix);
        // Scales vertically by height over width, so the circular gradient stretches into an
        // ellipse matching a non-square rect.
        canvas.scale(1.0F, rect.height() / rect.width());

        if (!negativeSweep) {
            canvas.clipPath(pt, Region.Op.DIFFERENCE);
            canvas.drawPath(pt, clearPaint);
        }

        canvas.drawArc(rect, startAngle, sweepAngle, true, p);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int offset) {
        // Extends the rect upward by offset: bottom grows by offset, then the whole rect shifts up
        // by the same amount. For example, top 0, bottom 10 and offset 4 become top -4, bottom 10.
        bounds.bottom += offset;
        bounds.offset(0.0F, (float) (-offset));
        linearColors[0] = endColor;
        linearColors[1] = middleColor;
        linearColors[2] = startColor;
        Paint p = edgePaint;
        p.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, p);
        canvas.restore();
    }
}
