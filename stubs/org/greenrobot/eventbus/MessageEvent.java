// Stand-in for the tag-aware EventBus variant's event: a payload posted under a tag.
package org.greenrobot.eventbus;

public class MessageEvent<T> {
    private final String tag;
    private final T obj;

    public MessageEvent(String tag, T obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public String getTag() {
        return tag;
    }

    public T getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "MessageEvent{tag=" + tag + ", obj=" + obj + "}";
    }
}
