package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.view.lightspeed.ILspView;

/**
 * Shader program that uses the multi-sample anti-aliasing fragment shader for lines rendered as quads.
 */
public class Line2QuadMsaaShaderProgram extends TLinSimpleAltitudeExaggerationShaderProgram {

  /**
   * Replaces the default fragment shader of the base program.
   */
  private static final String PATH = "com/luciad/view/lightspeed/painter/shape/line/line2quad-msaa.fp";

  public Line2QuadMsaaShaderProgram(ILspView aView) {
    super(aView, PATH);
  }
}
