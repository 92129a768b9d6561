package selveria.cfmu.chmi.access;

/**
 * Stand-in for the air-traffic host's access rights of the map application: only the members the map plug-in calls.
 */
public class MapAccessManager {
    private final Profile profile;

    public MapAccessManager(Profile aProfile) {
        profile = aProfile;
    }

    public boolean hasAccessToEnv() {
        return profile.hasRight("map.env");
    }

    public boolean hasAccessToDossierUpdate() {
        return profile.hasRight("map.dossier.update");
    }

    public boolean hasAccessToMapCache() {
        return profile.hasRight("map.cache");
    }

    public boolean hasAccessToEnvAb() {
        return profile.hasRight("map.env.ab");
    }
}
