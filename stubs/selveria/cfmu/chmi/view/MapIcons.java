package selveria.cfmu.chmi.view;

/**
 * Stand-in for the air-traffic host's MapIcons: only the members the map plug-in calls.
 */
public final class MapIcons {

    private MapIcons() {
    }

    /** The class path location without its leading slash, as the image icons of the map take it. */
    public static String toLcdIconPath(String aPath) {
        return aPath.startsWith("/") ? aPath.substring(1) : aPath;
    }
}
