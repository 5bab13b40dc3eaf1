/*
 * Shows the logged-in user's favorites in a RecyclerView and lets each row add its item to the
 * cart or remove it from favorites. initData loads the list with a POST keyed by the user id, and
 * the adapter reaches addCart and removeFavorite through the listener registered in initView. A
 * removal first goes through a two-button confirm dialog kept in the dialog field. When the server
 * accepts the removal, that dialog is closed and the whole list is fetched again, replacing the
 * adapter contents. Every request shows loading before sending and dismisses it in both callbacks.
 * A response code of "0" means success, and any other code toasts the server message.
 */
package com.talderex.naiping.activity.mine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.adapter.FavoriteAdapter;
import com.talderex.naiping.bean.AddCartBean;
import com.talderex.naiping.bean.FavoriteListBean;
import com.talderex.naiping.bean.NPBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 收藏夹
 */
public class FavoriteActivity extends BaseActivity implements FavoriteAdapter.AddCartRemoveFavoriteListener {

    private RecyclerView mRecyclerView;
    private FavoriteAdapter adapter;
    /**
     * Confirmation dialog created by removeFavorite. It is kept in a field so the removal callback
     * can close it once the server reports success.
     */
    private Dialog dialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_favorite;
    }

    @Override
    protected void initView() {
        setTitle("收藏夹");
        setBackView();

        mRecyclerView = findView(R.id.recyclerview);

        adapter = new FavoriteAdapter(this);
        // Registers this activity so that the adapter's add-to-cart and remove actions call
        // addCart and removeFavorite.
        adapter.setAddCartRemoveFavoriteListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        reqFavoriteList();
    }

    private void reqFavoriteList() {
        // When this returns null, no request is sent and no loading indicator appears, so the list
        // stays as it was.
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            // Concatenating with an empty string turns the numeric id into a form value, e.g. id
            // 42 becomes "42".
            params.put("uid", "" + userBean.user.id);

            OKManager.getInstance().postAsyn(URLConstants.FAVORITE_LIST_URL,
                    params, new OKManager.ResultCallback<FavoriteListBean>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            dismissLoading();
                            ToastErrorUtil.showError(getApplicationContext());
                        }

                        @Override
                        public void onResponse(FavoriteListBean response) {
                            dismissLoading();
                            // A null response only dismisses loading. No toast appears and the
                            // list is left unchanged.
                            if (response != null) {
                                if ("0".equals(response.code)) {
                                    //成功
                                    setFavoriteData(response.favoriteList);
                                } else {
                                    ToastUtil.shortCenter(getApplicationContext(), response.message);
                                }
                            }
                        }
                    });
        }
    }

    private void setFavoriteData(List<FavoriteListBean.FavoriteList> favoriteList) {
        // Clearing before adding makes each fetch replace the list rather than append to it. This
        // matters because every successful removal calls reqFavoriteList again.
        adapter.clearItem();
        adapter.addItem(favoriteList);
    }

    @Override
    public void addCart(int cid, int quantity) {
        //加入购物车
        reqCartAdd(cid, quantity);
    }

    @Override
    public void removeFavorite(final int cid) {
        //移除收藏
        dialog = NPDialogUtil.showTwoButtonDialog(this, "确定要移除该商品吗?", "否", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only 0 and 1 are handled. 0 just closes the dialog, and 1 sends the removal for
                // the cid captured from removeFavorite.
                switch (which) {
                    //取消
                    case 0:
                        dialog.dismiss();
                        break;
                    //确定
                    case 1:
                        // The dialog is not closed here. The removal callback closes it only on
                        // success, so after a server error the dialog is still open and the user
                        // can retry or cancel.
                        reqRemoveFavorite(cid);
                        break;
                }
            }
        });
    }

    private void reqRemoveFavorite(int cid) {
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("cid", "" + cid);
            params.put("uid", "" + userBean.user.id);

            OKManager.getInstance().postAsyn(URLConstants.FAVORITE_REMOVE_URL,
                    params, new OKManager.ResultCallback<NPBean>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            dismissLoading();
                            ToastErrorUtil.showError(getApplicationContext());
                        }

                        @Override
                        public void onResponse(NPBean response) {
                            dismissLoading();
                            // On success the dialog is closed and the list is reloaded from the
                            // server instead of removing the row locally, so the adapter always
                            // mirrors the server.
                            if ("0".equals(response.code)) {
                                dialog.dismiss();
                                reqFavoriteList();
                            } else {
                                ToastUtil.shortCenter(getApplicationContext(), response.message);
                            }
                        }
                    });
        }
    }


    /**
     * 到数据服务器 添加到购物车
     */
    public void reqCartAdd(int cid, int quantity) {
        // The network check runs before the login lookup. Without connectivity the user only sees
        // a toast and no user lookup or request happens.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            return;
        }

        final UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> maps = new HashMap<>();
            maps.put("uid", "" + userBean.user.id);
            // Besides the user id, the request carries the clientId read from preferences.
            maps.put("clientId", PreferencesSaver.getStringAttr(App.getInstance(), "clientId"));
            maps.put("cid", "" + cid);
            maps.put("quantity", "" + quantity);

            OKManager.getInstance().postAsyn(URLConstants.CART_ADD_URL, maps, new OKManager.ResultCallback<AddCartBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    ToastErrorUtil.showError(getApplicationContext());
                }

                @Override
                public void onResponse(AddCartBean response) {
                    dismissLoading();
                    // Success only shows a toast. The favorites list is not reloaded, because
                    // adding to the cart leaves it unchanged.
                    if ("0".equals(response.code)) {
                        ToastUtil.shortCenter(getApplicationContext(), "添加购物车成功");
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.message);
                    }
                }
            });
        }
    }
}
