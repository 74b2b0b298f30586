package com.quanovex.devframework.common.event;

/**
 * 通过 {@link EventBus#post(EventAction)} 发送的事件；具体事件继承此类
 */
public class EventAction {
}
