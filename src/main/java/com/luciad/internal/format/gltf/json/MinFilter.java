/*
 * Lists the glTF texture minification filter codes: the two plain filters plus four mipmap
 * variants. fromValue scans the constants and throws IllegalArgumentException for an unlisted
 * code, so Sampler.setMinFilter can reject it before storing.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

public enum MinFilter {
  NEAREST(9728),
  LINEAR(9729),
  NEAREST_MIPMAP_NEAREST(9984),
  LINEAR_MIPMAP_NEAREST(9985),
  NEAREST_MIPMAP_LINEAR(9986),
  LINEAR_MIPMAP_LINEAR(9987);

  private final int value;

  MinFilter(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static MinFilter fromValue(int value) {
    return Arrays.stream(MinFilter.values())
        .filter(minFilter -> minFilter.getValue() == value)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown MinFilter %d", value)));
  }
}
