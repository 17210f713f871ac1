// Stand-in for the SDK core's transaction types, a few values each.
package io.mpos.transactions

enum class Currency { EUR, USD, GBP, CHF }

enum class TransactionStatusDetailsCodes { APPROVED, DECLINED, ABORTED }

enum class TransactionType { CHARGE, REFUND }

enum class TransactionWorkflowType { POS, MOTO }

class TransactionVerificationResults
