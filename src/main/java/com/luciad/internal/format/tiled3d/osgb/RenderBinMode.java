/*
 * Render bin modes whose codes act as bit flags.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum RenderBinMode {
  INHERIT_RENDERBIN_DETAILS(0),
  USE_RENDERBIN_DETAILS(1),
  OVERRIDE_RENDERBIN_DETAILS(2),
  PROTECTED_RENDERBIN_DETAILS(4),
  /**
   * Combines the two flags with bitwise OR, so 2 | 4 gives 6; it must stay declared after both
   * constants it reads.
   */
  OVERRIDE_PROTECTED_RENDERBIN_DETAILS(OVERRIDE_RENDERBIN_DETAILS.getValue() | PROTECTED_RENDERBIN_DETAILS.getValue());

  private final long value;

  RenderBinMode(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
