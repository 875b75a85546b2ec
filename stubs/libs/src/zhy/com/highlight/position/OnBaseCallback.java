// Stand-in for the HighLight library's position callbacks (zhy.com.highlight.position): the common part, a gap
// (in pixels) between the highlighted view and its tip.
package zhy.com.highlight.position;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback implements HighLight.OnPosCallback {
    protected final float offset;

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }
}
