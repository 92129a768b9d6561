/*
 * Provides a stroked-line shader program, built on the altitude exaggeration base class with the
 * stroked-line fragment source, and shared through the view's GL resource cache by getInstance.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * Shader program for rendering stroked lines.
 */
public class StrokedLineShaderProgram extends TLinSimpleAltitudeExaggerationShaderProgram implements ILspGLState {

  private static final String strokedLinePath = "com/luciad/view/lightspeed/painter/shape/line/strokedLine.fp";

  private static final TLinIdentityString strokedLineKey = new TLinIdentityString("StrokedLineProgram");

  public StrokedLineShaderProgram(ILspView aView) {
    this(aView, strokedLinePath);
  }

  /**
   * Lets subclasses supply another fragment source while keeping the same base setup; true is
   * always passed as the third base argument.
   */
  protected StrokedLineShaderProgram(ILspView aView, String aShaderProgram) {
    super(aView, aShaderProgram, true);
  }

  public static StrokedLineShaderProgram getInstance(ILspView aView) {
    synchronized (strokedLineKey) {
      // The key holds only strokedLineKey, so every request on the same GL resource cache returns
      // one shared program, built with whichever view asked first.
      Object[] key = new Object[]{strokedLineKey};
      StrokedLineShaderProgram result = (StrokedLineShaderProgram) aView.getServices().getGLResourceCache().get(key);
      if (result == null) {
        result = new StrokedLineShaderProgram(aView);
        aView.getServices().getGLResourceCache().put(key, result);
      }
      return result;
    }

  }
}
