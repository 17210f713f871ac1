// Stand-in for the SDK core's error types.
package io.mpos.errors

import io.mpos.shared.errors.DefaultMposError

enum class ErrorType { TRANSACTION_ACTION_ERROR }

class MposRuntimeException(val error: DefaultMposError) : RuntimeException(error.message)
