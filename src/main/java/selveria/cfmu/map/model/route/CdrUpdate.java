/*
 * Holds one CDR update: an open or closed flight-level band taken from OpenInterval, a from and to
 * DateTime, the identifiers of its start and end points, a direction flag and a
 * publication-exclusion flag. All values are set by the constructor, and the class itself exposes
 * only getters.
 */
package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

public class CdrUpdate extends OpenInterval {
	private static final long serialVersionUID = 1L;

	private DateTime from;
	private DateTime to;
	private IUniqueIdentifier fromIndex;
	private IUniqueIdentifier toIndex;
	private boolean positive;
	private boolean excludeFromPublication;
	
	public CdrUpdate(DateTime aFrom,
			DateTime aTo,
			boolean aOpen,
			int aLower,
			int aUpper,
			IUniqueIdentifier aFromIndex,
			IUniqueIdentifier aToIndex,
			boolean aPositive,
			boolean aExcludeFromPublication) {

		super(aOpen, aLower, aUpper);
		from = aFrom;
		to = aTo;
		fromIndex = aFromIndex;
		toIndex = aToIndex;
		positive = aPositive;
		excludeFromPublication = aExcludeFromPublication;
	}

	public DateTime getFrom() {
		return from;
	}

	public IUniqueIdentifier getFromIndex() {
		return fromIndex;
	}

	public boolean isPositive() {
		return positive;
	}

	public DateTime getTo() {
		return to;
	}

	public IUniqueIdentifier getToIndex() {
		return toIndex;
	}
	

	public boolean isExcludeFromPublication() {
		return excludeFromPublication;
	}

	/**
	 * Compares point identifiers by internal id and dates by getTime value rather than by
	 * instance, plus the band, open, direction and exclusion flags; any argument that is not a
	 * CdrUpdate, null included, gives false.
	 */
	public boolean equals(Object aObject) {
		
    	if (aObject instanceof CdrUpdate) {
    		CdrUpdate c = (CdrUpdate) aObject;
	    	return 	c.getFromIndex().getInternalId().equals(this.getFromIndex().getInternalId()) &&
	    			c.getToIndex().getInternalId().equals(this.getToIndex().getInternalId()) &&
	    			c.getFrom().getTime() == this.getFrom().getTime() &&
	    			c.getTo().getTime() == this.getTo().getTime() &&
	    			c.getLower() == this.getLower() &&
	    			c.getUpper() == this.getUpper() &&
	    			c.isOpen() == this.isOpen() &&
	    			c.isPositive() == this.isPositive() &&
	    			c.isExcludeFromPublication() == this.isExcludeFromPublication();
	    }
    	
    	return false;
	}

	/**
	 * Uses only the lower bound, which equals also compares, so equal updates always share a hash
	 * code.
	 */
	public int hashCode() {
		return getLower();
	}

	
}
