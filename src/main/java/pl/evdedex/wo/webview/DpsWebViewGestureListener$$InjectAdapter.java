package pl.evdedex.wo.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.wo.analytics.TrackerService;
import pl.evdedex.wo.folioview.gesture.OnGestureListener;

/**
 * A binding representing class members that should be injected. Calling
 * {@link dagger.ObjectGraph#injectOnly injectOnly} with an instance of
 * {@link DpsWebViewGestureListener} will inject its {@link javax.inject.Inject @Inject} fields and methods and its
 * supertypes.
 */
public final class DpsWebViewGestureListener$$InjectAdapter extends Binding<DpsWebViewGestureListener> implements MembersInjector<DpsWebViewGestureListener> {
  private Binding<TrackerService> _trackerService;
  private Binding<OnGestureListener.SimpleOnGestureListener> supertype;

  public DpsWebViewGestureListener$$InjectAdapter() {
    super(null, "members/pl.evdedex.wo.webview.DpsWebViewGestureListener", false, DpsWebViewGestureListener.class);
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
    _trackerService = (Binding<TrackerService>)linker.requestBinding("pl.evdedex.wo.analytics.TrackerService", DpsWebViewGestureListener.class);
    supertype = (Binding<OnGestureListener.SimpleOnGestureListener>)linker.requestBinding("members/pl.evdedex.wo.folioview.gesture.OnGestureListener$SimpleOnGestureListener", DpsWebViewGestureListener.class, false, true);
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
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(supertype);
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
  public void injectMembers(DpsWebViewGestureListener object) {
    object._trackerService = _trackerService.get();
    supertype.injectMembers(object);
  }

}
