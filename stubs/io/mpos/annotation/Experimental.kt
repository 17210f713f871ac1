// Stand-in for the SDK core's marker of experimental API.
package io.mpos.annotation

annotation class Experimental
