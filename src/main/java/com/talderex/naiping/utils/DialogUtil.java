/*
 * Builds and sizes dialogs. createShowDialog shows an empty AlertDialog and then puts the given
 * view into it. The setters change the dialog window's animation, gravity and size.
 * showLoadDataDialog combines these into a square loading dialog with a running frame animation.
 * All setters except the width ones assume a non-null dialog that already has a window.
 */
package com.talderex.naiping.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talderex.naiping.R;

/**
 * dialog工具类
 */

public class DialogUtil {

    /**
     * 创建、显示Dialog.
     */
    public static Dialog createShowDialog(Activity context, View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Dialog dialog = builder.create();
        // AlertDialog installs its own layout when it is first shown. The custom view is therefore
        // set after show(), so it replaces that layout instead of being replaced.
        dialog.show();
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * 设置Dialog的动画
     */
    public static void setDialogAnimations(Dialog dialog, int stylesId) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(stylesId); //添加动画
    }

    /**
     * 设置dialog位置
     */
    public static void setDialogGravity(Dialog dialog, int gravity) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = gravity;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置Dialog宽度
     */
    public static void setDialogWidth(Dialog dialog, double screenWidthRate) {
        if (null != dialog) {
            // Width is a fraction of the screen width while the height wraps the content. For
            // example, 0.8 on a 1080-pixel-wide screen gives 864 pixels.
            setDialogWidthAndHeight(dialog, (int) (getScreenWidth(dialog.getContext()) * screenWidthRate), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 获取显示屏的宽度
     */
    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the default display's metrics, so the width is the full screen width in pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 设置Dialog宽度和高度
     */
    public static void setDialogWidthAndHeight(Dialog dialog, int width, int height) {
        if (null != dialog) {
            // Removing the window background drops the default dialog frame, so only the content
            // view and the set size remain visible.
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * 显示加载数据Dialog
     */
    public static Dialog showLoadDataDialog(Activity context) {
        ViewGroup loadDataView = (ViewGroup) View.inflate(context, com.talderex.naiping.R.layout.dialog_loading, null);
        Dialog loadDataDailog = DialogUtil.createShowDialog(context, loadDataView);
        ImageView imageview = (ImageView) loadDataView.findViewById(com.talderex.naiping.R.id.loadingImageView);
        // The loadingImageView in dialog_loading must have an AnimationDrawable background, or
        // this cast fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getBackground();
        animationDrawable.start();
        // One dimension is used for both width and height, which makes the dialog square.
        int width = (int) context.getResources().getDimension(com.talderex.naiping.R.dimen.load_data_width);
        setDialogWidthAndHeight(loadDataDailog, width, width);
        return loadDataDailog;
    }

}
