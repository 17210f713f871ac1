/*
 * Backs the feature toggle manager with StorageJava as its storage, returning a new instance on
 * each call.
 */
package io.mpos.java.core.obfuscated

import io.mpos.featuretoggles.Storage
import io.mpos.java.shared.featuretoggles.gateway.storage.StorageJava
import io.mpos.shared.provider.di.module.FeatureToggleManagerProviderModule

class JavaFeatureToggleModule: FeatureToggleManagerProviderModule() {

    override fun storage(): Storage {
        return StorageJava()
    }

}
