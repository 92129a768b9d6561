package selveria.cfmu.cua.domain.env.map;

/**
 * Stand-in for the air-traffic host's AssociatedRestrictionType: only the members the map plug-in calls.
 */
public enum AssociatedRestrictionType {
    FRA, FRABorderEntry, FRABorderEntryExit, FRABorderExit
}
