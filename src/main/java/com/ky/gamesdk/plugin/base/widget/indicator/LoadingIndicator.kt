package com.ky.gamesdk.plugin.base.widget.indicator

import android.content.Context
import android.widget.ProgressBar

/**
 * 加载指示器：一个不确定进度的圆形进度条
 */
class LoadingIndicator(context: Context) : ProgressBar(context)
