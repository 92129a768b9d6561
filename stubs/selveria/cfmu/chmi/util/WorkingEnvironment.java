package selveria.cfmu.chmi.util;

import java.io.File;

/**
 * Stand-in for the air-traffic host's WorkingEnvironment: only the members the map plug-in calls.
 */
public class WorkingEnvironment {

    private final String[] directories;

    /** Each name is a directory relative to the working directory of the program. */
    public WorkingEnvironment(String... aDirectories) {
        directories = aDirectories.clone();
    }

    public String[] getDirectories() {
        String base = System.getProperty("user.dir");
        String[] result = new String[directories.length];
        for (int i = 0; i < directories.length; i++) {
            result[i] = directories[i].isEmpty() ? base : new File(base, directories[i]).getPath();
        }
        return result;
    }
}
