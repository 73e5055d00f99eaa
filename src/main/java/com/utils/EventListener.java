/*
 * Base listener whose event and error callbacks do nothing unless a subclass overrides them.
 */
package com.utils;

import org.json.JSONObject;

public abstract class EventListener {

    void onEvent(final String event_name, final JSONObject data) { }

    void onError(final String event_name, final Exception exception) { }

}
