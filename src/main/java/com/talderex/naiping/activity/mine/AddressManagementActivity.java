/*
 * Lists the user's saved addresses and lets the user add one, delete one, mark one as default or,
 * when opened from order confirmation, pick one. The list is fetched again in every onResume, so
 * coming back from AddAddressActivity shows fresh data. setData replaces listAddress and the
 * adapter together, keeping click positions aligned with the shown rows. The adapter reports
 * default and delete taps through checkDefaultAddress and removeAddress, and each one leads to its
 * own request. A successful delete refetches the list.
 */
package com.talderex.naiping.activity.mine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.activity.OrderConfirmActivity;
import com.talderex.naiping.adapter.AddressManagementAdapter;
import com.talderex.naiping.bean.AddAddressBean;
import com.talderex.naiping.bean.AddressListBean;
import com.talderex.naiping.bean.NPBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.event.RefreshAddressEvent;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 地址管理
 */

public class AddressManagementActivity extends BaseActivity implements AddressManagementAdapter.CheckDefaultAddressListener {
    /**
     * Used both as the request code when starting AddAddressActivity and as the result code that
     * activity sets on success; onActivityResult switches on the result code.
     */
    public static final int ADDRESS_SUCCESS_CODE = 40;//添加地址成功码
    private String formWhere;//从哪一个页面跳过来
    private ListView listview;
    private AddressManagementAdapter adapter;
    /**
     * Rows currently shown, indexed by list position, so it must change only through setData
     * together with the adapter.
     */
    private List<AddressListBean.AddressesListBean> listAddress;
    /**
     * Confirmation dialog from the latest delete; reqRemoveAddress's callback dismisses it on
     * success.
     */
    private Dialog dialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_address_management;
    }

    @Override
    protected void initView() {
        listview = (ListView) findView(R.id.listview);
        setOnClickListener(R.id.bt_add);
    }

    @Override
    protected void initData() {
        setTitle("地址管理");
        setBackView();
        formWhere = getIntent().getStringExtra("from_where");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row only does something in the order flow; elsewhere a row tap has no
                // effect.
                if (OrderConfirmActivity.class.getSimpleName().equals(formWhere)) {
                    // A sticky post, so a subscriber that registers after this screen finishes
                    // still receives the chosen address.
                    EventBus.getDefault().postSticky(new RefreshAddressEvent(listAddress.get(position).receiverName,
                            listAddress.get(position).phoneNumber,
                            listAddress.get(position).fullAddress,
                            listAddress.get(position).aid
                    ));
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                //添加地址
                Intent intent = new Intent(this, AddAddressActivity.class);
                // Forwards the origin so AddAddressActivity can hand it to the new list it opens.
                intent.putExtra("from_where", formWhere);
                startActivityForResult(intent, ADDRESS_SUCCESS_CODE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after initData.
        reqUserAddressList();
    }


    private void reqUserAddressList() {
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            return;
        }
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("uid", userBean.user.id + "");
            OKManager.getInstance().postAsyn(URLConstants.ADDRESS_LIST_URL, params, new OKManager.ResultCallback<AddressListBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastErrorUtil.showError(getApplicationContext());
                    dismissLoading();
                }

                @Override
                public void onResponse(AddressListBean response) {
                    dismissLoading();
                    // Code "0" is success; any other code shows the server's message.
                    if ("0".equals(response.code)) {
                        if (response != null) {
                            setData(response.addressesList);
                        }
                    } else {
                        ToastUtil.shortCenter(AddressManagementActivity.this, response.message);
                    }
                }
            });
        }
    }

    private void setData(List<AddressListBean.AddressesListBean> addresses) {
        listAddress = addresses;
        // A new adapter is built on every load, and this activity registers again as its listener.
        adapter = new AddressManagementAdapter(this, addresses);
        adapter.setDefaultAddressListener(this);
        listview.setAdapter(adapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case ADDRESS_SUCCESS_CODE:
                // AddAddressActivity has already started a new list before returning this code, so
                // this older list closes.
                finish();
                break;
        }
    }

    @Override
    public void checkDefaultAddress(int aid, int position) {
        //设为默认地址
        adapter.setCurrentPosition(position);
        adapter.notifyDataSetChanged();
        reqEditAddress(aid);
    }

    //删除地址
    @Override
    public void removeAddress(final int aid) {
        // The switch below takes which 0 as cancel and 1 as delete, matching the order in which
        // the labels are passed here.
        dialog = NPDialogUtil.showTwoButtonDialog(this, "确定要删除地址吗?", "否", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        reqRemoveAddress(aid);
                        break;
                }
            }
        });


    }

    /**
     * Sends only uid, aid and isDefault "1"; the callback reports failures and does nothing on
     * success.
     */
    private void reqEditAddress(int aid) {
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("uid", userBean.user.id + ""); //用户ID
            params.put("isDefault", "1");//设置为默认地址，1为默认地址，0为非默认地址
            params.put("aid", aid + "");
            OKManager.getInstance().postAsyn(URLConstants.EDIT_ADDRESS_URL, params, new OKManager.ResultCallback<AddAddressBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(AddAddressBean response) {
                    dismissLoading();
                    if (response != null && !"0".equals(response.code)) {
                        ToastUtil.shortCenter(getApplicationContext(), response.message);
                    }
                }
            });
        }
    }

    private void reqRemoveAddress(int aid) {
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("uid", userBean.user.id + ""); //用户ID
            params.put("aid", aid + ""); //地址ID
            OKManager.getInstance().postAsyn(URLConstants.REMOVE_ADDRESS_URL, params, new OKManager.ResultCallback<NPBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(NPBean response) {
                    dismissLoading();
                    if (response != null) {
                        if ("0".equals(response.code)) {
                            // Closes the dialog kept in the field by removeAddress, then reloads
                            // the list so the deleted row disappears.
                            dialog.dismiss();
                            reqUserAddressList();
                        } else {
                            ToastUtil.shortCenter(getApplicationContext(), response.message);
                        }
                    }
                }
            });
        }
    }
}
