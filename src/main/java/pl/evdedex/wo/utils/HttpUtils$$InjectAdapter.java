package pl.evdedex.wo.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.net.HttpUrlConnectionFactory;

/**
 * A {@code Binding<HttpUtils>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Looking up bindings for each {@code @Inject} annotation on fields,
 * constructors and methods.</li>
 * <li>Reading and writing fields annotated with {@code @Inject}.</li>
 * <li>Invoking methods annotated with {@code @Inject}.</li>
 * <li>Invoking constructors annotated with {@code @Inject}.</li>
 * </ul>
 */
public final class HttpUtils$$InjectAdapter extends Binding<HttpUtils> implements MembersInjector<HttpUtils>, Provider<HttpUtils> {
  private Binding<HttpUrlConnectionFactory> _httpFactory;

  public HttpUtils$$InjectAdapter() {
    // Provide key, members-injection key, true for singleton scope, and the class that requires
    // the binding.
    super("pl.evdedex.wo.utils.HttpUtils", "members/pl.evdedex.wo.utils.HttpUtils", true, HttpUtils.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override public void attach(Linker linker) {
    _httpFactory = (Binding<HttpUrlConnectionFactory>) linker.requestBinding("pl.evdedex.wo.net.HttpUrlConnectionFactory", HttpUtils.class);
  }

  /**
   * Used internally retrieve dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency because the constructor takes no arguments.
    injectMembersBindings.add(_httpFactory);
  }

  /**
   * Used internally to obtain instances for {@code @Inject} constructors.
   */
  @Override public HttpUtils get() {
    HttpUtils result = new HttpUtils();
    // The factory is set after construction, so the constructor must not use it.
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject fields for {@code @Inject} fields.
   */
  @Override public void injectMembers(HttpUtils object) {
    object._httpFactory = _httpFactory.get();
  }
}
