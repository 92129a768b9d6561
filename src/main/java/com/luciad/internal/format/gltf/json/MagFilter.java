/*
 * Lists the glTF texture magnification filter codes. fromValue returns the matching constant or
 * throws IllegalArgumentException, which Sampler.setMagFilter uses to reject unknown codes.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

public enum MagFilter {
  NEAREST(9728),
  LINEAR(9729);

  private final int value;

  MagFilter(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static MagFilter fromValue(int value) {
    return Arrays.stream(MagFilter.values())
        .filter(magFilter -> magFilter.getValue() == value)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown MagFilter %d", value)));
  }
}
