package com.mivetec.newspreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * 描述：验证码输入框，CELL_COUNT 个单元格各放一位数字。填满时回调 CodeReadyListener；
 * 删除键（含软键盘的删除）作为 KEYCODE_DEL 按键事件送到 setOnKeyListener 的监听器，再删去最后一位。
 */
public class CodeInputView extends View {

    /**
     * 验证码位数，与服务端短信验证码长度一致
     */
    private static final int CELL_COUNT = 4;

    private final Character[] code = new Character[CELL_COUNT];
    private CodeReadyListener codeReadyListener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cellRect = new RectF();
    private final float cellSize;
    private final float cellGap;
    private final float corner;

    public CodeInputView(Context context) {
        this(context, null);
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellSize = dp(44);
        cellGap = dp(12);
        corner = dp(4);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                getResources().getDisplayMetrics()));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 每个单元格一项，空格为 null
     */
    public Character[] getCode() {
        return code.clone();
    }

    public void setCodeReadyListener(CodeReadyListener listener) {
        codeReadyListener = listener;
    }

    private void append(char c) {
        for (int i = 0; i < CELL_COUNT; i++) {
            if (code[i] == null) {
                code[i] = c;
                invalidate();
                if (i == CELL_COUNT - 1 && codeReadyListener != null) {
                    codeReadyListener.onCodeReady(getCode());
                }
                return;
            }
        }
    }

    private void deleteLast() {
        for (int i = CELL_COUNT - 1; i >= 0; i--) {
            if (code[i] != null) {
                code[i] = null;
                invalidate();
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c >= '0' && c <= '9') {
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + (c - '0')));
                    }
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Sent as key events, so the OnKeyListener of the owner sees KEYCODE_DEL.
                for (int i = 0; i < Math.max(beforeLength, 1); i++) {
                    sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return true;
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (cellSize * CELL_COUNT + cellGap * (CELL_COUNT - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) cellSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = Math.min(cellSize, (contentWidth - cellGap * (CELL_COUNT - 1)) / CELL_COUNT);
        float gap = CELL_COUNT > 1 ? (contentWidth - size * CELL_COUNT) / (CELL_COUNT - 1) : 0;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        int next = CELL_COUNT;
        for (int i = 0; i < CELL_COUNT; i++) {
            if (code[i] == null) {
                next = i;
                break;
            }
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < CELL_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            cellRect.set(left, top, left + size, top + size);
            // The cell that takes the next digit is blue while the view has focus.
            borderPaint.setColor(isFocused() && i == next ? Color.parseColor("#2196F3") : Color.parseColor("#BDBDBD"));
            canvas.drawRoundRect(cellRect, corner, corner, borderPaint);
            if (code[i] != null) {
                float baseline = cellRect.centerY() - (fm.ascent + fm.descent) / 2;
                canvas.drawText(String.valueOf(code[i]), cellRect.centerX(), baseline, textPaint);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 所有单元格都填满时回调
     */
    public interface CodeReadyListener {
        void onCodeReady(Character[] code);
    }
}
