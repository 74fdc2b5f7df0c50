package pl.evdedex.wo.web;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing a factory for {@link WebViewUtils}.
 * Calling get will result in a new injected {@link WebViewUtils}.
 * Dagger core understands how to use this type directly.
 */
public final class WebViewUtils$$InjectAdapter extends Binding<WebViewUtils> implements Provider<WebViewUtils> {

  public WebViewUtils$$InjectAdapter() {
    super("pl.evdedex.wo.web.WebViewUtils", "members/pl.evdedex.wo.web.WebViewUtils", true, WebViewUtils.class);
  }

  /**
   * Returns a new injected {@link WebViewUtils}.
   */
  @Override
  public WebViewUtils get() {
    WebViewUtils result = new WebViewUtils();

    return result;
  }

}
