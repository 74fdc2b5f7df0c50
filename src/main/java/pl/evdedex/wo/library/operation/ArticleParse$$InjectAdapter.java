/*
 * Fills the injected fields of an ArticleParse built elsewhere; it has no way to create instances
 * itself. attach resolves each field binding plus a members binding for Operation. injectMembers
 * then sets this class's own fields and passes the same object to the Operation binding, so the
 * inherited fields are filled as well. attach has to run before injectMembers.
 */
package pl.evdedex.wo.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.wo.foliomodel.parser.FolioXmlReader;
import pl.evdedex.wo.logging.LoggingService;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.factories.StreamFactory;

public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<StreamFactory> _streamFactory;
  private Binding<FileUtils> _fileUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<LoggingService> _loggingService;
  private Binding<Operation> supertype;

  public ArticleParse$$InjectAdapter() {
    // The null provision key means the graph cannot construct ArticleParse through this binding;
    // only the members key is registered, and false marks it as not a singleton.
    super(null, "members/pl.evdedex.wo.library.operation.ArticleParse", false, ArticleParse.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("pl.evdedex.wo.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("pl.evdedex.wo.utils.factories.StreamFactory", ArticleParse.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("pl.evdedex.wo.utils.FileUtils", ArticleParse.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("pl.evdedex.wo.persistence.PersistenceManager", ArticleParse.class);
    _loggingService = (Binding<LoggingService>) linker.requestBinding("pl.evdedex.wo.logging.LoggingService", ArticleParse.class);
    // The members-prefixed key asks for Operation's field injector rather than for a way to build
    // an Operation.
    supertype = (Binding<Operation>) linker.requestBinding("members/pl.evdedex.wo.library.operation.Operation", ArticleParse.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_loggingService);
    // Listing the supertype binding here makes the graph link Operation's injector along with this
    // one.
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ArticleParse object) {
    // These assignments rely on ArticleParse's fields being package-visible, which holds because
    // both classes share a package.
    object._folioXmlReader = _folioXmlReader.get();
    object._streamFactory = _streamFactory.get();
    object._fileUtils = _fileUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._loggingService = _loggingService.get();
    supertype.injectMembers(object);
  }
}
