// Stand-in for the HighLight library's OnBottomPosCallback (zhy.com.highlight.position): the tip goes below the
// highlighted view, centred on it horizontally.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnBottomPosCallback extends OnBaseCallback {
    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(RectF highlight, float tipWidth, float tipHeight, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = highlight.centerX() - tipWidth / 2;
        marginInfo.topMargin = highlight.bottom + offset;
    }
}
