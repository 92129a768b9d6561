package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;

/**
 * Shader program for drawing the vertical lines of icons.
 */
public class VerticalLineShaderProgram extends ShapeShaderProgram {

  private static final TLinIdentityString PROGRAM_ID = new TLinIdentityString("IconVerticalLineProgram");

  private static final String VERTICAL_LINE_VERTEX_PATH = "com/luciad/view/lightspeed/painter/shape/icon/verticalLine.vp";
  private static final String VERTICAL_LINE_FRAGMENT_PATH = "com/luciad/view/lightspeed/painter/shape/icon/verticalLine.fp";

  private VerticalLineShaderProgram() {
    // The shared altitude exaggeration source comes first, so the vertical line shader is linked
    // together with it.
    super(new String[]{
        "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp",
        VERTICAL_LINE_VERTEX_PATH},
          new String[]{
              VERTICAL_LINE_FRAGMENT_PATH});
  }

  /**
   * Returns an instance of VerticalLineShaderProgram for the given parameters.
   * @param aView the view using the shader
   * @return an instance of this program
   */
  public static VerticalLineShaderProgram getInstance(ILspView aView) {
    // One key per view cache: all callers on a view share a single program.
    Object[] key = {PROGRAM_ID};
    VerticalLineShaderProgram result = (VerticalLineShaderProgram) aView.getServices().getGLResourceCache().get(key);
    if (result == null) {
      result = new VerticalLineShaderProgram();
      aView.getServices().getGLResourceCache().put(key, result);
    }
    return result;
  }
}
