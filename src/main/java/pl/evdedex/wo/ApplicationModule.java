/*
 * Supplies application-wide objects to a Dagger 1 graph: the application itself under three types,
 * its graph and resources, a database open helper, and download, animation, network,
 * authentication, image-loading and scheduling services. The @Module annotation lists the classes
 * allowed to receive member injection and those whose static fields are injected, and library =
 * true keeps unused bindings from being reported. A module built with the MainApplication holds it
 * in _app, and most providers derive their object from it. The @Singleton providers run once per
 * graph. Some providers call back into the application's graph, so that graph must already exist
 * when they are first requested.
 */
package pl.evdedex.wo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

import pl.evdedex.wo.analytics.AnalyticsAppStartCloseMonitor;
import pl.evdedex.wo.analytics.AnalyticsFolioController;
import pl.evdedex.wo.analytics.AnalyticsOverlayTrackingMonitor;
import pl.evdedex.wo.analytics.OmnitureTracker;
import pl.evdedex.wo.analytics.TrackerService;
import pl.evdedex.wo.analytics.TrackerServiceUtils;
import pl.evdedex.wo.analytics.overlays.OverlayStartTracker;
import pl.evdedex.wo.analytics.overlays.OverlayTracker;
import pl.evdedex.wo.analytics.overlays.VideoOverlayTracker;
import pl.evdedex.wo.auth.AuthProgressDialogFactory;
import pl.evdedex.wo.auth.AuthenticationFragment;
import pl.evdedex.wo.auth.AuthenticationHandler;
import pl.evdedex.wo.auth.AuthenticationHandlerFactory;
import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.content.AssetView;
import pl.evdedex.wo.content.ContentFactory;
import pl.evdedex.wo.content.CrossfadeView;
import pl.evdedex.wo.content.HtmlAssetView;
import pl.evdedex.wo.content.MediaPlaybackManager;
import pl.evdedex.wo.content.MemoryManager;
import pl.evdedex.wo.content.RendererFactory;
import pl.evdedex.wo.content.delegates.ContentLifecycleDelegateFactory;
import pl.evdedex.wo.content.overlays.AnimatorSetFactory;
import pl.evdedex.wo.content.overlays.BackgroundAudioService;
import pl.evdedex.wo.content.overlays.ButtonOverlayView;
import pl.evdedex.wo.content.overlays.CrossfadeOverlayView;
import pl.evdedex.wo.content.overlays.CustomVideoControls;
import pl.evdedex.wo.content.overlays.CustomVideoView;
import pl.evdedex.wo.content.overlays.FullscreenCustomVideoControls;
import pl.evdedex.wo.content.overlays.FullscreenVideoActivity;
import pl.evdedex.wo.content.overlays.ImageOverlayView;
import pl.evdedex.wo.content.overlays.ImagePanOverlayView;
import pl.evdedex.wo.content.overlays.ImageSequenceOverlayView;
import pl.evdedex.wo.content.overlays.MultiStateOverlayView;
import pl.evdedex.wo.content.overlays.ScrollableFrameOverlayView;
import pl.evdedex.wo.content.overlays.SlideshowAnimator;
import pl.evdedex.wo.content.overlays.VideoOverlayView;
import pl.evdedex.wo.content.overlays.binding.OverlayActionTasks;
import pl.evdedex.wo.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.wo.content.overlays.web.WebOverlayView;
import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.entitlement.DirectEntitlementParser;
import pl.evdedex.wo.entitlement.DirectEntitlementService;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.entitlement.EntitlementXmlParser;
import pl.evdedex.wo.foliomodel.parser.FolioXmlReader;
import pl.evdedex.wo.folioview.FolioActivity;
import pl.evdedex.wo.folioview.controller.ArticleContentViewController;
import pl.evdedex.wo.folioview.controller.ArticleViewController;
import pl.evdedex.wo.folioview.controller.FolioViewController;
import pl.evdedex.wo.folioview.controller.FolioViewUtils;
import pl.evdedex.wo.folioview.controller.NavigationController;
import pl.evdedex.wo.folioview.controller.ViewControllerFactory;
import pl.evdedex.wo.folioview.model.ContentViewModel;
import pl.evdedex.wo.folioview.model.FolioViewModel;
import pl.evdedex.wo.folioview.model.VideoOverlayViewModel;
import pl.evdedex.wo.folioview.toc.TocListAdapter;
import pl.evdedex.wo.folioview.toc.TocListItemView;
import pl.evdedex.wo.folioview.toc.TocListView;
import pl.evdedex.wo.folioview.view.ArticleInfoView;
import pl.evdedex.wo.folioview.view.ScrollView2D;
import pl.evdedex.wo.image.BitmapFactory;
import pl.evdedex.wo.image.BitmapPool;
import pl.evdedex.wo.jsapi.AnalyticsApi;
import pl.evdedex.wo.jsapi.ConfigurationApi;
import pl.evdedex.wo.jsapi.DeviceApi;
import pl.evdedex.wo.jsapi.DialogApi;
import pl.evdedex.wo.jsapi.FolioDataApi;
import pl.evdedex.wo.jsapi.JsApiMediator;
import pl.evdedex.wo.jsapi.LibraryApi;
import pl.evdedex.wo.jsapi.LibraryApiMediator;
import pl.evdedex.wo.jsapi.ReadingApi;
import pl.evdedex.wo.jsapi.ReadingApiMediator;
import pl.evdedex.wo.jsapi.SettingsApi;
import pl.evdedex.wo.jsapi.TransactionApi;
import pl.evdedex.wo.library.CoverGridView;
import pl.evdedex.wo.library.CoverView;
import pl.evdedex.wo.library.EntitlementBannerView;
import pl.evdedex.wo.library.FolioOpenController;
import pl.evdedex.wo.library.HtmlLibraryView;
import pl.evdedex.wo.library.PreviewCachingStrategyFactory;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.library.model.LibraryViewModel;
import pl.evdedex.wo.library.operation.ArticleParse;
import pl.evdedex.wo.library.operation.BaseFolioDownload;
import pl.evdedex.wo.library.operation.BaseSectionDownload;
import pl.evdedex.wo.library.operation.DownloadManager;
import pl.evdedex.wo.library.operation.FolioArchive;
import pl.evdedex.wo.library.operation.FolioDownload;
import pl.evdedex.wo.library.operation.FolioParse;
import pl.evdedex.wo.library.operation.FolioPurchase;
import pl.evdedex.wo.library.operation.FolioUpdate;
import pl.evdedex.wo.library.operation.GetFolioInfo;
import pl.evdedex.wo.library.operation.LibraryUpdate;
import pl.evdedex.wo.library.operation.LoadPreview;
import pl.evdedex.wo.library.operation.OperationFactory;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.library.operation.PartDownload;
import pl.evdedex.wo.library.operation.PersistenceUtils;
import pl.evdedex.wo.library.operation.RegisterReceipt;
import pl.evdedex.wo.library.operation.SectionDownload;
import pl.evdedex.wo.library.operation.SectionUpdate;
import pl.evdedex.wo.library.operation.SignIn;
import pl.evdedex.wo.library.operation.SignOut;
import pl.evdedex.wo.library.operation.StackDownloadManager;
import pl.evdedex.wo.library.operation.Subscribe;
import pl.evdedex.wo.library.operation.ViewFolio;
import pl.evdedex.wo.library.preview.FolioPreviewProvider;
import pl.evdedex.wo.library.preview.FolioPreviewProviderDependencyFactory;
import pl.evdedex.wo.library.settings.SettingsActivity;
import pl.evdedex.wo.library.settings.SettingsFragment;
import pl.evdedex.wo.library.settings.StorageSelectorFragment;
import pl.evdedex.wo.logging.LoggingService;
import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.FolioFactory;
import pl.evdedex.wo.model.OtherFolioPart;
import pl.evdedex.wo.model.Section;
import pl.evdedex.wo.model.Subscription;
import pl.evdedex.wo.net.HttpUrlConnectionFactory;
import pl.evdedex.wo.pdf.MuPdfLibrary;
import pl.evdedex.wo.pdf.PdfManager;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.persistence.ModelObjectCache;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.persistence.UpgradeHelper;
import pl.evdedex.wo.placeholder.SdcardBrowserActivity;
import pl.evdedex.wo.purchasing.PurchasingServiceFactory;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.signal.collection.SignalingArrayList;
import pl.evdedex.wo.signal.collection.SignalingHashMap;
import pl.evdedex.wo.utils.ActivityLifecycleService;
import pl.evdedex.wo.utils.AlertUtils;
import pl.evdedex.wo.utils.BitmapUtils;
import pl.evdedex.wo.utils.DeviceUtils;
import pl.evdedex.wo.utils.ExternalIntentHandler;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.FolioDescriptorUtils;
import pl.evdedex.wo.utils.HttpUtils;
import pl.evdedex.wo.utils.JsonUtils;
import pl.evdedex.wo.utils.MediaUtils;
import pl.evdedex.wo.utils.NetworkUtils;
import pl.evdedex.wo.utils.NotificationHelper;
import pl.evdedex.wo.utils.PreferencesService;
import pl.evdedex.wo.utils.RenditionUtils;
import pl.evdedex.wo.utils.SharedPreferencesFactory;
import pl.evdedex.wo.utils.StorageLocation;
import pl.evdedex.wo.utils.StorageLocationFactory;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;
import pl.evdedex.wo.utils.factories.ScrollerFactory;
import pl.evdedex.wo.utils.factories.StreamFactory;
import pl.evdedex.wo.utils.factories.ViewFactory;
import pl.evdedex.wo.web.WebViewUtils;
import pl.evdedex.wo.webview.DpsAbstractWebView;
import pl.evdedex.wo.webview.DpsWebViewClient;
import pl.evdedex.wo.webview.DpsWebViewGestureListener;
import pl.evdedex.wo.webview.DpsWebViewJavascriptInterface;
import pl.evdedex.wo.webview.InAppBrowserFragment;
import pl.evdedex.wo.webview.JavascriptEventToViewerGesture;

/**
 * dagger.Module that provides some global objects to inject into Android components
 * * injects= any classes that would like injection with stuff in this module
 */
@dagger.Module(injects = {
		ActivityLifecycleService.class,
		AlertUtils.class,
		AnalyticsAppStartCloseMonitor.class,
		AnalyticsApi.class,
		AnalyticsFolioController.class,
		AnalyticsOverlayTrackingMonitor.class,
		ApplicationOpenHelper.class,
		Article.class,
		ArticleContentViewController.class,
		ArticleInfoView.class,
		ArticleParse.class,
		ArticleViewController.class,
		AssetView.class,
		AuthenticationFragment.class,
		AuthenticationHandler.class,
		AuthenticationHandlerFactory.class,
		AuthProgressDialogFactory.class,
		BackgroundAudioService.class,
		BackgroundExecutor.class,
		BitmapFactory.class,
		BitmapPool.class,
		BitmapUtils.class,
		ButtonOverlayView.class,
		SettingsService.class,
		ContentFactory.class,
		ContentLifecycleDelegateFactory.class,
		ContentViewModel.class,
		CoverGridView.class,
		CoverView.class,
		CrossfadeOverlayView.class,
		CrossfadeView.class,
		CustomVideoControls.class,
		CustomVideoView.class,
		DeviceApi.class,
		ConfigurationApi.class,
		DeviceUtils.class,
		DialogApi.class,
		DirectEntitlementParser.class,
		DirectEntitlementService.class,
		DistributionService.class,
		DpsAbstractWebView.class,
		DpsWebViewClient.class,
		DpsWebViewGestureListener.class,
		DpsWebViewJavascriptInterface.class,
		EntitlementBannerView.class,
		EntitlementService.class,
		EntitlementXmlParser.class,
		ExternalIntentHandler.class,
		FileUtils.class,
		Folio.class,
		FolioActivity.class,
		FolioArchive.class,
		FolioDescriptorUtils.class,
		FolioFactory.class,
		FolioDataApi.class,
		FolioDownload.class,
		FolioOpenController.class,
		FolioParse.class,
		FolioPreviewProvider.class,
		FolioPreviewProviderDependencyFactory.class,
		FolioPurchase.class,
		FolioUpdate.class,
		FolioViewController.class,
		FolioViewModel.class,
		FolioViewUtils.class,
		FolioXmlReader.class,
		GetFolioInfo.class,
		FullscreenCustomVideoControls.class,
		FullscreenVideoActivity.class,
		HtmlLibraryFragment.class,
		HtmlLibraryView.class,
		HtmlAssetView.class,
        HttpUrlConnectionFactory.class,
        HttpUtils.class,
		ImageOverlayView.class,
		ImagePanOverlayView.class,
		ImageSequenceOverlayView.class,
        JavascriptEventToViewerGesture.class,
        JsApiMediator.class,
        JsonUtils.class,
		LibraryActivity.class,
		LibraryApi.class,
        LibraryApiMediator.class,
        LibraryModel.class,
		LibraryUpdate.class,
		LibraryViewModel.class,
        LoadPreview.class,
		LoggingService.class,
        MediaPlaybackManager.class,
        MediaUtils.class,
        MemoryManager.class,
		ModelObjectCache.class,
		MultiStateOverlayView.class,
		NativeLibraryFragment.class,
		NavigationController.class,
		NetworkUtils.class,
		NotificationHelper.class,
		OmnitureTracker.class,
		OperationFactory.class,
		OperationManager.class,
		OtherFolioPart.class,
		OverlayActionTasks.OpenLinkActionTask.class,
		OverlayActionTasks.ParallelActionTask.class,
		OverlayBindingActionService.class,
        OverlayStartTracker.class,
        OverlayTracker.class,
		PartDownload.class,
		PdfManager.class,
		PersistenceManager.class,
        PersistenceUtils.class,
        PreviewCachingStrategyFactory.class,
        PreferencesService.class,
		PurchasingServiceFactory.class,
        ReadingApi.class,
        ReadingApiMediator.class,
		RegisterReceipt.class,
        RendererFactory.class,
        RenditionUtils.class,
		ScrollableFrameOverlayView.class,
		ScrollerFactory.class,
		ScrollView2D.class,
		SdcardBrowserActivity.class,
		ViewerSdkService.SdkBinder.class,
		Section.class,
		SectionDownload.class,
		SectionUpdate.class,
		SettingsActivity.class,
        SettingsApi.class,
		SettingsFragment.class,
        SharedPreferencesFactory.class,
        SignalFactory.class,
		SignIn.class,
		SignOut.class,
		StorageLocation.class,
		StorageLocationFactory.class,
		StorageSelectorFragment.class,
		StorageUtils.class,
		InAppBrowserFragment.class,
		SlideshowAnimator.class,
		StackDownloadManager.class,
		StreamFactory.class,
		Subscription.class,
		Subscribe.class,
        TransactionApi.class,
		ThreadUtils.class,
		TocListAdapter.class,
		TocListView.class,
		TocListItemView.class,
		TrackerService.class,
		TrackerServiceUtils.class,
		UpgradeHelper.class,
		VideoOverlayTracker.class,
		VideoOverlayView.class,
		VideoOverlayViewModel.class,
		ViewControllerFactory.class,
		ViewerSdkService.class,
        ViewFactory.class,
		ViewFolio.class,
		WebOverlayView.class,
		WebViewActivity.class,
		WebViewUtils.class,
},
library = true, 
staticInjections = {
		BitmapFactory.class,
		FolioViewUtils.class,
        BaseFolioDownload.class,
        BaseSectionDownload.class,
        FolioArchive.class,
        Article.class,
        Folio.class,
        MuPdfLibrary.class,
        OtherFolioPart.class,
        Section.class,
        SignalingHashMap.class, 
		SignalingArrayList.class, 
		Subscription.class,
		ARApp.class
})
public class ApplicationModule
{
	// The application that the context-style providers return and that several services are built
	// from. Only the one-argument constructor sets it.
	private MainApplication _app;
	
	// Stores the application that backs every provider reading _app.
	public ApplicationModule(MainApplication app)
	{
		this._app = app;
	}
	
	// Leaves _app null. The adapter's newModule uses this form, and any provider that reads _app
	// needs an instance made with the application instead.
	public ApplicationModule() {};
	
	// Application, MainApplication and Context all return the same _app reference, so code
	// injecting any of the three shares one object. None is @Singleton, but the result does not
	// vary because _app is never reassigned after construction.
	@Provides 
	Application provideApplication() 
	{
		return _app;
	}
	
	@Provides 
	MainApplication provideMainApplication() 
	{
		return _app;
	}
	
	@Provides 
	Context provideContext() 
	{
		return _app;
	}
	
    // Returns the graph the application already holds, not one built here. Injecting ObjectGraph
    // therefore gives access to that same application graph.
    @Provides 
    ObjectGraph provideGraph()
    {
    	return _app.getApplicationGraph();
    }
	
	// Not cached: each request asks the application for its Resources at that moment.
	@Provides 
	Resources provideResources() 
	{
		return _app.getResources();
	}
	
	// Singleton, so the ORMLite helper is obtained and member-injected once per graph. Every
	// consumer of ApplicationOpenHelper shares it.
	@Provides @Singleton
	ApplicationOpenHelper providesApplicationOpenHelper(Context appContext) 
	{
        // Registers the helper class with ORMLite's OpenHelperManager before the helper is
        // requested, so the manager creates this class.
        OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
		// Uses the application context supplied by the Context binding, so the helper is not tied
		// to a short-lived activity.
		ApplicationOpenHelper openHelper = OpenHelperManager.getHelper(appContext, ApplicationOpenHelper.class);
        // The helper is created by ORMLite rather than by Dagger, so its @Inject fields are filled
        // explicitly from the application graph. ApplicationOpenHelper is listed in injects for
        // this reason. This step requires getApplicationGraph to return a built graph at this
        // point.
        _app.getApplicationGraph().inject(openHelper);
		return openHelper;
	}
	
	@Provides @Singleton
	DownloadManager provideDownloadManager()
	{
        // Binds the DownloadManager type to a StackDownloadManager built around the application.
        // As a singleton, all callers share one instance.
        return new StackDownloadManager(_app);
	}

    @Provides @Singleton
    AnimatorSetFactory provideAnimatorSetFactory()
    {
        // Plain construction. The @Singleton scope makes the one factory shared across the graph.
        return new AnimatorSetFactory();
    }

    @Provides @Singleton
    ConnectivityManager provideConnectivityManager()
    {
        // Reads the system service through the static MainApplication.getAppContext() rather than
        // _app, so it relies on that static context being set when first requested.
        return (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

	// The choice between the two services is made once, on the first request, because the result
	// is a singleton. A later change to isAdobeContentViewer does not swap the provider in this
	// graph.
	@Provides @Singleton
    AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService)
    {
        // When the settings flag is true, the DistributionService from the application graph is
        // returned, otherwise the EntitlementService. Both are fetched from the graph, so they
        // arrive with their own dependencies injected.
        if (settingsService.isAdobeContentViewer())
            return _app.getApplicationGraph().get(DistributionService.class);
        else
            return _app.getApplicationGraph().get(EntitlementService.class);
    }

    @Provides @Singleton
    ImageLoader provideImageLoader() {
        // Takes the static application context, like provideConnectivityManager, instead of _app.
        Context context = MainApplication.getAppContext();
        // Images are cached on disk but not in memory by default, which keeps decoded bitmaps out
        // of the loader's own memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .build();
        // Loader threads run at priority 3, below Java's normal priority of 5. The disk cache is
        // unbounded and lives in the application's individual cache directory. LIFO processing
        // serves the most recently requested image first, such as the one just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .defaultDisplayImageOptions(options)
                        // cache file name ignores the query string
                .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(context),
                        new Md5FileNameGenerator(){
                            public String generate(String url){
                                int queryStart = url.indexOf("?");
                                return super.generate(queryStart < 0 ? url : url.substring(0, queryStart));
                            }
                        }))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The shared instance must be initialised before it is used to load images, so init runs
        // here before the instance is handed out.
        ImageLoader.getInstance().init(config);
        return ImageLoader.getInstance();
    }

    @Provides
    @Singleton
    ScheduledExecutorService provideScheduledExecutor()
    {
        // Creates a pool of six core threads built by ThreadUtils.getNamedThreadFactory with
        // "ScheduledExecutor". As a singleton, the whole graph shares this one pool for scheduled
        // work.
        return Executors.newScheduledThreadPool(6, ThreadUtils.getNamedThreadFactory("ScheduledExecutor"));
    }
}
