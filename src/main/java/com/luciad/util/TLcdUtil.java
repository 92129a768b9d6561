package com.luciad.util;

/**
 * This class provides an interface to obtain values from a native component, LcdUtil.
 * This object has package access.
 */
final class TLcdUtil {
  // make sure the native library is loaded
  private static final String nativeLibraryName = "LcdUtil";
  /**
   * True only if the library loaded or its native method was already linked; readNativeValue
   * checks it before calling the native method.
   */
  private static boolean nativeLibraryLoaded = false;
  static {
    try {
      System.loadLibrary(nativeLibraryName);
      nativeLibraryLoaded = true;
    } catch (UnsatisfiedLinkError ex) {
      // the native method may already be available without loading the library
      try {
        checkLibrary();
        nativeLibraryLoaded = true;
      } catch (UnsatisfiedLinkError uex) {
        System.err.println("Can't find native library [" + nativeLibraryName + "]. Please check your shared library path.");
      }
    } catch (SecurityException ex) {
      System.err.println("Can't load native library [" + nativeLibraryName + "]. Please make sure you have the proper permissions.");
    }
  }

  private static native long checkLibrary();

  /**
   * Invokes the checkLibrary native call.
   * Returns 0 if the native library isn't available.
   */
  public static long readNativeValue() {
    // 0 is returned both when the library is missing and when the native call yields 0, so callers
    // cannot tell the two apart.
    long i = 0;
    try {
      if (nativeLibraryLoaded) {
        i = checkLibrary();
      }
    } catch (UnsatisfiedLinkError ex) {
      System.err.println("Can't find native method in [" + nativeLibraryName + "]. Please check if the native method names haven't changed.");
    }
    return i;
  }
}
