package cn.com.syrevan.photovoltaic.base;

import cn.com.syrevan.photovoltaic.request.DebugLog;

import rx.Subscriber;

/**
 * A subscriber that logs each event; subclasses add their handling and call super.
 */
public class LoggingSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "LoggingSubscriber";

    @Override
    public void onCompleted() {
        DebugLog.log(TAG, "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        DebugLog.log(TAG, "onError--->" + e.getMessage());
    }

    @Override
    public void onNext(T t) {
        DebugLog.log(TAG, "onNext--->" + t);
    }
}
