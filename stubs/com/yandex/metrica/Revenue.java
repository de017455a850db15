package com.yandex.metrica;

import java.util.Currency;

/** Stand-in for the AppMetrica SDK (analytics service, not to be had here): one revenue report. */
public class Revenue {

    private final long priceMicros;
    private final Currency currency;
    private String productID;
    private int quantity;
    private Receipt receipt;

    private Revenue(long priceMicros, Currency currency) {
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public static Builder newBuilderWithMicros(long priceMicros, Currency currency) {
        return new Builder(new Revenue(priceMicros, currency));
    }

    @Override
    public String toString() {
        return productID + " x" + quantity + " " + priceMicros + " " + currency;
    }

    public static class Builder {
        private final Revenue revenue;

        Builder(Revenue revenue) {
            this.revenue = revenue;
        }

        public Builder withProductID(String productID) {
            revenue.productID = productID;
            return this;
        }

        public Builder withQuantity(int quantity) {
            revenue.quantity = quantity;
            return this;
        }

        public Builder withReceipt(Receipt receipt) {
            revenue.receipt = receipt;
            return this;
        }

        /**
         * AppMetrica's build makes a fresh Revenue; this returns the object the builder keeps
         * writing to, so later with-calls change a report that is already built.
         */
        public Revenue build() {
            return revenue;
        }
    }

    public static class Receipt {
        private String data;
        private String signature;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Receipt receipt = new Receipt();

            public Builder withData(String data) {
                receipt.data = data;
                return this;
            }

            public Builder withSignature(String signature) {
                receipt.signature = signature;
                return this;
            }

            public Receipt build() {
                return receipt;
            }
        }
    }
}
