// Stand-in for the SDK core's delay settings, which only the mock terminal would read.
package io.mpos.shared.config

import javax.inject.Inject

class DelayConfig @Inject constructor()
