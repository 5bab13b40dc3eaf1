/*
 * Keeps one shared update dialog, used in three steps. initialize stores the activity and
 * configures the base dialog, showDialog records the url and text and shows the dialog, and
 * onCreateViewOk fills the common layout when the view is created. initialize must come before
 * showDialog. The stored url and description are read only later, when the view is built or a
 * button is pressed.
 */
package com.talderex.naiping.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talderex.naiping.R;

/**
 * Function: 版本更新对话框. Shows the new version's description; 更新 opens the download url in
 * the browser.
 */
public class VersionUpdateDialog extends BaseDialog implements BaseDialog.OnCreateView, View.OnClickListener {
    /**
     * One instance for the whole process, reused for every update prompt.
     */
    private static VersionUpdateDialog instance = null;
    private Context mContext;
    private String mApkUrl;
    private String mDesc;

    public static VersionUpdateDialog getInstance() {
        if (instance == null) {
            instance = new VersionUpdateDialog();
        }
        return instance;
    }

    /**
     * Must run before showDialog, and the context must be a FragmentActivity because showDialog
     * casts it.
     */
    public void initialize(Context context) {
        mContext = context;
        setWindowAnimations(R.style.AnimUpInDownOut);
        setContentView(R.layout.dialog_common, this);
        setDimAmount(0.4f);
    }

    public void showDialog(String apkUrl, String desc, int flag) {
        // Stored before showing, because the view that reads them is created after the show is
        // committed.
        mApkUrl = apkUrl;
        mDesc = desc;
        super.showDialog((FragmentActivity) mContext);
    }

    @Override
    public void onCreateViewOk(View view) {
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // dialog_common must contain tv_content, btn_cancel and btn_sure; a missing id gives null
        // and throws here.
        tv_content.setText(mDesc);
        btn_cancel.setText("取消");
        btn_sure.setText("更新");
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:
                // Started from the stored activity context, so no new-task flag is needed;
                // whichever app handles the url takes over.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApkUrl)));
                dismiss();
                break;
        }
    }
}
