/*
 * Builds a button from code as a FrameLayout that stacks a loading indicator and a text label,
 * both centred, with a rounded background that changes with its state. The constructor adds both
 * children and then finds them again by fixed ids. showLoading and hideLoading swap which child is
 * visible and flip the enabled state, so the background turns grey while loading.
 */
package com.ky.gamesdk.plugin.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ky.gamesdk.plugin.base.Colors
import com.ky.gamesdk.plugin.base.widget.indicator.LoadingIndicator
import com.ky.gamesdk.util.dp

/**
 * 加载中按钮
 */

class LoadingButton : FrameLayout {

    companion object {
        /**
         * Fixed ids let the constructor find the children that buildContentView creates in code.
         */
        private const val ID_INDICATOR = 0x5f010000
        private const val ID_LABEL = 0x5f010001
    }

    private val mIndicator: LoadingIndicator
    private val mTextView: TextView

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        //加载布局
        buildContentView(context)
        // This only works after buildContentView has run, so these lookups must stay below that
        // call.
        mIndicator = findViewById<LoadingIndicator>(ID_INDICATOR)
        mTextView = findViewById<TextView>(ID_LABEL)
        //默认是可点击的
        isClickable = true
        // The layout editor preview shows an empty label unless placeholder text is set here.
        if (isInEditMode) {
            mTextView.text = "Button"
        }
    }

    fun setText(text: String) {
        mTextView.text = text
    }

    fun setTextSize(size: Int) {
        // The size is read as sp, matching the default of 16 sp set in buildContentView.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    /**
     * 显示loading
     */
    fun showLoading() {
        // Disabling the button blocks clicks while loading and selects the grey background state.
        isEnabled = false//禁用
        mTextView.visibility = View.GONE
        mIndicator.visibility = View.VISIBLE
    }

    /**
     * 隐藏loading
     */
    fun hideLoading() {
        isEnabled = true
        mTextView.visibility = View.VISIBLE
        mIndicator.visibility = View.GONE
    }

    /**
     * 加载布局
     */
    private fun buildContentView(context: Context) {
        //第一个：加载指示器
        val loadingIndicator = LoadingIndicator(context).apply {
            id = ID_INDICATOR
            visibility = View.GONE
        }
        this.addView(
            loadingIndicator,
            LayoutParams(20.dp, 20.dp, Gravity.CENTER)
        )
        //第二个：文本
        val textView = TextView(context).apply {
            id = ID_LABEL
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        this.addView(
            textView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )

        //设置按钮背景
        this.background = buildBackground()

    }

    /**
     * 设置按钮颜色
     */
    private fun buildBackground(): Drawable {
        // StateListDrawable uses the first entry whose states match. An enabled, pressed button
        // gets the darker blue, and a disabled one gets grey. An enabled button that is not
        // pressed matches neither, so it falls through to the empty-set default, which must stay
        // last.
        val stateListDrawable = StateListDrawable().apply {
            setExitFadeDuration(200)
            addState(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                createShape(13.dp, Color.parseColor("#FF038ACD"))
            )
            // state_enabled默认是true
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                createShape(13.dp, Color.parseColor("#999999"))
            )
            addState(IntArray(0), createShape(13.dp, Colors.PRIMARY))
        }
        return stateListDrawable
    }

    private fun createShape(radius: Int, color: Int): Drawable {
        val gradientDrawable = GradientDrawable()
        // The radius is in pixels, so 13.dp is converted before it reaches this method.
        gradientDrawable.cornerRadius = radius.toFloat()//设置按钮为圆角
        gradientDrawable.setColor(color)
        return gradientDrawable
    }
}
