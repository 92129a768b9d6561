package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's SessionServiceStatus: only the members the map plug-in calls.
 */
public class SessionServiceStatus {

    private final boolean success;

    public SessionServiceStatus(boolean aSuccess) {
        success = aSuccess;
    }

    public boolean isSuccess() {
        return success;
    }
}
