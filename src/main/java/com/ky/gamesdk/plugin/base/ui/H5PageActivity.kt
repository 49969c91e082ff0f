/*
 * Shows the web page given as the launching intent's data URI in a WebView, with a title bar, a
 * back button and a progress bar. setupWebSettings runs once in onCreate, before the page loads.
 * It turns on JavaScript and DOM storage, exposes a bridge object named YYKit to page scripts, and
 * routes title, progress and link events into the views. Same-host http links stay in the view,
 * and the back key walks that history first. The WebView follows the activity's resume and pause
 * calls and is destroyed with it.
 */
package com.ky.gamesdk.plugin.base.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.ky.gamesdk.internal.AsyncExecutor
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.R
import com.ky.gamesdk.plugin.base.ktx.toast
import com.ky.gamesdk.util.Logger

class H5PageActivity : BaseActivity() {

    private lateinit var mTitleView: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        mTitleView = findViewById(R.id.abc_title)
        mProgressBar = findViewById(R.id.abc_progress)
        mWebView = findViewById(R.id.web_view)

        setupWebSettings()

        findViewById<View>(R.id.abc_back).setOnClickListener {
            onBackPressed()
        }

        // Without a URI there is nothing to show, so the screen closes at once. The views are
        // already bound, so onDestroy can still tear down the WebView.
        val uri = intent.data
        if (uri == null) {
            Logger.err(TAG, "data is null.")
            finish()
            return
        }
        mWebView.loadUrl(uri.toString())
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Finishing on stop means the screen does not survive going to the background, including
        // after a link has been handed to another app.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loading is stopped before the view is destroyed, and any error is printed and swallowed
        // so the rest of the teardown completes.
        try {
            mWebView.stopLoading()
            mWebView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun setupWebSettings() {
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = false
        webSettings.setAppCacheEnabled(true)
        webSettings.setSupportZoom(false)
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        mWebView.addJavascriptInterface(JSBridge(), "YYKit")

        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                mTitleView.text = title
            }

            // Each update shows the bar and reaching 100 hides it, so the bar reappears for every
            // new page load.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mProgressBar.visibility = View.VISIBLE
                mProgressBar.progress = newProgress
                if (newProgress >= 100) {
                    mProgressBar.visibility = View.GONE
                }
            }

        }
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Non-web schemes and pages of another host are handed to the system, so the
                // bridge stays with the host of the page this screen was started with
                if (!url.startsWith("http") && !url.startsWith("https") ||
                        !Uri.parse(url).host.equals(this@H5PageActivity.intent.data?.host, true)) {
                    // For example, a mailto: link or a page on another host opens through
                    // ACTION_VIEW, and true keeps the WebView from loading it. If no app can take
                    // it, the exception path returns false and the WebView tries to load it
                    // itself.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        this@H5PageActivity.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                }
                return false
            }
        }
    }

    /**
     * Page JavaScript calls these methods through the YYKit name, and the calls do not arrive on
     * the UI thread.
     */
    private class JSBridge {
        @JavascriptInterface
        fun user(): String {
            // Returns the cached user's id and session id in a JSON string with result 0. The
            // values are inserted as they are, without escaping.
            val profile = PluginCache.userProfile
            return String.format("{\"result\":0,\"error\":\"ok\",\"data\":{\"uid\":\"%s\",\"sid\":\"%s\"}}",
                    profile.userId, profile.sessionId)
        }

        @JavascriptInterface
        fun toast(message: String) {
            // The toast is posted to the UI thread because bridge calls arrive on another thread.
            AsyncExecutor.runOnUiThread {
                PluginHostCompat.context.toast(message)
            }
        }
    }

    companion object {
        private const val TAG = "H5PageActivity"

        @JvmStatic
        fun starter(ctx: Context, url: String) {
            val intent = Intent(ctx, H5PageActivity::class.java)
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        }
    }
}
