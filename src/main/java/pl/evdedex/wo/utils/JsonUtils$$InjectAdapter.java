package pl.evdedex.wo.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<JsonUtils>} implementation which satisfies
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
public final class JsonUtils$$InjectAdapter extends Binding<JsonUtils> implements Provider<JsonUtils> {

  /**
   * True marks singleton scope. There are no fields, so no dependencies are listed.
   */
  public JsonUtils$$InjectAdapter() {
    super("pl.evdedex.wo.utils.JsonUtils", "members/pl.evdedex.wo.utils.JsonUtils", true, JsonUtils.class);
  }

  /**
   * Used internally to obtain instances for {@code @Inject} constructors.
   */
  @Override public JsonUtils get() {
    // Plain construction; nothing to inject.
    JsonUtils result = new JsonUtils();
    return result;
  }
}
