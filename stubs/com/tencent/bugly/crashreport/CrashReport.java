// Stand-in for Tencent Bugly's CrashReport. There is no native crash handler here, so testNativeCrash
// throws an unchecked exception on the calling thread instead of killing the process.
package com.tencent.bugly.crashreport;

public class CrashReport {
    public static void testNativeCrash() {
        throw new RuntimeException("native crash test");
    }
}
