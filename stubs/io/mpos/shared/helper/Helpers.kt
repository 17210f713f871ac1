// Stand-in for the SDK core's helpers that the platform layer calls.
package io.mpos.shared.helper

import io.mpos.logger.Log
import io.mpos.platform.AssetsLoader
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionVerificationResults
import io.mpos.transactions.TransactionWorkflowType
import java.util.Locale
import javax.inject.Inject

object AssetsHandler {
    var assetsLoader: AssetsLoader? = null
        private set

    fun init(loader: AssetsLoader) {
        assetsLoader = loader
    }
}

class SdkBuildType(private val isSdkTest: Boolean) {
    /** A test build of the SDK is its debug build. */
    fun isDebugBuild() = isSdkTest
}

class IntegratorInformationHelper {
    /** Names the status, the transaction type and the workflow, tagged with the locale's language. */
    fun getInformation(
        detailsCode: TransactionStatusDetailsCodes,
        locale: Locale,
        transactionType: TransactionType?,
        workflowType: TransactionWorkflowType?,
        verificationResults: TransactionVerificationResults?
    ): String = listOfNotNull(detailsCode, transactionType, workflowType).joinToString(" / ") +
            " (" + locale.getDisplayLanguage(locale) + ")"
}

class Profiler @Inject constructor() {
    enum class Category { IMAGE_COMPRESSION }

    fun endMeasurementWithError(category: Category, message: String) {
        Log.w("Profiler", "$category failed: $message")
    }
}
