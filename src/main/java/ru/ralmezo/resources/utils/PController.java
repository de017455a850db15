/*
 * Holds static premium state and the formatted price strings for each subscription period. Premium
 * is true when either the subscription flag or the account flag is set. Each flag setter compares
 * hasSubscribe() before and after the change and calls the single listener only when the combined
 * value flips. Each price setter strips digits, spaces, commas and dots from the currency code to
 * get a symbol and formats the amount with getMoneyFormat. A one-character symbol goes before the
 * number; a longer one goes after it, separated by a space.
 */
package ru.ralmezo.resources.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PController {

  /**
   * Only one listener is held at a time; setting another replaces it, and null turns notifications
   * off.
   */
  private static PControllerListener listener;

  public static void setListener(PControllerListener listener) {
    PController.listener = listener;
  }

  private static boolean subscriptionPremium;

  private static String currencyMonthlyPriceValue;
  private static String currencyWeekPriceValue;
  private static String currencyLifetimePriceValue;
  private static String currencyYearlyPriceValuePerMonth;

  public static String getCurrencyMonthlyPriceText() {
    return currencyMonthlyPriceValue;
  }

  private static String currencyYearHalfPriceValue;

  public static String getCurrencyYearHalfPriceValue() {
    return currencyYearHalfPriceValue;
  }

  private static String currencyYearlyPriceValue;
  private static String currencyYearHalfPriceValuePerMonth;

  public static String getCurrencyWeekPriceValue() {
    return currencyWeekPriceValue;
  }

  public static String getCurrencyLifetimePriceValue() {
    return currencyLifetimePriceValue;
  }

  public static String getCurrencyYearlyPriceText() {
    return currencyYearlyPriceValue;
  }

  /**
   * For example, 4.99 with "$" gives "$4.99", while 4.99 with "RUB" gives "4.99 RUB".
   */
  public static void setCurrencyMonthlyPriceText(double monthlyPrice, String currencyCode) {
    String currencyText = getPriceCurrencyText(currencyCode);
    if (currencyText.length() == 1) {
      currencyMonthlyPriceValue = currencyText + getMoneyFormat(monthlyPrice);
    } else {
      currencyMonthlyPriceValue = getMoneyFormat(monthlyPrice) + " " + currencyText;
    }
  }

  public static void setCurrencyWeekPriceText(double price, String currencyCode) {
    String currencyText = getPriceCurrencyText(currencyCode);
    if (currencyText.length() == 1) {
      currencyWeekPriceValue = currencyText + getMoneyFormat(price);
    } else {
      currencyWeekPriceValue = getMoneyFormat(price) + " " + currencyText;
    }
  }

  public static void setCurrencyLifetimePriceText(double price, String currencyCode) {
    String currencyText = getPriceCurrencyText(currencyCode);
    if (currencyText.length() == 1) {
      currencyLifetimePriceValue = currencyText + getMoneyFormat(price);
    } else {
      currencyLifetimePriceValue = getMoneyFormat(price) + " " + currencyText;
    }
  }

  /**
   * Also stores a per-month figure, the half-year price divided by 6 and rounded down; for
   * example, 29.99 gives 4.99 per month.
   */
  public static void setCurrencyYearHalfPriceText(double yearHalfPrice, String currencyCode) {
    String currencyText = getPriceCurrencyText(currencyCode);
    double priceForInt = yearHalfPrice / 6f;
    if (currencyText.length() == 1) {
      currencyYearHalfPriceValue = currencyText + getMoneyFormat(yearHalfPrice);
      currencyYearHalfPriceValuePerMonth = currencyText + getMoneyFormat(priceForInt);
    } else {
      currencyYearHalfPriceValue = getMoneyFormat(yearHalfPrice) + " " + currencyText;
      currencyYearHalfPriceValuePerMonth = getMoneyFormat(priceForInt) + " " + currencyText;
    }
  }

  /**
   * The per-month figure is the yearly price divided by 12; for example, 59.99 gives 4.99.
   */
  public static void setCurrencyYearlyPriceText(double yearlyPrice, String currencyCode) {
    String currencyText = getPriceCurrencyText(currencyCode);
    double priceForInt = yearlyPrice / 12f;
    if (currencyText.length() == 1) {
      currencyYearlyPriceValue = currencyText + getMoneyFormat(yearlyPrice);
      currencyYearlyPriceValuePerMonth = currencyText + getMoneyFormat(priceForInt);
    } else {
      currencyYearlyPriceValue = getMoneyFormat(yearlyPrice) + " " + currencyText;
      currencyYearlyPriceValuePerMonth = getMoneyFormat(priceForInt) + " " + currencyText;
    }
  }

  public static String getCurrencyYearHalfPriceValuePerMonth() {
    return currencyYearHalfPriceValuePerMonth;
  }

  public static String getCurrencyYearlyPriceValuePerMonth() {
    return currencyYearlyPriceValuePerMonth;
  }

  private static boolean accountPremium;

  /**
   * Setting this flag while the subscription flag is already true sends no notification, because
   * hasSubscribe() stays true.
   */
  public static void setAccountPremium(boolean accountPremium1) {
    boolean oldHasPremium = hasSubscribe();
    accountPremium = accountPremium1;
    if (oldHasPremium != hasSubscribe() && listener != null) {
      listener.onChangePremiumStatus(hasSubscribe());
    }
  }

  public static void setSubscriptionPremium(boolean sPremium) {
    boolean oldHasPremium = hasSubscribe();
    subscriptionPremium = sPremium;
    if (oldHasPremium != hasSubscribe() && listener != null) {
      listener.onChangePremiumStatus(hasSubscribe());
    }
  }

  public static boolean hasSubscribe() {
    return subscriptionPremium || accountPremium;
  }

  /**
   * Uses a space for grouping and a dot for decimals, keeps at most two decimals rounded toward
   * zero, and drops trailing zeros. For example, 1234.567 gives "1 234.56" and 5.0 gives "5".
   */
  public static String getMoneyFormat(double value) {
    DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
    formatSymbols.setGroupingSeparator(' ');
    formatSymbols.setDecimalSeparator('.');
    DecimalFormat formatter = new DecimalFormat("#,##0.##", formatSymbols);
    formatter.setRoundingMode(RoundingMode.DOWN);
    formatter.setGroupingSize(3);

    return formatter.format(value);
  }

  /**
   * currencyCode must not be null, because replaceAll runs outside the try. A symbol starting with
   * a Cyrillic letter gets a dot appended, so руб becomes руб. and is then placed after the
   * amount. An empty result makes charAt(0) throw; the exception is caught and "" is returned.
   */
  private static String getPriceCurrencyText(String currencyCode) {
    String currencyText = currencyCode.replaceAll("[\\d\\s\\,\\.]", "");
    try {
      if (Character.UnicodeBlock.of(currencyText.charAt(0))
          .equals(Character.UnicodeBlock.CYRILLIC)) {
        currencyText += ".";
      }
    } catch (Exception exc) {
      // empty currency text: nothing to append
    }
    return currencyText;
  }

  public interface PControllerListener {
    void onChangePremiumStatus(boolean hasPremium);
  }
}
