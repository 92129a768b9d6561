/*
 * Pairs the fragment and vertex shader kinds with the integer code that getValue returns.
 */
package com.luciad.internal.format.gltf3;

/**
 * Types of shaders.
 */
public enum ShaderType {
  FRAGMENT_SHADER(35632),
  VERTEX_SHADER(35633);

  private final int code;

  ShaderType(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }
}
