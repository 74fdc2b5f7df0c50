package pl.evdedex.wo.library.operation;

import javax.inject.Inject;

import pl.evdedex.wo.auth.AuthenticationProvider;

/**
 * Signs the user in with the application's authentication provider.
 */
public class SignIn extends Operation<Void> {

	@Inject
	AuthenticationProvider _authenticationProvider;

	private final String _userName;
	private final String _password;
	private volatile boolean _signedIn = false;

	public SignIn(String userName, String password) {
		super(false);
		_userName = userName;
		_password = password;
	}

	@Override
	protected void doWork() throws Throwable {
		_signedIn = _authenticationProvider.signIn(_userName, _password);
	}

	/**
	 * @return whether the provider took the credentials; false before the work is done
	 */
	public boolean isSignedIn() {
		return _signedIn;
	}
}
