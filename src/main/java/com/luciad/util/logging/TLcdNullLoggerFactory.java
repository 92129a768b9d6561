/*
 * Returns one shared NullLogger for every name or class, so each request yields the same instance.
 */
package com.luciad.util.logging;

public class TLcdNullLoggerFactory implements ILcdLoggerFactory {

  private static final NullLogger NULL_LOGGER = new NullLogger();

  @Override
  public Logger getLogger(String aName) {
    return NULL_LOGGER;
  }

  @Override
  public Logger getLogger(Class aClazz) {
    return NULL_LOGGER;
  }
}
