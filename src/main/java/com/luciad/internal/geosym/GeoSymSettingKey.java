/*
 * Names the five setting keys and resolves a name to its key ignoring case, returning null for
 * unknown names or null input.
 */
package com.luciad.internal.geosym;

enum GeoSymSettingKey {
  ISDM("isdm"),
  IDSM("idsm"),
  SSDC("ssdc"),
  MSDC("msdc"),
  MSSC("mssc");

  private String fName;

  public static GeoSymSettingKey fromName(String aValue) {
    if (ISDM.getName().equalsIgnoreCase(aValue)) {
      return ISDM;
    } else if (IDSM.getName().equalsIgnoreCase(aValue)) {
      return IDSM;
    } else if (SSDC.getName().equalsIgnoreCase(aValue)) {
      return SSDC;
    } else if (MSDC.getName().equalsIgnoreCase(aValue)) {
      return MSDC;
    } else if (MSSC.getName().equalsIgnoreCase(aValue)) {
      return MSSC;
    }
    return null;
  }

  GeoSymSettingKey(String aName) {
    fName = aName;
  }

  public String getName() {
    return fName;
  }
};
