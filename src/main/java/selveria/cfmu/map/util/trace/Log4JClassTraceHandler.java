/*
 * Turns tracing for one log4j logger on or off by setting its level: DEBUG to enable and ERROR to
 * disable. It reports the current state by asking whether DEBUG messages would pass.
 */
package selveria.cfmu.map.util.trace;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import org.apache.log4j.Level;

class Log4JClassTraceHandler implements ClassTraceHandler {

    private static final Logger LOG = new Logger(Log4JClassTraceHandler.class);

    private static final Level ENABLED_LOG_LEVEL = Level.DEBUG;
    /**
     * Disabling keeps ERROR and above, so errors from the traced logger are still written.
     */
    private static final Level DISABLED_LOG_LEVEL = Level.ERROR;

    private org.apache.log4j.Logger logger;
    
    public Log4JClassTraceHandler(String aLogName) {
        
        this.logger = org.apache.log4j.Logger.getLogger(aLogName);
    }

    public String getName() {
        
        return this.logger.getName();
    }
    
    public String getType() {
        
        return "Log4J";
    }
    
    public boolean isLogEnabled() {
        if(LOG.isEnabledFor(LoggerLevel.DEBUG))
            LOG.debug("Retrieveing current log status for class ["+this.logger.getName()+"]");
        // Checks the effective level, so a logger with no level of its own counts as enabled when
        // an ancestor allows DEBUG.
        return this.logger.isEnabledFor(Log4JClassTraceHandler.ENABLED_LOG_LEVEL);
    }

    public void setLogEnabled(boolean aLogEnabled) {
        if(LOG.isEnabledFor(LoggerLevel.DEBUG))
            LOG.debug("Setting log enabled for class ["+this.logger.getName()+"] to ["+aLogEnabled+"]");
        if(aLogEnabled)
            this.logger.setLevel(Log4JClassTraceHandler.ENABLED_LOG_LEVEL);
        else
            this.logger.setLevel(Log4JClassTraceHandler.DISABLED_LOG_LEVEL);
    }
}
