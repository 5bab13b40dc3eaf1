/*
 * Creates a new shipping address or edits an existing one, chosen by the "editext_adress" intent
 * extra. In edit mode initData fills the form and the four region codes from intent extras. In add
 * mode the codes are set only when the user picks a region in BottomDialog, which calls back
 * onAddressSelected. The add button runs checkParam, which reads and trims every field into the
 * shared fields, validates them in a fixed order, then posts either reqAddAddress or
 * reqEditAddress asynchronously through OKManager with a loading indicator shown until the
 * callback.
 */
package com.talderex.naiping.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.AddAddressBean;
import com.talderex.naiping.bean.City;
import com.talderex.naiping.bean.County;
import com.talderex.naiping.bean.Province;
import com.talderex.naiping.bean.Street;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.RegexpUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.widget.BottomDialog;
import com.talderex.naiping.widget.OnAddressSelectedListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 添加地址
 */

public class AddAddressActivity extends BaseActivity implements OnAddressSelectedListener {
    private RelativeLayout select_area_layout;
    private TextView tv_select_area;
    private EditText et_name;
    private EditText et_telephone;
    private EditText et_detail_address;
    private EditText et_code;
    private CheckBox iv_check;
    private String addressName;
    private String addressTelephone;
    private String area;
    private String areaDetail;
    private String postCode;
    /**
     * Copied from the "from_where" extra and forwarded to the new AddressManagementActivity after
     * a successful add, so that screen keeps the same origin.
     */
    private String formWhere;//从哪一个页面跳过来
    /**
     * Sent as the "isDefault" parameter, but both request methods overwrite it from the checkbox
     * just before posting, so its starting value only affects the edit prefill.
     */
    private String isDefault = "1";//0为非默认地址 1为默认地址 默认是1

    /**
     * Created lazily on the first area tap and reused afterwards, so the region picker is not
     * rebuilt each time.
     */
    private BottomDialog dialog;
    /**
     * Region codes come from the picker or, in edit mode, from the intent; the picker sets an
     * empty string for any level it did not return.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String streetCode;
    /**
     * True when the screen was opened for editing; checkParam uses it to choose between the edit
     * and add requests.
     */
    private boolean isEditextAddress = false;
    /**
     * Id of the address being edited, sent as "aid"; 0 when the extra is missing.
     */
    private int aid;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        select_area_layout = (RelativeLayout) findView(R.id.select_area_layout);
        tv_select_area = (TextView) findView(R.id.tv_select_area);
        et_name = (EditText) findView(R.id.et_name);
        et_telephone = (EditText) findView(R.id.et_telephone);
        et_detail_address = (EditText) findView(R.id.et_detail_address);
        et_code = (EditText) findView(R.id.et_code);
        iv_check = (CheckBox) findView(R.id.iv_check);
        formWhere = getIntent().getStringExtra("from_where");
        setOnClickListener(R.id.select_area_layout, R.id.iv_check, R.id.bt_add);
    }

    @Override
    protected void initData() {
        setBackView();
        String name = getIntent().getStringExtra("confirm_order_name");
        String fullAddress = getIntent().getStringExtra("confirm_order_fullAllAddress");
        String phone = getIntent().getStringExtra("confirm_order_phone");

        // A missing extra means add mode.
        isEditextAddress = getIntent().getBooleanExtra("editext_adress", false);
        if (isEditextAddress) {
            //编辑地址
            setTitle("编辑地址");
            areaDetail = getIntent().getStringExtra("other_address");
            aid = getIntent().getIntExtra("aid", 0);
            postCode = getIntent().getStringExtra("post_code");
            isDefault = getIntent().getStringExtra("isDefaultAddress");
            // Removes the detail part from the full address so the area field shows only the
            // region text, e.g. full "AB12" with detail "12" becomes "AB".
            String selecorAddress = fullAddress.replace(areaDetail, "");
            provinceCode = getIntent().getStringExtra("firstAddressCode");
            cityCode = getIntent().getStringExtra("secondAddressCode");
            countyCode = getIntent().getStringExtra("thirdAddressCode");
            streetCode = getIntent().getStringExtra("fourthAddressCode");
            tv_select_area.setText(selecorAddress);
            et_name.setText(name);
            et_telephone.setText(phone);
            et_detail_address.setText(areaDetail);
            et_code.setText(postCode);
            // Only "1" and "0" set the checkbox; any other value leaves the checkbox as the layout
            // set it, and the request later reads the checkbox anyway.
            if ("1".equals(isDefault)) {
                iv_check.setChecked(true);
                isDefault = "1";
            } else if ("0".equals(isDefault)) {
                iv_check.setChecked(false);
                isDefault = "0";
            }

        } else {
            setTitle("新增地址");
        }
    }

    /**
     * Posts a new address from the values checkParam stored. It returns with a toast when offline
     * and does nothing when getLoginUserDoLogin yields no user.
     */
    private void reqAddAddress() {
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            return;
        }
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("uid", userBean.user.id + ""); //用户ID
            params.put("receiverName", addressName);//收件人姓名
            params.put("phoneNumber", addressTelephone);//收件人电话
            params.put("postCode", postCode);//邮政编码
            // The checkbox, not the prefilled value, decides the flag that is sent.
            isDefault = (iv_check.isChecked() ? "1" : "0");
            params.put("isDefault", isDefault);//设置为默认地址，1为默认地址，0为非默认地址
            // Joining with "" turns a null code into the text "null", so all four code keys are
            // always present in the add request.
            params.put("firstAddressCode", provinceCode + "");//一地址
            params.put("secondAddressCode", cityCode + "");//二地址
            params.put("thirdAddressCode", countyCode + "");//三地址
            params.put("fourthAddressCode", streetCode + "");//四地址
            params.put("otherAddress", areaDetail);//其他
            OKManager.getInstance().postAsyn(URLConstants.ADD_ADDRESS_URL, params, new OKManager.ResultCallback<AddAddressBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                }

                @Override
                public void onResponse(AddAddressBean response) {
                    dismissLoading();
                    // Code "0" means success, and the screen only navigates when the response also
                    // carries the created address.
                    if ("0".equals(response.code)) {
                        if (response.userAddress != null) {
                            // Opens a fresh address list and also sets ADDRESS_SUCCESS_CODE as the
                            // result, which makes a calling AddressManagementActivity finish
                            // itself in onActivityResult, leaving one list on the stack instead of
                            // two.
                            Intent intent = new Intent(AddAddressActivity.this, AddressManagementActivity.class);
                            intent.putExtra("from_where", formWhere);
                            startActivity(intent);
                            setResult(AddressManagementActivity.ADDRESS_SUCCESS_CODE);
                            finish();
                        }
                    } else {
                        ToastUtil.shortCenter(AddAddressActivity.this, response.message);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_area_layout:
                // Reuses the existing dialog and returns early so a second picker is never
                // created.
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                dialog = new BottomDialog(this);
                dialog.setOnAddressSelectedListener(this);
                dialog.show();
                break;
            case R.id.bt_add:
                checkParam();
                break;
        }
    }

    /**
     * BottomDialog's callback after a pick; any level may be null and then becomes an empty code
     * and an empty name.
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        provinceCode = province == null ? "" : province.code;
        cityCode = city == null ? "" : city.code;
        countyCode = county == null ? "" : county.code;
        streetCode = street == null ? "" : street.code;


        LogUtil.d("数据", "省份id=" + provinceCode);
        LogUtil.d("数据", "城市id=" + cityCode);
        LogUtil.d("数据", "乡镇id=" + countyCode);
        LogUtil.d("数据", "街道id=" + streetCode);
        String strProvince = province == null ? "" : province.name;
        String strCity = city == null ? "" : city.name;
        String strCounty = county == null ? "" : county.name;
        String strStreet = street == null ? "" : street.name;
        // Names are joined without separators, e.g. province "A", city "B" and no county or street
        // gives "AB"; checkParam later tests this text for emptiness.
        String allAddress = strProvince + strCity + strCounty + strStreet;
        tv_select_area.setText(allAddress);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reads every field first so the request methods see the latest input, then shows only the
     * first failing check as a toast.
     */
    private void checkParam() {
        addressName = et_name.getText().toString().trim();
        addressTelephone = et_telephone.getText().toString().trim();
        area = tv_select_area.getText().toString().trim();
        areaDetail = et_detail_address.getText().toString().trim();
        postCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(addressName)) {
            ToastUtil.longCenter(getApplicationContext(), "请填写收件人!");
        } else if (TextUtils.isEmpty(addressTelephone)) {
            ToastUtil.longCenter(getApplicationContext(), "请填写联系方式!");
        } else if (!RegexpUtil.isMobileNO(addressTelephone)) {
            ToastUtil.longCenter(getApplicationContext(), "联系方式格式有误,请重新填写!");
        } else if (TextUtils.isEmpty(area)) {
            ToastUtil.longCenter(getApplicationContext(), "请选择地区!");
        } else if (TextUtils.isEmpty(areaDetail)) {
            ToastUtil.longCenter(getApplicationContext(), "请填写具体地址!");
        }
        else if (!TextUtils.isEmpty(postCode) && !checkCode(postCode)) {
            ToastUtil.longCenter(getApplicationContext(), "邮政编码格式有误!");
        }
        else {
            if (isEditextAddress) {
                reqEditAddress();
            } else {
                reqAddAddress();
            }
        }
    }

    /**
     * Edits the address identified by aid. Unlike the add request, a region level whose code is
     * empty is left out of the request instead of being sent.
     */
    private void reqEditAddress() {
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            return;
        }
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("aid", aid + "");
            params.put("uid", userBean.user.id + ""); //用户ID
            params.put("receiverName", addressName);//收件人姓名
            params.put("phoneNumber", addressTelephone);//收件人电话
            params.put("postCode", postCode);//邮政编码
            isDefault = (iv_check.isChecked() ? "1" : "0");

            params.put("isDefault", isDefault);//设置为默认地址，1为默认地址，0为非默认地址
            if (!TextUtils.isEmpty(provinceCode)) {
                params.put("firstAddressCode", provinceCode + "");//一地址
            }
            if (!TextUtils.isEmpty(cityCode)) {
                params.put("secondAddressCode", cityCode + "");//二地址
            }
            if (!TextUtils.isEmpty(countyCode)) {
                params.put("thirdAddressCode", countyCode + "");//三地址
            }
            if (!TextUtils.isEmpty(streetCode)) {
                params.put("fourthAddressCode", streetCode + "");//四地址
            }
            params.put("otherAddress", areaDetail);//其他
            OKManager.getInstance().postAsyn(URLConstants.EDIT_ADDRESS_URL, params, new OKManager.ResultCallback<AddAddressBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    // Unlike the add request, a failure here also shows the generic error toast.
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(AddAddressBean response) {
                    dismissLoading();
                    if (response != null) {
                        if ("0".equals(response.code)) {
                            // On success the screen just closes; AddressManagementActivity
                            // refetches its list in onResume.
                            finish();
                            ToastUtil.longCenter(getApplicationContext(), "编辑成功");
                        } else {
                            ToastUtil.shortCenter(getApplicationContext(), response.message);
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断收件人姓名的合法性
     */
    private boolean checkName(String parameter) {
        // Matches 2 to 10 characters, each an ideograph in the given range, a letter, a digit or
        // an underscore; matches() requires the whole string to fit.
        String input = "[\\u4e00-\\u9fa5_a-zA-Z0-9]{2,10}";
        Pattern p = Pattern.compile(input);
        Matcher matcher = p.matcher(parameter);
        return matcher.matches();
    }

    /**
     * 判断收件人邮政编码的合法性
     */
    private boolean checkCode(String parameter) {
        // Six digits not starting with 0: "100000" passes, "012345" and "1234567" fail.
        String input = "[1-9]\\d{5}(?!\\d)";
        Pattern p = Pattern.compile(input);
        Matcher matcher = p.matcher(parameter);
        return matcher.matches();
    }

    /**
     * 判断收件人联系方式的合法性
     */
    private boolean checkTelephone(String parameter) {
        // Eleven digits beginning with 1, e.g. "13800000000".
        String input = "1[0-9]{10}";
        Pattern p = Pattern.compile(input);
        Matcher matcher = p.matcher(parameter);
        return matcher.matches();
    }


    /**
     * 判断收件人地址的合法性
     */
    private boolean checkAddress(String address) {
        //仅支持英文数字/汉字/字符
        String input = "[\\u4e00-\\u9fa5_a-zA-Z0-9]|[.-/#,，。、]{6,30}";
        Pattern p = Pattern.compile(input);
        Matcher matcher = p.matcher(address);
        return matcher.matches();
    }
}
