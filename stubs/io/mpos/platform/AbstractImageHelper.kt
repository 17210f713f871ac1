// Stand-in for the SDK core's image helper base: the platform decodes and encodes, this sets the size.
package io.mpos.platform

import io.mpos.shared.helper.Profiler

abstract class AbstractImageHelper(protected val tag: String, @JvmField protected val profiler: Profiler) {

    fun compressImage(image: ByteArray): ByteArray = internalCompressImage(image)

    protected abstract fun internalCompressImage(image: ByteArray): ByteArray

    /** Scales down proportionally to fit MAX_DIMENSION on both sides; a smaller image keeps its size. */
    protected fun resizeDimensions(width: Double, height: Double): ResizedDimensions {
        val scale = minOf(1.0, MAX_DIMENSION / width, MAX_DIMENSION / height)
        return ResizedDimensions(width * scale, height * scale)
    }

    class ResizedDimensions(val width: Double, val height: Double)

    companion object {
        const val MAX_DIMENSION = 384.0
    }
}
