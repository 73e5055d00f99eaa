/*
 * Runs the Alicom captcha v4 check for React Native and settles the JavaScript promise with its
 * result. The module keeps the ReactContext it was built with, reads its current activity on each
 * call, then builds a config, initializes the client and starts verification, and its listeners
 * settle the promise.
 */
package ugen.plugin.alicaptcha

import android.util.Log
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AliCaptchaPlugin : ReactContextBaseJavaModule {
    /**
     * Set only by the context constructor; showCaptcha reads it unchecked, so it needs that
     * constructor.
     */
    private lateinit var mContext: ReactContext

    constructor() {
    }

    constructor(context: ReactContext) : this() {
        mContext = context;
    }

    @ReactMethod
    fun showCaptcha(promise: Promise) {
        val alicomCaptchaConfig = AlicomCaptcha4Config.Builder()
            .setLanguage("zh")
            .setTimeOut(10000)
            .setCanceledOnTouchOutside(true)
            .build()
        // The captcha shows a dialog, so it must run on the UI thread; with no current activity
        // the promise is rejected and nothing is shown.
        val activity = mContext.currentActivity ?: return promise.reject("captcha", "no current activity")
        activity.runOnUiThread {
            AlicomCaptcha4Client.getClient(activity)
                .init("YOUR_CAPTCHA_ID", alicomCaptchaConfig)
                .addOnSuccessListener { isSuccess, msg ->
                    if (isSuccess) {
                        Log.d("ali captcha", msg)
                        promise.resolve(msg)
                    } else {
                        Log.d("ali captcha", msg)
                        promise.reject("captcha", msg)
                    }

                }
                .addOnFailureListener { msg -> promise.reject("captcha", msg) }.verifyWithCaptcha()
        }
    }

    /**
     * JavaScript looks the module up by this name.
     */
    override fun getName() = "AliCaptchaPlugin"

}
