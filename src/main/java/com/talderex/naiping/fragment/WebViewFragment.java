/*
 * Hosts a WebView that loads the URL given in the "web_url" argument and exposes a JavaScript
 * bridge, jsObj, through which the page asks for native actions by passing a scene value string
 * and a JSON payload. initView finds the views and registers on EventBus, and initData then sets
 * up the WebView, so initView must run first. The WebViewClient switches between the loading panel
 * and the page through showView, using the isError and needClearHistory flags that other methods
 * set. Results of asynchronous native work go back to the page by loading
 * javascript:callbackFromNative(...) on the WebView's thread. A sticky RefreshProductDetailEvent
 * reloads the page with a uid parameter, and onResume reloads once after an order has been
 * cancelled.
 */
package com.talderex.naiping.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.CartActivity;
import com.talderex.naiping.activity.ConfirmInvestmentActivity;
import com.talderex.naiping.activity.OrderConfirmActivity;
import com.talderex.naiping.activity.mine.RealNameAuthenticationActivity;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.bean.SceneValueBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.event.ProductDetailShareEvent;
import com.talderex.naiping.event.RefreshProductDetailEvent;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.AddCartUtil;
import com.talderex.naiping.utils.CancleOrderUtil;
import com.talderex.naiping.utils.FavoriteUtil;
import com.talderex.naiping.utils.GetScoreBidUtil;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.RealNameAuthenUtil;
import com.talderex.naiping.utils.URLConstants;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页Fragment
 */
public class WebViewFragment extends BaseFragment {
    private WebView webview;
    /**
     * Starts as the "web_url" argument; refreshProductDetailData may append "&uid=..." and store
     * the longer URL back here.
     */
    private String url;
    private RelativeLayout load_data;
    private ImageView loadImageview;
    /**
     * Set only by a main-frame load error. onPageFinished reads it and resets it, so one failure
     * hides only the page it belongs to.
     */
    private boolean isError;
    /**
     * Set by reloadUrl so that the next history update wipes the back stack. It is then reset, so
     * the clearing happens once per reloadUrl call.
     */
    private boolean needClearHistory;
    /**
     * The loading image's background. showView starts and stops it together with the loading
     * panel.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Optional receiver for page titles; it may stay null, and MyWebChromeClient checks for that.
     */
    private OnWebViewListener onWebViewListener;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout_ attributes are not resolved against
        // container when the view is inflated.
        return inflater.inflate(R.layout.fragment_webview, null);
    }

    @Override
    protected void initView(View view) {
        webview = (WebView) view.findViewById(R.id.webview_fragment);
        load_data = (RelativeLayout) view.findViewById(R.id.rl_load_data);
        // Gives the loading panel a square shape: both width and height take the load_data_width
        // dimension.
        ViewGroup.LayoutParams params = load_data.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.load_data_width);
        params.width = params.height;
        load_data.setLayoutParams(params);
        loadImageview = (ImageView) load_data.findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) loadImageview.getBackground();
        // Paired with unregister in onDestroy. The subscriber is sticky, so an earlier
        // RefreshProductDetailEvent can arrive at once; if url has not been set yet, the isEmpty
        // check in the handler turns that delivery into a no-op.
        EventBus.getDefault().register(this);
    }

    /**
     * 显示加载页面或者网页
     *
     * @param isShowLoadView
     * @param isShowWebview
     */
    public void showView(boolean isShowLoadView, boolean isShowWebview) {
        // The two flags are independent. onPageFinished calls showView(false, false) after an
        // error, which hides both the loader and the page.
        if (isShowLoadView) {
            load_data.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            load_data.setVisibility(View.INVISIBLE);
            animationDrawable.stop();
        }
        // INVISIBLE rather than GONE, so the WebView keeps its place in the layout while hidden.
        webview.setVisibility(isShowWebview ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cancelOrder callback sets this global flag to true. Clearing it before reload means
        // one cancellation causes one reload, in whichever WebViewFragment resumes first.
        if (GlobalParams.isCancleOrder){
            GlobalParams.isCancleOrder =false;
            reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当webView的canGoBack返回true时，调用WebView的goback，否则关闭activity
     */
    public void goBackUntilFinishActivity() {
        // Lets a back press walk through page history first and close the host activity only when
        // no earlier page is left.
        if (canGoBack()) {
            goBack();
        } else {
            mActivity.finish();
        }
    }

    /**
     * 将webview滚动到顶部
     */
    public void setScrollTop() {
        if (webview != null) {
            // Jumps to the top immediately, with no animation; does nothing if the view is not yet
            // created.
            webview.setScrollY(0);
        }
    }

	/* ===============实现的就是一些webview的goback以及刷新的调用方法================ */

    /**
     * 退回到上一级
     */
    public void goBack() {
        LogUtil.d("数据","isCancleOrder="+GlobalParams.isCancleOrder);
        webview.goBack();
    }

    /**
     * 判断webview是否可以goBack
     */
    public boolean canGoBack() {
        return webview.canGoBack();
    }

    /**
     * 退回到最上一级
     */
    public void goTopUrl() {
        // Keeps stepping back while the WebView reports an earlier history entry.
        while (canGoBack()) {
            goBack();
        }
    }

    /**
     * 重新加载url
     *
     * @param newUrl
     */
    public void reloadUrl(String newUrl) {
        if (webview != null) {
            // The flag must be set before loadUrl so that doUpdateVisitedHistory for this load
            // clears the older entries. After that, canGoBack is false and
            // goBackUntilFinishActivity closes the activity.
            needClearHistory = true;
            webview.loadUrl(newUrl);
        }
    }

    /**
     * 重新加载
     */
    public void reload() {
        if (webview != null) {
            webview.reload();
        }
    }

    @Override
    protected void initData() {
        // Requires an arguments bundle; if getArguments() returns null, this line throws
        // NullPointerException.
        url = getArguments().getString("web_url");
        webview.loadUrl(url);
        // On KitKat and later, images load at once. Below that, image loading starts off and
        // onPageFinished switches it on, so page text shows before its images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }

        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webview.setHorizontalScrollBarEnabled(false);

        webview.setVerticalScrollBarEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());

        // This client decides which links leave the app and drives the loading panel around each
        // page load.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("WebViewFragment", "webview url" + url);
                // 外部网页交给系统打开，jsObj只留给本应用的网页
                if (URLUtil.isNetworkUrl(url) && !URLConstants.isOwnWebUrl(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Own-site http(s) URLs and non-network schemes reach this line, and the default
                // handling lets the WebView load them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including reloads, so the page stays hidden behind
                // the loader until onPageFinished.
                showView(true, false);
                LogUtil.d("WebViewFragment", "StartedUrl:" + url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissLoading();
                // 图片等子资源的错误不影响页面显示
                if (request.isForMainFrame()) {
                    isError = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Undoes the pre-KitKat setting made in initData; on newer versions the flag is
                // already true and this does nothing.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                // On error the flag is consumed and both views stay hidden, so the failed page is
                // not shown. The next load starts again with isError false.
                if (isError) {
                    isError = false;
                    showView(false, false);
                } else {
                    showView(false, true);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing here rather than right after loadUrl means the new URL is already
                // recorded, so only the earlier pages are dropped and the new page becomes the
                // first entry.
                if (needClearHistory) {
                    needClearHistory = false;
                    webview.clearHistory();
                }
            }
        });
        // Page JavaScript can reach this object as window.jsObj. On API 17 and later, only methods
        // annotated @JavascriptInterface, here transmits, can be called.
        webview.addJavascriptInterface(new WebAppInterface(), "jsObj");
//3. 设置WebView开启数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // getDir makes the app-private directory if it does not exist. Its path is handed to the
        // WebView for database storage.
        String databasePath = webview.getContext().getDir("databases",
                Context.MODE_PRIVATE).getPath();
        LogUtil.d("WebViewFragment", "databasePath" + databasePath);
        webSettings.setDatabasePath(databasePath);

//4. 设置WebView开启缓存
        webSettings.setAppCacheEnabled(true); //用于设置webView缓存是否使用
        webSettings.setAppCacheMaxSize(8388608L); //用于设置webView缓存最大容量 8M
        // Kept under the app's cache directory, so clearing the app cache also removes it.
        String appCachePath = mActivity.getCacheDir().getAbsolutePath() + "/webViewCache";

        webSettings.setAppCachePath(appCachePath);
        LogUtil.d("WebViewFragment", "appCachePath" + appCachePath);
        // LOAD_DEFAULT uses cached responses when their HTTP cache headers allow it, and the
        // network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setOnWebViewListener(OnWebViewListener onWebViewListener) {
        // Replaces any earlier listener; passing null stops title updates.
        this.onWebViewListener = onWebViewListener;
    }

    /**
     * Passes each received page title to onWebViewListener, when one is set.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.d("WebViewFragment", "网页title名：" + title);
            if (onWebViewListener != null) {
                onWebViewListener.setWebViewTitle(title);
            }
        }
    }

    /**
     * Bridge methods are called on a WebView background thread rather than the main thread, which
     * is why every reply to the page below goes through webview.post.
     */
    public class WebAppInterface {
        /**
         * 供网页调用
         * sceneValue 场景值
         * json 所需要的数据
         */
        @JavascriptInterface
        public void transmits(final String sceneValue, String json) {
            LogUtil.d("数据", "" + "orderConfirm".equals(sceneValue));
            LogUtil.d("数据", "场景值=" + sceneValue);
            LogUtil.d("数据", "js json=" + json);

            // These stored values are read on every call, though only the convertDetail and
            // commodityDetail branches use them.
            String openId = PreferencesSaver.getStringAttr(getActivity(), "openid");
            String token = PreferencesSaver.getStringAttr(getActivity(), "token");
            String clientId = PreferencesSaver.getStringAttr(getActivity(), "clientId");

            // If nobody is logged in, a listener is registered on LoginActivity before the login
            // screen opens. After a successful login it continues with the same bean and then
            // removes itself. A logged-in user goes straight on. Both paths pass isNewBid false.
            if ("investCash".equals(sceneValue)) {
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    final UserBean userBean = App.getInstance().getLoginUser();
                    if (userBean == null) {
                        LoginActivity.setOnLoginSucceedListener(new LoginActivity.OnLoginSucceedListener() {

                            public void onLoginSucceed(UserBean userBean) {
                                int userid = userBean.user.id;
                                clickXianJinBaoAndJiFenBaoTouZiButton(sceneValueBean, userid, false);
                                LoginActivity.removeOnLoginSucceedListener();
                            }
                        });
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    } else {
                        int userid = userBean.user.id;
                        clickXianJinBaoAndJiFenBaoTouZiButton(sceneValueBean, userid, false);
                    }
                }
            } else if ("investScore".equals(sceneValue)) {
                // Follows the same login-then-continue path as investCash, and also passes
                // isNewBid false.
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    final UserBean userBean = App.getInstance().getLoginUser();
                    if (userBean == null) {
                        LoginActivity.setOnLoginSucceedListener(new LoginActivity.OnLoginSucceedListener() {

                            public void onLoginSucceed(UserBean userBean) {
                                int userid = userBean.user.id;
                                clickXianJinBaoAndJiFenBaoTouZiButton(sceneValueBean, userid, false);
                                LoginActivity.removeOnLoginSucceedListener();
                            }
                        });
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    } else {
                        int userid = userBean.user.id;
                        clickXianJinBaoAndJiFenBaoTouZiButton(sceneValueBean, userid, false);
                    }
                }
            } else if("fundGuarantee".equals(sceneValue)){
                JumpingWebUtils.getIntance(getActivity()).jumpToFundGuarantee();
            }else if("toFremBgPage".equals(sceneValue)){
                JumpingWebUtils.getIntance(getActivity()).jumpToFremBgPage();
            }else if("mallHome".equals(sceneValue)){
                ActivityUtils.finishToFragment(getActivity(),3);
            }else if("scoreBidHome".equals(sceneValue)){
                ActivityUtils.finishToFragment(getActivity(),1);
            }else if("convertDetail".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    // Only a non-null user lets this branch go on; a null result ends it with no
                    // action.
                    final UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
                    if (userBean != null) {
                        int userid = userBean.user.id;
                        // userid is sent as a string, for example 7 becomes "7", along with
                        // orderId and the stored openid and token.
                        JumpingWebUtils.getIntance(getActivity()).jumpToConvertDetail(userid+"",sceneValueBean.orderId,openId,token);
                    }
                }
            }else if("scoreHome".equals(sceneValue)){
                final SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    final UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
                    if (userBean != null) {
                        final int userid=userBean.user.id;
                        // Runs only for a logged-in user. A user who passes the real-name check
                        // has a bid fetched for the period; otherwise the real-name authentication
                        // screen opens.
                        RealNameAuthenUtil.reqIsRealName(new RealNameAuthenUtil.OnRealNameAuthenListener() {
                            @Override
                            public void realName() {
                                // period must be a decimal integer string. For example, "30" gives
                                // 30; null or non-numeric text throws NumberFormatException inside
                                // this callback.
                                GetScoreBidUtil.reqGetScoreBid(Integer.parseInt(sceneValueBean.period), new GetScoreBidUtil.GetScoreBidListener() {
                                    @Override
                                    public void getScoreBidSuccess(boolean isSuccess, int bidId) {
                                        if (isSuccess) {
                                            // The bid ID and user ID are turned into strings:
                                            // bidId 42 and userid 7 are passed as "42" and "7",
                                            // together with amount and giftId. A failed lookup
                                            // opens nothing.
                                            startActivity(ConfirmInvestmentActivity.getIntent(getContext(),bidId+"","" + userid,sceneValueBean.amount,sceneValueBean.giftId));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void noRealName() {
                                Intent intent = new Intent(getActivity(), RealNameAuthenticationActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
            else if("orderConfirm".equals(sceneValue)){
                final SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    // Opens order confirmation only for a logged-in user, passing items unchanged
                    // as the "item" extra.
                    final UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
                    if (userBean != null) {
                        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                        intent.putExtra("item", sceneValueBean.items);
                        startActivity(intent);
                    }
                }
            }else if("cart".equals(sceneValue)){
                final SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    // No login check in this branch. Only a successful add sends a reply to the
                    // page.
                    AddCartUtil.reqCartAdd(sceneValueBean.cid, sceneValueBean.num, new AddCartUtil.AddCartListener() {
                        @Override
                        public void addCart(boolean isSuccess, final int cartNum) {
                            if (isSuccess) {
                                // The reply for a cart count of 3 is, for example,
                                // callbackFromNative('cart','{"opType":"1","cartNum":3}').
                                final JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("opType", "1");
                                    jsonObject.put("cartNum",cartNum);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // WebView methods must run on the WebView's thread, so the
                                // JavaScript call is posted there from the request callback.
                                webview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webview.loadUrl("javascript:callbackFromNative('cart','"+jsonObject.toString()+"')");
                                    }
                                });
                            }
                        }
                    });
                }
            }else if("favorite".equals(sceneValue)){
                final SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    final UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
                    if (userBean != null) {
                        // 删除（取消收藏）
                        if ("0".equals(sceneValueBean.opType)) {
                            FavoriteUtil.reqRemoveFavorite(userBean.user.id + "", sceneValueBean.cid, new FavoriteUtil.RemoveFavoriteListener() {
                                @Override
                                public void removeFavorite(boolean isSuccess) {
                                    if (isSuccess) {
                                        final JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("opType", "0");
                                            jsonObject.put("cid", sceneValueBean.cid);
                                            // Here the post is inside the try block, so the page
                                            // hears back only if both puts succeeded.
                                            webview.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webview.loadUrl("javascript:callbackFromNative('favorite','"+jsonObject.toString()+"')");
                                                }
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                        } else if ("1".equals(sceneValueBean.opType)) {
                            // Adding sends num along with cid. On success the page receives opType
                            // "1" and the same cid.
                            FavoriteUtil.reqAddFavorite(userBean.user.id + "", sceneValueBean.cid, sceneValueBean.num, new FavoriteUtil.AddFavoriteListener() {
                                @Override
                                public void addFavorite(boolean isSuccess) {
                                    if (isSuccess) {
                                        final JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("opType", "1");
                                            jsonObject.put("cid",sceneValueBean.cid);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webview.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                webview.loadUrl("javascript:callbackFromNative('favorite','"+jsonObject.toString()+"')");
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }else if("cartHome".equals(sceneValue)){
                // Needs no payload; json is ignored.
                startActivity(new Intent(getActivity(), CartActivity.class));
            }else if("commodityDetail".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    // Uses the uid stored in preferences, not the logged-in user object, and no
                    // login is required.
                    String uid = PreferencesSaver.getStringAttr(getActivity(), "uid");
                    JumpingWebUtils.getIntance(getActivity()).jumpToExchangeDetail(uid,sceneValueBean.cid+"",clientId);
                }
            }else if("orderDetail".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    JumpingWebUtils.getIntance(getActivity()).jumpToOrderDetail(sceneValueBean.coid);
                }
            }else if("againOrder".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    // Same screen and extra as orderConfirm, but without the login check.
                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    intent.putExtra("item", sceneValueBean.items);
                    startActivity(intent);
                }
            }else if("cancelOrder".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    final UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
                    if (userBean != null) {
                        // Cancels the order coid for the logged-in user; a failed cancel sends
                        // nothing back.
                        CancleOrderUtil.reqCancleOrder(sceneValueBean.coid, userBean.user.id + "", new CancleOrderUtil.CancleOrderListener() {
                            @Override
                            public void cancleorder(boolean isSuccess) {
                                if(isSuccess){
                                    // Nothing is put into this object, so the page receives '{}'.
                                    final JSONObject jsonObject = new JSONObject();
                                    webview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Setting the global flag makes the next onResume of a
                                            // WebViewFragment reload its page once.
                                            GlobalParams.isCancleOrder =true;
                                            webview.loadUrl("javascript:callbackFromNative('cancelOrder','"+jsonObject.toString()+"')");
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }else if("virtualOrderDetail".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    final UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
                    if (userBean != null) {
                        JumpingWebUtils.getIntance(getActivity()).jumpToVirtualOrder(sceneValueBean.coid);
                    }
                }
            }else if("logisticsDetail".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    JumpingWebUtils.getIntance(getActivity()).jumpToLogisticsDetail(sceneValueBean.code,sceneValueBean.number);
                }
            }else if("cashBidPage".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    // Posted sticky, so a subscriber that registers later still receives it. The
                    // event carries an empty string and the requested period, and is posted before
                    // finishToFragment runs.
                    EventBus.getDefault().postSticky(new XianJinBaoURL("", sceneValueBean.period));
                    ActivityUtils.finishToFragment(getActivity(),0);
                }
            }else if("accountHome".equals(sceneValue)){
                ActivityUtils.finishToFragment(getActivity(),4);
            }else if("investEighteen".equals(sceneValue)){
                // Same flow as investCash, except that isNewBid is true on both the login and the
                // direct path.
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    final UserBean userBean = App.getInstance().getLoginUser();
                    if (userBean == null) {
                        LoginActivity.setOnLoginSucceedListener(new LoginActivity.OnLoginSucceedListener() {

                            public void onLoginSucceed(UserBean userBean) {
                                int userid = userBean.user.id;
                                clickXianJinBaoAndJiFenBaoTouZiButton(sceneValueBean, userid, true);
                                LoginActivity.removeOnLoginSucceedListener();
                            }
                        });
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    } else {
                        int userid = userBean.user.id;
                        clickXianJinBaoAndJiFenBaoTouZiButton(sceneValueBean, userid,true);
                    }
                }
            }else if("sharedInfo".equals(sceneValue)){
                SceneValueBean sceneValueBean = new Gson().fromJson(json, SceneValueBean.class);
                if (sceneValueBean != null) {
                    // Posted sticky, so the share picture URL and title stay available to a
                    // subscriber that registers after this call.
                    EventBus.getDefault().postSticky(new ProductDetailShareEvent(sceneValueBean.sharedPicUrl,sceneValueBean.sharedTitle));
                }

            }
        }
    }

    /**
     * 已实名则打开投资确认页面，未实名则打开实名认证页面
     *
     * @param sceneValueBean
     */
    private void clickXianJinBaoAndJiFenBaoTouZiButton(final SceneValueBean sceneValueBean, final int userid, final boolean isNewBid) {
        // Shared by investCash, investScore and investEighteen. A real-name check is asked for
        // without waiting. If it passes, investment confirmation opens with bidId, userid as a
        // string, amount and isNewBid; if not, the real-name authentication screen opens.
        RealNameAuthenUtil.reqIsRealName(new RealNameAuthenUtil.OnRealNameAuthenListener() {
            @Override
            public void realName() {
                startActivity(ConfirmInvestmentActivity.getIntent(getContext(),sceneValueBean.bidId,userid+"",sceneValueBean.amount,isNewBid));
            }

            @Override
            public void noRealName() {
                Intent intent = new Intent(getActivity(), RealNameAuthenticationActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Delivered on the main thread, and as a sticky event it also reaches this fragment when it
     * registers in initView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void refreshProductDetailData(RefreshProductDetailEvent refreshProductDetailEvent) {
        // A false refresh state is ignored.
        if (refreshProductDetailEvent.isRefresState()) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("uid")) {
                    // reloadUrl also clears history, so after a refresh, back closes the activity
                    // instead of returning to the page as it was before the refresh.
                    reloadUrl(url);
                } else {
                    url += "&uid=" + PreferencesSaver.getStringAttr(getActivity(), "uid");
                    reloadUrl(url);
                }

            }
        }
    }

    /**
     * 用于设置title名
     */
    public interface OnWebViewListener {
        /**
         * Called with each title the WebView reports, which can be once per loaded page.
         */
        void setWebViewTitle(String title);
    }
}
