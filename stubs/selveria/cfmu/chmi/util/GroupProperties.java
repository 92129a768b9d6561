package selveria.cfmu.chmi.util;

import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Stand-in for the air-traffic host's GroupProperties: only the members the map plug-in calls.
 */
public class GroupProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Gathers the entries of aProperties whose key starts with aPrefix followed by a dot, under
     * the key without that prefix.
     */
    public static GroupProperties buildGroup(Properties aProperties, String aPrefix) {
        GroupProperties group = new GroupProperties();
        String prefix = aPrefix + ".";
        for (String key : aProperties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                group.setProperty(key.substring(prefix.length()), aProperties.getProperty(key));
            }
        }
        return group;
    }

    public GroupProperties buildGroup(String aPrefix) {
        return buildGroup(this, aPrefix);
    }

    /** The value of aKey; a missing key throws NoSuchElementException, as the plug-in's callers expect. */
    public String getStringProperty(String aKey) {
        String value = getProperty(aKey);
        if (value == null) {
            throw new NoSuchElementException(aKey);
        }
        return value;
    }
}
