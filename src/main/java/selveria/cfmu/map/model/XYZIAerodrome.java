package selveria.cfmu.map.model;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.aerodrome.IAerodrome;

/**
 * An aerodrome in XYZ space with an I for identifier.
 * <p/>
 * <p/>
 * Title: MapLibrary<br>
 */
public class XYZIAerodrome extends XYZIPoint implements IAerodrome {

    private static final long serialVersionUID = 1L;

    private IAerodrome fAerodrome;

    /**
     * Creates a XYZIAerodrome with the given third coordinate and the X and Y values of aAerodrome.
     */
    public XYZIAerodrome(IAerodrome aAerodrome, int aAltitude) {
        // X and Y come from the aerodrome; the altitude becomes the third coordinate.
        super(aAerodrome, aAltitude);
        this.fAerodrome = aAerodrome;
    }

    public String getName() {
        return fAerodrome.getName();
    }

	/**
	 * Returns true if the wrapped aerodrome and the given one represent the same entity.
	 *
	 * @param aAerodrome IAerodrome
	 * @return true if the two aerodromes represent one entity only
	 */
	public boolean isColocatedWith(IAerodrome aAerodrome) {
		// Colocation is decided by the wrapped aerodrome, not by this point's coordinates.
		return this.fAerodrome.isColocatedWith(aAerodrome);
	}

    /**
     * Date bounds are delegated so the wrapper is valid for exactly the wrapped aerodrome's dates.
     */
    public DateTime getBoundsMaxDate() {
        return fAerodrome.getBoundsMaxDate();
    }

    public DateTime getBoundsMinDate() {
        return fAerodrome.getBoundsMinDate();
    }

}
