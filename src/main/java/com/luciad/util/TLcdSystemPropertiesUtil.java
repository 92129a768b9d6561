package com.luciad.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class provides utility methods to get more specific information about
 * the system properties of the current platform, such as which Java version
 * is available.
 * <p/>
 * If the specification version can't be read because of security restrictions,
 * the Java version property is used instead.
 */
public class TLcdSystemPropertiesUtil {

  // Class should have a non-null logger at all times.
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
      TLcdSystemPropertiesUtil.class.getName());

  private static final String specificationVersionProperty =
      "java.specification.version";
  private static final String versionProperty =
      "java.version";

  /**
   * All flags stay false unless the version string parses, so an unreadable version reports none
   * of these versions as available.
   */
  private static boolean java2Available = false;
  private static boolean java13Available = false;
  private static boolean java14Available = false;
  private static boolean java5Available = false;
  private static boolean java6Available = false;
  private static boolean java7Available = false;
  private static boolean java8Available = false;
  private static boolean java11Available = false;

  static {
    // The fallback keeps the first three characters of java.version, e.g. "1.8.0_202" gives "1.8"
    // and "11.0.2" gives "11.", which Float.valueOf reads as 11. A java.version shorter than three
    // characters, or a second SecurityException, makes class initialization fail.
    String version_string;
    // try to find the java specification version
    try {
      version_string = System.getProperty(specificationVersionProperty);
    } catch (SecurityException ex) {
      // fall back to the first characters of the Java version
      version_string = System.getProperty(versionProperty).
          substring(0, 3);
    }

    // parse the float if it exists
    if (version_string != null) {
      try {
        // Comparing floats works for "1.x" versions and for later ones such as "11" or "17", which
        // exceed 1.8 and set every flag. The parsed string and each literal round to the same
        // float, so "1.8" is exactly equal to 1.8f.
        float f = Float.valueOf(version_string);
        java2Available = f >= 1.2f;
        java13Available = f >= 1.3f;
        java14Available = f >= 1.4f;
        java5Available = f >= 1.5f;
        java6Available = f >= 1.6f;
        java7Available = f >= 1.7f;
        java8Available = f >= 1.8f;
        java11Available = f >= 11f;
      } catch (NumberFormatException ex) {
        // The flags keep their false defaults.
        sLogger.error("Unexpected version property [" + version_string + "], assuming Java 1");
      }
    }
  }

  /**
   * This method returns to true if Java 2 can be used on the current system, otherwise false.
   *
   * @return true if Java 2 can be used on the current system, otherwise false.
   */
  public static boolean isJava2() {
    return java2Available;
  }

  /**
   * Returns true if Java 1.3 can be used on the current system, otherwise false.
   *
   * @return true if Java 1.3 can be used on the current system, otherwise false.
   */
  public static boolean isJava13() {
    return java13Available;
  }

  /**
   * Returns true if Java 1.4 can be used on the current system, otherwise false.
   *
   * @return true if Java 1.4 can be used on the current system, otherwise false.
   */
  public static boolean isJava14() {
    return java14Available;
  }

  /**
   * Returns true if Java 5 can be used on the current system, otherwise false.
   *
   * @return true if Java 5 can be used on the current system, otherwise false.
   */
  public static boolean isJava5() {
    return java5Available;
  }

  /**
   * Returns true if Java 6 can be used on the current system, otherwise false.
   *
   * @return true if Java 6 can be used on the current system, otherwise false.
   */
  public static boolean isJava6() {
    return java6Available;
  }

  /**
   * Returns true if Java 7 can be used on the current system, otherwise false.
   *
   * @return true if Java 7 can be used on the current system, otherwise false.
   */
  public static boolean isJava7() {
    return java7Available;
  }

  /**
   * Returns true if Java 8 can be used on the current system, otherwise false.
   *
   * @return true if Java 8 can be used on the current system, otherwise false.
   */
  public static boolean isJava8() {
    return java8Available;
  }

  /**
   * Returns true if Java 11 or later can be used on the current system, otherwise false.
   *
   * @return true if Java 11 or later can be used on the current system, otherwise false.
   */
  public static boolean isJava11() {
    return java11Available;
  }

  /**
   * Returns true if the operating system (the <code>os.name</code> system property) is Windows.
   *
   * @return true on Windows, otherwise false.
   */
  public static boolean isWindows() {
    return osName().startsWith("windows");
  }

  /**
   * Returns true if the operating system (the <code>os.name</code> system property) is Linux.
   *
   * @return true on Linux, otherwise false.
   */
  public static boolean isLinux() {
    return osName().startsWith("linux");
  }

  /**
   * Returns true if the operating system (the <code>os.name</code> system property) is macOS.
   *
   * @return true on macOS, otherwise false.
   */
  public static boolean isMacOS() {
    String os_name = osName();
    return os_name.startsWith("mac") || os_name.startsWith("darwin");
  }

  private static String osName() {
    try {
      String os_name = System.getProperty("os.name");
      return os_name == null ? "" : os_name.toLowerCase(java.util.Locale.ROOT);
    } catch (SecurityException ex) {
      // An unreadable property matches no operating system.
      return "";
    }
  }

  /**
   * Print system properties.
   *
   * @param aPrintStream the <code>PrintStream</code> to print to.
   */
  public static void printSystemProperties(PrintStream aPrintStream) {
    aPrintStream.println("SystemProperties:");
    try {
      Properties properties = System.getProperties();
      for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
        // Keys are trimmed before the lookup, so a key with surrounding spaces is looked up under
        // its trimmed form.
        String key = e.nextElement().toString().trim();
        aPrintStream.println("   [" + key + "]: [" + properties.getProperty(key) + "]");
      }
    } catch (Exception ex) {
      // Any failure, such as a SecurityException, ends the listing after the lines already
      // printed.
      aPrintStream.println("FAILED: Reading SystemProperties: " + ex);
    }
  }
}
