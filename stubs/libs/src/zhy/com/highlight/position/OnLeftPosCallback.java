// Stand-in for the HighLight library's OnLeftPosCallback (zhy.com.highlight.position): the tip goes left of the
// highlighted view, centred on it vertically.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnLeftPosCallback extends OnBaseCallback {
    public OnLeftPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF highlight, float tipWidth, float tipHeight, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = highlight.left - offset - tipWidth;
        marginInfo.topMargin = highlight.centerY() - tipHeight / 2;
    }
}
