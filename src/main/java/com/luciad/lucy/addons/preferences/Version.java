/*
 * Parses '-'-joined numeric version strings such as 5-2 into int parts and orders them part by
 * part. When one version is a prefix of the other, the longer one is greater, so 5-2-1 sorts after
 * 5-2.
 */
package com.luciad.lucy.addons.preferences;

import java.util.regex.Pattern;

class Version implements Comparable {

  static Version parse(String aVersion) {
    // Pattern.quote makes the separator literal; any non-numeric part throws
    // NumberFormatException.
    String[] split = aVersion.split(Pattern.quote(String.valueOf('-')));
    int[] parts = new int[split.length];
    for (int i = 0; i < split.length; i++) {
      parts[i] = Integer.parseInt(split[i]);
    }
    return new Version(parts);
  }

  private final int[] parts;

  private Version(int[] aParts) {
    parts = aParts;
  }

  @Override
  public int compareTo(Object o) {
    if (!(o instanceof Version)) {
      throw new IllegalArgumentException();
    }
    Version other = (Version) o;
    int[] otherParts = other.parts;
    for (int i = 0; i < parts.length; i++) {
      int part = parts[i];
      if (otherParts.length < i + 1) {
        return 1;
      }
      int otherPart = otherParts[i];
      if (part < otherPart) {
        return -1;
      }
      if (part > otherPart) {
        return 1;
      }
    }
    if (otherParts.length > parts.length) {
      return -1;
    }
    return 0;
  }
}
