/*
 * Turns a shake event into a screenshot capture that runs on a new thread instead of the caller's
 * thread.
 */
package com.tencent.bugly.service;

class FloatCallback implements ActionCallback {
    final FloatViewService service;

    FloatCallback(FloatViewService service) {
        this.service = service;
    }

    public void onShake() {
        new FloatCheckThread(this).start();
    }
}
