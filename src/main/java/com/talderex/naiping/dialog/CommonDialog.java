/*
 * Provides one shared confirm dialog built on BaseDialog. getInstance creates it lazily,
 * initialize binds a Context and sets the window animation, layout, gravity and dim, and
 * showDialog displays it with a prompt and a callback. BaseDialog hands the inflated view to
 * onCreateViewOk, which fills in the prompt and wires both buttons.
 */
package com.talderex.naiping.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.callback.CallBackDialog;

/**
 * Function: 通用对话框
 */
public class CommonDialog extends BaseDialog implements BaseDialog.OnCreateView,View.OnClickListener{
    /**
     * All callers share this one instance, so the context, prompt and callback from the latest
     * initialize and showDialog calls replace any earlier ones.
     */
    private static CommonDialog instance = null;
    private String mPrompt = "";
    
    private TextView tv_content;
    private Button btn_Cancel;
    private Button btn_Sure;
    private Context mContext;
    private CallBackDialog callBackDialog;
    public static CommonDialog getInstance(){
        if(instance == null){
            instance = new CommonDialog();
        }
        return instance;
    }
    
    public void initialize(Context context){
        mContext = context;
        setUpDialog();
    }
    
    private void setUpDialog(){
        setWindowAnimations(R.style.AnimUpInDownOut);
        setContentView(R.layout.dialog_common, this);
        setGravity(Gravity.CENTER);
        setDimAmount(0.4f);
    }
    
    @Override
    public void onCreateViewOk(View view) {
        tv_content =(TextView) view.findViewById(R.id.tv_content);
        btn_Cancel =(Button) view.findViewById(R.id.btn_cancel);
        btn_Sure = (Button) view.findViewById(R.id.btn_sure);
        tv_content.setText(mPrompt);
        btn_Sure.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);
    }

    /**
     * initialize must run first to set mContext, which is cast here to FragmentActivity.
     */
    public void showDialog(String prompt,CallBackDialog callBackDialog){
        super.showDialog((FragmentActivity) mContext);
        mPrompt = prompt;
        this.callBackDialog = callBackDialog;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            // The callback runs before dismiss, and it is the one passed to the most recent
            // showDialog. Cancel dismisses without calling it.
            case R.id.btn_sure:
                callBackDialog.finish();
                dismiss();
                break;
        }
    }
}
