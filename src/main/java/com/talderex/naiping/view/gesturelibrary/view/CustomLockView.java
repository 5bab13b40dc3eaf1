/*
 * Turns touches into a list of cell indexes, draws rings, dots and connecting lines from that
 * list, and on finger up passes the joined index string to the logic of the current LockMode.
 * Setting and editing a pattern need two matching draws, with the first held in firstPassword in
 * between. Verifying and clearing compare against oldPassword, and each mismatch takes one from
 * errorNumber. All results go out through OnCompleteListener, which must be set before anything is
 * checked. Configure the mode, oldPassword, saveLockKey and the flags before the user draws,
 * because setMode resets any progress.
 */
package com.talderex.naiping.view.gesturelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talderex.naiping.view.gesturelibrary.enums.LockMode;
import com.talderex.naiping.view.gesturelibrary.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码。格子按行编号0-8，密码是手指经过的格子编号依次连成的字符串。
 * 格子位置由控件宽高决定：取居中的正方形区域，均分成3x3，每格中心为圆心。
 */
public class CustomLockView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#3F8EF7");
    private static final int COLOR_ERROR = Color.parseColor("#F5483C");

    /**
     * Index i maps to column i % 3 and row i / 3, so index 5 is the middle cell of the right
     * column.
     */
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float radius;

    /**
     * Cell indexes in the order the finger reached them; both the drawing and the password come
     * from this list.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isDrawing;
    private boolean isError;
    private float touchX, touchY;

    private OnCompleteListener onCompleteListener;
    private boolean isShow = true;
    /**
     * Wrong attempts left; onTouchEvent ignores all input once this reaches 0.
     */
    private int errorNumber = 5;
    private int passwordMinLength = 4;
    private boolean savePin;
    private String saveLockKey;
    private LockMode mode = LockMode.SETTING_PASSWORD;
    private boolean clearPasssword;
    private String oldPassword;

    /**
     * 设置密码时第一次画的密码，等待第二次确认
     */
    private String firstPassword;
    /**
     * 修改密码时旧密码是否已验证通过
     */
    private boolean oldPasswordVerified;

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 900 x 1200 view gives 300 px cells with left 0 and top 150, so cell 4 is centred at
        // (450, 600) with radius 90.
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2;
        float top = (h - cell * 3) / 2;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + (i % 3 + 0.5f) * cell;
            centerY[i] = top + (i / 3 + 0.5f) * cell;
        }
        radius = cell * 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width scales with the ring: a 90 px radius gives 11.25 px lines.
        paint.setStrokeWidth(radius / 8);
        int pathColor = isError ? COLOR_ERROR : COLOR_SELECTED;
        for (int i = 0; i < 9; i++) {
            // With isShow false the path is still tracked, but every ring is drawn plain and no
            // lines are drawn.
            boolean chosen = isShow && selected.contains(i);
            paint.setColor(chosen ? pathColor : COLOR_NORMAL);
            canvas.drawCircle(centerX[i], centerY[i], radius, paint);
            if (chosen) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX[i], centerY[i], radius / 3, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        if (!isShow || selected.isEmpty()) {
            return;
        }
        paint.setColor(pathColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1), to = selected.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], paint);
        }
        // The trailing segment from the last cell to the finger is drawn only while the finger is
        // down.
        if (isDrawing) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 错误次数用完后不再接受绘制
        if (errorNumber <= 0) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh path and clears the error colour left by the previous
                // one.
                selected.clear();
                isError = false;
                isDrawing = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDrawing) {
                    isDrawing = false;
                    onPatternFinish();
                }
                break;
            // A cancelled gesture drops the path without reporting anything.
            case MotionEvent.ACTION_CANCEL:
                isDrawing = false;
                selected.clear();
                break;
        }
        // Every handled event redraws the view, so the trailing line follows the finger.
        invalidate();
        return true;
    }

    /**
     * Adds the first unchosen cell whose circle contains the point, at most one cell per event,
     * and a cell is never added twice. Cells crossed between two move events are not added.
     */
    private void addCellAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i], dy = y - centerY[i];
            if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
                selected.add(i);
                return;
            }
        }
    }

    private void onPatternFinish() {
        // With no listener nothing is checked or saved, and an empty path is ignored.
        if (selected.isEmpty() || onCompleteListener == null) {
            return;
        }
        int[] indexs = new int[selected.size()];
        // Indexes are joined with no separator: a path through cells 0, 4, 8 and 5 gives "0485".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = selected.get(i);
            sb.append(indexs[i]);
        }
        String password = sb.toString();
        // Short patterns are rejected before any mode runs and do not count against errorNumber.
        if (indexs.length < passwordMinLength) {
            isError = true;
            onCompleteListener.onPasswordIsShort(passwordMinLength);
            return;
        }
        switch (mode) {
            case SETTING_PASSWORD:
                setPassword(password, indexs);
                break;
            case VERIFY_PASSWORD:
                if (verifyPassword(password)) {
                    onCompleteListener.onComplete(password, indexs);
                }
                break;
            case EDIT_PASSWORD:
                // Editing happens in two stages: the first successful draw checks the old pattern,
                // and later draws go through setPassword's two-draw confirmation.
                if (oldPasswordVerified) {
                    setPassword(password, indexs);
                } else if (verifyPassword(password)) {
                    oldPasswordVerified = true;
                    onCompleteListener.onInputNewPassword();
                }
                break;
            case CLEAR_PASSWORD:
                if (verifyPassword(password)) {
                    // The stored key is removed only when clearPasssword is set and a key is
                    // known; the listener is told either way.
                    if (clearPasssword && saveLockKey != null) {
                        ConfigUtil.getInstance(getContext()).putString(saveLockKey, null);
                    }
                    onCompleteListener.onComplete(password, indexs);
                }
                break;
        }
    }

    /**
     * 两次输入一致才保存，不一致则重新开始
     */
    private void setPassword(String password, int[] indexs) {
        // On the first draw the pattern is kept and the listener is asked for a repeat.
        if (firstPassword == null) {
            firstPassword = password;
            onCompleteListener.onAginInputPassword(mode, password, indexs);
        } else if (firstPassword.equals(password)) {
            firstPassword = null;
            // Saving needs both savePin and a key, but onComplete is called whether or not
            // anything was stored.
            if (savePin && saveLockKey != null) {
                ConfigUtil.getInstance(getContext()).putString(saveLockKey, password);
            }
            onCompleteListener.onComplete(password, indexs);
        } else {
            // A mismatch also discards the first draw, so the next draw starts over as a first
            // draw.
            firstPassword = null;
            isError = true;
            onCompleteListener.onEnteredPasswordsDiffer();
        }
    }

    /**
     * 与旧密码比较，错误时扣减剩余次数
     */
    private boolean verifyPassword(String password) {
        // A null oldPassword never matches, so every attempt then counts as an error.
        if (password.equals(oldPassword)) {
            return true;
        }
        isError = true;
        errorNumber--;
        // Starting from 5, four wrong draws report 4, 3, 2 and 1 left, and the fifth calls
        // onErrorNumberMany, after which touches are ignored.
        if (errorNumber <= 0) {
            errorNumber = 0;
            onCompleteListener.onErrorNumberMany();
        } else {
            onCompleteListener.onError(String.valueOf(errorNumber));
        }
        return false;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * 是否显示绘制的轨迹
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
        invalidate();
    }

    /**
     * 剩余可输错次数，0表示锁定
     */
    public void setErrorNumber(int errorNumber) {
        // Setting this back above 0 reopens a view that errors had locked.
        this.errorNumber = errorNumber;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public void setSavePin(boolean savePin) {
        this.savePin = savePin;
    }

    public void setSaveLockKey(String saveLockKey) {
        this.saveLockKey = saveLockKey;
    }

    public void setMode(LockMode mode) {
        // Changing mode drops a pending first draw and any old-pattern check, so an edit must
        // verify the old pattern again.
        this.mode = mode;
        oldPasswordVerified = false;
        clearCurrent();
    }

    public void setClearPasssword(boolean clearPasssword) {
        this.clearPasssword = clearPasssword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * 清除当前轨迹，设置密码时从第一次输入重新开始
     */
    public void clearCurrent() {
        firstPassword = null;
        selected.clear();
        isDrawing = false;
        isError = false;
        invalidate();
    }

    public interface OnCompleteListener {
        /**
         * onComplete and onAginInputPassword receive the same string and index array built from
         * the path, and onError receives the attempts left as text.
         */
        void onComplete(String password, int[] indexs);

        void onError(String errorTimes);

        void onPasswordIsShort(int passwordMinLength);

        void onAginInputPassword(LockMode mode, String password, int[] indexs);

        void onInputNewPassword();

        void onEnteredPasswordsDiffer();

        void onErrorNumberMany();
    }
}
