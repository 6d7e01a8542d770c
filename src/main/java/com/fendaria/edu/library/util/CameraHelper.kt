package com.fendaria.edu.library.util

import android.hardware.Camera
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Picks camera sizes for a view of a given size.
 */
@Suppress("DEPRECATION")
object CameraHelper {
    private const val ASPECT_TOLERANCE = 0.1

    /**
     * The size of [supportedVideoSizes] (or of [previewSizes] when that is null or empty) that best
     * fits a view of [w] x [h] px: sizes the preview also supports first, then those of the view's
     * aspect ratio, then the one whose short side is closest to the view's. Camera sizes are
     * landscape, so a portrait view is compared turned on its side. The lists must not both be empty.
     */
    @JvmStatic
    fun getOptimalVideoSize(
        supportedVideoSizes: List<Camera.Size>?,
        previewSizes: List<Camera.Size>,
        w: Int,
        h: Int
    ): Camera.Size {
        val sizes = if (supportedVideoSizes.isNullOrEmpty()) previewSizes else supportedVideoSizes
        require(sizes.isNotEmpty()) { "the camera reports no sizes" }
        val longSide = max(w, h)
        val shortSide = min(w, h)
        val targetRatio = if (shortSide > 0) longSide.toDouble() / shortSide else 0.0

        val previewable = sizes.filter { size -> previewSizes.any { it.width == size.width && it.height == size.height } }
            .ifEmpty { sizes }
        val sameRatio = previewable.filter { abs(ratioOf(it) - targetRatio) <= ASPECT_TOLERANCE }
            .ifEmpty { previewable }
        return sameRatio.minBy { abs(min(it.width, it.height) - shortSide) }
    }

    private fun ratioOf(size: Camera.Size): Double {
        val shortSide = min(size.width, size.height)
        return if (shortSide > 0) max(size.width, size.height).toDouble() / shortSide else 0.0
    }
}
