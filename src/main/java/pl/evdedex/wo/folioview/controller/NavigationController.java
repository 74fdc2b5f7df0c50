package pl.evdedex.wo.folioview.controller;

import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NavigationController {

    @Inject
    public NavigationController() {
    }

    public void handleNavToUri(Uri uri) {
    }

    public void handleGoToUri(Uri uri) {
    }

    public void handleUri(Uri uri, boolean inNewWindow) {
    }
}
