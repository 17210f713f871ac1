// Stand-in for the SDK core's error value.
package io.mpos.shared.errors

import io.mpos.errors.ErrorType

class DefaultMposError(val errorType: ErrorType, val message: String)
