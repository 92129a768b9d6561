package com.luciad.internal.lucy.addons.vpf;

public class PathNormalizer {

  /**
   * Null gives null. Otherwise a trailing "dht" or "lat" entry and trailing separators are removed
   * and one "/" is appended. Example: "D:\vpf\lat" gives "D:\vpf" and then "D:\vpf/".
   */
  static String normalizeDirectory(String aPath) {
    if (aPath == null) {
      return null;
    }
    // make sure that the path doesn't have "dht" or "lat" as last entry
    if (aPath.toLowerCase().endsWith("dht") || aPath.toLowerCase().endsWith("lat")) {
      aPath = aPath.substring(0, aPath.length() - 3);
    }
    // still looking ? Just cut off the trailing /
    while (aPath.length() > 1 && aPath.endsWith("/") || aPath.endsWith("\\")) {
      aPath = aPath.substring(0, aPath.length() - 1);
    }

    return aPath + "/";
  }

}
