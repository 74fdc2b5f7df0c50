package pl.evdedex.wo.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.analytics.TrackerService;

/**
 * A {@code Binding<ExternalIntentHandler>} implementation which satisfies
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
public final class ExternalIntentHandler$$InjectAdapter extends Binding<ExternalIntentHandler> implements MembersInjector<ExternalIntentHandler>, Provider<ExternalIntentHandler> {
  private Binding<TrackerService> _trackerService;

  public ExternalIntentHandler$$InjectAdapter() {
    // Provide key, members-injection key, true for singleton scope, and the class that requires
    // the binding.
    super("pl.evdedex.wo.utils.ExternalIntentHandler", "members/pl.evdedex.wo.utils.ExternalIntentHandler", true, ExternalIntentHandler.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override public void attach(Linker linker) {
    // Looked up by the tracker's class name, which must match the key under which the tracker is
    // provided.
    _trackerService = (Binding<TrackerService>) linker.requestBinding("pl.evdedex.wo.analytics.TrackerService", ExternalIntentHandler.class);
  }

  /**
   * Used internally retrieve dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency because the constructor takes no arguments.
    injectMembersBindings.add(_trackerService);
  }

  /**
   * Used internally to obtain instances for {@code @Inject} constructors.
   */
  @Override public ExternalIntentHandler get() {
    ExternalIntentHandler result = new ExternalIntentHandler();
    // The field is set after construction, overwriting the value the constructor obtained itself.
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject fields for {@code @Inject} fields.
   */
  @Override public void injectMembers(ExternalIntentHandler object) {
    object._trackerService = _trackerService.get();
  }
}
