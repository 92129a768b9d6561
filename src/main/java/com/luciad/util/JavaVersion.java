package com.luciad.util;

/**
 * Java release version constants.
 * <p>
 * Used in Java version checks like {@link Platform#isAtLeast(JavaVersion)}.
 */
public enum JavaVersion {
  /**
   * Versions before 9 use the "1.x" form, so JAVA_8 is 1.8F. Comparing the floats still orders it
   * below 9F.
   */
  JAVA_8(1.8F),
  JAVA_9(9F),
  JAVA_10(10F),
  JAVA_11(11F),
  JAVA_12(12F),
  JAVA_13(13F),
  JAVA_14(14F),
  JAVA_15(15F),
  JAVA_16(16F),
  JAVA_17(17F),
  JAVA_18(18F),
  JAVA_19(19F),
  JAVA_20(20F),
  JAVA_21(21F),
  JAVA_22(22F),
  JAVA_23(23F),
  JAVA_24(24F),
  JAVA_25(25F);

  final float version;

  JavaVersion(float version) {
    this.version = version;
  }

  // Returns the highest constant not above the given version, or null if there is none.
  static JavaVersion fromVersion(float version) {
    JavaVersion bestMatch = null;
    for (JavaVersion javaVersion : values()) {
      // Picks the highest constant not above the input: 16.5 gives JAVA_16, 30 gives JAVA_25, and
      // 1.7 gives null.
      if (javaVersion.version <= version && (bestMatch == null || bestMatch.version < javaVersion.version)) {
        bestMatch = javaVersion;
      }
    }
    return bestMatch;
  }
}
