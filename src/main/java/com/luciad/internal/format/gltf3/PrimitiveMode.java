/*
 * Pairs each glTF mesh primitive mode code, 0 through 6, with the matching TLcd3DPrimitiveType. It
 * converts in both directions by scanning the constants in declaration order, and any unmatched
 * input throws IllegalArgumentException.
 */
package com.luciad.internal.format.gltf3;

import java.util.Arrays;

public enum PrimitiveMode {
  POINTS(0, com.luciad.format.object3d.TLcd3DPrimitiveType.POINTS),
  LINES(1, com.luciad.format.object3d.TLcd3DPrimitiveType.LINES),
  LINE_LOOP(2, com.luciad.format.object3d.TLcd3DPrimitiveType.LINE_LOOP),
  LINE_STRIP(3, com.luciad.format.object3d.TLcd3DPrimitiveType.LINE_STRIP),
  TRIANGLES(4, com.luciad.format.object3d.TLcd3DPrimitiveType.TRIANGLES),
  TRIANGLE_STRIP(5, com.luciad.format.object3d.TLcd3DPrimitiveType.TRIANGLE_STRIP),
  TRIANGLE_FAN(6, com.luciad.format.object3d.TLcd3DPrimitiveType.TRIANGLE_FAN);

  private final int value;
  private final com.luciad.format.object3d.TLcd3DPrimitiveType glMode;

  PrimitiveMode(int value, com.luciad.format.object3d.TLcd3DPrimitiveType glMode) {
    this.value = value;
    this.glMode = glMode;
  }

  public int getValue() {
    return value;
  }

  public com.luciad.format.object3d.TLcd3DPrimitiveType getGlMode() {
    return glMode;
  }

  /**
   * For example, fromValue(4) returns TRIANGLES, while 7 or -1 throws.
   */
  public static PrimitiveMode fromValue(int mode) {
    return Arrays.stream(PrimitiveMode.values())
                 .filter(primitiveMode -> primitiveMode.getValue() == mode)
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown Mode %d", mode)));
  }

  /**
   * Matches with equals on the stored type; each of the seven constants holds a different
   * TLcd3DPrimitiveType, so at most one entry matches, and a type not listed here throws.
   */
  public static PrimitiveMode fromGlMode(com.luciad.format.object3d.TLcd3DPrimitiveType mode) {
    return Arrays.stream(PrimitiveMode.values())
                 .filter(primitiveMode -> primitiveMode.getGlMode().equals(mode))
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown Mode %s", mode)));
  }
}
