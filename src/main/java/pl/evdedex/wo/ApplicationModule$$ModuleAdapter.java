/*
 * Registers ApplicationModule's provider methods with a Dagger 1 object graph. The adapter's
 * constructor gives Dagger the member-injection keys, the static-injection classes and the module
 * flags. getBindings then maps each provided type's key string to a small Binding that calls the
 * matching method on the shared module instance. Bindings whose provider method takes an argument
 * resolve it in attach, which the linker must call before get, and report it through
 * getDependencies so the graph can be validated. The singleton flag passed to each Binding follows
 * whether the module method carries @Singleton.
 */
package pl.evdedex.wo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.content.overlays.AnimatorSetFactory;
import pl.evdedex.wo.folioview.controller.FolioViewUtils;
import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.library.operation.BaseFolioDownload;
import pl.evdedex.wo.library.operation.BaseSectionDownload;
import pl.evdedex.wo.library.operation.DownloadManager;
import pl.evdedex.wo.library.operation.FolioArchive;
import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.OtherFolioPart;
import pl.evdedex.wo.model.Section;
import pl.evdedex.wo.model.Subscription;
import pl.evdedex.wo.pdf.MuPdfLibrary;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.signal.collection.SignalingArrayList;
import pl.evdedex.wo.signal.collection.SignalingHashMap;

/**
 * A manifest of {@code @Provides} methods for ApplicationModule.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Entry points the graph accepts for member injection from this module. Each key is "members/"
   * followed by the binary class name, so a nested class such as
   * OverlayActionTasks$OpenLinkActionTask is written with '$'. The list follows the order of the
   * module's injects list, and a class left out of it is not accepted by ObjectGraph.inject
   * through this module.
   */
  private static final String[] INJECTS = { "members/pl.evdedex.wo.utils.ActivityLifecycleService", "members/pl.evdedex.wo.utils.AlertUtils", "members/pl.evdedex.wo.analytics.AnalyticsAppStartCloseMonitor", "members/pl.evdedex.wo.jsapi.AnalyticsApi", "members/pl.evdedex.wo.analytics.AnalyticsFolioController", "members/pl.evdedex.wo.analytics.AnalyticsOverlayTrackingMonitor", "members/pl.evdedex.wo.persistence.ApplicationOpenHelper", "members/pl.evdedex.wo.model.Article", "members/pl.evdedex.wo.folioview.controller.ArticleContentViewController", "members/pl.evdedex.wo.folioview.view.ArticleInfoView", "members/pl.evdedex.wo.library.operation.ArticleParse", "members/pl.evdedex.wo.folioview.controller.ArticleViewController", "members/pl.evdedex.wo.content.AssetView", "members/pl.evdedex.wo.auth.AuthenticationFragment", "members/pl.evdedex.wo.auth.AuthenticationHandler", "members/pl.evdedex.wo.auth.AuthenticationHandlerFactory", "members/pl.evdedex.wo.auth.AuthProgressDialogFactory", "members/pl.evdedex.wo.content.overlays.BackgroundAudioService", "members/pl.evdedex.wo.utils.concurrent.BackgroundExecutor", "members/pl.evdedex.wo.image.BitmapFactory", "members/pl.evdedex.wo.image.BitmapPool", "members/pl.evdedex.wo.utils.BitmapUtils", "members/pl.evdedex.wo.content.overlays.ButtonOverlayView", "members/pl.evdedex.wo.configuration.SettingsService", "members/pl.evdedex.wo.content.ContentFactory", "members/pl.evdedex.wo.content.delegates.ContentLifecycleDelegateFactory", "members/pl.evdedex.wo.folioview.model.ContentViewModel", "members/pl.evdedex.wo.library.CoverGridView", "members/pl.evdedex.wo.library.CoverView", "members/pl.evdedex.wo.content.overlays.CrossfadeOverlayView", "members/pl.evdedex.wo.content.CrossfadeView", "members/pl.evdedex.wo.content.overlays.CustomVideoControls", "members/pl.evdedex.wo.content.overlays.CustomVideoView", "members/pl.evdedex.wo.jsapi.DeviceApi", "members/pl.evdedex.wo.jsapi.ConfigurationApi", "members/pl.evdedex.wo.utils.DeviceUtils", "members/pl.evdedex.wo.jsapi.DialogApi", "members/pl.evdedex.wo.entitlement.DirectEntitlementParser", "members/pl.evdedex.wo.entitlement.DirectEntitlementService", "members/pl.evdedex.wo.distribution.DistributionService", "members/pl.evdedex.wo.webview.DpsAbstractWebView", "members/pl.evdedex.wo.webview.DpsWebViewClient", "members/pl.evdedex.wo.webview.DpsWebViewGestureListener", "members/pl.evdedex.wo.webview.DpsWebViewJavascriptInterface", "members/pl.evdedex.wo.library.EntitlementBannerView", "members/pl.evdedex.wo.entitlement.EntitlementService", "members/pl.evdedex.wo.entitlement.EntitlementXmlParser", "members/pl.evdedex.wo.utils.ExternalIntentHandler", "members/pl.evdedex.wo.utils.FileUtils", "members/pl.evdedex.wo.model.Folio", "members/pl.evdedex.wo.folioview.FolioActivity", "members/pl.evdedex.wo.library.operation.FolioArchive", "members/pl.evdedex.wo.utils.FolioDescriptorUtils", "members/pl.evdedex.wo.model.FolioFactory", "members/pl.evdedex.wo.jsapi.FolioDataApi", "members/pl.evdedex.wo.library.operation.FolioDownload", "members/pl.evdedex.wo.library.FolioOpenController", "members/pl.evdedex.wo.library.operation.FolioParse", "members/pl.evdedex.wo.library.preview.FolioPreviewProvider", "members/pl.evdedex.wo.library.preview.FolioPreviewProviderDependencyFactory", "members/pl.evdedex.wo.library.operation.FolioPurchase", "members/pl.evdedex.wo.library.operation.FolioUpdate", "members/pl.evdedex.wo.folioview.controller.FolioViewController", "members/pl.evdedex.wo.folioview.model.FolioViewModel", "members/pl.evdedex.wo.folioview.controller.FolioViewUtils", "members/pl.evdedex.wo.foliomodel.parser.FolioXmlReader", "members/pl.evdedex.wo.library.operation.GetFolioInfo", "members/pl.evdedex.wo.content.overlays.FullscreenCustomVideoControls", "members/pl.evdedex.wo.content.overlays.FullscreenVideoActivity", "members/pl.evdedex.wo.HtmlLibraryFragment", "members/pl.evdedex.wo.library.HtmlLibraryView", "members/pl.evdedex.wo.content.HtmlAssetView", "members/pl.evdedex.wo.net.HttpUrlConnectionFactory", "members/pl.evdedex.wo.utils.HttpUtils", "members/pl.evdedex.wo.content.overlays.ImageOverlayView", "members/pl.evdedex.wo.content.overlays.ImagePanOverlayView", "members/pl.evdedex.wo.content.overlays.ImageSequenceOverlayView", "members/pl.evdedex.wo.webview.JavascriptEventToViewerGesture", "members/pl.evdedex.wo.jsapi.JsApiMediator", "members/pl.evdedex.wo.utils.JsonUtils", "members/pl.evdedex.wo.LibraryActivity", "members/pl.evdedex.wo.jsapi.LibraryApi", "members/pl.evdedex.wo.jsapi.LibraryApiMediator", "members/pl.evdedex.wo.library.model.LibraryModel", "members/pl.evdedex.wo.library.operation.LibraryUpdate", "members/pl.evdedex.wo.library.model.LibraryViewModel", "members/pl.evdedex.wo.library.operation.LoadPreview", "members/pl.evdedex.wo.logging.LoggingService", "members/pl.evdedex.wo.content.MediaPlaybackManager", "members/pl.evdedex.wo.utils.MediaUtils", "members/pl.evdedex.wo.content.MemoryManager", "members/pl.evdedex.wo.persistence.ModelObjectCache", "members/pl.evdedex.wo.content.overlays.MultiStateOverlayView", "members/pl.evdedex.wo.NativeLibraryFragment", "members/pl.evdedex.wo.folioview.controller.NavigationController", "members/pl.evdedex.wo.utils.NetworkUtils", "members/pl.evdedex.wo.utils.NotificationHelper", "members/pl.evdedex.wo.analytics.OmnitureTracker", "members/pl.evdedex.wo.library.operation.OperationFactory", "members/pl.evdedex.wo.library.operation.OperationManager", "members/pl.evdedex.wo.model.OtherFolioPart", "members/pl.evdedex.wo.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", "members/pl.evdedex.wo.content.overlays.binding.OverlayActionTasks$ParallelActionTask", "members/pl.evdedex.wo.content.overlays.binding.OverlayBindingActionService", "members/pl.evdedex.wo.analytics.overlays.OverlayStartTracker", "members/pl.evdedex.wo.analytics.overlays.OverlayTracker", "members/pl.evdedex.wo.library.operation.PartDownload", "members/pl.evdedex.wo.pdf.PdfManager", "members/pl.evdedex.wo.persistence.PersistenceManager", "members/pl.evdedex.wo.library.operation.PersistenceUtils", "members/pl.evdedex.wo.library.PreviewCachingStrategyFactory", "members/pl.evdedex.wo.utils.PreferencesService", "members/pl.evdedex.wo.purchasing.PurchasingServiceFactory", "members/pl.evdedex.wo.jsapi.ReadingApi", "members/pl.evdedex.wo.jsapi.ReadingApiMediator", "members/pl.evdedex.wo.library.operation.RegisterReceipt", "members/pl.evdedex.wo.content.RendererFactory", "members/pl.evdedex.wo.utils.RenditionUtils", "members/pl.evdedex.wo.content.overlays.ScrollableFrameOverlayView", "members/pl.evdedex.wo.utils.factories.ScrollerFactory", "members/pl.evdedex.wo.folioview.view.ScrollView2D", "members/pl.evdedex.wo.placeholder.SdcardBrowserActivity", "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder", "members/pl.evdedex.wo.model.Section", "members/pl.evdedex.wo.library.operation.SectionDownload", "members/pl.evdedex.wo.library.operation.SectionUpdate", "members/pl.evdedex.wo.library.settings.SettingsActivity", "members/pl.evdedex.wo.jsapi.SettingsApi", "members/pl.evdedex.wo.library.settings.SettingsFragment", "members/pl.evdedex.wo.utils.SharedPreferencesFactory", "members/pl.evdedex.wo.signal.SignalFactory", "members/pl.evdedex.wo.library.operation.SignIn", "members/pl.evdedex.wo.library.operation.SignOut", "members/pl.evdedex.wo.utils.StorageLocation", "members/pl.evdedex.wo.utils.StorageLocationFactory", "members/pl.evdedex.wo.library.settings.StorageSelectorFragment", "members/com.nostra13.universalimageloader.utils.StorageUtils", "members/pl.evdedex.wo.webview.InAppBrowserFragment", "members/pl.evdedex.wo.content.overlays.SlideshowAnimator", "members/pl.evdedex.wo.library.operation.StackDownloadManager", "members/pl.evdedex.wo.utils.factories.StreamFactory", "members/pl.evdedex.wo.model.Subscription", "members/pl.evdedex.wo.library.operation.Subscribe", "members/pl.evdedex.wo.jsapi.TransactionApi", "members/pl.evdedex.wo.utils.concurrent.ThreadUtils", "members/pl.evdedex.wo.folioview.toc.TocListAdapter", "members/pl.evdedex.wo.folioview.toc.TocListView", "members/pl.evdedex.wo.folioview.toc.TocListItemView", "members/pl.evdedex.wo.analytics.TrackerService", "members/pl.evdedex.wo.analytics.TrackerServiceUtils", "members/android.support.v4.util.TimeUtils", "members/pl.evdedex.wo.persistence.UpgradeHelper", "members/pl.evdedex.wo.analytics.overlays.VideoOverlayTracker", "members/pl.evdedex.wo.content.overlays.VideoOverlayView", "members/pl.evdedex.wo.folioview.model.VideoOverlayViewModel", "members/pl.evdedex.wo.folioview.controller.ViewControllerFactory", "members/com.adobe.dps.sdk.ViewerSdkService", "members/pl.evdedex.wo.utils.factories.ViewFactory", "members/pl.evdedex.wo.library.operation.ViewFolio", "members/pl.evdedex.wo.content.overlays.web.WebOverlayView", "members/pl.evdedex.wo.WebViewActivity", "members/pl.evdedex.wo.web.WebViewUtils", };
  private static final Class<?>[] STATIC_INJECTIONS = { BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class, Article.class, Folio.class, MuPdfLibrary.class, OtherFolioPart.class, Section.class, SignalingHashMap.class, SignalingArrayList.class, Subscription.class, ARApp.class, };
  /**
   * Empty because the module includes no other modules.
   */
  private static final Class<?>[] INCLUDES = {  };

  /**
   * The module itself is created later through newModule or supplied by the caller, so
   * construction only passes the fixed metadata to the superclass.
   */
  public ApplicationModule$$ModuleAdapter() {
    // Argument order follows Dagger 1's ModuleAdapter: injectable keys, then static injections.
    // overrides=false means these bindings may not replace others with the same key. Next come the
    // includes. complete=true means every dependency must be resolvable when the graph is
    // validated. library=true means bindings nobody consumes are not reported.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Dagger calls this when it needs a module instance it was not handed. The result is stored in
   * the inherited module field that every adapter below reads.
   */
  @Override
  protected ApplicationModule newModule() {
    // The no-argument constructor leaves the module's application field null, and the providers
    // that read that field need an instance built with the application instead.
    return new ApplicationModule();
  }

  /**
   * Adds twelve bindings, each keyed by the fully qualified type name. The linker and the attach
   * methods look up that same string, so a key spelled differently here would leave the type
   * unbound. Map.put overwrites, so a second binding for an existing key would replace the first.
   * Every adapter receives the same inherited module, so all providers act on one module instance.
   */
  @Override
  public void getBindings(Map<String, Binding<?>> bindings) {
    // Application, MainApplication and Context are registered under three separate keys so that
    // each type can be requested directly. All three end up returning the module's single
    // application reference.
    bindings.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    bindings.put("pl.evdedex.wo.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    bindings.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    // Binding the graph itself lets injected objects look up further types at run time instead of
    // declaring them as fields.
    bindings.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    bindings.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    bindings.put("pl.evdedex.wo.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    bindings.put("pl.evdedex.wo.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    bindings.put("pl.evdedex.wo.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    bindings.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    bindings.put("pl.evdedex.wo.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    bindings.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    bindings.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * Provides the shared scheduled executor. It has no dependencies, so it skips attach and
   * getDependencies and simply delegates to the module.
   */
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(ApplicationModule module) {
      // The third argument true marks this binding as singleton, matching @Singleton on the module
      // method, so the linker reuses the first executor instead of starting a new pool on each
      // request. The last argument names the provider method for error messages.
      super("java.util.concurrent.ScheduledExecutorService", null, true, "pl.evdedex.wo.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      // Library bindings are exempt from Dagger's unused-binding check, so no entry point has to
      // consume this type.
      setLibrary(true);
    }

    @Override
    public ScheduledExecutorService get() {
      // Every call goes straight to the module. Reuse for the singleton case comes from the
      // linker's scoping of this binding, not from code here.
      return module.provideScheduledExecutor();
    }
  }

  /**
   * Exposes the image loader that the module configures. It has no dependencies, so only get is
   * overridden.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader> implements Provider<ImageLoader> {
    private final ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      // Singleton, so provideImageLoader and its one-time configuration of the loader run once per
      // graph.
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "pl.evdedex.wo.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ImageLoader get() {
      // Returns what the module builds. As a side effect, the module initialises the library-wide
      // ImageLoader instance before handing it out.
      return module.provideImageLoader();
    }
  }

  /**
   * One of the two adapters in this file with a dependency. It must obtain a SettingsService
   * before it can ask the module which AuthenticationProvider to use.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;

    /**
     * Filled by attach and null until the linker calls it, so get must not run before linking.
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      super("pl.evdedex.wo.auth.AuthenticationProvider", null, true, "pl.evdedex.wo.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the SettingsService binding by its key string, and the second argument records
      // this module as the requester for error reports. The cast is unchecked because
      // requestBinding returns a binding of unknown type.
      settingsService = (Binding<SettingsService>) linker.requestBinding("pl.evdedex.wo.configuration.SettingsService", ApplicationModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets graph validation see that AuthenticationProvider needs
      // SettingsService. Nothing goes into injectMembersBindings because the provider method
      // receives the service as an argument, not through fields.
      getBindings.add(settingsService);
    }

    @Override
    public AuthenticationProvider get() {
      // Resolves SettingsService and passes it to the module. Because this binding is singleton,
      // this runs on the first request only, and the chosen provider is kept for the life of the
      // graph.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * Exposes the platform ConnectivityManager so classes can receive it by injection instead of
   * calling getSystemService themselves.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      // Singleton, so the system service is looked up once and then shared.
      super("android.net.ConnectivityManager", null, true, "pl.evdedex.wo.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConnectivityManager get() {
      // Delegates to the module, which fetches the service through the static application context.
      return module.provideConnectivityManager();
    }
  }

  /**
   * Exposes a single shared AnimatorSetFactory under its own type key.
   */
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<AnimatorSetFactory> implements Provider<AnimatorSetFactory> {
    private final ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(ApplicationModule module) {
      // Singleton: every requester receives the same factory object.
      super("pl.evdedex.wo.content.overlays.AnimatorSetFactory", null, true, "pl.evdedex.wo.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }

  /**
   * Binds the abstract DownloadManager type. The concrete class is chosen by the module, so
   * callers depend only on the interface key.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      // Singleton, so all requesters share one download manager.
      super("pl.evdedex.wo.library.operation.DownloadManager", null, true, "pl.evdedex.wo.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DownloadManager get() {
      // Delegates to the module, which builds the manager around the application.
      return module.provideDownloadManager();
    }
  }

  /**
   * Provides the ORMLite database open helper. Besides the AuthenticationProvider adapter, this is
   * the only adapter in this file with a dependency, which here is a Context.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;

    /**
     * Binding for the Context that the module passes to ORMLite. It is set in attach and is null
     * before linking.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      super("pl.evdedex.wo.persistence.ApplicationOpenHelper", null, true, "pl.evdedex.wo.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Looks up the plain Context key, which provideContext answers with the application object,
      // so the helper receives the application rather than an activity.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declared as a get-dependency so validation reports a missing Context binding before the
      // first request.
      getBindings.add(appContext);
    }

    @Override
    public ApplicationOpenHelper get() {
      // Resolves the Context at request time. Being singleton, the helper is created and
      // member-injected only once per graph.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  /**
   * Exposes the application's Resources for injection.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      // The third argument false makes this binding non-singleton, so each request calls
      // provideResources again and asks the application for its Resources anew.
      super("android.content.res.Resources", null, false, "pl.evdedex.wo.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * Exposes the application's ObjectGraph to injected code.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      // Not singleton, so each request reads the application's current graph reference rather than
      // caching one.
      super("dagger.ObjectGraph", null, false, "pl.evdedex.wo.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * Exposes the application object under the Context key, which the open-helper adapter depends
   * on.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      // Not singleton, but the module always returns the same application reference, so every
      // request still yields one object.
      super("android.content.Context", null, false, "pl.evdedex.wo.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }

  /**
   * Exposes the application under its concrete MainApplication type for code that needs members
   * beyond those of Application.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      // Not singleton; repeated requests return the module's same stored application.
      super("pl.evdedex.wo.MainApplication", null, false, "pl.evdedex.wo.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * Exposes the application under the platform Application type.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      // Not singleton; it shares the object returned for the Context and MainApplication keys.
      super("android.app.Application", null, false, "pl.evdedex.wo.ApplicationModule.provideApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Application get() {
      return module.provideApplication();
    }
  }
}
