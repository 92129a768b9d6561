package com.luciad.internal.format.cgm.icon;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.DataInput;
import java.io.IOException;

/**
 * Base class for classes that can decode CGM files.
 */
abstract class CGMDecoder {
    
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CGMDecoder.class.getName());
  
  CGMReader owner = null;
  
  /** the source of the data. */
  DataInput input = null;
  
  /** the colors of the file. */
  Color[] colorTable = new Color[257];
  
  /** the current values */
  CGMRenderState renderState;
  
  // Color modes.
  static final int MODE_DEFAULT  = 0;
  static final int MODE_INDEXED  = 1;
  static final int MODE_DIRECT   = 2;
  
  /** the current color mode. (one of the 3 constants above) */
  int colorMode = MODE_INDEXED;
  
  double lastX = 0, lastY = 0;
  double angle = 0;
  // scale information...
  double scaleX = 1, scaleY = 1, scaleZ = 1;
  
  public CGMDecoder() {
  }
  
  abstract Color readColor(int mode) throws IOException;
  
  final Color getCurrentColor() throws IOException {
    return readColor(colorMode);
  }
  
  abstract void decodeCommands() throws IOException;
  
  /**
   * An IOException is logged, not rethrown, so whatever was decoded before the error is kept.
   */
  public final void run() {
    // read in the rest of the file.:
    try {
      decodeCommands();
    } catch (IOException e) {
      sLogger.error("Error reading CGM",e);
    }
  }
  
  /**
   * The argument order is (x, y), unlike Math.atan2(y, x). The axis cases return 0, pi or plus or
   * minus pi/2 without dividing by zero.
   */
  final double atan2Safe(double x, double y) {
    if (y == 0)
      return (x < 0 ? Math.PI : 0);
    
    if (x == 0)
      return (y < 0 ? -Math.PI / 2 : Math.PI / 2);
    
    return (Math.atan2(y, x));
  }
  
}
