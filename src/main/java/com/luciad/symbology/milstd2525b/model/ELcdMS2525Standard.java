package com.luciad.symbology.milstd2525b.model;

/**
 * <p>An enumeration of all possible MIL-STD 2525 standard versions.</p>
 *
 */
public enum ELcdMS2525Standard {

  /**
   * A code conforming to the MIL-STD-2525-B standard
   */
  MIL_STD_2525b("MIL-STD 2525b"),

  /**
   * A code conforming to the MIL-STD-2525-C standard
   */
  MIL_STD_2525c("MIL-STD 2525c"),

  /**
   * A code conforming to the MIL-STD-2525-D standard
   */
  MIL_STD_2525d("MIL-STD 2525d");

  private final String fDisplayName;

  ELcdMS2525Standard(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  /**
   * The name of this standard as shown to users, for example "MIL-STD 2525b".
   */
  public String getDisplayName() {
    return fDisplayName;
  }
}
