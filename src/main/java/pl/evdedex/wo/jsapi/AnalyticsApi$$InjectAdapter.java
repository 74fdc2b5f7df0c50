/*
 * Dagger binding that builds AnalyticsApi. attach resolves the TrackerService binding and the
 * JsApiService members binding. getDependencies reports both to the graph. get constructs the
 * object with the tracker and then runs superclass member injection. attach must run before get or
 * injectMembers, because both read the fields it sets.
 */
package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.analytics.TrackerService;

/**
 * A binding to inject the dependencies for {@code AnalyticsApi}.
 */
public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi>
        implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {
  private Binding<TrackerService> trackerService;

  private Binding<JsApiService> supertype;

  public AnalyticsApi$$InjectAdapter() {
    // The third argument, true, makes this a singleton binding, in line with @Singleton on
    // AnalyticsApi.
    super("pl.evdedex.wo.jsapi.AnalyticsApi", "members/pl.evdedex.wo.jsapi.AnalyticsApi", true, AnalyticsApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("pl.evdedex.wo.analytics.TrackerService", AnalyticsApi.class);
    // The members/ key asks only for field injection of the JsApiService superclass. The false
    // flag accepts that class having no injectable members.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pl.evdedex.wo.jsapi.JsApiService", AnalyticsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> superDependencies) {
    dependencies.add(trackerService);
    superDependencies.add(supertype);
  }

  @Override
  public AnalyticsApi get() {
    AnalyticsApi result = new AnalyticsApi(trackerService.get());
    // Superclass members are injected only after the constructor returns, so the constructor
    // cannot use them.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsApi object) {
    supertype.injectMembers(object);
  }

}
