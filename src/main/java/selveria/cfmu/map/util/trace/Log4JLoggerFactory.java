/*
 * Lets code that logs through the Luciad logging interfaces write to log4j. Both public getLogger
 * methods look up the log4j logger for a class or a name and hand it to a shared private lookup.
 * That lookup returns one LuciadLogger adapter per log4j logger, built on first request and kept
 * in a static synchronized map for later calls. Each adapter forwards messages to log4j at the
 * same level and answers the is-enabled questions from the log4j logger.
 */
package selveria.cfmu.map.util.trace;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.ILcdLoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4JLoggerFactory implements ILcdLoggerFactory {

    /**
     * Keyed by the log4j logger object. Because log4j returns the same logger for a given name,
     * repeated requests for one name or class get the same adapter. Entries are never removed.
     */
    private static Map<Logger, com.luciad.util.logging.Logger> loggerCache =
            Collections.synchronizedMap(new HashMap<Logger, com.luciad.util.logging.Logger>());

    public com.luciad.util.logging.Logger getLogger(final Class aClass) {
        return getLogger(Logger.getLogger(aClass));
    }

    public com.luciad.util.logging.Logger getLogger(final String aClassName) {
        return getLogger(Logger.getLogger(aClassName));
    }

    private static com.luciad.util.logging.Logger getLogger(final Logger aLogger) {
        // The get and the put are synchronized separately. Two threads asking at once for a new
        // logger may each build an adapter, and the later put stays in the map; both adapters
        // write to the same log4j logger.
        com.luciad.util.logging.Logger logger = loggerCache.get(aLogger);
        if (logger == null) {
            loggerCache.put(aLogger, logger = new LuciadLogger(aLogger));
        }
        return logger;
    }

    /**
     * Forwards each call to the wrapped log4j logger at the matching level. Overloads that take an
     * extra Object drop it and call the shorter overload of the same level, keeping the throwable
     * when one is given.
     */
    private static class LuciadLogger implements com.luciad.util.logging.Logger {

        private Logger logger;

        public LuciadLogger(Logger aLogger) {
            this.logger = aLogger;
        }

        public void debug(String aMessage, Object aObject, Throwable aThrowable) {
            debug(aMessage, aThrowable);
        }

        public void debug(String aMessage, Object aObject) {
            debug(aMessage);
        }

        public void debug(String aMessage, Throwable aThrowable) {
            this.logger.debug(aMessage, aThrowable);
        }

        public void debug(String aMessage) {
            this.logger.debug(aMessage);
        }

        /**
         * isEnabledFor checks the effective level, which is inherited from an ancestor when this
         * logger has none of its own; the other is-enabled methods below work the same way.
         */
        public boolean isDebugEnabled() {
            return this.logger.isEnabledFor(Level.DEBUG);
        }

        public void error(String aMessage, Object aObject, Throwable aThrowable) {
            error(aMessage, aThrowable);
        }

        public void error(String aMessage, Object aObject) {
            error(aMessage);
        }

        public void error(String aMessage, Throwable aThrowable) {
            this.logger.error(aMessage, aThrowable);
        }

        public void error(String aMessage) {
            this.logger.error(aMessage);
        }

        public boolean isErrorEnabled() {
            return this.logger.isEnabledFor(Level.ERROR);
        }

        public void info(String aMessage, Object aObject, Throwable aThrowable) {
            info(aMessage, aThrowable);
        }

        public void info(String aMessage, Object aObject) {
            info(aMessage);
        }

        public void info(String aMessage, Throwable aThrowable) {
            this.logger.info(aMessage, aThrowable);
        }

        public void info(String aMessage) {
            this.logger.info(aMessage);
        }

        public boolean isInfoEnabled() {
            return this.logger.isEnabledFor(Level.INFO);
        }

        public void trace(String aMessage, Object aObject, Throwable aThrowable) {
            trace(aMessage, aThrowable);
        }

        public void trace(String aMessage, Object aObject) {
            trace(aMessage);
        }

        public void trace(String aMessage, Throwable aThrowable) {
            this.logger.trace(aMessage, aThrowable);
        }

        public void trace(String aMessage) {
            this.logger.trace(aMessage);
        }

        public boolean isTraceEnabled() {
            return this.logger.isEnabledFor(Level.TRACE);
        }

        public void warn(String aMessage, Object aObject, Throwable aThrowable) {
            warn(aMessage, aThrowable);
        }

        public void warn(String aMessage, Object aObject) {
            warn(aMessage);
        }

        public void warn(String aMessage, Throwable aThrowable) {
            this.logger.warn(aMessage, aThrowable);
        }

        public void warn(String aMessage) {
            this.logger.warn(aMessage);
        }

        public boolean isWarnEnabled() {
            return this.logger.isEnabledFor(Level.WARN);
        }
    }
}
