/*
 * Holds a shared package logger, used by ExtrudedShapeReader to report decode warnings.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

public class LoggerHolder {

  static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( LoggerHolder.class.getName() );
}
