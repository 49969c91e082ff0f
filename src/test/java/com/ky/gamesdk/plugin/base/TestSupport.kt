package com.ky.gamesdk.plugin.base

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.ky.gamesdk.internal.plugin.PluginHost
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application
    get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until [done] holds, for at most ten seconds. */
fun idleUntil(done: () -> Boolean) {
    // A request that never arrives fails the test with "timed out" after ten seconds, instead of
    // hanging it.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        // The pause gives background threads, such as HTTP calls, time to post their results to
        // the main looper.
        Thread.sleep(10)
    }
}

/**
 * Lets the load of the Application's start land, then clears what outlives a test: the session,
 * the one-screen flags and the host's record.
 */
fun fresh() {
    settle()
    // The value is read only for what its getter does, and then dropped.
    PluginHostCompat.context
    PluginCache.clean()
    PluginHost.callbacks.clear()
    // Each flag blocks a second screen of its kind, so a flag left set by an earlier test would
    // refuse the next start.
    listOf(sIsAccountNotifyActivityShowing, sIsRealNameAuthActivityShowing, sIsFCMRemindActivityShowing).forEach { it.set(false) }
}

/** The game's own screen, from which the SDK opens the plug-in's screens. */
fun game(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs the main looper for half a second, for answers that leave no trace. */
fun settle() = repeat(50) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(10)
}

/** Opens the activity that the code started last, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> nextActivity(): T {
    // This consumes the recorded intent, so each call takes the next started activity.
    val intent = shadowOf(app).nextStartedActivity ?: error("no activity started")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

/** Logs a player in as the SDK does: a profile from the server's JSON, put into the cache. */
fun login(certify: Boolean = false, mobile: String? = null): UserProfile {
    // toJson gives null or a quoted, escaped string, so the JSON stays valid for any mobile value.
    val json = """{"userid":"u1","sessionid":"s1","username":"player","mobile":${Gson().toJson(mobile)},
        "certify":$certify,"is_open_addiction":1,"sum_duration":0,"sumchargemoney":"0","vip_grade":"0","amount":"0"}"""
    return Gson().fromJson(json, UserProfile::class.java).also { PluginCache.putUserProfile(it) }
}

/** A test's own server, pointed at by "sdk.server": each request gets [status] and [body]. */
class FakeServer(private val status: Int, private val body: String) {
    @Volatile
    var hits = 0
    /**
     * Port 0 lets the system pick a free port, which is read back below.
     */
    private val mServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") {
            hits++
            val bytes = body.toByteArray()
            it.sendResponseHeaders(status, bytes.size.toLong())
            it.responseBody.write(bytes)
            it.close()
        }
        start()
    }

    init {
        // Every later SDK request goes to this server until another sets the property, because the
        // stub reads it at call time.
        System.setProperty("sdk.server", "http://127.0.0.1:${mServer.address.port}/")
    }

    fun stop() = mServer.stop(0)
}
