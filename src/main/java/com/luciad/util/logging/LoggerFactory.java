/*
 * Chooses, once when the class loads, the single factory behind every logger: the first
 * ILcdLoggerFactory that TLcdServiceLoader finds, or a TLcdJULLoggerFactory when it finds none.
 * Both getLogger methods pass their argument straight to that factory, kept in a static field, so
 * the public methods cannot change the choice after loading. Messages about the choice go to
 * stdout and appear only when the trace system property was true at load time.
 */
package com.luciad.util.logging;

import java.util.Iterator;

import com.luciad.util.service.TLcdServiceLoader;

/**
 * This factory is used for creating {@link Logger} instances.
 * <p/>
 * By default, loggers will be created which use {@code java.util.logging}, but this can be
 * changed by using a service provider configuration file.<br>
 * A logger factory is registered in a service provider configuration file
 * named "META-INF/services/com.luciad.util.logging.ILcdLoggerFactory"
 * at the root of the classpath with the fully qualified name of a class that
 * implements {@code ILcdLoggerFactory}.
 */
public class LoggerFactory {

  private static final String SERVICE_CONFIG_PATH = "META-INF/services/com.luciad.util.logging.ILcdLoggerFactory";

  /**
   * Both branches of the static initializer assign this, so getLogger can use it without a null
   * check.
   */
  private static ILcdLoggerFactory FACTORY;

  private static final String TRACE_PROPERTY = "com.luciad.util.logging.trace";
  private static final String TRACE_JVM_OPTION = "-D" + TRACE_PROPERTY + "=true";

  // when true, verbose debug info is printed to stdout
  private static final boolean trace;

  static {
    // The property is read once at class load, so setting it later has no effect. Only "true",
    // ignoring case, enables tracing.
    trace = Boolean.parseBoolean(System.getProperty(TRACE_PROPERTY, "false"));

    // Scan service provider configuration for logger implementation.
    final Iterator<ILcdLoggerFactory> lIter = TLcdServiceLoader.getInstance(ILcdLoggerFactory.class).iterator();
    // Only the first provider found is used, and any others are ignored. With none, every logger
    // is backed by java.util.logging.
    if (lIter.hasNext()) {
      // The provider is used as the loader returns it, and the trace reports its runtime class
      // name.
      FACTORY = lIter.next();
      debug("found '" + FACTORY.getClass().getName() + "' in service provider configuration file.");
    } else {
      debug("Using default logger factory because no service provider configuration file named '" + SERVICE_CONFIG_PATH + "' was found.");
      // This fallback makes the factory work with no configuration at all.
      FACTORY = new TLcdJULLoggerFactory();
    }
  }

  /**
   * Output goes to stdout, not to a logger, because this runs while the logger factory itself is
   * still being chosen.
   */
  private static void debug(String aMessage) {
    if (trace) {
      System.out.println("TLcdLoggerFactory: " + aMessage);
    }
  }

  private static void warn(String aMessage) {
    System.out.println("TLcdLoggerFactory: " + aMessage);
  }

  private LoggerFactory() {
    // hidden constructor
  }

  /**
   * Sets the logging factory.
   *
   * @param aFactory the factory
   */
  private static void setFactory(ILcdLoggerFactory aFactory) {
    FACTORY = aFactory;
  }

  /**
   * Returns a <code>Logger</code> instance for the specified name.
   *
   * @param aName the name
   * @return a <code>Logger</code> instance for the specified name.
   */
  public static Logger getLogger(String aName) {
    // Adds no caching or argument checks of its own, so what a name, or a null name, yields is up
    // to the chosen factory.
    return FACTORY.getLogger(aName);
  }

  /**
   * Returns a <code>Logger</code> instance for the specified class.
   *
   * @param aClazz the class
   * @return a <code>Logger</code> instance for the specified class.
   */
  public static Logger getLogger(Class aClazz) {
    // Same delegation as the name variant, with the class passed on unchanged.
    return FACTORY.getLogger(aClazz);
  }
}
