/*
 * Base observer for server answers: onNext keeps the response text so getBody can parse it into
 * more than one type, and errors are only logged.
 */
package com.lorlenix.wysdk.api;

import com.lorlenix.wysdk.utils.JsonUtil;
import com.lorlenix.wysdk.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 服务器应答的观察者：onNext 保存应答文本，getBody 按类型解析
 */
public abstract class WyObserver<T> implements Observer<T> {
    private String body;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            // ResponseBody text can be read only once, so it is cached here; if the read or the
            // cast fails, body keeps its previous value.
            body = ((ResponseBody) t).string();
        } catch (Exception e) {
            LogUtil.warn("read body error:" + e);
        }
    }

    public <B> B getBody(Class<B> cls) {
        return JsonUtil.fromJson(body, cls);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.warn("request error:" + e);
    }

    @Override
    public void onComplete() {
    }
}
