/*
 * Keeps one ConsoleLogger per name in a static map that every factory instance shares.
 * getLogger(Class) looks up the class's fully qualified name.
 */
package com.luciad.util.logging;

import java.util.concurrent.ConcurrentHashMap;

public class TLcdSimpleLoggerFactory implements ILcdLoggerFactory {
  private static final ConcurrentHashMap<String, ConsoleLogger> loggers = new ConcurrentHashMap<String, ConsoleLogger>();

  @Override
  public Logger getLogger(String aName) {
    // A null name is rejected, because ConcurrentHashMap.get throws NullPointerException.
    ConsoleLogger lLogger = loggers.get(aName);
    if (lLogger == null) {
      lLogger = new ConsoleLogger();
      loggers.put(aName, lLogger);
    }
    return lLogger;
  }

  @Override
  public Logger getLogger(Class aClazz) {
    return getLogger(aClazz.getName());
  }
}
