/*
 * Test helpers: newProvider builds a provider through Mpos with "merchant"/"secret", MOCK by
 * default. stderrOf swaps System.err for an autoflushing buffer and restores it in finally, even
 * when the block throws.
 */
package io.mpos.java

import io.mpos.provider.Provider
import io.mpos.provider.ProviderMode
import java.io.ByteArrayOutputStream
import java.io.PrintStream

fun newProvider(mode: ProviderMode = ProviderMode.MOCK): Provider =
    Mpos.createProvider(Mpos.getProviderOptionsFactory().createProviderOptions("merchant", "secret", mode))

/** What SLF4J (slf4j-simple, which writes to System.err) prints while the block runs. */
fun stderrOf(block: () -> Unit): String {
    val original = System.err
    val buffer = ByteArrayOutputStream()
    System.setErr(PrintStream(buffer, true))
    try {
        block()
    } finally {
        System.setErr(original)
    }
    return buffer.toString()
}
