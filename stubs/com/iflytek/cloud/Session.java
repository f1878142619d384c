/*
 * Part of the stand-in for iFlytek's com.iflytek.cloud speech SDK (not served): the recording
 * session the wake, dictation and understanding engines keep, and their way to the main thread.
 */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

class Session {
    private boolean running;
    // 每开始或结束一次加一：已结束的会话送来的事件据此丢弃
    private int number;

    void start() {
        running = true;
        number++;
    }

    void end() {
        running = false;
        number++;
    }

    boolean isRunning() {
        return running;
    }

    /**
     * 会话进行中时把 event 放到主线程，在当前调用返回之后运行；没有会话则丢弃并返回 false。
     */
    boolean deliver(final Runnable event) {
        if (!running) {
            return false;
        }
        final int at = number;
        post(new Runnable() {
            @Override
            public void run() {
                if (at == number) {
                    event.run();
                }
            }
        });
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 引擎创建后稍后在主线程报告初始化成功。
     */
    static void reportInit(final InitListener listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }
}
