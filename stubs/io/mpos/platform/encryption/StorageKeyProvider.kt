// Stand-in for the SDK core's source of the offline storage key.
package io.mpos.platform.encryption

import javax.crypto.SecretKey

interface StorageKeyProvider {
    fun getOrCreateKey(): SecretKey
}
