package com.luciad.util;

/**
 * Package private version information class. Serves as a central place from which the current version can be retrieved.
 */
final class VersionInfo {

  /**
   * The year of the version
   */
  final static String YEAR = "2026";
  /**
   * The version string
   */
  final static String VERSION = "2026.0.06";
  /**
   * The checksum
   */
  final static int CHECKSUM = -1236446393;
}
