package selveria.cfmu.chmi.access;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the air-traffic host's user profile (the user and the rights granted): only the members the map plug-in calls.
 */
public class Profile {

    private final String user;
    private final Set<String> rights;

    /** A user and the rights granted to that user (e.g. "map.env", "atfcm.TrfCntTv"). */
    public Profile(String aUser, Collection<String> aRights) {
        user = aUser;
        rights = new HashSet<>(aRights);
    }

    public String getUser() {
        return user;
    }

    public boolean hasRight(String aRight) {
        return rights.contains(aRight);
    }
}
