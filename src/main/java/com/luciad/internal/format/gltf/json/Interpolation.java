package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

/**
 * During keyframe animation, interpolation mode gives the method of transitioning between two keyframes
 */
public enum Interpolation {
  LINEAR("LINEAR"),
  STEP("STEP"),
  CUBICSPLINE("CUBICSPLINE");

  private final String label;

  Interpolation(String aLabel) {
    label = aLabel;
  }

  /**
   * Matches the upper-case label exactly; null or an unknown name throws IllegalArgumentException.
   */
  public static Interpolation fromName(String aName) {
    return Arrays.stream(values())
                 .filter(i -> i.getName().equals(aName))
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown Interpolation %s", aName)));
  }

  public String getName() {
    return label;
  }
}
