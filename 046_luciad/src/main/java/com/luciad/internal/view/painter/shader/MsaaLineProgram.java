package com.luciad.internal.view.painter.shader;

import com.luciad.view.lightspeed.ILspView;

/**
 * Shader program using the MSAA line-to-quad fragment shader.
 */
public class MsaaLineProgram extends ShapeShaderProgram {

  private static final String MSAA_LINE_FRAGMENT = "com/luciad/view/lightspeed/painter/shape/line/line2quad-msaa.fp";

  /**
   * Only the fragment shader is chosen here. Everything else comes from the superclass defaults.
   */
  public MsaaLineProgram(ILspView aView) {
    super(aView, MSAA_LINE_FRAGMENT);
  }

}
