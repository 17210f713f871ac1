/*
 * Loads assets from the classpath root as streams; a missing asset yields null.
 */
package io.mpos.java.shared

import io.mpos.platform.AssetsLoader

import java.io.InputStream

internal class JavaAssetsLoader: AssetsLoader {
    override fun getResourceAsInputStream(asset: String): InputStream? {
        return javaClass.getResourceAsStream("/$asset")
    }
}
