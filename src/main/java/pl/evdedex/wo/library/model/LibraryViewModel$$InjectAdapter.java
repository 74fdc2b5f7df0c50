/*
 * Wires LibraryViewModel into the dependency graph. attach looks up one binding for each
 * dependency by its fully qualified key, and getDependencies reports those bindings to the graph
 * in two groups. get then builds an instance and fills its fields. attach must run before get or
 * injectMembers, because every binding field stays null until then. Constructor arguments and
 * field values come from separate bindings even where the key is the same, as with LibraryModel.
 */
package pl.evdedex.wo.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.RenditionUtils;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;

public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements MembersInjector<LibraryViewModel>, Provider<LibraryViewModel> {
  private Binding<SignalFactory> parameter_signalFactory;
  private Binding<LibraryModel> parameter_libraryModel;
  private Binding<LibraryModel> field__libraryModel;
  private Binding<BackgroundExecutor> field__executor;
  private Binding<RenditionUtils> field__renditionUtils;
  private Binding<SettingsService> field__settingsService;
  private Binding<OperationManager> field__operationManager;

  public LibraryViewModel$$InjectAdapter() {
    // The first key serves provision and the second serves members injection; the true flag marks
    // the binding as a singleton, matching the class's annotation.
    super("pl.evdedex.wo.library.model.LibraryViewModel", "members/pl.evdedex.wo.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    parameter_signalFactory = (Binding<SignalFactory>) linker.requestBinding("pl.evdedex.wo.signal.SignalFactory", LibraryViewModel.class);
    parameter_libraryModel = (Binding<LibraryModel>) linker.requestBinding("pl.evdedex.wo.library.model.LibraryModel", LibraryViewModel.class);
    field__libraryModel = (Binding<LibraryModel>) linker.requestBinding("pl.evdedex.wo.library.model.LibraryModel", LibraryViewModel.class);
    field__executor = (Binding<BackgroundExecutor>) linker.requestBinding("pl.evdedex.wo.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    field__renditionUtils = (Binding<RenditionUtils>) linker.requestBinding("pl.evdedex.wo.utils.RenditionUtils", LibraryViewModel.class);
    field__settingsService = (Binding<SettingsService>) linker.requestBinding("pl.evdedex.wo.configuration.SettingsService", LibraryViewModel.class);
    field__operationManager = (Binding<OperationManager>) linker.requestBinding("pl.evdedex.wo.library.operation.OperationManager", LibraryViewModel.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor parameters go in the first set and field dependencies in the second, so the
    // graph can tell what is needed to create an instance from what is needed to fill one.
    getBindings.add(parameter_signalFactory);
    getBindings.add(parameter_libraryModel);
    injectMembersBindings.add(field__libraryModel);
    injectMembersBindings.add(field__executor);
    injectMembersBindings.add(field__renditionUtils);
    injectMembersBindings.add(field__settingsService);
    injectMembersBindings.add(field__operationManager);
  }

  @Override
  public LibraryViewModel get() {
    // The constructor runs first and the fields are assigned afterwards, so any field the
    // constructor has already set is set again here from its binding.
    LibraryViewModel result = new LibraryViewModel(parameter_signalFactory.get(), parameter_libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryViewModel object) {
    // These assignments only compile because the target fields are package-visible and this class
    // shares their package.
    object._libraryModel = field__libraryModel.get();
    object._executor = field__executor.get();
    object._renditionUtils = field__renditionUtils.get();
    object._settingsService = field__settingsService.get();
    object._operationManager = field__operationManager.get();
  }
}
