/*
 * Dagger binding that creates the FolioPreviewProviderDependencyFactory singleton in two steps:
 * constructor injection of six bindings, then field injection of the ApplicationOpenHelper. attach
 * requests all seven bindings from the linker and must run before get or injectMembers.
 * getDependencies splits them: six go into the get-time set and the helper into the
 * members-injection set, because it is set on a field rather than passed to the constructor.
 */
package pl.evdedex.wo.library.preview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;
import pl.evdedex.wo.utils.factories.StreamFactory;

public final class FolioPreviewProviderDependencyFactory$$InjectAdapter extends Binding<FolioPreviewProviderDependencyFactory> implements MembersInjector<FolioPreviewProviderDependencyFactory>, Provider<FolioPreviewProviderDependencyFactory> {
  private Binding<SignalFactory> signalFactory;
  private Binding<BackgroundExecutor> executor;
  private Binding<FileUtils> fileUtils;
  private Binding<BitmapFactory> bitmapFactory;
  private Binding<StreamFactory> streamFactory;
  private Binding<DistributionService> distributionService;
  private Binding<ApplicationOpenHelper> helper;

  public FolioPreviewProviderDependencyFactory$$InjectAdapter() {
    // true marks the binding as a singleton, matching the @Singleton annotation on the class.
    super("pl.evdedex.wo.library.preview.FolioPreviewProviderDependencyFactory", "members/pl.evdedex.wo.library.preview.FolioPreviewProviderDependencyFactory", true, FolioPreviewProviderDependencyFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    signalFactory = (Binding<SignalFactory>)linker.requestBinding("pl.evdedex.wo.signal.SignalFactory", FolioPreviewProviderDependencyFactory.class);
    executor = (Binding<BackgroundExecutor>)linker.requestBinding("pl.evdedex.wo.utils.concurrent.BackgroundExecutor", FolioPreviewProviderDependencyFactory.class);
    fileUtils = (Binding<FileUtils>)linker.requestBinding("pl.evdedex.wo.utils.FileUtils", FolioPreviewProviderDependencyFactory.class);
    bitmapFactory = (Binding<BitmapFactory>)linker.requestBinding("pl.evdedex.wo.image.BitmapFactory", FolioPreviewProviderDependencyFactory.class);
    streamFactory = (Binding<StreamFactory>)linker.requestBinding("pl.evdedex.wo.utils.factories.StreamFactory", FolioPreviewProviderDependencyFactory.class);
    distributionService = (Binding<DistributionService>)linker.requestBinding("pl.evdedex.wo.distribution.DistributionService", FolioPreviewProviderDependencyFactory.class);
    helper = (Binding<ApplicationOpenHelper>)linker.requestBinding("pl.evdedex.wo.persistence.ApplicationOpenHelper", FolioPreviewProviderDependencyFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(signalFactory);
    getBindings.add(executor);
    getBindings.add(fileUtils);
    getBindings.add(bitmapFactory);
    getBindings.add(streamFactory);
    getBindings.add(distributionService);
    // The helper is listed as a members dependency since only injectMembers uses it.
    injectMembersBindings.add(helper);
  }

  @Override
  public FolioPreviewProviderDependencyFactory get() {
    // Constructor arguments follow the parameter order of FolioPreviewProviderDependencyFactory:
    // signal factory, executor, file utilities, bitmap factory, stream factory, distribution
    // service.
    FolioPreviewProviderDependencyFactory result = new FolioPreviewProviderDependencyFactory(signalFactory.get(), executor.get(), fileUtils.get(), bitmapFactory.get(), streamFactory.get(), distributionService.get());
    // Fields are filled after construction, so the constructor itself cannot use _helper;
    // createDiskCache reads it later.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FolioPreviewProviderDependencyFactory object) {
    // Overwrites _helper each time it is called, with whatever instance the helper binding
    // returns.
    object._helper = helper.get();
  }

}
