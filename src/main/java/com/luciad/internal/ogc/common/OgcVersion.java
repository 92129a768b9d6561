/*
 * Represents an OGC service version as three integers, compared field by field: major first, then
 * minor, then patch. Instances are immutable. parse builds a version from dotted text, toString
 * writes the same form back, and isAtLeast checks that compareTo is not below zero.
 */
package com.luciad.internal.ogc.common;

import java.util.StringTokenizer;

/**
 * A version number for OGC services. <br> The
 * version number is composed of 3 integers separated by a period
 * i.e. : xx.yy.zz <br> Versions can be ordered with
 * <code>compareTo</code>, for instance 1.1.1 is greater than 1.1.0.
 */
public class OgcVersion {

  /**
   * Fixed at construction, so the results of equals and hashCode never change for an instance.
   */
  private final int major;
  private final int minor;
  private final int patch;

  public static final OgcVersion V1_0_0 = new OgcVersion(1, 0, 0);
  public static final OgcVersion V1_1_0 = new OgcVersion(1, 1, 0);
  public static final OgcVersion V1_1_1 = new OgcVersion(1, 1, 1);

  public static final OgcVersion V2_0_0 = new OgcVersion(2, 0, 0);
  public static final OgcVersion V2_0_1 = new OgcVersion(2, 0, 1);
  public static final OgcVersion V2_0_2 = new OgcVersion(2, 0, 2);

  public static final OgcVersion V3_0_0 = new OgcVersion(3, 0, 0);

  public OgcVersion(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
  }

  /**
   * The getClass comparison means an instance of a subclass never equals an OgcVersion, even when
   * all three numbers match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    OgcVersion that = (OgcVersion) o;

    if (this.major != that.major) return false;
    if (this.minor != that.minor) return false;
    if (this.patch != that.patch) return false;

    return true;
  }

  /**
   * For example, 1.1.1 starts at 1, then 29*1+1=30, then 29*30+1=871.
   */
  @Override
  public int hashCode() {
    int result = major;
    result = 29 * result + minor;
    result = 29 * result + patch;
    return result;
  }

  public static OgcVersion parse(String versionNumber) {
    try {
      StringTokenizer tokenizer = new StringTokenizer(versionNumber, ".");
      if (tokenizer.hasMoreTokens()) {
        int major = Integer.parseInt(tokenizer.nextToken());
        if (tokenizer.hasMoreTokens()) {
          int minor = Integer.parseInt(tokenizer.nextToken());
          if (tokenizer.hasMoreTokens()) {
            int patch = Integer.parseInt(tokenizer.nextToken());
            return new OgcVersion(major, minor, patch);
          }
        }
      }
    } catch (Exception ex) {
      throw new IllegalArgumentException("Invalid version : " + versionNumber);
    }
    throw new IllegalArgumentException("Invalid version : " + versionNumber);
  }

  public boolean isAtLeast(OgcVersion version) {
    return compareTo(version) >= 0;    
  }

  /**
   * Returns the difference of the first field that differs; for example, 1.1.1 against 1.1.0 gives
   * 1-0=1. An argument that is not an OgcVersion fails the cast.
   */
  public int compareTo(Object o) {
    OgcVersion ov = (OgcVersion) o;
    if (major != ov.major) {
      return major - ov.major;
    }
    if (minor != ov.minor) {
      return minor - ov.minor;
    }
    if (patch != ov.patch) {
      return patch - ov.patch;
    }
    return 0;
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + patch;
  }
}
