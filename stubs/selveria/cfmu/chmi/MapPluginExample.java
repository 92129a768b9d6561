package selveria.cfmu.chmi;

import java.util.Arrays;
import selveria.cfmu.chmi.access.Profile;
import selveria.cfmu.chmi.application.MapApplicationControllerImpl;

/**
 * Example that does the air-traffic host's part for the map plug-in (the host itself is not rebuilt):
 * it logs a user in with the map rights, creates the plug-in's application controller, hands it to
 * the host controller stand-in and starts it as the host would. The start runs MapApp.init and
 * start on its own thread and registers the plug-in's actions with the desktop stand-in.
 */
public final class MapPluginExample {

    private MapPluginExample() {
    }

    public static void main(String[] aArgs) {
        ChmiAccess.setProfile(new Profile(System.getProperty("user.name"), "", "",
                                          Arrays.asList("map.env", "map.dossier.update", "map.cache")));
        MapApplicationControllerImpl controller = new MapApplicationControllerImpl();
        ChmiControllerAccess.getChmiControllerImplInstance().setMapApplication(controller);
        controller.start();
    }
}
