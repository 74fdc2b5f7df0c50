/*
 * A singleton bridge service that JavaScript knows as dialogService; it overrides only getName.
 */
package pl.evdedex.wo.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DialogApi extends JsApiService
{
    @Inject
    DialogApi()
    {
    }

    @Override public String getName() { return "dialogService"; }
}
