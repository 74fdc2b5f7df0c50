/*
 * A singleton bridge service that JavaScript knows as settingsService; it overrides only getName.
 */
package pl.evdedex.wo.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SettingsApi extends JsApiService
{
    @Inject
    SettingsApi()
    {
    }

    @Override public String getName() { return "settingsService"; }
}
