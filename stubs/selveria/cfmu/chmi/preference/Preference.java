package selveria.cfmu.chmi.preference;

/**
 * Stand-in for the air-traffic host's Preference: only the members the map plug-in calls.
 */
public class Preference<T> {

    private final PreferenceKey<T> key;
    private final T defaultValue;
    private final String displayLabel;
    private final String description;
    private final boolean editable;
    private final boolean[] options;

    /**
     * aEditable says whether the user may change the value; the other flags are kept as given
     * (the host's dialog reads them).
     */
    public Preference(PreferenceKey<T> aKey, T aDefaultValue, String aDisplayLabel, String aDescription,
                      boolean aEditable, boolean... aOptions) {
        key = aKey;
        defaultValue = aDefaultValue;
        displayLabel = aDisplayLabel;
        description = aDescription;
        editable = aEditable;
        options = aOptions.clone();
    }

    public PreferenceKey<T> getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean getOption(int aIndex) {
        return options[aIndex];
    }
}
