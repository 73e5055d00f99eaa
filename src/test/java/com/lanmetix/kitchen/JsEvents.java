/*
 * Reads the events the app emitted from ReactContext's recorded list, as JavaScript listeners
 * would receive them, and lets tests wait for one. of() filters by emitter name and keeps only
 * ReadableMap payloads, converted to plain maps. await() rescans that list after each round of
 * idling the main looper.
 */
package com.lanmetix.kitchen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The JavaScript side of events: the payloads sent under one emitter name. */
public class JsEvents {
    public static List<Map<String, Object>> of(String emitter) {
        List<Map<String, Object>> payloads = new ArrayList<>();
        // Iterates a copy, so events added while the loop runs don't touch the list being walked.
        for (Pair<String, Object> event : new ArrayList<>(ReactContext.getEmittedEvents())) {
            if (event.first.equals(emitter) && event.second instanceof ReadableMap) {
                payloads.add(((ReadableMap) event.second).toHashMap());
            }
        }
        return payloads;
    }

    /** Runs the main looper until an event of this emitter matches; returns its payload. */
    public static Map<String, Object> await(String emitter, Predicate<Map<String, Object>> match) throws InterruptedException {
        // Gives up after 15 seconds. Each round idles the main looper so queued emits run, then
        // sleeps 20 ms for background work.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, Object> payload : of(emitter)) {
                if (match.test(payload)) {
                    return payload;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The failure lists every payload of that emitter seen so far, to show what arrived
        // instead.
        throw new AssertionError("no matching " + emitter + " event in " + of(emitter));
    }
}
