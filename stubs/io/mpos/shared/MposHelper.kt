// Stand-in for the SDK core's helper that holds the one shared provider.
package io.mpos.shared

import io.mpos.provider.Provider
import io.mpos.provider.ProviderOptionsFactory

object MposHelper {
    @Volatile
    private var sharedProvider: Provider? = null

    fun getProviderOptionsFactory() = ProviderOptionsFactory()

    fun getSharedProvider(): Provider? = sharedProvider

    fun setSharedProvider(provider: Provider) {
        sharedProvider = provider
    }

    fun clearSharedProvider() {
        sharedProvider = null
    }
}
