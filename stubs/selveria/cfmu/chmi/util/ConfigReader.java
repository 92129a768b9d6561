package selveria.cfmu.chmi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the air-traffic host's ConfigReader: only the members the map plug-in calls.
 */
public final class ConfigReader {

    /** The host's configuration file, looked up in the working directory. */
    public static final String CONFIG_FILE = "chmi.properties";

    private ConfigReader() {
    }

    /**
     * Reads the host configuration: the file named by the system property "chmi.config", else
     * chmi.properties in the working directory; without that file, the chmi.properties shipped on
     * the class path (the map plug-in's dossier service).
     */
    public static GroupProperties readConfig() throws IOException {
        GroupProperties properties = new GroupProperties();
        File file = new File(System.getProperty("chmi.config", CONFIG_FILE));
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        } else {
            try (InputStream in = ConfigReader.class.getResourceAsStream("/" + CONFIG_FILE)) {
                if (in != null) {
                    properties.load(in);
                }
            }
        }
        return properties;
    }
}
