/*
 * A click disables the button, clears the message and starts a SignIn operation built from the two
 * fields. A one-shot handler on the operation's work-done signal posts onSignInDone to the UI
 * thread. There the dialog closes on success. On failure the button is re-enabled and auth_refused
 * or auth_error is shown, depending on whether the operation holds a throwable. Injection is done
 * in onCreate, before onCreateView needs the fields.
 */
package pl.evdedex.wo.auth;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.R;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.library.operation.OperationFactory;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.library.operation.SignIn;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.utils.concurrent.ThreadUtils;

/**
 * The sign-in dialog: e-mail address and password. It closes once the user is signed in, and says
 * so when the sign-in fails.
 */
public class AuthenticationFragment extends DialogFragment {

    @Inject
    OperationFactory _operationFactory;

    @Inject
    OperationManager _operationManager;

    @Inject
    ThreadUtils _threadUtils;

    private EditText _email;
    private EditText _password;
    private TextView _message;
    private Button _signInButton;

    public AuthenticationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title goes on the dialog window, which exists because the fragment is shown as a
        // dialog.
        getDialog().setTitle(R.string.sign_in);
        View view = inflater.inflate(R.layout.authentication_fragment, container, false);
        _email = view.findViewById(R.id.auth_email);
        _password = view.findViewById(R.id.auth_password);
        _message = view.findViewById(R.id.auth_message);
        _signInButton = view.findViewById(R.id.auth_sign_in);
        _signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        return view;
    }

    private void signIn() {
        // Disabled so further clicks cannot start another sign-in while one runs. Only a failure
        // re-enables it.
        _signInButton.setEnabled(false);
        _message.setText(null);
        final SignIn signIn = _operationFactory.prepare(new SignIn(_email.getText().toString(), _password.getText().toString()));
        // The handler is attached before start, so it is in place when the work ends. addOnce
        // makes it handle a single dispatch.
        signIn.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> operation) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSignInDone(signIn);
                    }
                });
            }
        });
        _operationManager.start(signIn);
    }

    private void onSignInDone(SignIn signIn) {
        // The fragment may have been dismissed or detached while the operation ran. Its result is
        // then dropped instead of touching views that are no longer shown.
        if (!isAdded()) {
            return;
        }
        if (signIn.isSignedIn()) {
            // The result can arrive after the activity has saved its state; there a plain dismiss
            // would throw.
            dismissAllowingStateLoss();
        } else {
            _signInButton.setEnabled(true);
            // No throwable means the sign-in ended without success but without an exception
            // (auth_refused); a throwable means it failed with one (auth_error).
            _message.setText(signIn.getThrowable() == null ? R.string.auth_refused : R.string.auth_error);
        }
    }
}
