package selveria.cfmu.chmi.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the air-traffic host's LoggerAccess: only the members the map plug-in calls.
 */
public final class LoggerAccess {

    private static final HostLogger LOGGER = new HostLogger();

    private LoggerAccess() {
    }

    public static HostLogger getLogger() {
        return LOGGER;
    }

    /** The host's application log, written to java.util.logging. */
    public static final class HostLogger {
        private final Logger logger = Logger.getLogger("selveria.cfmu.chmi");

        public void log(Throwable aThrowable) {
            logger.log(Level.WARNING, String.valueOf(aThrowable.getMessage()), aThrowable);
        }

        public void log(String aMessage) {
            logger.info(aMessage);
        }
    }
}
