package pl.evdedex.wo.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<FileUtils>} implementation which satisfies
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
public final class FileUtils$$InjectAdapter extends Binding<FileUtils> implements Provider<FileUtils> {

  public FileUtils$$InjectAdapter() {
    // True marks singleton scope. There are no @Inject fields, so no dependencies are listed.
    super("pl.evdedex.wo.utils.FileUtils", "members/pl.evdedex.wo.utils.FileUtils", true, FileUtils.class);
  }

  /**
   * Used internally to obtain instances for {@code @Inject} constructors.
   */
  @Override public FileUtils get() {
    // Plain construction; FileUtils has nothing to inject.
    FileUtils result = new FileUtils();
    return result;
  }
}
