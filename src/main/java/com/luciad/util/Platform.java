package com.luciad.util;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;

/**
 * Checks the platform and the Java version the program runs on.
 */
public class Platform {

  /**
   * Class name is used as the logger name.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(Platform.class.getName());

  private static final String SPEC_VERSION_KEY = "java.specification.version";
  private static final String VERSION_KEY = "java.version";
  private static final JavaVersion JAVA_VERSION;

  static {
    // Resolved once at class load; every version check reads the JAVA_VERSION result.
    String version;
    try {
      version = System.getProperty(SPEC_VERSION_KEY);
    } catch (SecurityException e) {
      // Fallback when the specification property cannot be read: the first three characters of
      // java.version, e.g. "1.8.0_292" gives "1.8" and "17.0.2" gives "17.", which
      // Float.parseFloat reads as 17.0.
      version = System.getProperty(VERSION_KEY)
                      .substring(0, 3);
    }
    JavaVersion javaVersion;
    final JavaVersion LATEST = JavaVersion.JAVA_17;
    // With no version property, JAVA_17 is assumed.
    if (version == null) {
      javaVersion = LATEST;
    } else {
      try {
        // A version below 1.8, e.g. 1.7, matches no constant and leaves JAVA_VERSION null.
        javaVersion = JavaVersion.fromVersion(Float.parseFloat(version));
      } catch (NumberFormatException e) {
        javaVersion = LATEST;
        // An unparsable value is logged and JAVA_17 is assumed.
        LOGGER.error("Unexpected version property [" + version + "], assuming Java " + javaVersion.toString());
      }
    }
    JAVA_VERSION = javaVersion;
  }

  // On which platform is the program running?
  public static boolean isPlatformGroup1() {
    return TLcdSystemPropertiesUtil.isWindows();
  }

  public static boolean isPlatformGroup2() {
    return TLcdSystemPropertiesUtil.isMacOS();
  }

  public static boolean isPlatformGroup3() {
    return TLcdSystemPropertiesUtil.isLinux();
  }

  /**
   * Indicates whether the running Java version is 8 or later.
   * @return {@code true} if the running Java version is 8 or later, otherwise {@code false}.
   */
  @Deprecated
  public static boolean isJava8OrLater() {
    return isAtLeast(JavaVersion.JAVA_8);
  }

  /**
   * Indicates whether the running Java version is 9 or later.
   * @return {@code true} if the running Java version is 9 or later, otherwise {@code false}.
   */
  @Deprecated
  public static boolean isJava9OrLater() {
    return isAtLeast(JavaVersion.JAVA_9);
  }

  /**
   * Indicates whether the running Java version is 10 or later.
   * @return {@code true} if the running Java version is 10 or later, otherwise {@code false}.
   */
  @Deprecated
  public static boolean isJava10OrLater() {
    return isAtLeast(JavaVersion.JAVA_10);
  }

  /**
   * Indicates whether the running Java version is 11 or later.
   * @return {@code true} if the running Java version is 11 or later, otherwise {@code false}.
   */
  @Deprecated
  public static boolean isJava11OrLater() {
    return isAtLeast(JavaVersion.JAVA_11);
  }

  /**
   * Indicates whether the running Java version is the specified version or later
   *
   * @param expectedVersion the version to check
   * @return {@code true} if the running Java version is the specified version or later, otherwise
   * {@code false}.
   */
  public static boolean isAtLeast(JavaVersion expectedVersion) {
    Objects.requireNonNull(expectedVersion);
    // When the version is null (below 1.8), this is false for every constant. Example: a
    // specification version of "11" gives 11F, so isAtLeast(JAVA_9) is true and isAtLeast(JAVA_17)
    // is false.
    return JAVA_VERSION != null && JAVA_VERSION.version >= expectedVersion.version;
  }

  /**
   * Prints the system properties to the given stream
   */
  public static void printSystemProperties(PrintStream aPrintStream) {
    aPrintStream.println("SystemProperties:");
    // Any exception while reading properties is printed to the stream rather than thrown.
    try {
      Properties p = System.getProperties();

      // propertyNames also lists keys that come only from the defaults.
      for (Enumeration en = p.propertyNames(); en.hasMoreElements(); ) {
        String key = en.nextElement().toString().trim();
        aPrintStream.println("   [" + key + "]: [" + p.getProperty(key) + "]");
      }
    } catch (Exception e) {
      aPrintStream.println("FAILED: Reading SystemProperties: " + e);
    }
  }
}
