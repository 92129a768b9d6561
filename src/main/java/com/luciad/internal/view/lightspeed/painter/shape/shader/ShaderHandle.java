package com.luciad.internal.view.lightspeed.painter.shape.shader;

/**
 * A holder class for shader handles.
 */
public final class ShaderHandle {
  /**
   * Starts at -1, the value OpenGL uses for a location that was not found.
   */
  private int location = -1;
}
