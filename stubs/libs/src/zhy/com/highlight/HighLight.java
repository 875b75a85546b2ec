// Stand-in for the HighLight guide library (zhy.com.highlight): a first-run guide overlay. show() adds a
// full-window layer to the activity's decor view that dims everything except the highlighted views (cut out
// by their LightShape) and shows each tip layout beside its view, where its OnPosCallback puts it.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {
    private static final int MASK_COLOR = 0xB3000000;

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private View anchor;
    private boolean autoRemove = true;
    private boolean intercept = true;
    private OnClickCallback clickCallback;
    private Overlay overlay;

    /** Places a tip view: fills margins (pixels, from the overlay's left/top) for a tip of the given size. */
    public interface OnPosCallback {
        void getPos(RectF highlight, float tipWidth, float tipHeight, MarginInfo marginInfo);
    }

    /** Cuts the highlighted view's shape out of the dimmed layer. */
    public interface LightShape {
        void shape(Canvas canvas, RectF highlight);
    }

    public interface OnClickCallback {
        void onClick();
    }

    public interface OnLayoutCallback {
        void onLayouted();
    }

    /** Where a tip view goes, as left/top offsets in the overlay. */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
    }

    private static class Item {
        final int viewId;
        final View tip;
        final OnPosCallback pos;
        final LightShape shape;

        Item(int viewId, View tip, OnPosCallback pos, LightShape shape) {
            this.viewId = viewId;
            this.tip = tip;
            this.pos = pos;
            this.shape = shape;
        }
    }

    public HighLight(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        activity = (Activity) c;
    }

    /** Whether a tap on the overlay removes it (default true). */
    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /** Whether the overlay takes every touch, so the screen under it cannot be used (default true). */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** Called when the overlay is tapped. */
    public HighLight setClickCallback(OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    /** The view in which the highlighted views are looked up first (default: the activity's content). */
    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Runs callback once the anchor has been laid out. */
    public HighLight setOnLayoutCallback(final OnLayoutCallback callback) {
        final View v = anchor != null ? anchor : activity.getWindow().getDecorView();
        if (v.isLaidOut() && !v.isLayoutRequested()) {
            v.post(callback::onLayouted);
        } else {
            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.onLayouted();
                }
            });
        }
        return this;
    }

    /**
     * Highlights the view viewId and shows the layout decorLayoutId beside it.
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View tip = LayoutInflater.from(activity).inflate(decorLayoutId, new FrameLayout(activity), false);
        items.add(new Item(viewId, tip, onPosCallback, lightShape));
        if (overlay != null) {
            overlay.addView(tip);
        }
        return this;
    }

    /** Adds the overlay to the activity's decor view (once). */
    public HighLight show() {
        if (overlay != null) {
            return this;
        }
        overlay = new Overlay(activity);
        for (Item item : items) {
            overlay.addView(item.tip);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Takes the overlay away; nothing happens when it is not shown. */
    public void remove() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay.removeAllViews();
        overlay = null;
    }

    private View findTarget(int viewId) {
        View v = anchor != null ? anchor.findViewById(viewId) : null;
        return v != null ? v : activity.findViewById(viewId);
    }

    /** Bounds of view in overlay coordinates, or null if it is not shown. */
    private RectF boundsIn(View overlayView, View view) {
        if (view == null || !view.isShown()) {
            return null;
        }
        int[] o = new int[2];
        int[] p = new int[2];
        overlayView.getLocationInWindow(o);
        view.getLocationInWindow(p);
        float left = p[0] - o[0];
        float top = p[1] - o[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    private class Overlay extends FrameLayout {
        private final android.graphics.Paint maskPaint = new android.graphics.Paint();

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(MASK_COLOR);
            setOnClickListener(v -> {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int w = r - l;
            int h = b - t;
            for (Item item : items) {
                View tip = item.tip;
                if (tip.getParent() != this) {
                    continue;
                }
                RectF rect = boundsIn(this, findTarget(item.viewId));
                if (rect == null) {
                    rect = new RectF(w / 2f, h / 2f, w / 2f, h / 2f);
                }
                MarginInfo m = new MarginInfo();
                item.pos.getPos(rect, tip.getMeasuredWidth(), tip.getMeasuredHeight(), m);
                int left = (int) Math.max(0, Math.min(m.leftMargin, w - tip.getMeasuredWidth()));
                int top = (int) Math.max(0, Math.min(m.topMargin, h - tip.getMeasuredHeight()));
                tip.layout(left, top, left + tip.getMeasuredWidth(), top + tip.getMeasuredHeight());
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            for (Item item : items) {
                RectF rect = boundsIn(this, findTarget(item.viewId));
                if (rect != null && item.shape != null) {
                    item.shape.shape(canvas, rect);
                }
            }
            canvas.restoreToCount(save);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Without intercept, touches outside the tip views go on to the screen below.
            return intercept && super.onTouchEvent(event);
        }
    }
}
