package pl.evdedex.wo.library.operation;

import pl.evdedex.wo.model.Folio;

public class FolioParse extends Operation<Void> {

	private final Folio _folio;

	public FolioParse(Folio folio) {
		super(true);
		_folio = folio;
		setOwner(folio);
	}

	@Override
	protected void doWork() throws Throwable {
	}
}
