/*
 * A singleton bridge service that JavaScript knows as transactionService; it overrides only
 * getName.
 */
package pl.evdedex.wo.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TransactionApi extends JsApiService
{
    @Inject
    TransactionApi()
    {
    }

    @Override public String getName() { return "transactionService"; }
}
