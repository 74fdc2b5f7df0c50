package pl.evdedex.wo.library.operation;

public class SignIn extends Operation<Void> {

	private final String _userName;
	private final String _password;

	public SignIn(String userName, String password) {
		super(false);
		_userName = userName;
		_password = password;
	}

	@Override
	protected void doWork() throws Throwable {
	}
}
