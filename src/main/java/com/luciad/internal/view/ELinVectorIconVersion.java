/*
 * Maps vector icon version numbers 1 and 2 to constants and back; getVersion returns null for any
 * other number.
 */
package com.luciad.internal.view;

public enum ELinVectorIconVersion {
  V1(1), V2(2);

  private int versionNumber;

  private ELinVectorIconVersion(int aVersionNumber) {
    versionNumber = aVersionNumber;
  }

  public int getVersionNumber() {
    return versionNumber;
  }

  public static ELinVectorIconVersion getVersion(int aVersionNumber) {
    switch (aVersionNumber) {
      case 1:
        return ELinVectorIconVersion.V1;
      case 2:
        return ELinVectorIconVersion.V2;
      default:
        return null;
    }
  }
}
