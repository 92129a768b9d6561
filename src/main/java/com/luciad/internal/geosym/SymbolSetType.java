/*
 * Enumerates five symbol set kinds, each carrying a lowercase name.
 */
package com.luciad.internal.geosym;

enum SymbolSetType {
  ISDM("isdm"),
  IDSM("idsm"),
  SSDC("ssdc"),
  MSDC("msdc"),
  MSSC("mssc");

  private String name;

  /**
   * Compares ignoring case, so "ISDM" and "isdm" both give ISDM; any other string, including null,
   * gives null.
   */
  static public SymbolSetType fromName(String aName) {
    if (ISDM.getName().equalsIgnoreCase(aName)) return ISDM;
    if (IDSM.getName().equalsIgnoreCase(aName)) return IDSM;
    if (SSDC.getName().equalsIgnoreCase(aName)) return SSDC;
    if (MSDC.getName().equalsIgnoreCase(aName)) return MSDC;
    if (MSSC.getName().equalsIgnoreCase(aName)) return MSSC;
    return null;
  }

  private SymbolSetType(String aName) {
    name = aName;
  }

  public String getName() {
    return name;
  }
}
