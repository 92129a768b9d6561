/*
 * Lists the accepted filter names; MeshoptBufferView checks its filter strings against these
 * constants through fromName.
 */
package com.luciad.internal.format.meshopt;

/**
 * Available EXT_MESHOPT_COMPRESSION "filter" property values.
 */
enum MeshoptFilter {
  NONE("NONE"),
  OCTAHEDRAL("OCTAHEDRAL"),
  QUATERNION("QUATERNION"),
  EXPONENTIAL("EXPONENTIAL");

  private final String value;

  MeshoptFilter(String string) {
    this.value = string;
  }

  /**
   * Matches the exact constant name, case included.
   */
  public static MeshoptFilter fromName(String name) {
    return Enum.valueOf(MeshoptFilter.class, name);
  }
}
