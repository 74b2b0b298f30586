package com.quanovex.devframework.common.event;

/**
 * 通过 {@link EventBus#post(EventAction)} 发送的事件：动作名与携带的数据
 */
public class EventAction {

    private final String action;

    private final Object data;

    public EventAction(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
