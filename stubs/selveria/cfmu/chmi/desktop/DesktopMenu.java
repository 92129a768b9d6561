package selveria.cfmu.chmi.desktop;

/**
 * Stand-in for the air-traffic host's DesktopMenu: only the members the map plug-in calls.
 */
public enum DesktopMenu {
    ACTION, APPLICATION
}
