// Stand-in for the SDK core's amount formatting: the JDK's currency format for the locale.
package io.mpos.shared.transactions

import io.mpos.transactions.Currency
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

class CurrencyWrapper(private val currency: Currency, private val locale: Locale) {
    fun formatAmountAndCurrency(amount: BigDecimal): String = NumberFormat.getCurrencyInstance(locale)
        .apply { currency = java.util.Currency.getInstance(this@CurrencyWrapper.currency.name) }
        .format(amount)
}
