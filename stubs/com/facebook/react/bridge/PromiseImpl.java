// Stand-in for React Native's PromiseImpl: the JavaScript side's promise, settled through two callbacks.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback mResolve;
    private final Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        mResolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        mReject.invoke(code, message);
    }

    @Override
    public void reject(Throwable e) {
        mReject.invoke("EUNSPECIFIED", e.getMessage());
    }
}
