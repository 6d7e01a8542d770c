package com.fendaria.edu.library.extension

import android.content.Context

/*
 * Sizes (px) of the image tiles in lists: a lone image, and the square cells of a 4-column grid
 * whose cells carry a 7.5dp margin on every side. Both come from the screen width less a 15dp
 * page margin on either side.
 */

private fun Context.dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

private val Context.gridContentWidth: Int
    get() = resources.displayMetrics.widthPixels - 2 * dp(15f)

/** Width of a lone image: two thirds of the content width. */
val Context.adapterOneImgWidth: Int
    get() = gridContentWidth * 2 / 3

/** Height of a lone image (4:3). */
val Context.adapterOneImgHeight: Int
    get() = adapterOneImgWidth * 3 / 4

/** Side of a square cell in the 4-column grid. */
val Context.adapterDuoImgWidth: Int
    get() = gridContentWidth / 4 - 2 * dp(7.5f)

@JvmName("adapterOneImgWidthOf")
fun getAdapterOneImgWidth(context: Context): Int = context.adapterOneImgWidth

@JvmName("adapterOneImgWidthFun")
fun Context.getAdapterOneImgWidth(): Int = adapterOneImgWidth

@JvmName("adapterOneImgHeightOf")
fun getAdapterOneImgHeight(context: Context): Int = context.adapterOneImgHeight

@JvmName("adapterOneImgHeightFun")
fun Context.getAdapterOneImgHeight(): Int = adapterOneImgHeight

@JvmName("adapterDuoImgWidthOf")
fun getAdapterDuoImgWidth(context: Context): Int = context.adapterDuoImgWidth

@JvmName("adapterDuoImgWidthFun")
fun Context.getAdapterDuoImgWidth(): Int = adapterDuoImgWidth
