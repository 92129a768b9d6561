/*
 * Loads the native JPEG 2000 library once, in the static initializer that runs when the class is
 * first used. On 32- and 64-bit Windows, two runtime dependencies are loaded before the library,
 * and the native initialize function runs after it. If loading fails with UnsatisfiedLinkError,
 * initialize is still tried, because the native code may already be linked. The nativeLoaded flag
 * records the outcome, and ensureLoaded turns a failed load into an IOException for callers. The
 * debugging accessors forward to native functions, so they need the library to be loaded.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelDecoder;
import com.luciad.internal.nativeloading.NativeLibraries;
import com.luciad.internal.nativeloading.Platform;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * Loads and initializes the native JPEG2000 library.
 */
public class TLinJPEG2000Initializer {

  private static final Logger logger = LoggerFactory.getLogger(TLcdJPEG2000ModelDecoder.class);

  private static final String libraryName = "LcdJPEG2000";

  /**
   * Becomes true once loadLibrary succeeds, or once initialize succeeds after a failed load; it
   * stays false after a SecurityException.
   */
  private static boolean nativeLoaded;

  static {
    try {
      Platform platform = Platform.current();
      // Loaded first so that the main library's dependencies are already present when it is
      // loaded.
      if (platform == Platform.WINDOWS_32 || platform == Platform.WINDOWS_64) {
        NativeLibraries.loadDependency("msvcr120");
        NativeLibraries.loadDependency("msvcp120");
      }

      com.luciad.internal.nativeloading.NativeLibraries.loadLibrary(libraryName);
      nativeLoaded = true;

      initialize();

    } catch (UnsatisfiedLinkError e) {
      // the library may already be available, e.g. linked in by other means
      try {
        initialize();
        nativeLoaded = true;
      } catch (UnsatisfiedLinkError e2) {
        String msg = "Can't find native library [" + libraryName + "] (" + e.getMessage() + ")";
        logger.error(msg);
        if (logger.isDebugEnabled()) {
          logger.debug(msg, e);
        }
      }
    } catch (SecurityException e) {
      logger.error("Can't find native library [" + libraryName + "] (" + e.getMessage() + ")");
      logger.error("Please make sure you have the proper permissions.");

      if (logger.isDebugEnabled()) {
        logger.debug("Can't find native library [" + libraryName + "] (" + e.getMessage() + ")", e);
      }
    }
  }

  public static boolean isNativeLoaded() {
    return nativeLoaded;
  }

  /**
   * Lets callers fail with a checked IOException instead of hitting an UnsatisfiedLinkError on the
   * first native call.
   */
  public static void ensureLoaded() throws IOException {
    if (!isNativeLoaded()) {
      throw new IOException("Couldn't load native library [" + libraryName + "].");
    }
  }

  private static native void initialize();

  /**
   * Calls a native method, so without the loaded library it throws UnsatisfiedLinkError.
   */
  public static boolean isDebugging() {
    return isDebugEnabled();
  }

  public static void setDebugging(boolean aDebug) {
    setDebugEnabled(aDebug);
  }

  private static native boolean isDebugEnabled();

  private static native void setDebugEnabled(boolean aEnabled);
}
