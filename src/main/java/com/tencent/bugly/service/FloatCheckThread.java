/*
 * Runs the service's vibrate-and-capture step on its own thread when FloatCallback starts it.
 */
package com.tencent.bugly.service;

class FloatCheckThread extends Thread {
    final FloatCallback callback;

    FloatCheckThread(FloatCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.service.notifyCaptureResult();
    }
}
