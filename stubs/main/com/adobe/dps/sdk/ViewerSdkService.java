package com.adobe.dps.sdk;

/**
 * Stand-in for the viewer SDK's service, which can't be had here. The application module only
 * names it and its binder in its injects list; nothing else in this program uses them.
 */
public class ViewerSdkService {

    public static class SdkBinder {
    }
}
