/*
 * Checks a transaction amount against risk-control limits before a trade, showing a toast and
 * returning false when a rule is broken. Limits arrive as strings and are parsed by convertToType,
 * where an unparsable limit falls back to a loose default. Checks run in order: overall maximum,
 * minimum, remaining amount, then country.
 */
package com.torderel.cashbox.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.model.RiskControlInfo;
import com.torderel.openplatform.util.Util;

public class RiskControlChecker {

    /**
     * The target type comes from defaultValue's runtime class, so only Float and Integer are
     * parsed and other types return the default. Example: ("250", 1E8f) gives 250.0, ("abc", 1E8f)
     * gives 1E8. A null value with a Float default throws NullPointerException, which this catch
     * does not handle.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertToType(String value, T defaultValue) {
        Class<T> type = (Class<T>) defaultValue.getClass();
        T convertedValue = defaultValue;
        try {
            if (type.equals(Float.class)) {
                convertedValue = (T) Float.valueOf(Float.parseFloat(value));
            } else if (type.equals(Integer.class)) {
                convertedValue = (T) Integer.valueOf(Integer.parseInt(value));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return convertedValue;
    }

    /**
     * Returns true when riskControlInfo is null or its risk status is 0; any exception, such as an
     * unparsable amount or a null limit string, yields false.
     */
    public static boolean checkRiskControl(String amount, RiskControlInfo riskControlInfo, String countryCode, Context context) {
        boolean result = true;
        try {
            if (riskControlInfo != null) {
                float tranAmount = Float.valueOf(amount);
                float creditT0TotalMax = convertToType(riskControlInfo.getMaxT0TradeAmountOfCreditCard(), 1E8f);
                float debitT0TotalMax = convertToType(riskControlInfo.getMaxT0TradeAmountOfDebitCard(), 1E8f);
                float creditT1TotalMax = convertToType(riskControlInfo.getMaxT1TradeAmountOfCreditCard(), 1E8f);
                float debitT1TotalMax = convertToType(riskControlInfo.getMaxT1TradeAmountOfDebitCard(), 1E8f);
                // The single ceiling is the largest of the four card limits. Example: 5000, 3000,
                // 8000 and 2000 give 8000, so an amount of 9000 fails unless the T1 debit limit is
                // "-1".
                float maxTradeAmount = Math.max(Math.max(creditT0TotalMax, debitT0TotalMax), Math.max(creditT1TotalMax, debitT1TotalMax));
                if (riskControlInfo.getRiskStatus() != 0) {
                    boolean singleMaxRightTranAmount = riskControlInfo.getMaxT1TradeAmountOfDebitCard().equals("-1")
                            || tranAmount <= maxTradeAmount;
                    if (!singleMaxRightTranAmount) {
                        try {
                            // If this formatting throws, the empty catch swallows it, no toast is
                            // shown and checking continues with the minimum.
                            Util.toYuanByFen(String.valueOf(maxTradeAmount));
                            DialogUtils.showToastText(context, context.getString(R.string.over_single_morethan_singleamt));
                            return false;
                        } catch (Exception e) {

                        }
                    }
                    // "-1" disables the minimum; an unparsable minimum defaults to 0.009.
                    boolean singleMinRightTranAmount = riskControlInfo.getMinTradeAmount().equals("-1")
                            || tranAmount >= convertToType(riskControlInfo.getMinTradeAmount(), 0.009f);
                    if (!singleMinRightTranAmount) {
                        DialogUtils.showToastText(context, context.getString(R.string.over_single_lessthan_singleamt, Util.toYuanByFen(riskControlInfo.getMinTradeAmount())));
                        result = false;
                    } else {
                        boolean maxRightTranAmount = riskControlInfo.getSaT1RemainAmt().equals("-1")
                                ||
                                tranAmount <= convertToType(riskControlInfo.getSaT1RemainAmt(), 1E8f);
                        if (!maxRightTranAmount) {
                            try {
                                DialogUtils.showToastText(context, context.getString(R.string.over_morethan_saremain, Util.toYuanByFen(riskControlInfo.getSaT1RemainAmt())));
                                return false;
                            } catch (NumberFormatException e) {

                            }
                        }
                        // Only CHN and ZZZ pass; a failed minimum check skips both this and the
                        // remaining-amount check.
                        boolean isChina = TextUtils.equals("CHN", countryCode) || TextUtils.equals("ZZZ", countryCode);
                        if (!isChina) {
                            DialogUtils.showToastText(context, context.getString(R.string.not_in_china));
                            result = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 金额或风控额度无法判断时不放行
            result = false;
        }
        return result;
    }
}
