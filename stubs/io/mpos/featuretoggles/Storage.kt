// Stand-in for the SDK core's feature-toggle storage.
package io.mpos.featuretoggles

interface Storage {
    fun saveToFile(filename: String, text: String)
    fun readFromFile(filename: String): String
    fun clear(): Boolean
}
