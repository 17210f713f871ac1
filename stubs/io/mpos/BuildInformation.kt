// Stand-in for the SDK core's build constants.
package io.mpos

object BuildInformation {
    /** Keep in step with the version in pom.xml. */
    const val VERSION_NUMBER = "1.0.0"
    const val VERSION_CODE = 1
    const val BUILD = "1"
}
