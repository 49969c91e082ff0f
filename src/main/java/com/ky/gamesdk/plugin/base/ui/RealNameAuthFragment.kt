/*
 * Collects a real name and an ID number, checks them locally, and submits them through
 * httpApi.authentication wrapped by superviseCall. newInstance stores the scene and closeable flag
 * in the arguments bundle. onViewCreated reads them back to pick the submit label and decide
 * whether the close button appears. Tapping submit runs doRealnameAuth, which keeps the button in
 * its loading state until a callback returns. It then either toasts an error or marks the cached
 * profile as authenticated and calls the listener registered through
 * setRealnameAuthSuccessCallback.
 */
package com.ky.gamesdk.plugin.base.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.ky.gamesdk.internal.api.ApiResponse
import com.ky.gamesdk.internal.api.ApiResult
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.R
import com.ky.gamesdk.plugin.base.isIDCard18
import com.ky.gamesdk.plugin.base.config.getSubmitRealnameAuthButtonText
import com.ky.gamesdk.plugin.base.internal.httpApi
import com.ky.gamesdk.plugin.base.internal.Realname
import com.ky.gamesdk.plugin.base.ktx.requireContext
import com.ky.gamesdk.plugin.base.ktx.toast
import com.ky.gamesdk.plugin.base.widget.LoadingButton
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RealNameAuthFragment : BaseFragment() {
    private lateinit var mRealNameEdit: EditText
    private lateinit var mIdNumberEdit: EditText
    private lateinit var mSubmitBtn: LoadingButton
    /**
     * Held only in this instance, not in the arguments, so a fragment recreated from its arguments
     * has no listener until it is set again.
     */
    private var mRealnameAuthListener: (() -> Unit)? = null

    companion object {
        private const val KEY_SCENE = "SCENE"
        private const val KEY_CLOSEABLE = "CLOSEABLE"

        /**
         * Both values travel in the arguments bundle, so onViewCreated sees the same scene and
         * flag after recreation; closeable defaults to true.
         */
        fun newInstance(scene: Int, closeable: Boolean = true): RealNameAuthFragment {
            val fragment = RealNameAuthFragment()
            val args = Bundle()
            args.putInt(KEY_SCENE, scene)
            args.putBoolean(KEY_CLOSEABLE, closeable)
            fragment.arguments = args
            return fragment
        }
    }

    fun setRealnameAuthSuccessCallback(l: () -> Unit) {
        mRealnameAuthListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_realname_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The double-bang throws if the fragment was built without arguments, whereas the
        // closeable lookup below falls back to true in that case.
        val scene = arguments!!.getInt(KEY_SCENE)
        mRealNameEdit = view.findViewById(R.id.edit_realname)
        mIdNumberEdit = view.findViewById(R.id.edit_id)
        mSubmitBtn = view.findViewById(R.id.abc_submit)
        // Payment and CP-called scenes use a fixed label; every other scene takes the configured
        // submit text.
        mSubmitBtn.setText(when (scene) {
            RealNameAuthActivity.SCENE_PAYMENT, RealNameAuthActivity.SCENE_CP_CALLED -> {
                "提交"
            }
            else -> {
                getSubmitRealnameAuthButtonText()
            }
        })
        mSubmitBtn.setOnClickListener {
            doRealnameAuth()
        }
        val closeBtn = view.findViewById<View>(R.id.abc_close)
        val closeable = arguments?.getBoolean(KEY_CLOSEABLE, true) ?: true
        closeBtn.visibility = if (closeable) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (closeable) {
            closeBtn.setOnClickListener {
                // Finishes the host with RESULT_OK; when the fragment is detached, activity is
                // null and the tap does nothing.
                activity?.let { activity ->
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }

    private fun doRealnameAuth() {
        val realname = mRealNameEdit.text.toString().trim()
        val id = mIdNumberEdit.text.toString().trim()
        // Checks run in order and the first failure toasts its hint and returns before any
        // request, e.g. blank name plus bad ID shows only the name hint; trimming makes space-only
        // input count as empty.
        when {
            realname.isEmpty() -> {
                toast(R.string.base_input_hint_realname)
                return
            }
            id.isEmpty() -> {
                toast(R.string.base_input_hint_id_number)
                return
            }
            !id.isIDCard18() -> {
                toast(R.string.base_input_hint_valid_id_number)
                return
            }
        }
        // Each non-canceled callback path hides the loading state before reporting its result.
        mSubmitBtn.showLoading()
        superviseCall(httpApi.authentication(realname, id)).enqueue(object : Callback<ApiResponse<Realname>> {
            override fun onFailure(call: Call<ApiResponse<Realname>>, tr: Throwable) {
                tr.printStackTrace()
                // A canceled call returns without hiding loading or showing a toast.
                if (call.isCanceled) {
                    return
                }
                mSubmitBtn.hideLoading()
                // A SocketTimeoutException gets the timeout message; every other failure gets the
                // generic connection message.
                requireContext().toast(ApiResult.Error(if (tr is SocketTimeoutException) "网络连接超时，请稍后重试" else "网络连接失败，请稍后重试").error)
            }

            override fun onResponse(call: Call<ApiResponse<Realname>>, resp: Response<ApiResponse<Realname>>) {
                if (call.isCanceled) {
                    return
                }
                mSubmitBtn.hideLoading()

                // Covers HTTP statuses outside the success range, before the body is read.
                if (!resp.isSuccessful) {
                    requireContext().toast(ApiResult.Error("服务器不稳定，请稍后重试").error)
                    return
                }

                val realnameAuth = resp.body()
                if (realnameAuth == null) {
                    requireContext().toast(ApiResult.Error("网络连接失败，请稍后重试").error)
                } else if (realnameAuth.code != 0) {
                    // A non-zero business code shows the server's own message together with that
                    // code.
                    requireContext().toast(ApiResult.Error(realnameAuth.message, realnameAuth.code).error)
                } else {
                    // When the code is 0 but data is null nothing happens: no toast, no cache
                    // update and no listener call.
                    realnameAuth.data?.let { realname ->
                        PluginCache.userProfileOrNull?.isRealnameAuth = true
                        // If no profile is cached, these updates are skipped but the success toast
                        // and listener still run.
                        PluginCache.userProfileOrNull?.age = realname.age
                        toast("认证成功")
                        mRealnameAuthListener?.invoke()
                    }
                }
            }
        })
    }
}
