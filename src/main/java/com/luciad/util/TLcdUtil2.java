package com.luciad.util;

/**
 * This class provides an interface to obtain values from a native component, LcdUtil2.
 * This object has package access.
 */
final class TLcdUtil2 {
  // make sure the native 'wrapper' library is loaded
  private static final String ibfsLibraryName = "ibfs32";
  private static final String usbLibraryName = "libusb0";
  private static final String lcdLibraryName = "LcdUtil2";
  private static boolean nativeLibraryLoaded = false;
  static {
    // The two dependency libraries are loaded first so they are already present when LcdUtil2
    // loads. Their failure is not fatal, and only the LcdUtil2 load decides nativeLibraryLoaded.
    try {
      // failures to load the dependency libraries are ignored
      System.loadLibrary(ibfsLibraryName);
    } catch (UnsatisfiedLinkError ex) {}
    catch (SecurityException ex) {}
    try {
      System.loadLibrary(usbLibraryName);
    } catch (UnsatisfiedLinkError ex) {}
    catch (SecurityException ex) {}
    try {
      System.loadLibrary(lcdLibraryName);
      nativeLibraryLoaded = true;
    } catch (UnsatisfiedLinkError ex) {
      // the native method may already be available without loading the library
      try {
        // Only checkLibrary1 is probed, so checkLibrary2 can still be unlinked while the flag is
        // true.
        checkLibrary1();
        nativeLibraryLoaded = true;
      } catch (UnsatisfiedLinkError uex) {
        System.err.println("Can't find native library [" + lcdLibraryName + "]. Please check your shared library path.");
      }
    } catch (SecurityException ex) {
      System.err.println("Can't load native library [" + lcdLibraryName + "]. Please make sure you have the proper permissions.");
    }
  }

  private static native long checkLibrary1();
  /**
   * Invokes the checkLibrary1 native call.
   * Returns 0 if the native library isn't available.
   */
  public static long readNativeValue1() {
    long i = 0;
    try {
      if (nativeLibraryLoaded) {
        i = checkLibrary1();
      }
    } catch (UnsatisfiedLinkError ex) {
      System.err.println("Can't find native method in [" + lcdLibraryName + "]. Please check if the native method names haven't changed.");
    }
    return i;
  }

  private static native long checkLibrary2();
  /**
   * Invokes the checkLibrary2 native call.
   * Returns 0 if the native library isn't available.
   */
  public static long readNativeValue2() {
    long i = 0;
    try {
      if (nativeLibraryLoaded) {
        // An unlinked checkLibrary2 is caught below and 0 is returned.
        i = checkLibrary2();
      }
    } catch (UnsatisfiedLinkError ex) {
      System.err.println("Can't find native method in [" + lcdLibraryName + "]. Please check if the native method names haven't changed.");
    }
    return i;
  }
}
