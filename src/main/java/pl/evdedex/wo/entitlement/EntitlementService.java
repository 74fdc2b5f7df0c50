package pl.evdedex.wo.entitlement;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.entitlement.exceptions.EntitlementException;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;

/**
 * Signs the user in with the direct entitlement server and asks it what the user is entitled to.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
    private final SignalFactory.SignalImpl<String> _tokenChangedSignal;

    @Inject
    public EntitlementService(SignalFactory signalFactory) {
        _authenticationChangedSignal = signalFactory.createSignal();
        _tokenChangedSignal = signalFactory.createSignal();
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    @Override
    public boolean signIn(String userName, String password) throws Exception {
        return false;
    }

    @Override
    public void logout() {
    }

    public String getToken() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public Signal<String> getTokenChangedChangedSignal() {
        return _tokenChangedSignal;
    }

    public List<Entitlement> getEntitlements() throws EntitlementException {
        return new ArrayList<Entitlement>();
    }
}
