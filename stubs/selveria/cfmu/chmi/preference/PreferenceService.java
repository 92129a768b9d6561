package selveria.cfmu.chmi.preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the air-traffic host's preference service (values held in memory for the run): only the members the map plug-in calls.
 */
public final class PreferenceService {

    private static final Map<PreferenceKey<?>, Preference<?>> PREFERENCES = new HashMap<>();
    private static final Map<PreferenceKey<?>, Object> VALUES = new HashMap<>();
    private static final List<Registration> LISTENERS = new CopyOnWriteArrayList<>();

    static {
        registerPreferences(CommonPreferences.getPreferences());
    }

    private PreferenceService() {
    }

    public static synchronized void registerPreference(Preference<?> aPreference) {
        PREFERENCES.put(aPreference.getKey(), aPreference);
    }

    public static void registerPreferences(Preference<?>[] aPreferences) {
        for (Preference<?> preference : aPreferences) {
            registerPreference(preference);
        }
    }

    public static synchronized List<Preference<?>> getRegisteredPreferences() {
        return new ArrayList<>(PREFERENCES.values());
    }

    public static synchronized boolean isRegistered(PreferenceKey<?> aKey) {
        return PREFERENCES.containsKey(aKey);
    }

    public static synchronized boolean isEditable(PreferenceKey<?> aKey) {
        Preference<?> preference = PREFERENCES.get(aKey);
        return preference != null && preference.isEditable();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getDefaultValue(PreferenceKey<T> aKey) {
        Preference<?> preference = PREFERENCES.get(aKey);
        return preference == null ? null : (T) preference.getDefaultValue();
    }

    /** The value set for the key, else its registered default value. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getValue(PreferenceKey<T> aKey) {
        if (VALUES.containsKey(aKey)) {
            return (T) VALUES.get(aKey);
        }
        return getDefaultValue(aKey);
    }

    /** Sets the value and tells the listeners of that key and the listeners of all keys. */
    public static <T> void setValue(PreferenceKey<T> aKey, T aValue) {
        T oldValue;
        synchronized (PreferenceService.class) {
            oldValue = getValue(aKey);
            VALUES.put(aKey, aValue);
        }
        if (Objects.equals(oldValue, aValue)) {
            return;
        }
        for (Registration registration : LISTENERS) {
            if (registration.key == null || registration.key.equals(aKey)) {
                registration.listener.preferenceChanged(aKey, oldValue, aValue);
            }
        }
    }

    /** aKey null: the listener hears of every preference. */
    public static void addPreferenceListener(PreferenceKey<?> aKey, PreferenceListener aListener) {
        LISTENERS.add(new Registration(aKey, aListener));
    }

    public static void removePreferenceListener(PreferenceListener aListener) {
        LISTENERS.removeIf(registration -> registration.listener == aListener);
    }

    private static final class Registration {
        private final PreferenceKey<?> key;
        private final PreferenceListener listener;

        private Registration(PreferenceKey<?> aKey, PreferenceListener aListener) {
            key = aKey;
            listener = aListener;
        }
    }
}
