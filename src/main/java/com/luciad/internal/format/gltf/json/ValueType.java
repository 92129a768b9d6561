/*
 * Lists texture pixel component type codes. The package-private fromValue throws
 * IllegalArgumentException for an unlisted code, which GltfTexture.setType logs and rethrows.
 * UNSIGNED_BYTE supplies the texture's default type.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

public enum ValueType {
  UNSIGNED_BYTE(5121),
  UNSIGNED_SHORT_5_6_5(33635),
  UNSIGNED_SHORT_4_4_4_4(32819),
  UNSIGNED_SHORT_5_5_5_1(32820);

  private final int value;

  ValueType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  static ValueType fromValue(int value) {
    return Arrays.stream(ValueType.values())
        .filter(v -> v.getValue() == value)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown ValueType %d", value)));
  }
}
