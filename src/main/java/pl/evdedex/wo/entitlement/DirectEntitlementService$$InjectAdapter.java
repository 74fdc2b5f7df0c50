/*
 * Lets the Dagger object graph build DirectEntitlementService through its constructor. attach
 * looks up one binding for each of the five constructor arguments, and getDependencies reports
 * them all as get dependencies. get resolves each binding and passes the results in constructor
 * order. attach must run before get, since the binding fields stay null until then.
 */
package pl.evdedex.wo.entitlement;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.DeviceUtils;
import pl.evdedex.wo.utils.HttpUtils;

/**
 * A {@code javax.inject.Provider}-based binding for {@code DirectEntitlementService}.
 */
public final class DirectEntitlementService$$InjectAdapter
    extends Binding<DirectEntitlementService>
    implements Provider<DirectEntitlementService> {
  private Binding<SignalFactory> signalFactory;
  private Binding<HttpUtils> httpUtils;
  private Binding<SettingsService> settingsService;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching @Singleton on the service.
    super("pl.evdedex.wo.entitlement.DirectEntitlementService", "members/pl.evdedex.wo.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  @Override
  public void attach(Linker linker) {
    // signalFactory is requested and resolved only because the constructor takes it; the service
    // does not keep it.
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("pl.evdedex.wo.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<HttpUtils>) linker.requestBinding("pl.evdedex.wo.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<SettingsService>) linker.requestBinding("pl.evdedex.wo.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pl.evdedex.wo.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<DirectEntitlementParser>) linker.requestBinding("pl.evdedex.wo.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed under getBindings because get is called on each of them during construction, unlike
    // members-only dependencies.
    getBindings.add(signalFactory);
    getBindings.add(httpUtils);
    getBindings.add(settingsService);
    getBindings.add(deviceUtils);
    getBindings.add(xmlParser);
  }

  @Override
  public DirectEntitlementService get() {
    // Argument order must match the constructor's parameter order.
    return new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
  }

}
