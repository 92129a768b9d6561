/*
 * Loads a native library by name and logs, rather than throws, when it cannot be loaded.
 */
package com.luciad.internal.jni;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Loads the native libraries that the Java code of a format relies on (for example the Draco
 * decoder). A library that is not on the library path is not loaded: this is logged, and the code
 * that needs it refuses the content that it would decode.
 */
public final class NativeLibraryLoader {

  private static final Logger LOGGER = LoggerFactory.getLogger(NativeLibraryLoader.class);

  private NativeLibraryLoader() {
  }

  public static void loadLibrary(String aName) {
    try {
      // Both a missing library and a refusal by the security manager are caught, so this method
      // never fails; callers cannot tell from it whether the library was loaded.
      System.loadLibrary(aName);
    } catch (UnsatisfiedLinkError | SecurityException e) {
      // The error message is logged but the error itself is not rethrown.
      LOGGER.warn("The native library '" + aName + "' is not available, so it is not loaded: " + e.getMessage());
    }
  }
}
