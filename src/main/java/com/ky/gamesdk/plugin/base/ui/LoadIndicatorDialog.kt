/*
 * A DialogFragment that shows only a loading indicator on a transparent window and passes
 * cancellation on to a listener. The listener comes from setOnCancelListener, or from onAttach
 * when the hosting activity implements OnCancelListener, and onDestroy clears it. show(fm) adds
 * the dialog under TAG so that callers can find or remove it later.
 */
package com.ky.gamesdk.plugin.base.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ky.gamesdk.plugin.base.ktx.requireContext
import com.ky.gamesdk.plugin.base.widget.indicator.LoadingIndicator
import com.ky.gamesdk.util.dp

open class LoadIndicatorDialog : DialogFragment() {

    private var onCancelListener: OnCancelListener? = null

    fun setOnCancelListener(onCancelListener: OnCancelListener) {
        this.onCancelListener = onCancelListener
    }

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        // Runs when the dialog is attached, so an activity that implements the interface replaces
        // a listener set before showing.
        if (context is OnCancelListener) {
            onCancelListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return buildContentView(context)
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the padded indicator visible instead of the
        // theme's dialog frame.
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroy() {
        super.onDestroy()
        onCancelListener = null
    }

    override fun onCancel(dialog: DialogInterface) {
        onCancelListener?.onCancel(dialog)
    }

    fun show(fm: FragmentManager) {
        show(fm, TAG)
    }

    private fun buildContentView(ctx: Context): View {
        return FrameLayout(ctx).apply {
            // Gives 30dp padding on the sides and 12dp at top and bottom around a 40dp square
            // indicator.
            setPadding(30.dp, 12.dp, 30.dp, 12.dp)
            val indicator = LoadingIndicator(ctx).apply {
                id = ID_INDICATOR
            }
            addView(indicator, ViewGroup.LayoutParams(40.dp, 40.dp))
        }
    }

    interface OnCancelListener {
        fun onCancel(dialog: DialogInterface)
    }

    companion object {

        private const val ID_INDICATOR = 0x6f000001

        const val TAG = "LoadIndicatorDialog"

        fun newInstance() = LoadIndicatorDialog()
    }
}
