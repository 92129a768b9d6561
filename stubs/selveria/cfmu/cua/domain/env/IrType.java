package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's IrType: only the members the map plug-in calls.
 */
public enum IrType {
    IR1, IR2
}
