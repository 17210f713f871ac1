// Stand-in for the SDK core's transaction types, with the values that the tests and the example use.
package io.mpos.transactions

enum class Currency { EUR }

enum class TransactionStatusDetailsCodes { APPROVED, DECLINED }

enum class TransactionType { CHARGE }

enum class TransactionWorkflowType { POS }

class TransactionVerificationResults
