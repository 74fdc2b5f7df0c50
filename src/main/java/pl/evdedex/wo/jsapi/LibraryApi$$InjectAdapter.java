package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.library.model.LibraryModel;

/**
 * A {@code Binding<LibraryApi>} implementation which creates
 * {@link LibraryApi} through its {@code @Inject} constructor
 * and injects its members.
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi> implements MembersInjector<LibraryApi>, Provider<LibraryApi> {
  private Binding<LibraryModel> libraryModel;
  private Binding<FolioApiService> supertype;

  public LibraryApi$$InjectAdapter() {
    super("pl.evdedex.wo.jsapi.LibraryApi", "members/pl.evdedex.wo.jsapi.LibraryApi", true, LibraryApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Binding
    libraryModel = (Binding<LibraryModel>) linker.requestBinding("pl.evdedex.wo.library.model.LibraryModel", LibraryApi.class);
    // Members injection
    supertype = (Binding<FolioApiService>) linker.requestBinding("members/pl.evdedex.wo.jsapi.FolioApiService", LibraryApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(libraryModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LibraryApi get() {
    LibraryApi result = new LibraryApi(libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryApi object) {
    // Members injection
    supertype.injectMembers(object);
  }
}
