/*
 * Forwards post, register and unregister to the greenrobot EventBus default instance, so every
 * object of this class works on that one shared bus.
 */
package com.quanovex.devframework.common.event;

public class EventBus {

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public void post(EventAction action) {
        getDefault().post(action);
    }

    public void register(Object object) {
        getDefault().register(object);
    }

    public void unregister(Object object) {
        getDefault().unregister(object);
    }
}
