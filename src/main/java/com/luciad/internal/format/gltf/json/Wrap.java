/*
 * Lists the texture wrap modes with their codes and names. fromValue looks a mode up by code, as
 * Sampler's wrap setters do, and fromName looks it up by constant name through Enum.valueOf. Both
 * throw IllegalArgumentException for unknown input.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

@SuppressWarnings("JavaDoc")
public enum Wrap {
  CLAMP_TO_EDGE("CLAMP_TO_EDGE", 33071),
  MIRRORED_REPEAT("MIRRORED_REPEAT", 33648),
  REPEAT("REPEAT", 10497);

  private final String glName;
  private final int value;

  Wrap(String glName, int value) {
    this.glName = glName;
    this.value = value;
  }

  public static Wrap fromValue(int value) {
    return Arrays.stream(Wrap.values())
        .filter(wrap -> wrap.getValue() == value)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown Wrap %d", value)));
  }

  /**
   * Matches the constant name, not glName; the two are identical for every current constant. A
   * null name throws NullPointerException.
   */
  public static Wrap fromName(String name) {
    return Enum.valueOf(Wrap.class, name);
  }

  public String getName() {
    return glName;
  }

  public int getValue() {
    return value;
  }
}
