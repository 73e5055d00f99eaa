/*
 * Writes the stack trace of an uncaught exception, together with its causes, through LogHelper
 * under the "crash" tag. It then passes the exception on to the handler that was the default when
 * this object was built.
 */
package com.utils.ExceptionHandler;

import com.utils.logHelper.LogHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class GNBUncatchExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, so it holds the handler that was in place before this one was
     * installed.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * 错误异常捕捉，收集错误堆栈信息
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Writer logs = new StringWriter();
        PrintWriter printWriter = new PrintWriter(logs);
        Throwable tempThrowable = ex;
        // Prints the trace of the exception, then of each cause in turn, until getCause returns
        // null.
        while (tempThrowable != null) {
            tempThrowable.printStackTrace(printWriter);
            tempThrowable = tempThrowable.getCause();
        }

        String result = logs.toString();
        printWriter.close();
        LogHelper.writeWithSystem(result, "crash");
        // Then the handler that was there before, which ends the app as usual.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
