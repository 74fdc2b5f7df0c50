package pl.evdedex.wo.auth;

import pl.evdedex.wo.signal.Signal;

/**
 * Signs the user in and out against a server, and tells who listens whether a user is signed in.
 */
public interface AuthenticationProvider {

    boolean isAuthenticated();

    /**
     * Dispatches the new state each time a user signs in or out.
     */
    Signal<Boolean> getAuthenticationChangedSignal();

    /**
     * Signs in with the user's credentials. This goes to the server: not on the UI thread.
     *
     * @return whether the user is signed in now
     */
    boolean signIn(String userName, String password) throws Exception;

    void logout();
}
