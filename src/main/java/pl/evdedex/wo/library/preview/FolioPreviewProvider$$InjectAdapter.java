/*
 * Dagger binding that builds the FolioPreviewProvider singleton through its constructor. attach
 * must run before get. It asks the linker for bindings of the dependency factory, signal factory
 * and background executor. getDependencies reports all three as get-time dependencies, and get
 * passes their current instances to the constructor in that order.
 */
package pl.evdedex.wo.library.preview;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;

public final class FolioPreviewProvider$$InjectAdapter extends Binding<FolioPreviewProvider> implements Provider<FolioPreviewProvider> {
  private Binding<FolioPreviewProviderDependencyFactory> dependencyFactory;
  private Binding<SignalFactory> signalFactory;
  private Binding<BackgroundExecutor> executor;

  public FolioPreviewProvider$$InjectAdapter() {
    // Registers the provide key and the members key, and true marks the binding as a singleton so
    // one instance is shared.
    super("pl.evdedex.wo.library.preview.FolioPreviewProvider", "members/pl.evdedex.wo.library.preview.FolioPreviewProvider", true, FolioPreviewProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    dependencyFactory = (Binding<FolioPreviewProviderDependencyFactory>)linker.requestBinding("pl.evdedex.wo.library.preview.FolioPreviewProviderDependencyFactory", FolioPreviewProvider.class);
    signalFactory = (Binding<SignalFactory>)linker.requestBinding("pl.evdedex.wo.signal.SignalFactory", FolioPreviewProvider.class);
    executor = (Binding<BackgroundExecutor>)linker.requestBinding("pl.evdedex.wo.utils.concurrent.BackgroundExecutor", FolioPreviewProvider.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dependencyFactory);
    getBindings.add(signalFactory);
    getBindings.add(executor);
  }

  @Override
  public FolioPreviewProvider get() {
    return new FolioPreviewProvider(dependencyFactory.get(), signalFactory.get(), executor.get());
  }

}
