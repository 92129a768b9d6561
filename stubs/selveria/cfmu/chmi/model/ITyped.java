package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's ITyped: only the members the map plug-in calls.
 */
public interface ITyped {

    Enum getType();
}
