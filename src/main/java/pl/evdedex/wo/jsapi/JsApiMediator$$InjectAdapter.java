package pl.evdedex.wo.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.wo.utils.concurrent.ThreadUtils;

/**
 * A {@code Binding<JsApiMediator>} implementation which injects
 * the fields of {@link JsApiMediator} annotated {@code @Inject}.
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    super(null, "members/pl.evdedex.wo.jsapi.JsApiMediator", false, JsApiMediator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Field
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("pl.evdedex.wo.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(JsApiMediator object) {
    // Field
    object._threadUtils = _threadUtils.get();
  }
}
