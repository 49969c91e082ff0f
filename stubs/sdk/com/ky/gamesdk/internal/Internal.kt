// Stand-ins for parts of the game SDK, which hosts this plug-in and is not in this repository:
// the password cipher, the app lifecycle observer, the logout observable and the UI executor.
package com.ky.gamesdk.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.util.Observable
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES with the stand-in's own key; cipher text is Base64. */
object Encipher {
    private val KEY = SecretKeySpec("stand-in-sdk-key".toByteArray(), "AES")

    private fun cipher(mode: Int) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, KEY) }

    fun encryptPassword(pwd: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(pwd.toByteArray()), Base64.NO_WRAP)

    fun decryptPassword(cipherPwd: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherPwd, Base64.NO_WRAP)))
}

/** Tells its listeners when the first activity starts and when the last one stops. */
object AppLifecycleObserver : Application.ActivityLifecycleCallbacks {

    interface OnAppLifecycleChangeListener {
        fun onForeground()
        fun onBackground()
    }

    private val mListeners = CopyOnWriteArrayList<OnAppLifecycleChangeListener>()
    private var mStarted = 0

    fun registerListener(listener: OnAppLifecycleChangeListener) {
        mListeners.addIfAbsent(listener)
    }

    fun unregisterListener(listener: OnAppLifecycleChangeListener) {
        mListeners.remove(listener)
    }

    internal fun attach(app: Application) {
        mStarted = 0
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (mStarted++ == 0) mListeners.forEach { it.onForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--mStarted == 0) mListeners.forEach { it.onBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/** Observed by the plug-in's screens; the host's logout notifies it. */
object LogoutAwareObservable : Observable() {
    internal fun notifyLogout() {
        setChanged()
        notifyObservers()
    }
}

object AsyncExecutor {
    private val mMainHandler = Handler(Looper.getMainLooper())

    fun runOnUiThread(block: () -> Unit) {
        mMainHandler.post(block)
    }
}
