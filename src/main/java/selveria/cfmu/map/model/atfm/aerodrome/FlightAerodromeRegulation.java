/*
 * Pairs an aerodrome with a regulation id, a reference location category and a to-confirm flag,
 * exposing them through FlightRegulation. The wrapper supplies the aerodrome's own behaviour, and
 * equality is inherited unchanged.
 */
package selveria.cfmu.map.model.atfm.aerodrome;

import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.aerodrome.AerodromeWrapper;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.atfm.FlightRegulation;

public class FlightAerodromeRegulation extends AerodromeWrapper implements FlightRegulation{

	private static final long serialVersionUID = -7152760354057738551L;
	
	private String regulationId;
	private ReferenceLocationCategory referenceLocationCategory;
	/**
	 * Set only in the constructor; isToConfirm just reports it.
	 */
	private boolean toConfirm;

	public FlightAerodromeRegulation(IAerodrome aerodrome, String regulationId, ReferenceLocationCategory referenceLocationCategory, boolean toConfirm) {
		super(aerodrome);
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
