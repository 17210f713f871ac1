// Stand-in for the SDK core's mock settings, which only the mock terminal would read.
package io.mpos.mock

import javax.inject.Inject

class MockConfiguration @Inject constructor()

class MockDelay @Inject constructor()
