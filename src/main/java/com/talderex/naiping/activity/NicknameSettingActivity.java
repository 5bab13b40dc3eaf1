/*
 * Lets the user type a nickname; on save it stores the field's text under the "nickName"
 * preference, shows a short toast and closes.
 */
package com.talderex.naiping.activity;

import android.view.View;
import android.widget.EditText;

import com.talderex.naiping.R;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.PreferencesSaver;

public class NicknameSettingActivity extends BaseActivity {

    private EditText et_nickname;

    @Override
    protected int getContentView() {
        return R.layout.activity_nickname_setting;
    }

    @Override
    protected void initView() {
        et_nickname = findView(R.id.et_nickname);
    }

    @Override
    protected void initData() {
        setTitle("昵称设置");
        setBackView();
        setOnClickListener(R.id.btn_save);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_save:
                //保存
                PreferencesSaver.setStringAttr(this,"nickName",et_nickname.getText().toString());
                ToastUtil.shortCenter(getApplicationContext(),"保存");
                finish();
                break;
        }
    }
}
