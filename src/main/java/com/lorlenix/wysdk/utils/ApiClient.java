/*
 * Singleton that turns a body into JSON with Gson, posts it through OkHttp to GlobalConfig.apiUrl
 * plus path on an RxJava IO thread, and sends the response to the observer on the main looper. The
 * response text is read in full and wrapped in a new ResponseBody, so the network body is closed
 * before the observer sees it.
 */
package com.lorlenix.wysdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.net.req.ReqSendRoleInfo.ReqSendRoleInfoBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * SDK服务器接口：JSON POST 到 apiUrl + path，在IO线程请求，在主线程回调
 */
public class ApiClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ApiClient sInstance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wraps the main-looper Handler as an RxJava Scheduler, so observeOn runs onNext and onError
     * on the main thread.
     */
    private final Scheduler mainThread = Schedulers.from(mainHandler::post);

    public static ApiClient getInstance() {
        if (sInstance == null) {
            sInstance = new ApiClient();
        }
        return sInstance;
    }

    public void commitRoleInfo(ReqSendRoleInfoBody body, Observer<ResponseBody> observer) {
        post("role", body, observer);
    }

    public void post(String path, Object body, Observer<ResponseBody> observer) {
        // URL and JSON are fixed on the calling thread. path is appended with no separator, so
        // apiUrl must end where path begins, for example with a trailing slash.
        final String url = GlobalConfig.apiUrl + path;
        final String json = JsonUtil.toJson(body);
        Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
            // try-with-resources closes the network body once its string is read. The HTTP status
            // is not checked, so an error page's text is passed on like any other reply.
            try (ResponseBody responseBody = client.newCall(request).execute().body()) {
                return ResponseBody.create(JSON, responseBody.string());
            }
        }).subscribeOn(Schedulers.io()).observeOn(mainThread).subscribe(observer);
    }
}
