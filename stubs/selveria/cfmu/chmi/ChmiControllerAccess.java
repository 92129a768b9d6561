package selveria.cfmu.chmi;

/**
 * Stand-in for the air-traffic host's ChmiControllerAccess: only the members the map plug-in calls.
 */
public final class ChmiControllerAccess {

    private static final ChmiControllerImpl INSTANCE = new ChmiControllerImpl();

    private ChmiControllerAccess() {
    }

    public static ChmiControllerImpl getChmiControllerImplInstance() {
        return INSTANCE;
    }
}
