package selveria.cfmu.chmi.access;

/**
 * Stand-in for the air-traffic host's access rights of the environment application: only the members the map plug-in calls.
 */
public class EnvAccessManager {
    private final Profile profile;

    public EnvAccessManager(Profile aProfile) {
        profile = aProfile;
    }

    public boolean hasAccessTo_env_ConfigurationAccess() {
        return profile.hasRight("env.ConfigurationAccess");
    }

    public boolean hasAccessTo_env_ConfigurationUpdate() {
        return profile.hasRight("env.ConfigurationUpdate");
    }

    public boolean hasAccessTo_env_Version() {
        return profile.hasRight("env.Version");
    }
}
