/*
 * Persists feature toggle text as files in a featureToggles directory, resolved against the
 * process working directory.
 */
package io.mpos.java.shared.featuretoggles.gateway.storage

import io.mpos.featuretoggles.Storage

import java.io.File

class StorageJava: Storage {

    override fun saveToFile(filename: String, text: String) {
        // Only saving creates the directory, so reading before any save throws from readText.
        featureTogglesDir.mkdirs()

        File(featureTogglesDir, filename).writeText(text)
    }

    override fun readFromFile(filename: String): String {
        return File(featureTogglesDir, filename).readText()
    }

    override fun clear(): Boolean {
        // False means deletion failed partway and some files may remain.
        return featureTogglesDir.deleteRecursively()
    }

    companion object {
        private val featureTogglesDir = File("featureToggles")
    }
}
