// Stand-in for the HighLight library's RectLightShape (zhy.com.highlight.shape): a rectangular hole in the dimmed
// layer over the highlighted view's bounds.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectLightShape() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void shape(Canvas canvas, RectF highlight) {
        canvas.drawRect(highlight, paint);
    }
}
