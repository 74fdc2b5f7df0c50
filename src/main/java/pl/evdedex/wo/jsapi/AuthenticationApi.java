/*
 * Bridges sign-in state to page JavaScript as authenticationService. onActivate subscribes to the
 * provider's authentication-changed signal and, when the provider is an EntitlementService, also
 * to its token-changed signal. Each dispatch pushes a message built by getUpdateJson through
 * sendUpdate. getInitJson gives the starting state using the service name as path. call handles
 * displaySignIn by opening the sign-in screen on the current LibraryActivity's UI thread.
 */
package pl.evdedex.wo.jsapi;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.wo.LibraryActivity;
import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.signal.Signal;

@Singleton
public class AuthenticationApi extends JsApiService
{
    private AuthenticationProvider _authenticationProvider;
    /**
     * Both handlers stay null until onActivate assigns them. The token handler stays null for
     * providers that are not an EntitlementService.
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;
    private Signal.Handler<String> _tokenChangedHandler = null;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider)
    {
        _authenticationProvider = authenticationProvider;
    }



    @Override public String getName() { return "authenticationService"; }

    @Override
    public JSONObject onActivate()
    {
        // Change updates are built with a null path, unlike the init message, which carries the
        // service name.
        _authenticationChangedHandler = new Signal.Handler<Boolean>()
        {
            @Override
            public void onDispatch(Boolean isAuthenticated)
            {
                try
                {
                    JSONObject updateAuthMessage = getUpdateJson(null, isAuthenticated);
                    sendUpdate(updateAuthMessage);
                }
                catch (JSONException e)
                {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };

        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        // Only an EntitlementService exposes the token signal used here, so other providers get
        // authentication updates but no token updates.
        if (_authenticationProvider instanceof EntitlementService)
        {
            _tokenChangedHandler = new Signal.Handler<String>()
            {
                @Override
                public void onDispatch(String authenticationToken)
                {
                    try
                    {
                        // Token-only update with isAuthenticated null, so the message carries
                        // token but not isUserAuthenticated or userName. The dispatched token
                        // value is unused; getUpdateJson reads the current token from the service
                        // instead.
                        JSONObject updateTokenMessage = getTokenUpdateJson(null);
                        sendUpdate(updateTokenMessage);
                    }
                    catch (JSONException e)
                    {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };

            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
        }

        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson()
    {
        // Stays null, and null is returned, if building the JSON throws.
        JSONObject message = null;
        try
        {
            message = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        return message;
    }

    @Override
    protected void call(JsApiAction action)
    {
        try
        {
            String method = action.data.getString("method");
            // displaySignIn is ignored when the user is already authenticated. Any other method is
            // ignored without a log entry.
            if (method.equals("displaySignIn") && !_authenticationProvider.isAuthenticated())
            {
                final Activity currentActivity = MainApplication.getCurrentActivity();
                // instanceof is false for null, so nothing happens when no activity is current or
                // the current one is not a LibraryActivity.
                if (currentActivity instanceof LibraryActivity)
                {
                    // showAuthentication is posted to the activity's UI thread rather than run
                    // directly on the calling thread.
                    currentActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ((LibraryActivity)currentActivity).showAuthentication();
                        }
                    });
                }
            }
        }
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }

    }

    private JSONObject getTokenUpdateJson(String path) throws JSONException
    {
        return getUpdateJson(path, null);
    }

    /**
     * Builds {path, update}. For example, path authenticationService, isAuthenticated true, user
     * name null and token "t" give update {isUserAuthenticated: true, userName: "", token: "t"}.
     * With a null path, org.json put removes the key, so path is absent from the message.
     */
    private JSONObject getUpdateJson(String path, Boolean isAuthenticated) throws JSONException
    {
        JSONObject message = new JSONObject();
        JSONObject update = new JSONObject();

        String token = null;
        String userName = null;

        if (_authenticationProvider instanceof EntitlementService)
        {
            EntitlementService entitlementService = (EntitlementService) _authenticationProvider;
            token = entitlementService.getToken();
            userName = entitlementService.getUserName();
        }

        message.put("path", path);
        // userName is sent only together with isUserAuthenticated, so token-only updates omit
        // both.
        if (isAuthenticated != null)
        {
            update.put("isUserAuthenticated", isAuthenticated);
            update.put("userName", userName == null ? "" : userName);
        }
        // token is always present. It is an empty string when the provider is not an
        // EntitlementService or has no token.
        update.put("token", token == null ? "" : token);
        message.put("update", update);
        return message;
    }
}
