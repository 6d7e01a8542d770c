/*
 * Loads images into ImageViews through Glide in three shapes: plain, circle and rounded-corner.
 * Each top-level function takes the view's own context when the given one is null, then calls its
 * Context extension. The circle and rounded shapes are BitmapTransformation subclasses that paint
 * the source through a BitmapShader onto a bitmap taken from Glide's pool.
 */
package com.fendaria.edu.library.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fendaria.edu.library.R

/*
 * Images by url (http(s) or a local file path) into an ImageView, with Glide. A null or empty url
 * shows the error image.
 */

fun displayImage(context: Context?, url: String?, imageView: ImageView) {
    (context ?: imageView.context).displayImage(url, imageView)
}

fun Context.displayImage(url: String?, imageView: ImageView,
                         placeholder: Int = R.drawable.lib_image_placeholder,
                         error: Int = R.drawable.lib_image_error) {
    Glide.with(this).load(url?.takeIf { it.isNotEmpty() })
        .placeholder(placeholder)
        .error(error)
        .into(imageView)
}

/** The image cropped to a circle. */
fun displayCircleImage(context: Context?, url: String?, imageView: ImageView) {
    (context ?: imageView.context).displayCircleImage(url, imageView)
}

fun Context.displayCircleImage(url: String?, imageView: ImageView,
                               placeholder: Int = R.drawable.lib_image_placeholder) {
    // The placeholder doubles as the error image here, so a failed or empty url looks the same as
    // a load still in progress.
    Glide.with(this).load(url?.takeIf { it.isNotEmpty() })
        .placeholder(placeholder)
        .error(placeholder)
        .transform(CircleTransformation(this))
        .into(imageView)
}

/** The image centre-cropped, with corners rounded by radius dp. */
fun displayRoundCornerImage(context: Context?, url: String?, radius: Int, imageView: ImageView) {
    (context ?: imageView.context).displayRoundCornerImage(url, radius, imageView)
}

fun Context.displayRoundCornerImage(url: String?, radius: Int, imageView: ImageView,
                                    placeholder: Int = R.drawable.lib_image_placeholder) {
    // Converts dp to pixels by screen density: radius 8 on a density-2.0 screen gives 16f.
    val radiusPx = radius * resources.displayMetrics.density
    // CenterCrop runs first, so the corners are rounded on the cropped bitmap that fills the view.
    Glide.with(this).load(url?.takeIf { it.isNotEmpty() })
        .placeholder(placeholder)
        .error(placeholder)
        .transform(CenterCrop(this), RoundCornerTransformation(this, radiusPx))
        .into(imageView)
}

/**
 * Reuses a pooled ARGB_8888 bitmap of this size when Glide has one, otherwise allocates a new one.
 */
private fun poolBitmap(pool: BitmapPool, width: Int, height: Int): Bitmap =
    pool.get(width, height, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

/** The centre square of the image, drawn as a circle. */
private class CircleTransformation(context: Context) : BitmapTransformation(context) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The circle's diameter is the shorter side: a 400x300 source gives a 300x300 result.
        val size = minOf(toTransform.width, toTransform.height)
        val result = poolBitmap(pool, size, size)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Moves the centre square of the source under the circle.
        val matrix = Matrix()
        // For a 400x300 source the shader moves by -50 in x and 0 in y, centring the 300x300
        // square.
        matrix.setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = shader
        // The circle is centred in the square result and touches all four of its edges.
        val radius = size / 2f
        Canvas(result).drawCircle(radius, radius, radius, paint)
        return result
    }

    // Glide puts this id into its cache key, so each transformation needs an id of its own.
    override fun getId(): String = "com.fendaria.edu.library.CircleTransformation"
}

/** The whole image with its corners rounded by radius pixels. */
private class RoundCornerTransformation(context: Context, private val radius: Float) : BitmapTransformation(context) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The result keeps the source's own width and height.
        val result = poolBitmap(pool, toTransform.width, toTransform.height)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        // radius is already in pixels and serves as both the x and the y corner radius.
        Canvas(result).drawRoundRect(rect, radius, radius, paint)
        return result
    }

    /**
     * The radius is part of the id, so images rounded by different radii are cached apart.
     */
    override fun getId(): String = "com.fendaria.edu.library.RoundCornerTransformation$radius"
}
