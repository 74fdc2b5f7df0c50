/*
 * Dagger binding that builds DeviceApi. attach resolves DeviceUtils, NetworkUtils,
 * PurchasingServiceFactory and the JsApiService members binding. getDependencies reports the three
 * constructor dependencies separately from the superclass one. get passes the three to the
 * constructor in that order, then injects superclass fields. attach must precede get and
 * injectMembers, since both read bindings it sets.
 */
package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.purchasing.PurchasingServiceFactory;
import pl.evdedex.wo.utils.DeviceUtils;
import pl.evdedex.wo.utils.NetworkUtils;

/**
 * A binding to inject the dependencies for {@code DeviceApi}.
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi>
        implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;

  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    // true makes the binding a singleton, matching @Singleton on DeviceApi.
    super("pl.evdedex.wo.jsapi.DeviceApi", "members/pl.evdedex.wo.jsapi.DeviceApi", true, DeviceApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pl.evdedex.wo.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("pl.evdedex.wo.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("pl.evdedex.wo.purchasing.PurchasingServiceFactory", DeviceApi.class);
    // A members-only request for the JsApiService superclass. false lets that class have no
    // injectable fields.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pl.evdedex.wo.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> superDependencies) {
    dependencies.add(deviceUtils);
    dependencies.add(networkUtils);
    dependencies.add(purchasingServiceFactory);
    superDependencies.add(supertype);
  }

  @Override
  public DeviceApi get() {
    // The argument order follows the DeviceApi constructor: DeviceUtils, NetworkUtils,
    // PurchasingServiceFactory.
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    // Superclass members are injected after the constructor returns, so the constructor cannot use
    // them.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }

}
