/*
 * Maps glTF texture pixel format codes to named constants. fromValue scans all constants and
 * throws IllegalArgumentException for any code not listed, which the GltfTexture format setters
 * rely on for validation.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

public enum Format {
  ALPHA(6406),
  RGB(6407),
  RGBA(6408),
  LUMINANCE(6409),
  LUMINANCE_ALPHA(6410);

  private final int value;

  Format(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  static Format fromValue(int value) {
    return Arrays.stream(Format.values())
        .filter(f -> f.getValue() == value)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown Format %d", value)));
  }
}
