/*
 * Process-wide bus that pushes tagged events into a PublishSubject. The SerializedSubject wrapper
 * lets any thread post, and subscribers see only events posted after they subscribe.
 */
package com.jalnoren.utils;

import android.util.Pair;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：按标签发出事件
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Pair<String, Object>, Pair<String, Object>> bus =
            new SerializedSubject<>(PublishSubject.<Pair<String, Object>>create());

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(String tag, Object event) {
        bus.onNext(Pair.create(tag, event));
    }
}
