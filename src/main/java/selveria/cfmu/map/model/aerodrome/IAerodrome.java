package selveria.cfmu.map.model.aerodrome;

import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IPoint;

/**
 * Interface for aerodromes
 */
public interface IAerodrome extends IDateConstrained, IPoint {

    /**
     * Returns the name of the aerodrome
     */
    public abstract String getName();

    /**
     * @param aAerodrome
     * @return true if the aerodromes are at the same spatial location.
     */
    public abstract boolean isColocatedWith(IAerodrome aAerodrome);
}
