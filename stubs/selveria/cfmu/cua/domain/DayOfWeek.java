package selveria.cfmu.cua.domain;

/**
 * Stand-in for the air-traffic host's DayOfWeek: only the members the map plug-in calls.
 */
public enum DayOfWeek {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
