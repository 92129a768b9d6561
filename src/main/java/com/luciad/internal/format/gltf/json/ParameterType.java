/*
 * Package-private table of parameter type codes, each paired with a name equal to its constant.
 * Parameter.setType uses fromValue to validate codes. Technique compares these codes with
 * Parameter.getType to pick parameters of one kind: FLOAT for scalar uniforms, FLOAT_VEC3 or
 * FLOAT_VEC4 for colors, and SAMPLER_2D for textures. fromValue scans in declaration order and
 * throws IllegalArgumentException with "Unknown Type" for codes not listed.
 */
package com.luciad.internal.format.gltf.json;

import java.util.Arrays;

enum ParameterType {
  BYTE("BYTE", 0x1400),
  UNSIGNED_BYTE("UNSIGNED_BYTE", 0x1401),
  SHORT("SHORT", 0x1402),
  UNSIGNED_SHORT("UNSIGNED_SHORT", 0x1403),
  INT("INT", 0x1404),
  UNSIGNED_INT("UNSIGNED_INT", 0x1405),
  FLOAT("FLOAT", 0x1406),
  FLOAT_VEC2("FLOAT_VEC2", 0x8B50),
  FLOAT_VEC3("FLOAT_VEC3", 0x8B51),
  FLOAT_VEC4("FLOAT_VEC4", 0x8B52),
  INT_VEC2("INT_VEC2", 0x8B53),
  INT_VEC3("INT_VEC3", 0x8B54),
  INT_VEC4("INT_VEC4", 0x8B55),
  BOOL("BOOL", 0x8B56),
  BOOL_VEC2("BOOL_VEC2", 0x8B57),
  BOOL_VEC3("BOOL_VEC3", 0x8B58),
  BOOL_VEC4("BOOL_VEC4", 0x8B59),
  FLOAT_MAT2("FLOAT_MAT2", 0x8B5A),
  FLOAT_MAT3("FLOAT_MAT3", 0x8B5B),
  FLOAT_MAT4("FLOAT_MAT4", 0x8B5C),
  SAMPLER_2D("SAMPLER_2D", 0x8B5E);

  private final String glName;
  private final int value;

  ParameterType(String glName, int value) {
    this.glName = glName;
    this.value = value;
  }

  public String getName() {
    return glName;
  }

  public int getValue() {
    return value;
  }

  public static ParameterType fromValue(int value) {
    return Arrays.stream(ParameterType.values())
        .filter(t -> t.getValue() == value)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown Type %d", value)));
  }
}
