package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.folioview.model.FolioViewModel;

/**
 * A {@code Binding<ReadingApi>} implementation which creates
 * {@link ReadingApi} through its {@code @Inject} constructor
 * and injects its members.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi> implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    super("pl.evdedex.wo.jsapi.ReadingApi", "members/pl.evdedex.wo.jsapi.ReadingApi", true, ReadingApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Binding
    folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("pl.evdedex.wo.folioview.model.FolioViewModel", ReadingApi.class);
    // Members injection
    supertype = (Binding<FolioApiService>) linker.requestBinding("members/pl.evdedex.wo.jsapi.FolioApiService", ReadingApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadingApi get() {
    ReadingApi result = new ReadingApi(folioViewModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadingApi object) {
    // Members injection
    supertype.injectMembers(object);
  }
}
