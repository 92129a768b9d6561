/*
 * Creates ILcdLogger instances backed by SLF4J: each call looks up the SLF4J logger by name or by
 * class and wraps it in a new Slf4jLogger.
 */
package com.luciad.internal.samples.common.logging;

import com.luciad.util.logging.ILcdLoggerFactory;

import org.slf4j.LoggerFactory;

public class SLF4JLoggerFactory implements ILcdLoggerFactory {
  @Override
  public com.luciad.util.logging.ILcdLogger getLogger(String aName) {
    return new Slf4jLogger(LoggerFactory.getLogger(aName));
  }

  @Override
  public com.luciad.util.logging.ILcdLogger getLogger(Class aClass) {
    return new Slf4jLogger(LoggerFactory.getLogger(aClass));
  }
}
