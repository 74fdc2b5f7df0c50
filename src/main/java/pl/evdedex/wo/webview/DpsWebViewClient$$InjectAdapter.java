package pl.evdedex.wo.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.folioview.controller.NavigationController;
import pl.evdedex.wo.utils.NetworkUtils;

/**
 * A binding representing a factory for {@link DpsWebViewClient}.
 * Calling get will result in a new instance of type {@link DpsWebViewClient} with
 * all of its constructor parameters fulfilled with compatible
 * {@link dagger.ObjectGraph#get get} calls and injected via all
 * {@link javax.inject.Inject @Inject} fields and methods of the instance and its supertypes.
 * Dagger core understands how to use this type directly.
 */
public final class DpsWebViewClient$$InjectAdapter extends Binding<DpsWebViewClient> implements MembersInjector<DpsWebViewClient>, Provider<DpsWebViewClient> {
  private Binding<NetworkUtils> _networkUtils;
  private Binding<NavigationController> _navigationController;

  public DpsWebViewClient$$InjectAdapter() {
    super("pl.evdedex.wo.webview.DpsWebViewClient", "members/pl.evdedex.wo.webview.DpsWebViewClient", false, DpsWebViewClient.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by {@link dagger.ObjectGraph} at
   * graph-creation time for all bindings. This method links all requested
   * bindings, by calling
   * {@link Linker#requestBinding Linker.requestBinding} for each of this binding's (possibly
   * deferred) dependencies.
   *
   * <p>Before this method is called the {@link #get get} and {@link
   * #injectMembers injectMembers} methods have undefined behavior.
   *
   * @param linker the linker used to lookup this binding's dependencies
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    _networkUtils = (Binding<NetworkUtils>)linker.requestBinding("pl.evdedex.wo.utils.NetworkUtils", DpsWebViewClient.class);
    _navigationController = (Binding<NavigationController>)linker.requestBinding("pl.evdedex.wo.folioview.controller.NavigationController", DpsWebViewClient.class);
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
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_navigationController);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by {@link dagger.ObjectGraph} to create objects (if necessary) and
   * inject its dependencies.
   *
   */
  @Override
  public DpsWebViewClient get() {
    DpsWebViewClient result = new DpsWebViewClient();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked for the benefit of parent bindings when validating
   * object graphs.
   *
   * @param object an instance created by {@code get()}.
   */
  @Override
  public void injectMembers(DpsWebViewClient object) {
    object._networkUtils = _networkUtils.get();
    object._navigationController = _navigationController.get();
  }

}
