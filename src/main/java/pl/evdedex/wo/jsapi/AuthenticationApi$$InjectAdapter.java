/*
 * Dagger binding that builds AuthenticationApi. attach resolves the AuthenticationProvider binding
 * and the JsApiService members binding. get passes the provider to the constructor and then
 * injects superclass members. attach must come first, because get and injectMembers use the fields
 * it fills.
 */
package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.auth.AuthenticationProvider;

/**
 * A binding to inject the dependencies for {@code AuthenticationApi}.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi>
        implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;

  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    // true marks this as a singleton binding, matching @Singleton on AuthenticationApi.
    super("pl.evdedex.wo.jsapi.AuthenticationApi", "members/pl.evdedex.wo.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("pl.evdedex.wo.auth.AuthenticationProvider", AuthenticationApi.class);
    // Requests only member injection for the JsApiService superclass. false tolerates that class
    // having no injectable fields.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pl.evdedex.wo.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> superDependencies) {
    dependencies.add(authenticationProvider);
    // The superclass binding goes into superDependencies, not dependencies, because it supplies
    // members rather than a constructor argument.
    superDependencies.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    // Member injection runs after construction, so the constructor sees only the provider.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
