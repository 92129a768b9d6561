package selveria.cfmu.map.util;

import org.apache.log4j.Level;

/**
 * Provides the levels used by {@link Logger} to log events.
 */
public class LoggerLevel {
  /** The level used to turn logging off. */
  public static final LoggerLevel OFF   = new LoggerLevel(Level.OFF);

  /** The level used to log fatal error messages. */
  public static final LoggerLevel FATAL = new LoggerLevel(Level.FATAL);

  /** The level used to log recoverable error messages. */
  public static final LoggerLevel ERROR = new LoggerLevel(Level.ERROR);

  /** The level used to log warning messages. */
  public static final LoggerLevel WARN  = new LoggerLevel(Level.WARN);

  /** The level used to log information messages. */
  public static final LoggerLevel INFO  = new LoggerLevel(Level.INFO);

  /** The level used to log debug information messages. */
  public static final LoggerLevel DEBUG = new LoggerLevel(Level.DEBUG);

  /**
   * The log4j level this constant wraps; it is set once in the constructor and never changed.
   */
  private Level                   level;

  /**
   * Create a new <code>LoggerLevel</code> instance.
   * 
   * @param aLevel the level
   */
  private LoggerLevel(Level aLevel) {
    // The constructor is private, so the six constants above are the only instances and can be
    // compared by identity.
    level = aLevel;
  }

  /**
   * Return the {@link Level} attached.
   * 
   * @return the level attached
   */
  public Level getLevel() {
    return level;
  }
}
