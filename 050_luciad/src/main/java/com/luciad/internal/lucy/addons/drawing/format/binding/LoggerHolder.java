package com.luciad.internal.lucy.addons.drawing.format.binding;

/**
 * Holds one logger shared by the readers in this package.
 */
public class LoggerHolder {

  static com.luciad.util.logging.a sLogger = com.luciad.util.logging.c.getLogger( LoggerHolder.class.getName() );
}
