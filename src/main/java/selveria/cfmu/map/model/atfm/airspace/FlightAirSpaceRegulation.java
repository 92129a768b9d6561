/*
 * Pairs an airspace with a regulation id, a reference location category and a to-confirm flag,
 * exposing them through FlightRegulation. The wrapper supplies the airspace's own behaviour, and
 * equality is inherited unchanged.
 */
package selveria.cfmu.map.model.atfm.airspace;

import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.airspace.AirSpaceWrapper;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.atfm.FlightRegulation;

public class FlightAirSpaceRegulation extends AirSpaceWrapper implements FlightRegulation{

	private static final long serialVersionUID = -5242975385522115877L;
	private String regulationId;
	private ReferenceLocationCategory referenceLocationCategory;
	/**
	 * Set only in the constructor; isToConfirm just reports it.
	 */
	private boolean toConfirm;

	public FlightAirSpaceRegulation(IAirSpace airSpace, String regulationId, ReferenceLocationCategory referenceLocationCategory, boolean toConfirm) {
		super(airSpace);
		this.regulationId = regulationId;
		this.referenceLocationCategory = referenceLocationCategory;
		this.toConfirm = toConfirm;
	}

	@Override
	public String getRegulationId() {
		return regulationId;
	}

	@Override
	public ReferenceLocationCategory getReferenceLocationCategory() {
		return referenceLocationCategory;
	}


	@Override
	public boolean isToConfirm() {
		return toConfirm;
	}
}
