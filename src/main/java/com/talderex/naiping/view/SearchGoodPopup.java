/*
 * A drop-down PopupWindow listing first-level categories, with reset and ok buttons, working in a
 * mode chosen by type. With type 0 the selection is tracked by categoryId and the adapter is told
 * it is in that mode. With type 1 the selection is tracked by row position, and a footer with two
 * integral range fields is added. A row click updates the highlight and reports to
 * PopupOnItemClickListener; ok reports the chosen row and range to PopupOnClickListener;
 * setViewAlpha dims a caller's view while the popup is open and restores it on dismiss.
 */
package com.talderex.naiping.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.adapter.PopupAdapter;
import com.talderex.naiping.bean.FirstCategoryNamesListBean;
import com.talderex.naiping.utils.PixelUtil;
import com.talderex.naiping.utils.getListViewHeightUtil;

import java.util.List;

public class SearchGoodPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Row index the ok button reads; set by item clicks, setCurrentPosition, setCurrentCategoryId
     * and, in type 1, reset.
     */
    private int currentPosition = 0;
    private int type = 0;
    /**
     * Selected category in type 0: -1 before any choice and 0 after reset, which makes ok report
     * the fixed all-categories label.
     */
    private int currentCategoryId = -1;
    private ListView listView;
    private TextView ok;
    private TextView reset;
    private Context context;
    private PopupAdapter adapter;
    private List<FirstCategoryNamesListBean.FirstCategoryNamesList> data;
    private PopupDismissListener popupDismissListener;
    private PopupOnClickListener popupOnClickListener;
    private PopupOnItemClickListener popupOnItemClickListener;
    /**
     * Length in milliseconds of both fade animations in setViewAlpha.
     */
    private static long ANIM_DURATION = 100;
    /**
     * Created only in type 1; both stay null otherwise, which the null checks in onClick rely on.
     */
    private EditText et_start_integral;
    private EditText et_end_integral;

    public SearchGoodPopup(final Context context, List<FirstCategoryNamesListBean.FirstCategoryNamesList> data, final int type) {

        this.context = context;
        this.data = data;
        this.type = type;
        adapter = new PopupAdapter(context, data);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup, null);
        listView = (ListView) contentView.findViewById(R.id.listview);
        reset = (TextView) contentView.findViewById(R.id.reset);
        ok = (TextView) contentView.findViewById(R.id.ok);
        reset.setOnClickListener(this);
        ok.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                currentPosition = position;

                // Type 0 highlights by the row's categoryId, other types by the clicked position.
                if (type == 0) {
                    adapter.setCurrentCategoryId(data.get(position).categoryId);
                    currentCategoryId = data.get(position).categoryId;
                } else {
                    adapter.setCurrentPosition(currentPosition);
                }
                adapter.notifyDataSetChanged();
                if (null != popupOnItemClickListener) {
                    FirstCategoryNamesListBean.FirstCategoryNamesList vo = data.get(currentPosition);
                    // The reported name is the row at the clicked position in both modes.
                    popupOnItemClickListener.OnItemClickListener(vo.name, type, currentPosition);
                }
            }
        });
        if (type == 0) {
            adapter.setCurrentType(true);
        }

        if (1 == type) {
            // The footer is added before setAdapter, which older platform versions require.
            View footerView = View.inflate(context, R.layout.item_search_integral, null);
            et_start_integral = (EditText) footerView.findViewById(R.id.et_start_integral);
            et_end_integral = (EditText) footerView.findViewById(R.id.et_end_integral);
            et_start_integral.setOnFocusChangeListener(new MyOnFocusChangeListener());
            et_end_integral.setOnFocusChangeListener(new MyOnFocusChangeListener());
            listView.addFooterView(footerView);
        }

        listView.setAdapter(adapter);

        // Taken after setAdapter, since the rows come from the adapter.
        int totalHeightofListView = getListViewHeightUtil.getTotalHeightofListView(listView);
        this.setSoftInputMode(SearchGoodPopup.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        this.setContentView(contentView);
        this.setWidth(width);
        // Lists taller than 1000 px are capped at 31% of the screen height, for example 595 px on
        // a 1920 px screen. Shorter lists get their own height plus 45 dp.
        if (totalHeightofListView > 1000) {
            this.setHeight((int) (height * 0.31));
        } else {
            this.setHeight(totalHeightofListView + PixelUtil.dip2px(context, 45));
        }
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        setAnimationStyle(R.style.Pop_Gradient_AnimationStyle);
        this.update();
    }

    /**
     * Meant for position mode: highlights a row by index and leaves currentCategoryId unchanged.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        adapter.setCurrentPosition(currentPosition);
        adapter.notifyDataSetChanged();
    }

    public void setCurrentCategoryId(int categoryId) {
        currentCategoryId = categoryId;
        // The ok button reads the row at currentPosition, so it moves to the row of this category.
        for (int i = 0; data != null && i < data.size(); i++) {
            if (data.get(i).categoryId == categoryId) {
                currentPosition = i;
            }
        }
        adapter.setCurrentCategoryId(categoryId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the popup: shows it below parent when hidden, dismisses it when already showing.
     */
    public void showPricePopup(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    /**
     * Each call replaces the popup's dismiss listener, so the restore animation targets the last
     * view passed. popupDismissListener is notified only after setViewAlpha has been called at
     * least once.
     */
    public void setViewAlpha(final View view, final float bgAlpha) {
        ValueAnimator va = new ValueAnimator();
        va.setDuration(ANIM_DURATION);
        // Fades from fully opaque to bgAlpha; for example, 0.5 halves the view's opacity over 100
        // ms.
        va.setObjectValues(1.0f, bgAlpha);
        va.setEvaluator(new FloatEvaluator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((float) animation.getAnimatedValue());
            }
        });
        // 设置监听器
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ValueAnimator va = new ValueAnimator();
                va.setDuration(ANIM_DURATION);
                va.setObjectValues(bgAlpha, 1.0f);
                va.setEvaluator(new FloatEvaluator());
                va.start();
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setAlpha((float) animation.getAnimatedValue());
                    }
                });
                if (null != popupDismissListener) {
                    popupDismissListener.OnDismissListener();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // Reset sets the selection for the current mode to 0; in type 0 currentPosition is
                // left unchanged.
                if (type == 0) {
                    currentCategoryId = 0;
                    adapter.setCurrentCategoryId(currentCategoryId);
                } else {
                    currentPosition = 0;
                    adapter.setCurrentPosition(currentPosition);
                }
                adapter.notifyDataSetChanged();
                listView.smoothScrollToPosition(0);
                // Hiding the keyboard and clearing focus from both fields also re-shows the
                // adapter's image through MyOnFocusChangeListener.
                closeKeybord();

                if (et_start_integral != null) {
                    et_start_integral.clearFocus();

                }

                if (et_end_integral != null) {
                    et_end_integral.clearFocus();
                }
                break;
            case R.id.ok:
                closeKeybord();
                if (null == data) {
                    break;
                }
                // selectVo always comes from currentPosition, which setCurrentCategoryId moves to
                // the row of its category.
                FirstCategoryNamesListBean.FirstCategoryNamesList selectVo = data.get(currentPosition);

                // Range values are trimmed text in type 1 and null in type 0; the category id sent
                // is always that of the row at currentPosition.
                if (popupOnClickListener != null && selectVo != null) {

                    String start_integral = null;
                    String end_integral = null;
                    if (et_start_integral != null) {
                        start_integral = et_start_integral.getText().toString().trim();
                    }
                    if (et_end_integral != null) {
                        end_integral = et_end_integral.getText().toString().trim();
                    }
                    // A category id of 0 swaps the row name for a fixed label while still sending
                    // the row's id.
                    if (currentCategoryId == 0) {
                        popupOnClickListener.onConfirmListener("全部分类", type, start_integral, end_integral, selectVo.categoryId);
                    } else {
                        popupOnClickListener.onConfirmListener(selectVo.name, type, start_integral, end_integral, selectVo.categoryId);
                    }
                }

                break;
            default:
                break;
        }
    }

    public void setPopupDismissListener(PopupDismissListener popupDismissListener) {
        this.popupDismissListener = popupDismissListener;
    }

    public interface PopupDismissListener {
        void OnDismissListener();
    }

    public void setPopupOnClickListener(PopupOnClickListener popupOnClickListener) {
        this.popupOnClickListener = popupOnClickListener;
    }

    public interface PopupOnClickListener {
        void onConfirmListener(String selectName, int type, String start_integral, String end_integral, int category_id);
    }

    public void setPopupOnItemClickListener(PopupOnItemClickListener popupOnItemClickListener) {
        this.popupOnItemClickListener = popupOnItemClickListener;
    }

    public interface PopupOnItemClickListener {
        void OnItemClickListener(String selectName, int type, int position);
    }


    /**
     * 关闭软键盘
     *
     * @param mEditText 输入框
     */
    public void closeKeybord(View mEditText) {
        // Hides the soft keyboard attached to the window of the given view; a null view does
        // nothing.
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 关闭软键盘
     */
    public void closeKeybord() {
        // Only type 1 has input fields, so other types have no keyboard to close.
        if (type == 1) {
            closeKeybord(et_start_integral);
            closeKeybord(et_end_integral);
        }
    }

    /**
     * While either integral field has focus, the adapter's image view is hidden; it reappears when
     * focus leaves.
     */
    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (adapter != null) {
                    adapter.getImageView().setVisibility(View.GONE);
                }
            } else {
                if (adapter != null) {
                    adapter.getImageView().setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
