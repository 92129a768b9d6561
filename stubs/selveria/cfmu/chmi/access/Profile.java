package selveria.cfmu.chmi.access;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the air-traffic host's user profile (the user and the rights granted): only the members the map plug-in calls.
 */
public class Profile {

    private final String userName;
    private final String role;
    private final String domain;
    private final Set<String> rights;

    /** A user, the role and domain the user works in, and the rights granted (e.g. "map.env"). */
    public Profile(String aUserName, String aRole, String aDomain, Collection<String> aRights) {
        userName = aUserName;
        role = aRole;
        domain = aDomain;
        rights = new HashSet<>(aRights);
    }

    public String getUserName() {
        return userName;
    }

    public String getRole() {
        return role;
    }

    public String getDomain() {
        return domain;
    }

    public boolean hasRight(String aRight) {
        return rights.contains(aRight);
    }
}
