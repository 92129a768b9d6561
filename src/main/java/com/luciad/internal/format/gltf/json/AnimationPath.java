/*
 * Maps the animation target path strings to constants, with fromName doing an exact,
 * case-sensitive match against each label.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

/**
 * Specifies the property which is controlled by the {@link AnimationChannel}
 */
public enum AnimationPath {

  WEIGHTS("weights"),
  TRANSLATION("translation"),
  ROTATION("rotation"),
  SCALE("scale");

  private final String label;

  AnimationPath(String aLabel) {
    label = aLabel;
  }

  /**
   * A null or unknown name matches nothing and throws IllegalArgumentException, which
   * ChannelTarget.setPath relies on to reject unsupported paths.
   */
  public static AnimationPath fromName(String aName) {
    return Arrays.stream(values())
                 .filter(p -> p.getName().equals(aName))
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown Path %s", aName)));
  }

  public String getName() {
    return label;
  }
}
