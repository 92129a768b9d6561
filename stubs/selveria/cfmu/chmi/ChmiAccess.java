package selveria.cfmu.chmi;

import java.util.Collections;
import selveria.cfmu.chmi.access.Profile;

/**
 * Stand-in for the air-traffic host's access point to the host controller and the user profile: only the members the map plug-in calls.
 */
public final class ChmiAccess {

    private static final ChmiController CONTROLLER = new ChmiController();

    private static volatile Profile profile = new Profile(System.getProperty("user.name"), "", "", Collections.<String>emptySet());

    private ChmiAccess() {
    }

    public static ChmiController getChmiControllerInstance() {
        return CONTROLLER;
    }

    public static Profile getProfile() {
        return profile;
    }

    public static void setProfile(Profile aProfile) {
        profile = aProfile;
    }
}
