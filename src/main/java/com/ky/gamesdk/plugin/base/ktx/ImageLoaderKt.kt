/*
 * Loads images into views, and fetches bitmaps or downloaded files, through Glide. Every loader
 * first checks assertActivityNotDestroy so that no request starts on a null or destroyed activity
 * context. When that check fails, the view loaders skip the load, and the callback loaders call
 * failed instead. The check treats an application context as always alive and looks at destruction
 * only on API 17 and up.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.io.File

/**
 * 根据url加载网络图片
 * @receiver ImageView
 * @param url String
 */
fun ImageView.loadFormUrl(url: String?) {
    // A null or empty url loads nothing and leaves the view's current image in place.
    if (!url.isNullOrEmpty() && assertActivityNotDestroy(context)) {
        Glide.with(context).load(url).into(this)
    }
}

/**
 * 根据url加载网络图片
 * @receiver ImageView
 * @param url String?
 * @param placeHolder Drawable?
 * @param errorHolder Drawable?
 */
fun ImageView.loadFormUrl(url: String?, placeHolder: Drawable?, errorHolder: Drawable?) {
    // The placeholder shows while the image loads, and the error drawable shows if the load fails.
    if (!url.isNullOrEmpty() && assertActivityNotDestroy(context)) {
        Glide.with(context).load(url).placeholder(placeHolder)
                .error(errorHolder).into(this)
    }
}

/**
 * 根据uri加载图片
 * @receiver ImageView
 * @param uri Uri
 */
fun ImageView.loadFormUri(uri: Uri) {
    if (assertActivityNotDestroy(context)) {
        // DiskCacheStrategy.NONE keeps this uri's image out of Glide's disk cache, so a repeat
        // load is not served from disk.
        Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).into(this)
    }
}

/**
 * 获取图片的bitmap
 * @param context Context
 * @param uri Uri
 * @param failed Function0<Unit>
 * @param success Function1<Bitmap, Unit>
 */
fun getBitmapFormUri(context: Context, uri: Uri, failed: () -> Unit, success: (Bitmap) -> Unit) {
    // Glide rejects loads for a destroyed activity, so failure is reported up front instead.
    if (!assertActivityNotDestroy(context)) {
        failed()
    } else {
        Glide.with(context).load(uri).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                success(resource)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                failed()
            }
        })
    }

}

/**
 * 获取图片文件
 * @receiver ImageView
 * @param url String
 * @param failed Function0<Unit>
 * @param success Function1<File, Unit>
 */
fun ImageView.getImageFile(url: String,
                           failed: () -> Unit,
                           success: (File) -> Unit) {
    if (!assertActivityNotDestroy(context)) {
        failed()
    } else {
        // downloadOnly hands back the file Glide stored for the url, not decoded pixels. The view
        // only supplies the context.
        Glide.with(context).load(url).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, glideAnimation: GlideAnimation<in File>?) {
                success(resource)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                e?.printStackTrace()
                failed()
            }
        })
    }
}

/**
 * Example: null gives false, an Application gives true, a destroyed Activity on API 17 or later
 * gives false, and an Activity below API 17 or any other context type gives true.
 */
fun assertActivityNotDestroy(ctx: Context?): Boolean {
    if (ctx == null) return false
    if (ctx is Application) return true
    // isDestroyed exists only from API 17, so older devices cannot tell and fall through to true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (ctx is FragmentActivity) {
            if (ctx.isDestroyed) return false
        } else if (ctx is Activity) {
            if (ctx.isDestroyed) return false
        }
    }
    return true
}
