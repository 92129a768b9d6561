package selveria.cfmu.chmi.model;

import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's IEnvironmentObject: only the members the map plug-in calls.
 */
public interface IEnvironmentObject extends IUnique, IIdentified, ITyped {

    boolean isValidForDate(DateTime aDate);

    /** Whether this object differs from aSource; objects that compare field by field override it. */
    default boolean hasDifference(Object aSource) {
        return !equals(aSource);
    }
}
