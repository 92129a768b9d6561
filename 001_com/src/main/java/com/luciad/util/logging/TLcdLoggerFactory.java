package com.luciad.util.logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This factory generates instances of ILcdLogger. It generates its instances
 * through the underlying ILcdLoggerFactory.
 *
 * When the service provider configuration file
 * META-INF/services/com.luciad.util.logging.ILcdLoggerFactory is found on the classpath, the first
 * logger factory listed in it that can be instantiated is used.
 * Otherwise, JUL is used.
 */
public class TLcdLoggerFactory {

  private static ILcdLoggerFactory loggerFactory;

  static {
    // This runs once when the class is loaded. Only one configuration resource is read, the one
    // the class loader finds first.
    InputStream istream = TLcdLoggerFactory.class.getClassLoader()
                                                 .getResourceAsStream("META-INF/services/com.luciad.util.logging.ILcdLoggerFactory");
    if (istream != null) {
      debug("Found service provider configuration file.");
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(istream))) {
        String str;
        while ((str = reader.readLine()) != null) {
          str = str.trim();
          // Whitespace is trimmed first, then blank lines and lines starting with '#' are skipped,
          // so an indented '#' line is skipped too.
          if ((str.length() > 0) && !str.startsWith("#")) {
            debug("Found '" + str.trim() + "' in service provider configuration file.");
            try {
              Class logging_class = Class.forName(str);
              // The class needs an accessible no-argument constructor. The first entry that loads
              // and casts wins, and later entries are ignored.
              loggerFactory = (ILcdLoggerFactory) logging_class.newInstance();
              break;
            } catch (Exception e) {
              // A failing entry only prints a warning, and the loop moves on to the next line.
              warn("Failed to instantiate ILcdLoggerFactory '" + str + "' specified in '" + "META-INF/services/com.luciad.util.logging.ILcdLoggerFactory" + "': " + e.getMessage());
            }
          }
        }
      } catch (IOException e) {
        warn("Failed to read service provider configuration file META-INF/services/com.luciad.util.logging.ILcdLoggerFactory. The error message was: " + e.getMessage());
      }
      // This is also reached after a read error, so a partly read file still falls back to JUL.
      if (loggerFactory == null) {
        debug("Using default logger factory because no service provider could be found in 'META-INF/services/com.luciad.util.logging.ILcdLoggerFactory'");
        loggerFactory = new TLcdJULLoggerFactory();
      }
    } else {
      debug("Using default logger factory because no service provider configuration file named 'META-INF/services/com.luciad.util.logging.ILcdLoggerFactory' was found.");
      loggerFactory = new TLcdJULLoggerFactory();
    }
  }

  private static void debug(String aMessage) {
    // Debug messages during factory setup are discarded.
  }

  /**
   * This prints to standard output because no logger exists while the factory itself is being
   * chosen.
   */
  private static void warn(String aMessage) {
    System.out.println(aMessage);
  }

  private TLcdLoggerFactory() {
  }

  /**
   * Returns a logger.
   * @param aLoggerName  the name of the logger to return
   * @return The logger.
   */
  public static ILcdLogger getLogger(String aLoggerName) {
    // loggerFactory is non-null once static initialization completes, since every path ends by
    // assigning one.
    return loggerFactory.getLogger(aLoggerName);
  }

  /**
   * Returns a logger associated with the given class.
   * @param aClass  the class with which a logger must be associated
   * @return The logger.
   */
  public static ILcdLogger getLogger(Class aClass) {
    return loggerFactory.getLogger(aClass);
  }
}
