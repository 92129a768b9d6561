/*
 * Routes one java.util.logging logger into a shared log4j logger named "LuciadMap" and lets
 * tracing for it be switched on or off. Each instance installs a filter and a handler on its
 * java.util.logging logger, and both convert the record level to a log4j level. The filter passes
 * a record only when "LuciadMap" accepts that level, and the handler re-logs the message and
 * throwable there. Switching sets the java.util.logging level to ALL or OFF.
 */
package selveria.cfmu.map.util.trace;

import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.apache.log4j.Level;

class LuciadClassTraceHandler implements ClassTraceHandler {

    private static org.apache.log4j.Logger LUCIADMAP_LOG;

    private String logName;
    private java.util.logging.Logger classLog;

    public LuciadClassTraceHandler(String aLogName) {

        // The first instance creates the shared logger and sets it to DEBUG. Records from CONFIG
        // down to FINEST convert to DEBUG, so they pass the filter.
        if(LuciadClassTraceHandler.LUCIADMAP_LOG == null) {
            LuciadClassTraceHandler.LUCIADMAP_LOG = org.apache.log4j.Logger.getLogger("LuciadMap");
            LuciadClassTraceHandler.LUCIADMAP_LOG.setLevel(Level.DEBUG);
        }

        this.logName = aLogName;
        this.classLog = java.util.logging.Logger.getLogger(aLogName);
        this.classLog.setFilter(new Filter() {
            public boolean isLoggable(LogRecord aRecord) {
                Level level = LuciadClassTraceHandler.convertJavaUtilLevel(aRecord.getLevel());
                return LuciadClassTraceHandler.LUCIADMAP_LOG.isEnabledFor(level);
            }
        });
        // Each construction adds another handler, so two instances for one name publish every
        // record twice.
        this.classLog.addHandler(new Handler() {

            public void publish(LogRecord aRecord) {
                Level level = LuciadClassTraceHandler.convertJavaUtilLevel(aRecord.getLevel());
                LuciadClassTraceHandler.LUCIADMAP_LOG.log(level, aRecord.getMessage(), aRecord.getThrown());
            }

            public void flush() {
            }

            public void close() throws SecurityException {
            }
        });
    }

    public String getName() {

        return this.logName;
    }

    public String getType() {

        return "Luciad";
    }

    public boolean isLogEnabled() {

        // ALL is the lowest level, so this is true only when the logger's effective level is ALL,
        // as setLogEnabled(true) sets it. An unset level inherits the parent's level.
        return this.classLog.isLoggable(java.util.logging.Level.ALL);
    }

    public void setLogEnabled(boolean aLogEnabled) {

        this.classLog.setLevel(aLogEnabled ? java.util.logging.Level.ALL : java.util.logging.Level.OFF);
    }

    /**
     * Compares by identity against the standard constants, so any other level object maps to OFF.
     */
    private static Level convertJavaUtilLevel(java.util.logging.Level aLevel) {

        if(aLevel == java.util.logging.Level.SEVERE)
            return Level.ERROR;
        else if(aLevel == java.util.logging.Level.WARNING)
            return Level.WARN;
        else if(aLevel == java.util.logging.Level.INFO)
            return Level.INFO;
        else if(aLevel == java.util.logging.Level.CONFIG)
            return Level.DEBUG;
        else if(aLevel == java.util.logging.Level.FINE)
            return Level.DEBUG;
        else if(aLevel == java.util.logging.Level.FINER)
            return Level.DEBUG;
        else if(aLevel == java.util.logging.Level.FINEST)
            return Level.DEBUG;
        else if(aLevel == java.util.logging.Level.ALL)
            return Level.ALL;
        else
            return Level.OFF;
    }
}
