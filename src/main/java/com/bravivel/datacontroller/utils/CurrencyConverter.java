/*
 * Converts a price string into US dollars using a fixed multiplier for each currency code. It also
 * checks codes against a fixed list of seven currencies.
 */
package com.bravivel.datacontroller.utils;

import java.util.Arrays;
import java.util.List;

public class CurrencyConverter {

    private static List<String> currencies = Arrays.asList("USD", "RUB", "KZT", "ILS", "CAD", "EUR", "CNY");

    public static Double getPriceInUSD(String price, String currency) {
        // A non-numeric string makes Double.valueOf throw NumberFormatException. For example, "10"
        // with "EUR" gives 10 × 1.11, about 11.1.
        double newPrice = Double.valueOf(price);
        // USD and any code without a case fall to default and return the parsed price unchanged.
        switch (currency) {
            case "RUB":
                newPrice *= 0.016;
                break;
            case "ILS":
                newPrice *= 0.29;
                break;
            case "KZT":
                newPrice *= 0.0026;
                break;
            case "CAD":
                newPrice *= 0.76;
                break;
            case "EUR":
                newPrice *= 1.11;
                break;
            case "CNY":
                newPrice *= 0.14;
                break;
            default:
                break;
        }

        return newPrice;
    }

    public static boolean currencyIsValid(String currency) {
        return currencies.contains(currency);
    }
}
