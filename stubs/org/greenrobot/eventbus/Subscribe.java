// Stand-in for the tag-aware EventBus variant's subscriber annotation (stock greenrobot has no tags).
package org.greenrobot.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    String[] tags();

    ThreadMode threadMode();
}
