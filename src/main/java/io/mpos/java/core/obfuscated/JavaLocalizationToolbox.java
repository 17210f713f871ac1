/*
 * Formats amounts, dates and status information text for one locale. The locale starts as the JVM
 * default at construction and can be replaced through setLocale. Every formatting method reads the
 * current locale at call time, so a change affects only later calls.
 */
package io.mpos.java.core.obfuscated;

import io.mpos.platform.SettableLocalizationToolbox;
import io.mpos.shared.helper.IntegratorInformationHelper;
import io.mpos.shared.transactions.CurrencyWrapper;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionVerificationResults;
import io.mpos.transactions.TransactionWorkflowType;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class JavaLocalizationToolbox implements SettableLocalizationToolbox {

    private Locale locale = Locale.getDefault();
    private IntegratorInformationHelper informationHelper;

    public JavaLocalizationToolbox(IntegratorInformationHelper informationHelper) {
        this.informationHelper = informationHelper;
    }

    /**
     * Amount formatting is handed to a CurrencyWrapper that is built fresh on each call with the
     * current locale.
     */
    public String formatAmount(BigDecimal amount, Currency currency) {
        CurrencyWrapper currencyWrapper = new CurrencyWrapper(currency, this.locale);
        return currencyWrapper.formatAmountAndCurrency(amount);
    }

    @Override
    public String formatDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        // The value is read as milliseconds since the epoch, and only the date part is written, in
        // the locale's LONG style.
        return DateFormat.getDateInstance(DateFormat.LONG, this.locale).format(date);
    }

    @Override
    public String formatTimeAndDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        // Combines a LONG-style date with a SHORT-style time, so seconds are left out.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, this.locale).format(date);
    }

    public String getInformation(TransactionStatusDetailsCodes detailsCode, TransactionType transactionType, TransactionWorkflowType workflowType, TransactionVerificationResults transactionVerificationResults) {
        return informationHelper.getInformation(detailsCode, locale, transactionType, workflowType, transactionVerificationResults);
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    /**
     * Replaces the locale for all later formatting and information lookups.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
