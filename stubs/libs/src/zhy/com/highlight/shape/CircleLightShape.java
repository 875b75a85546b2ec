// Stand-in for the HighLight library's CircleLightShape (zhy.com.highlight.shape): a round hole in the dimmed
// layer around the highlighted view.
package zhy.com.highlight.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class CircleLightShape implements HighLight.LightShape {
    private final float dx;
    private final float dy;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** dx, dy widen the view's bounds on each side before the circle is fitted; blurRadius softens the edge. */
    public CircleLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
    }

    @Override
    public void shape(Canvas canvas, RectF highlight) {
        float radius = Math.max(highlight.width() + 2 * dx, highlight.height() + 2 * dy) / 2;
        canvas.drawCircle(highlight.centerX(), highlight.centerY(), radius, paint);
    }
}
