// Stand-in for the HighLight library's OnRightPosCallback (zhy.com.highlight.position): the tip goes right of the
// highlighted view, centred on it vertically.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnRightPosCallback extends OnBaseCallback {
    public OnRightPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF highlight, float tipWidth, float tipHeight, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = highlight.right + offset;
        marginInfo.topMargin = highlight.centerY() - tipHeight / 2;
    }
}
