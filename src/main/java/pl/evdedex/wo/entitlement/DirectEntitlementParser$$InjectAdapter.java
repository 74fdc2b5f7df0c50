/*
 * Lets the Dagger object graph create a DirectEntitlementParser and fill its injected members. The
 * parser declares no injected fields of its own, so all member injection is passed to the binding
 * for BaseXmlParser. attach must run before get or injectMembers, because it sets the supertype
 * binding.
 */
package pl.evdedex.wo.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.wo.utils.BaseXmlParser;

/**
 * A binding for {@code DirectEntitlementParser}'s members.
 */
public final class DirectEntitlementParser$$InjectAdapter
    extends Binding<DirectEntitlementParser>
    implements MembersInjector<DirectEntitlementParser>, Provider<DirectEntitlementParser> {
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    super("pl.evdedex.wo.entitlement.DirectEntitlementParser", "members/pl.evdedex.wo.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/pl.evdedex.wo.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reports the superclass binding as a members-injection dependency rather than a get
    // dependency, because only its injectMembers is ever called.
    injectMembersBindings.add(supertype);
  }

  @Override
  public DirectEntitlementParser get() {
    // Builds with the no-argument constructor, then injects inherited members before handing the
    // object out.
    DirectEntitlementParser result = new DirectEntitlementParser();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DirectEntitlementParser object) {
    supertype.injectMembers(object);
  }

}
