/*
 * Supplies the graph's AssetsLoader as a new JavaAssetsLoader, registering that same instance with
 * AssetsHandler before returning it.
 */
package io.mpos.java.core.obfuscated

import io.mpos.java.shared.JavaAssetsLoader
import io.mpos.platform.AssetsLoader
import io.mpos.shared.helper.AssetsHandler
import io.mpos.shared.provider.di.module.AssetsHandlerModule

class AssetsLoaderModule: AssetsHandlerModule() {

    override fun assetsLoader(): AssetsLoader {
        val assetsLoader = JavaAssetsLoader()
        AssetsHandler.init(assetsLoader)
        return assetsLoader
    }

}
