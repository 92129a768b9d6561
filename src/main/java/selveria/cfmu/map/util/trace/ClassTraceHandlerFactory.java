package selveria.cfmu.map.util.trace;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

/**
 * Singleton factory class that can be used to create class trace handlers depending on product using
 * the debugging code (Apache log4j, map or Luciad trace handling).
 */
class ClassTraceHandlerFactory {
    /** Event logger. */
    private static final Logger LOG = new Logger(ClassTraceHandlerFactory.class);

    /** Unique singleton instance of this class. */
    private static final ClassTraceHandlerFactory INSTANCE = new ClassTraceHandlerFactory();

    /**
     * Constructor. Private because we have a singleton.
     * 
     * @see #getInstance()
     */
    private ClassTraceHandlerFactory() {
    }

    /**
     * Singleton accessor.
     * 
     * @return the singleton instance of the factory
     */
    public static ClassTraceHandlerFactory getInstance() {
        // The instance is created while the class initializes, so every caller gets the same
        // factory without locking.
        return INSTANCE;
    }

    /**
     * Get the class trace handler for given class.
     * 
     * @param aLogName the name of the debug class that needs to be handled.
     * @throws IllegalArgumentException if handler can't be created for given class
     */
    public ClassTraceHandler getClassTraceHandler(String aLogName) throws IllegalArgumentException {

        ClassTraceHandler classTraceHandler;
        // Prefixes are tested in order, and any name matching neither falls through to the log4j
        // handler, so no name is rejected here; the declared exception can only come from a
        // handler constructor.
        if (aLogName.startsWith("com.luciad")) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Using Luciad handler for class [" + aLogName + "]");
            }
            classTraceHandler = new LuciadClassTraceHandler(aLogName);
        } else if (aLogName.startsWith("selveria.cfmu.map")) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Using map handler for class [" + aLogName + "]");
            }
            classTraceHandler = new MapClassTraceHandler(aLogName);
        } else {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Using log4j handler for class [" + aLogName + "]");
            }
            classTraceHandler = new Log4JClassTraceHandler(aLogName);
        }

        return (classTraceHandler);
    }
}
