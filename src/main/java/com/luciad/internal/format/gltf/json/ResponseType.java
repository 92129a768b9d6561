/*
 * Lists the two accepted buffer response type names and looks them up by exact string.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

public enum ResponseType {
  TEXT("text"),
  ARRAYBUFFER("arraybuffer");

  private final String name;

  ResponseType(String name) {
    this.name = name;
  }

  public static ResponseType fromName(String name) {
    // Does a linear, case-sensitive search over the constants. An unknown name, or null, matches
    // nothing and throws IllegalArgumentException, which Buffer2.setType relies on for its
    // validation.
    return Arrays.stream(values())
                 .filter(c -> c.getName().equals(name))
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown ValueType %s", name)));
  }

  public String getName() {
    return this.name;
  }

}
