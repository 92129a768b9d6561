/*
 * Lists the accepted mode names; MeshoptBufferView.setMode checks each incoming mode string
 * through fromName.
 */
package com.luciad.internal.format.meshopt;

/**
 * Available EXT_MESHOPT_COMPRESSION "mode" property values.
 */
enum MeshoptMode {
  ATTRIBUTES("ATTRIBUTES"),
  TRIANGLES("TRIANGLES"),
  INDICES("INDICES");

  private final String value;

  MeshoptMode(String string) {
    this.value = string;
  }

  /**
   * Unknown names throw IllegalArgumentException.
   */
  public static MeshoptMode fromName(String name) {
    return Enum.valueOf(MeshoptMode.class, name);
  }
}
