package selveria.cfmu.chmi.preference;

/**
 * Stand-in for the air-traffic host's PreferenceKey: only the members the map plug-in calls.
 */
public class PreferenceKey<T> {

    private final String id;
    private final Class<T> type;

    public PreferenceKey(String aId, Class<T> aType) {
        id = aId;
        type = aType;
    }

    public String getId() {
        return id;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object aObject) {
        return aObject instanceof PreferenceKey && ((PreferenceKey<?>) aObject).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
