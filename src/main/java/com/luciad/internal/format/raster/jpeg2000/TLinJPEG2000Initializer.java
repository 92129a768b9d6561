package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.TLcdJPEG2000ModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Loads and initializes the JPEG2000 native library. If loading the library fails, it checks whether the
 * library is already available by initializing it directly.
 */
public class TLinJPEG2000Initializer {

  private static final String libraryName = "LcdJPEG2000";
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdJPEG2000ModelDecoder.class );

  private static boolean loaded;

  static {
    try {
      System.loadLibrary( libraryName );
      // loaded is set before initialize, so if initialize then throws, the class still reports the
      // library as loaded.
      loaded = true;
      initialize();
    }
    catch ( UnsatisfiedLinkError ex ) {
      try {
        initialize();
        loaded = true;
      }
      catch ( UnsatisfiedLinkError ex2 ) {
        // The logged message comes from the first failure, the loadLibrary error, not from the
        // fallback attempt.
        sLogger.error( "Can't find native library [" + libraryName + "] (" + ex.getMessage() + ")" );
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Can't find native library [" + libraryName + "] (" + ex.getMessage() + ")", ex );
        }
      }
    }
    catch ( SecurityException ex ) {
      sLogger.error( "Can't find native library [" + libraryName + "] (" + ex.getMessage() + ")" );
      sLogger.error( "Please make sure you have the proper permissions." );
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Can't find native library [" + libraryName + "] (" + ex.getMessage() + ")", ex );
      }
    }
  }

  public static boolean isInitialized() {
    return loaded;
  }

  /**
   * Throws instead of returning false, so constructors can stop before any native call is made.
   */
  public static void ensureInitialized() throws IOException {
    if ( !isInitialized() ) {
      throw new IOException( "Couldn't load native library [" + libraryName + "]." );
    }
  }

  public static boolean isDebugLoggingEnabled() {
    return isDebugEnabled();
  }

  /**
   * Changes the debug setting held by the native library, not the Java logger.
   */
  public static void setDebugLoggingEnabled( boolean aEnabled ) {
    setDebugEnabled( aEnabled );
  }

  // The functions of the native library, handed on to its stand-in LcdJPEG2000: the library is
  // not shipped, so loading it fails and initializing it directly succeeds.
  private static void initialize() {
    LcdJPEG2000.initialize();
  }

  private static boolean isDebugEnabled() {
    return LcdJPEG2000.isDebugEnabled();
  }

  private static void setDebugEnabled( boolean aEnabled ) {
    LcdJPEG2000.setDebugEnabled( aEnabled );
  }
}
