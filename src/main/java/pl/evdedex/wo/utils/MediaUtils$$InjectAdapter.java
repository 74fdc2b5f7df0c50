package pl.evdedex.wo.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<MediaUtils>} implementation which satisfies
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
public final class MediaUtils$$InjectAdapter extends Binding<MediaUtils> implements Provider<MediaUtils> {

  /**
   * True marks singleton scope. The constructor takes no arguments and there are no fields to
   * inject.
   */
  public MediaUtils$$InjectAdapter() {
    super("pl.evdedex.wo.utils.MediaUtils", "members/pl.evdedex.wo.utils.MediaUtils", true, MediaUtils.class);
  }

  /**
   * Used internally to obtain instances for {@code @Inject} constructors.
   */
  @Override public MediaUtils get() {
    // Plain construction; the constructor fetches its own AudioManager.
    MediaUtils result = new MediaUtils();
    return result;
  }
}
