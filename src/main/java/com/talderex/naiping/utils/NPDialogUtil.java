/*
 * Builds the app's custom dialogs. Each method that builds a dialog itself inflates a layout,
 * wraps it with DialogUtil.createShowDialog, fills in texts and click handlers, and then adjusts
 * the window through DialogUtil before returning the dialog. The shorter overloads supply default
 * Chinese captions and a listener that just dismisses, then delegate to the full version. Button
 * callbacks receive the dialog, so callers decide when to close it. The exceptions are
 * showSelectDialog, the back label and the close icons, which dismiss on their own. The password
 * and select dialogs are pinned to the bottom with the bottom_dialog animation style, while the
 * others are only given a width factor.
 */
package com.talderex.naiping.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.RetrieveTransactionPasswordActivity;
import com.talderex.naiping.view.InputPassWordView;

/**
 * 自定义Dialog工具类
 */
public class NPDialogUtil {


    /**
     * 从下到上确认密码Dialog
     *
     * @param context
     * @return
     */
    public static Dialog showInputPswDialog(final Activity context, InputPassWordView.OnInputPassWordListener listener) {
        View view = View.inflate(context, R.layout.dialog_withdrawal, null);
        final Dialog dialog = DialogUtil.createShowDialog(context, view);
        TextView tv_dialog_back = (TextView) view.findViewById(R.id.tv_dialog_back);
        final InputPassWordView pwv_input_password = (InputPassWordView) view.findViewById(R.id.pwv_input_password);
        TextView tv_forget_password = (TextView) view.findViewById(R.id.tv_forget_password);
        TextView tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the soft keyboard.
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to be shown when the window gains focus,
        // so the password can be typed straight away.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The back label only closes the sheet and does not notify the listener.
        tv_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Hands the error-message label to the password view. What gets written there is decided
        // inside InputPassWordView.
        pwv_input_password.setTextView(tv_error_msg);
        // The caller's listener is passed through unchanged. This method does not dismiss the
        // dialog when input completes, so any closing after a finished password is left to the
        // listener or the view.
        pwv_input_password.setOnInputPassWordListener(listener);

        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RetrieveTransactionPasswordActivity.class);
                // The dialog is dismissed before the reset-password screen starts, so the sheet is
                // already gone when the user returns.
                dialog.dismiss();
                context.startActivity(intent);
            }
        });

        // Width factor 1, bottom gravity and the bottom_dialog animation style form the bottom
        // sheet. showSelectDialog applies the same three settings in a different order.
        DialogUtil.setDialogWidth(dialog, 1);
        DialogUtil.setDialogGravity(dialog, Gravity.BOTTOM);
        DialogUtil.setDialogAnimations(dialog, R.style.bottom_dialog);
        return dialog;

    }


    /**
     * 两个选项的底部选择Dialog
     *
     * @param context
     * @param oneButtonText
     * @param twoButtonText
     * @return
     */
    public static Dialog showSelectDialog(final Activity context, String oneButtonText, String twoButtonText, final OnSelectItemListener listener) {
        View view = View.inflate(context, R.layout.dialog_select, null);
        final Dialog dialog = DialogUtil.createShowDialog(context, view);
        Button btn_one = (Button) view.findViewById(R.id.btn_one);
        Button btn_two = (Button) view.findViewById(R.id.btn_two);

        btn_one.setText(oneButtonText);
        btn_two.setText(twoButtonText);

        // Without a listener the two buttons get no click handler, so tapping them neither closes
        // the dialog nor does anything else.
        if (listener != null) {
            btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first, while the dialog is still showing. Dismiss then
                    // runs afterwards even if the listener already closed it, so implementers need
                    // not dismiss it themselves.
                    listener.onOneButtonClick(dialog, v);
                    dialog.dismiss();
                }
            });

            btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTwoButtonClick(dialog, v);
                    dialog.dismiss();
                }
            });
        }

        DialogUtil.setDialogGravity(dialog, Gravity.BOTTOM);

        DialogUtil.setDialogAnimations(dialog, R.style.bottom_dialog);

        DialogUtil.setDialogWidth(dialog, 1.0);
        return dialog;
    }

    /**
     * Callbacks for showSelectDialog. Each receives the dialog and the tapped view, and is always
     * followed by dismiss.
     */
    public interface OnSelectItemListener {
        /**
         * 一个按键的点击事件
         *
         * @param dialog
         * @param v
         */
        void onOneButtonClick(Dialog dialog, View v);

        /**
         * 二个按键的点击事件
         *
         * @param dialog
         * @param v
         */
        void onTwoButtonClick(Dialog dialog, View v);
    }

    /**
     * 按钮只有一个的弹窗
     *
     * @param context
     * @param content
     * @return
     */
    public static Dialog showOneButtonDialog(final Activity context, String content) {
        // Uses the title 温馨提示 and the button text 我知道了. The listener here only dismisses, because
        // the full overload never closes the dialog by itself.
        return showOneButtonDialog(context, "温馨提示", content, "我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 按钮只有一个的弹窗
     * 内容已可以设置标题
     *
     * @param context
     * @param title
     * @param content
     * @param buttonText
     * @param onClickListener
     * @return
     */
    public static Dialog showOneButtonDialog(final Activity context, String title, String content, String buttonText, final DialogInterface.OnClickListener onClickListener) {
        View view = View.inflate(context, R.layout.dialog_one_button_layout, null);
        final Dialog dialog = DialogUtil.createShowDialog(context, view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_btn.setText(buttonText);

        // With a null listener the button has no handler, and the dialog stays open when it is
        // tapped. A non-null listener is responsible for dismissing.
        if (onClickListener != null) {
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which is always 0 here, since there is a single button.
                    onClickListener.onClick(dialog, 0);
                }
            });
        }

        // Width factor .6 is shared with showTwoButtonDialog. The agreement, register and rules
        // dialogs use .9.
        DialogUtil.setDialogWidth(dialog, .6);
        return dialog;
    }

    /**
     * 按钮有两个的弹窗
     *
     * @param context
     * @param content
     * @param leftText
     * @param rightText
     * @param onClickListener
     * @return
     */
    public static Dialog showTwoButtonDialog(final Activity context, String content, String leftText, String rightText, final DialogInterface.OnClickListener onClickListener) {
        View view = View.inflate(context, R.layout.dialog_two_button_layout, null);
        final Dialog dialog = DialogUtil.createShowDialog(context, view);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);

        tv_content.setText(content);
        tv_left.setText(leftText);
        tv_right.setText(rightText);

        // One listener serves both buttons and tells them apart by which: 0 for tv_left and 1 for
        // tv_right. For example, a caller treating 1 as confirm runs its action when the right
        // text is tapped. Neither tap dismisses on its own.
        if (onClickListener != null) {
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(dialog, 0);
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(dialog, 1);
                }
            });
        }

        DialogUtil.setDialogWidth(dialog, .6);
        return dialog;
    }

    /**
     * 加载一般协议Dialog
     *
     * @param activity
     * @param title
     * @param urlString 要加载协议网页的地址
     * @param checkBox  点击同意时需要选中的复选框
     * @return
     */
    public static Dialog showAgreementDialog(Activity activity, String title, String urlString, final CheckBox checkBox) {
        // Default button text 我已阅读并同意. Tapping it ticks the caller's checkbox and then closes the
        // dialog, so the box is ticked only through that button.
        return showAgreementDialog(activity, title, urlString, "我已阅读并同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkBox.setChecked(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * 加载一般协议Dialog
     *
     * @param activity
     * @param title
     * @param urlString       要加载协议网页的地址
     * @param buttonText
     * @param onClickListener 底部按钮点击事件监听
     * @return
     */
    public static Dialog showAgreementDialog(final Activity activity, String title, String urlString, String buttonText, final DialogInterface.OnClickListener onClickListener) {
        View view = View.inflate(activity, R.layout.dialog_agreement_layout, null);
        final Dialog dialog = DialogUtil.createShowDialog(activity, view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);

        tv_title.setText(title);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setDomStorageEnabled(true); //支持DOM存储
        // Loaded after the settings above are applied, so the page already runs with JavaScript,
        // zoom and DOM storage enabled.
        webView.loadUrl(urlString);

        tv_btn.setText(buttonText);

        // The close icon dismisses without calling onClickListener, so with the checkbox overload
        // the box stays unticked.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (onClickListener != null) {
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(dialog, 0);
                }
            });
        }

        DialogUtil.setDialogWidth(dialog, .9);
        return dialog;
    }

    /**
     * 注册成功Dialog
     *
     * @param activity
     * @param onDismissListener
     * @return
     */
    public static Dialog showRegisterSuccessDialog(final Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        View view = View.inflate(activity, R.layout.dialog_register_success_layout, null);
        final Dialog dialog = DialogUtil.createShowDialog(activity, view);

        // The dismiss listener fires on every dismissal, including the button below, so callers
        // can continue their flow in one place.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }

        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogUtil.setDialogWidth(dialog, .9);
        return dialog;
    }

    /**
     * 加载规则说明Dialog
     *
     * @param activity
     * @param title
     * @param content  显示的内容即规则的内容
     * @return
     */
    public static Dialog showRulesDialog(Activity activity, String title, String content) {
        // Default button text 关闭, with a listener that only dismisses, matching the close icon.
        return showRulesDialog(activity, title, content, "关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 加载规则说明Dialog
     *
     * @param activity
     * @param title
     * @param content         显示的内容即规则的内容
     * @param buttonText
     * @param onClickListener 底部按钮点击事件监听
     * @return
     */
    public static Dialog showRulesDialog(final Activity activity, String title, String content, String buttonText, final DialogInterface.OnClickListener onClickListener) {
        View view = View.inflate(activity, R.layout.dialog_rules_layout, null);
        final Dialog dialog = DialogUtil.createShowDialog(activity, view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_btn.setText(buttonText);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // As with the agreement dialog, a null listener leaves the bottom button without a
        // handler, while the close icon still dismisses.
        if (onClickListener != null) {
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(dialog, 0);
                }
            });
        }

        DialogUtil.setDialogWidth(dialog, .9);
        return dialog;
    }

}
