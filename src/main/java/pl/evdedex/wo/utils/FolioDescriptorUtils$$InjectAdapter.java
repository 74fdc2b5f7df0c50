package pl.evdedex.wo.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.library.model.LibraryModel;

/**
 * A {@code Binding<FolioDescriptorUtils>} implementation which satisfies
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
public final class FolioDescriptorUtils$$InjectAdapter extends Binding<FolioDescriptorUtils> implements MembersInjector<FolioDescriptorUtils>, Provider<FolioDescriptorUtils> {
  private Binding<LibraryModel> _libraryModel;

  public FolioDescriptorUtils$$InjectAdapter() {
    // Provide key, members-injection key, true for singleton scope, and the class that requires
    // the binding.
    super("pl.evdedex.wo.utils.FolioDescriptorUtils", "members/pl.evdedex.wo.utils.FolioDescriptorUtils", true, FolioDescriptorUtils.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override public void attach(Linker linker) {
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("pl.evdedex.wo.library.model.LibraryModel", FolioDescriptorUtils.class);
  }

  /**
   * Used internally retrieve dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency because the constructor takes no arguments.
    injectMembersBindings.add(_libraryModel);
  }

  /**
   * Used internally to obtain instances for {@code @Inject} constructors.
   */
  @Override public FolioDescriptorUtils get() {
    FolioDescriptorUtils result = new FolioDescriptorUtils();
    // The field is assigned after construction, so the constructor cannot read _libraryModel.
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject fields for {@code @Inject} fields.
   */
  @Override public void injectMembers(FolioDescriptorUtils object) {
    object._libraryModel = _libraryModel.get();
  }
}
