/*
 * Lazily created singleton wrapping one OkHttpClient with 60 s timeouts and a 100 MB disk cache.
 * The public get and post methods build a request, add the stored token and, for some forms, a
 * signature, timestamp and nonce; deliveryResult enqueues it, parses the JSON body into the
 * callback's generic type and posts the result to the main thread. A response code of -30002 or
 * -30001 stores the request builder and callback, reports an error, and calls refreshToken.
 * refreshToken fetches a new token through deliveryTokenResult, which skips that check, saves the
 * token and replays the stored request.
 */
package com.talderex.naiping.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.talderex.naiping.App;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.bean.TokenBean;
import com.talderex.naiping.utils.EncryptionUtil;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NetBean;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.RandomUtil;
import com.talderex.naiping.utils.SysUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A shared client. It keeps the request builder and callback that last came back token-invalid
 * through deliveryResult so they can be replayed after a token refresh.
 */
public class OKManager {
    private static final String TAG = OKManager.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown;charset=utf-8");
    private static OKManager manager;
    /**
     * 60 * 1000 ms, i.e. 60 seconds, used for both connect and read timeouts.
     */
    private static final int TIMEOUT = 60 * 1000;
    private Handler handler;
    private Gson mGson;
    private OkHttpClient mOkHttpClient;
    /**
     * Incremented on each refresh attempt; while it is at most 3, a non-zero token response
     * triggers another attempt, so counting from 0 a chain stops after the fourth attempt.
     */
    private int refreshCount = 0;
    private Request.Builder builder;
    private ResultCallback callback;

    private OKManager() {
        mOkHttpClient = new OkHttpClient();
        File cacheFile=new File(SysUtils.getOkhttpCache(App.getInstance()));
        // 100 * 1024 * 1024 = 104,857,600 bytes of HTTP cache.
        Cache cache=new Cache(cacheFile,100*1024*1024);
        mOkHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache).build();
        // Bound to the main looper so every ResultCallback method runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        mGson=new Gson();
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static OKManager getInstance() {
        if (manager == null) {
            manager = new OKManager();
        }
        return manager;
    }

    /**
     * Adds reqType, access_token, signature, timestamp and nonce to the caller's map, so the map
     * must be mutable; the signature comes only from the timestamp and nonce, not from the other
     * params.
     */
    public void postAsyn(String url, Map<String, String> params, final ResultCallback callback) {
        params.put("reqType", "2");
        String access_token = PreferencesSaver.getStringAttr(App.getInstance(), "token");
        params.put("access_token", access_token);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = RandomUtil.makeRandom(6);
        String signature = EncryptionUtil.getSign(timestamp, nonce);
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        Request.Builder requestBuilder = buildPostRequest(url, params);
        deliveryResult(callback, requestBuilder);
    }

    /**
     * The varargs are joined with '-' and appended straight onto the path, then token, signature,
     * timestamp and nonce are added as query parameters.
     */
    public void getAsyn(String url, final ResultCallback callback,
                        String... params) {
        Request.Builder requestBuilder = buildGetRequest(url, params);
        deliveryResult(callback, requestBuilder);
    }

    /**
     * Token fetches go through deliveryTokenResult, so a token-invalid code in their response is
     * not intercepted and does not overwrite the stored replay state.
     */
    private void getTokenAsyn(String url, final ResultCallback callback,
                        String... params) {
        Request.Builder requestBuilder = buildGetRequest(url, params);
        deliveryTokenResult(callback, requestBuilder);
    }

    /**
     * Adds only reqType and access_token to the caller's map, which must be mutable; no signature
     * is added on this path.
     */
    public void getAsyn(String url, Map<String, String> params, final ResultCallback callback) {
        params.put("reqType", "2");
        String access_token = PreferencesSaver.getStringAttr(App.getInstance(), "token");
        params.put("access_token", access_token);
        Request.Builder requestBuilder = buildGetRequest(url, params);
        deliveryResult(callback, requestBuilder);
    }


    /**
     * Must be subclassed with a concrete type argument, usually as an anonymous class, so the
     * constructor can read the target type for Gson.
     */
    public abstract static class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * A subclass whose superclass is the raw ResultCallback throws; new
         * ResultCallback<TokenBean>(){} yields TokenBean, taken from the first type argument and
         * canonicalized for Gson.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        /**
         * UI Thread
         */
        public abstract void onError(Call call, Exception e);

        /**
         * UI Thread
         */
        public abstract void onResponse(T response) ;
    }

    private void refreshToken(){
        String openId=PreferencesSaver.getStringAttr(App.getInstance(),"openid");
        // With no stored openid the user is sent to LoginActivity instead, and the stored request
        // is not replayed; NEW_TASK is needed because the context is the application, not an
        // activity.
        if(TextUtils.isEmpty(openId)){
            Context instance = App.getInstance();
            Intent intent = new Intent(instance, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        }else{
            refreshCount++;
            LogUtil.d("获取token", "刷新token次数="+refreshCount);
            getTokenAsyn(URLConstants.TOKEN_URL, new ResultCallback<TokenBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastErrorUtil.showError(App.getInstance());
                    LogUtil.d("获取token","刷新token失败");
                }

                @Override
                public void onResponse(TokenBean response) {
                    LogUtil.d("获取token", "刷新token成功");
                    if(response!=null){
                        // "0" marks a successful token response; any other code goes to the retry
                        // check.
                        if ("0".equals(response.code)){
                            PreferencesSaver.setStringAttr(App.getInstance().getApplicationContext(), "token", response.data.access_token);
                            // Replays the request that last came back token-invalid with the
                            // new token. Token requests go through deliveryTokenResult, so they
                            // never overwrite the stored builder and callback.
                            deliveryResult(manager.callback, manager.builder);
                        }else if(refreshCount<=3){ //如果刷新token不到三次,继续刷新
                            refreshToken();
                        }else{
                            LogUtil.d("获取token", "刷新token大于3次");
                        }
                    }
                }
            },openId);
        }
    }

    /**
     * Builds a form body from every entry and logs each pair with the token value masked; null or
     * empty params give an empty form.
     */
    private Request.Builder buildPostRequest(String url, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if(params!=null && !params.isEmpty()){
            for (Map.Entry<String,String> entry:params.entrySet()){
                builder.add(entry.getKey(),entry.getValue());
                LogUtil.d("数据",entry.getKey()+"="+("access_token".equals(entry.getKey()) ? "***" : entry.getValue()));
            }
        }
        RequestBody formBody = builder.build();
        return new Request.Builder().url(url).post(formBody);
    }

    /**
     * Appends the map as a query string via getStringUrl; no signature is added here.
     */
    private Request.Builder buildGetRequest(String url, Map<String, String> params) {
        url = getStringUrl(url, params);
        return new Request.Builder().url(url);
    }


    private Request.Builder buildGetRequest(String url, String... params) {
        url = appendParameters(url, params);
        String access_token = PreferencesSaver.getStringAttr(App.getInstance(), "token");
        url = appendParam(url, "access_token", access_token);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = RandomUtil.makeRandom(6);
        String signature = EncryptionUtil.getSign(timestamp, nonce);
        url = appendParam(url, "signature", signature);
        url = appendParam(url, "timestamp", timestamp);
        url = appendParam(url, "nonce", nonce);
        return new Request.Builder().url(url);
    }

    /**
     * Removes the header before adding it so that a builder replayed after a refresh carries
     * exactly one access_token header with the current token.
     */
    private void deliveryResult(final ResultCallback callback, final Request.Builder builder) {
        String token = PreferencesSaver.getStringAttr(App.getInstance().getApplicationContext(), "token");
        builder.removeHeader("access_token");
        builder.addHeader("access_token", token);
        Request request = builder.build();
        String url = request.url().url().toString();
        LogUtil.d("数据请求",url);
        LogUtil.d("数据头", "token=***");
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedStringCallback(call, e, callback);
                LogUtil.d("数据返回","失败");
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // The body can be read only once, so the same string feeds both the code check
                    // and the typed parse.
                    String string = response.body().string();
                    LogUtil.d("数据返回", "返回内容：" + string);
                    NetBean read = new Gson().fromJson(string, NetBean.class);
                    // Either code means the token is no longer valid.
                    if(read!=null && ("-30002".equals(read.code)||"-30001".equals(read.code))){
                        manager.callback=callback;
                        manager.builder=builder;
                        refreshToken();
                        // The original call still ends in onError; if the replay succeeds, the
                        // same callback later receives onResponse too.
                        sendFailedStringCallback(call, new IOException("token invalid"), callback);
                    }else {
                        // A String type argument receives the raw body without parsing.
                        if (callback.mType == String.class) {
                            sendSuccessResultCallback(string, callback);
                        } else {
                            Object o = mGson.fromJson(string, callback.mType);
                            sendSuccessResultCallback(o, callback);
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    sendFailedStringCallback(call, e, callback);
                    LogUtil.d("数据返回", "错误信息：" + e.getMessage());
                }
            }
        });
    }


    /**
     * Unlike deliveryResult, sends no access_token header, logs nothing and does not check the
     * response code.
     */
    private void deliveryTokenResult(final ResultCallback callback, Request.Builder builder) {
        Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedStringCallback(call, e, callback);
            }
            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    String string = response.body().string();
                    if (callback.mType == String.class) {
                        sendSuccessResultCallback(string, callback);
                    } else {
                        Object o = mGson.fromJson(string, callback.mType);
                        sendSuccessResultCallback(o, callback);
                    }
                } catch (IOException | JsonParseException e) {
                    sendFailedStringCallback(call, e, callback);
                }
            }
        });
    }


    /**
     * Exceptions thrown inside the caller's onError are caught and printed so they do not
     * propagate to the main looper.
     */
    private void sendFailedStringCallback(final Call call, final Exception e, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onError(call, e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same main-thread posting as sendFailedStringCallback; the object is passed untyped and
     * reaches the callback's onResponse.
     */
    private void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onResponse(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Null or empty url returns null; otherwise e.g. "u" with {a=1, b=2} becomes "u?a=1&b=2" in
     * the map's iteration order, values appended as given.
     */
    private String getStringUrl(String url, Map<String, String> params) {
        if (url == null || url.equalsIgnoreCase("")) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            if (entrys != null && !entrys.isEmpty()) {
                res.append("?");
                Iterator<Map.Entry<String, String>> itr = entrys.iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, String> entry = itr.next();
                    if (entry != null) {
                        res.append(entry.getKey());
                        res.append("=");
                        res.append(entry.getValue());
                        res.append("&");
                    }
                }
            }
            // Drops the trailing '&'; if every entry was null only "?" was written and that is
            // dropped instead.
            url+= res.delete(res.length()-1,res.length()).toString();
        }
        return url;
    }


    /**
     * 拼接请求url参数
     */
    public static String appendParameters(String questUrl, String... parameters) {
        if (TextUtils.isEmpty(questUrl)) {
            return "";
        }
        if (parameters == null || parameters.length == 0) {
            return questUrl;
        }
        StringBuilder builder = new StringBuilder(questUrl);
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == null || parameters[i].equals("")) {
                parameters[i] = "null";
            }
            builder.append(parameters[i]);
            if (i != parameters.length - 1) {
                builder.append("-");
            }
        }
        return builder.toString();
    }

    /**
     * 拼接字符串
     */
    public static String appendParam(String questUrl, String key, String value) {
        // Empty url or key returns the url unchanged; otherwise '&' is used when the url already
        // contains '?', else '?', and the value is appended as given.
        if (TextUtils.isEmpty(questUrl) || TextUtils.isEmpty(key)) {
            return questUrl;
        }
        if (questUrl.contains("?")) {
            questUrl = questUrl + "&";
        } else {
            questUrl = questUrl + "?";
        }
        questUrl += key + "=" + value;
        return questUrl;
    }
}
