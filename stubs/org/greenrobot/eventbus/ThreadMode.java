// Stand-in for the tag-aware EventBus variant's delivery thread modes.
package org.greenrobot.eventbus;

public enum ThreadMode {
    MAIN
}
