/*
 * Switches tracing for one class on or off through the project's Logger, using DEBUG to enable and
 * ERROR to disable. It reports the state by whether DEBUG is enabled. The name must be a fully
 * qualified class name that Class.forName can load.
 */
package selveria.cfmu.map.util.trace;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

class MapClassTraceHandler implements ClassTraceHandler {

    private static final Logger LOG = new Logger(MapClassTraceHandler.class);

    private static final LoggerLevel ENABLED_LOG_LEVEL = LoggerLevel.DEBUG;
    private static final LoggerLevel DISABLED_LOG_LEVEL = LoggerLevel.ERROR;

    private Logger logger;
    private String logName;
    
    public MapClassTraceHandler(String aLogName) {

        try {
            this.logName = aLogName;
            Class clazz = Class.forName(this.logName);
            this.logger = new Logger(clazz);
        }
        catch(ClassNotFoundException e) {
            // An unknown class name becomes an IllegalArgumentException that carries only the
            // original exception's message.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String getName() {
        
        return this.logName;
    }
    
    public String getType() {
        
        return "CFMU";
    }

    public boolean isLogEnabled() {
        
        if(LOG.isEnabledFor(LoggerLevel.DEBUG))
            LOG.debug("Retrieveing current log status for class ["+this.logName+"]");
        
        return this.logger.isEnabledFor(MapClassTraceHandler.ENABLED_LOG_LEVEL);
    }

    public void setLogEnabled(boolean aLogEnabled) {
        
        if(LOG.isEnabledFor(LoggerLevel.DEBUG))
            LOG.debug("Setting log enabled for class ["+this.logName+"] to ["+aLogEnabled+"]");
        
        // Disabling still leaves ERROR messages enabled for the class.
        if(aLogEnabled)
            this.logger.setLevel(MapClassTraceHandler.ENABLED_LOG_LEVEL);
        else
            this.logger.setLevel(MapClassTraceHandler.DISABLED_LOG_LEVEL);
    }
}
