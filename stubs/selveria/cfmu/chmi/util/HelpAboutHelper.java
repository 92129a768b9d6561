package selveria.cfmu.chmi.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the air-traffic host's HelpAboutHelper: only the members the map plug-in calls.
 */
public final class HelpAboutHelper {

    private static final HelpAboutHelper INSTANCE = new HelpAboutHelper();

    private final Map<String, String[]> componentInformation = new LinkedHashMap<>();

    private HelpAboutHelper() {
    }

    public static HelpAboutHelper getInstance() {
        return INSTANCE;
    }

    /** Records the versions that the help-about box of the host lists for a component. */
    public synchronized void setComponentInformation(String aComponent, String[] aVersions) {
        componentInformation.put(aComponent, aVersions);
    }

    public synchronized Map<String, String[]> getComponentInformation() {
        return new LinkedHashMap<>(componentInformation);
    }
}
