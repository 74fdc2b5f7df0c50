package pl.evdedex.wo.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.wo.folioview.controller.NavigationController;
import pl.evdedex.wo.utils.ExternalIntentHandler;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;

/**
 * A binding representing class members that should be injected. Calling
 * {@link dagger.ObjectGraph#injectOnly injectOnly} with an instance of
 * {@link DpsWebViewJavascriptInterface} will inject its {@link javax.inject.Inject @Inject} fields and methods and its
 * supertypes.
 */
public final class DpsWebViewJavascriptInterface$$InjectAdapter extends Binding<DpsWebViewJavascriptInterface> implements MembersInjector<DpsWebViewJavascriptInterface> {
  private Binding<NavigationController> _navigationController;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<ThreadUtils> _threadUtils;

  public DpsWebViewJavascriptInterface$$InjectAdapter() {
    super(null, "members/pl.evdedex.wo.webview.DpsWebViewJavascriptInterface", false, DpsWebViewJavascriptInterface.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by {@link dagger.ObjectGraph} at
   * graph-creation time for all bindings. This method links all requested
   * bindings, by calling
   * {@link dagger.internal.Linker#requestBinding Linker.requestBinding} for each of this binding's (possibly
   * deferred) dependencies.
   *
   * <p>Before this method is called the {@link #injectMembers injectMembers}
   * has undefined behavior.
   *
   * @param linker the linker used to lookup this binding's dependencies
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    _navigationController = (Binding<NavigationController>)linker.requestBinding("pl.evdedex.wo.folioview.controller.NavigationController", DpsWebViewJavascriptInterface.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding("pl.evdedex.wo.utils.ExternalIntentHandler", DpsWebViewJavascriptInterface.class);
    _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("pl.evdedex.wo.utils.concurrent.ThreadUtils", DpsWebViewJavascriptInterface.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by {@link dagger.ObjectGraph} at
   * graph-creation time for all bindings. This method gathers this
   * binding's {@link javax.inject.Inject @Inject} fields and methods in case they need to
   * be injected.
   *
   * @param getBindings the bindings set where the direct dependencies of
   * {@link #get get} are added.
   * @param injectMembersBindings the bindings set where the direct
   * dependencies of {@link #injectMembers injectMembers} are
   * added.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_threadUtils);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked with an instance to be injected. The
   * {@link javax.inject.Inject @Inject} marked fields and methods will be injected into
   * the instance.
   *
   * @param object the instance whose members should be injected.
   */
  @Override
  public void injectMembers(DpsWebViewJavascriptInterface object) {
    object._navigationController = _navigationController.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._threadUtils = _threadUtils.get();
  }

}
