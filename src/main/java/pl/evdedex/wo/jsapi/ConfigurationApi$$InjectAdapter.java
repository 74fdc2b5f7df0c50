/*
 * Dagger binding that builds ConfigurationApi. attach resolves bindings for DeviceUtils,
 * ExternalIntentHandler and the JsApiService members. getDependencies lists the first two as
 * constructor dependencies and the last as a superclass dependency. get passes DeviceUtils and
 * ExternalIntentHandler to the constructor in that order, then injects superclass members. attach
 * must have run before get is called.
 */
package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.utils.DeviceUtils;
import pl.evdedex.wo.utils.ExternalIntentHandler;

/**
 * A binding to inject the dependencies for {@code ConfigurationApi}.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi>
        implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;

  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // false means this binding is not a singleton, so each get call creates a new
    // ConfigurationApi. This matches the class having no @Singleton annotation.
    super("pl.evdedex.wo.jsapi.ConfigurationApi", "members/pl.evdedex.wo.jsapi.ConfigurationApi", false, ConfigurationApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pl.evdedex.wo.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("pl.evdedex.wo.utils.ExternalIntentHandler", ConfigurationApi.class);
    // Requests only field injection for JsApiService. The false flag allows that class to declare
    // no injectable members.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pl.evdedex.wo.jsapi.JsApiService", ConfigurationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> superDependencies) {
    dependencies.add(deviceUtils);
    dependencies.add(externalIntentHandler);
    superDependencies.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    // The argument order must match the ConfigurationApi constructor: DeviceUtils first, then
    // ExternalIntentHandler.
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }

}
