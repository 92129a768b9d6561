package selveria.cfmu.chmi.preference;

/**
 * Stand-in for the air-traffic host's PreferenceListener: only the members the map plug-in calls.
 */
public interface PreferenceListener {

    <T> void preferenceChanged(PreferenceKey<T> aKey, T aOldValue, T aNewValue);
}
