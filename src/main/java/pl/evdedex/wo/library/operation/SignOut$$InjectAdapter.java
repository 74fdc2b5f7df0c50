/*
 * Wires SignOut into Dagger's object graph: attach requests a binding for each injected dependency
 * plus the members binding of Operation, getDependencies reports them all as member-injection
 * dependencies, and get builds a SignOut and fills its fields. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package pl.evdedex.wo.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.utils.NetworkUtils;

/**
 * A {@code dagger.internal.Binding} that provides and injects {@link SignOut}.
 */
public final class SignOut$$InjectAdapter extends Binding<SignOut>
		implements MembersInjector<SignOut>, Provider<SignOut> {
	private Binding<AuthenticationProvider> _authenticationProvider;
	private Binding<EntitlementService> _entitlementService;
	private Binding<LibraryModel> _libraryModel;
	private Binding<NetworkUtils> _networkUtils;
	private Binding<PersistenceManager> _persistenceManager;
	private Binding<SettingsService> _settingsService;
	/**
	 * Members-only binding for the superclass, used to inject Operation's own fields rather than
	 * to construct anything.
	 */
	private Binding<Operation> supertype;

	public SignOut$$InjectAdapter() {
		// The false flag marks this binding as not a singleton, so every get call returns a new
		// SignOut.
		super("pl.evdedex.wo.library.operation.SignOut", "members/pl.evdedex.wo.library.operation.SignOut", false,
				SignOut.class);
	}

	@Override
	public void attach(Linker linker) {
		_authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("pl.evdedex.wo.auth.AuthenticationProvider",
				SignOut.class);
		_entitlementService = (Binding<EntitlementService>) linker.requestBinding("pl.evdedex.wo.entitlement.EntitlementService",
				SignOut.class);
		_libraryModel = (Binding<LibraryModel>) linker.requestBinding("pl.evdedex.wo.library.model.LibraryModel", SignOut.class);
		_networkUtils = (Binding<NetworkUtils>) linker.requestBinding("pl.evdedex.wo.utils.NetworkUtils", SignOut.class);
		_persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("pl.evdedex.wo.persistence.PersistenceManager",
				SignOut.class);
		_settingsService = (Binding<SettingsService>) linker.requestBinding("pl.evdedex.wo.configuration.SettingsService",
				SignOut.class);
		// The members key plus the two flags let the superclass binding resolve without requiring
		// Operation to have injectable members of its own.
		supertype = (Binding<Operation>) linker.requestBinding("members/pl.evdedex.wo.library.operation.Operation",
				SignOut.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Every dependency goes into the members set, none into the get set, because SignOut is
		// built with a no-arg constructor and all injection happens through fields.
		injectMembersBindings.add(_authenticationProvider);
		injectMembersBindings.add(_entitlementService);
		injectMembersBindings.add(_libraryModel);
		injectMembersBindings.add(_networkUtils);
		injectMembersBindings.add(_persistenceManager);
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(supertype);
	}

	@Override
	public SignOut get() {
		// The protected constructor is reachable because this adapter shares SignOut's package.
		SignOut result = new SignOut();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(SignOut object) {
		object._authenticationProvider = _authenticationProvider.get();
		object._entitlementService = _entitlementService.get();
		object._libraryModel = _libraryModel.get();
		object._networkUtils = _networkUtils.get();
		object._persistenceManager = _persistenceManager.get();
		object._settingsService = _settingsService.get();
		// After SignOut's six fields are set, the superclass binding fills the fields declared on
		// Operation.
		supertype.injectMembers(object);
	}
}
