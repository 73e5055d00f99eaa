/*
 * Holds a bundle's name, script type and version, defaulting to 1.
 */
package com.pelvavik;

import com.facebook.react.AsyncReactActivity;

public class RnBundle {
    public String bundleName;
    public int version = 1;
    public AsyncReactActivity.ScriptType scriptType;
}
