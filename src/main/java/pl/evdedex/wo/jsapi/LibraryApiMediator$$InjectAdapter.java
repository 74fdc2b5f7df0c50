/*
 * Dagger members-injection adapter for LibraryApiMediator. attach asks the linker for a binding to
 * each of the eight API services plus the JsApiMediator members binding, and getDependencies
 * reports all of them as members-injection dependencies. injectMembers fills each service field
 * from its binding and then delegates to the supertype binding for the inherited fields. attach
 * must run before injectMembers, since every binding field starts null.
 */
package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<LibraryApiMediator>} implementation which injects
 * the fields of {@link LibraryApiMediator} annotated {@code @Inject}.
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator> implements MembersInjector<LibraryApiMediator> {
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<SettingsApi> _settingsApi;
  private Binding<TransactionApi> _transactionApi;
  /**
   * Members binding of JsApiMediator, used to inject the inherited _threadUtils field after the
   * subclass fields.
   */
  private Binding<JsApiMediator> supertype;

  public LibraryApiMediator$$InjectAdapter() {
    // A null provide key and no Provider interface mean this adapter only injects members; the
    // mediator itself is built with new and a WebView.
    super(null, "members/pl.evdedex.wo.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Fields
    _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("pl.evdedex.wo.jsapi.AuthenticationApi", LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>) linker.requestBinding("pl.evdedex.wo.jsapi.LibraryApi", LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("pl.evdedex.wo.jsapi.TransactionApi", LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("pl.evdedex.wo.jsapi.DialogApi", LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("pl.evdedex.wo.jsapi.DeviceApi", LibraryApiMediator.class);
    _settingsApi = (Binding<SettingsApi>) linker.requestBinding("pl.evdedex.wo.jsapi.SettingsApi", LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("pl.evdedex.wo.jsapi.ConfigurationApi", LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("pl.evdedex.wo.jsapi.AnalyticsApi", LibraryApiMediator.class);
    // Members injection
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/pl.evdedex.wo.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
  }

  /**
   * These are listed as members-injection dependencies, not get bindings, because none of them is
   * constructor input.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_settingsApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LibraryApiMediator object) {
    // Fields
    object._authenticationApi = _authenticationApi.get();
    object._libraryApi = _libraryApi.get();
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._settingsApi = _settingsApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    // Members injection
    supertype.injectMembers(object);
  }
}
