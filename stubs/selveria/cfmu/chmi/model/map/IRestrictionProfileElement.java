package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's IRestrictionProfileElement: only the members the map plug-in calls.
 */
public interface IRestrictionProfileElement {
    boolean isViolated();

    IUniqueIdentifier getUId();

    DateTime getEntryDateTime();

    DateTime getExitDateTime();
}
