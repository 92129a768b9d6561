package selveria.cfmu.chmi.desktop;

/**
 * Stand-in for the air-traffic host's ActionPublicationDestination: only the members the map plug-in calls.
 */
public enum ActionPublicationDestination {
    MENU, MENU_AND_TOOLBAR, STATUS_BAR
}
