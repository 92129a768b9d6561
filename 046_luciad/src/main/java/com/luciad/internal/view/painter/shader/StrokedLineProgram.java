/*
 * Provides the stroked-line shape program, built with the strokedLine fragment shader, the GPU
 * transparency flag set to true and no render features. getInstance keeps one instance in the
 * view's program cache under a constant key. The method synchronizes on that key, so a cache miss
 * creates only one program.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * Shader program using the stroked line fragment shader.
 */
public class StrokedLineProgram extends ShapeShaderProgram implements ILspGLState {

  private static final String STROKED_LINE_FRAGMENT = "com/luciad/view/lightspeed/painter/shape/line/strokedLine.fp";

  private static final TLinIdentityString STROKED_LINE_KEY = new TLinIdentityString("StrokedLineProgram");

  public StrokedLineProgram(ILspView aView) {
    this(aView, STROKED_LINE_FRAGMENT);
  }

  protected StrokedLineProgram(ILspView aView, String aFragment) {
    // Subclasses can swap the fragment shader while keeping the true flag and the empty feature
    // list.
    super(aView, aFragment, true, new RenderFeature[0]);
  }

  public static StrokedLineProgram getInstance(ILspView aView) {
    synchronized (STROKED_LINE_KEY) {
      Object[] key = {STROKED_LINE_KEY};
      StrokedLineProgram program = (StrokedLineProgram) aView.getServices().getProgramCache().get(key);
      if (program == null) {
        program = new StrokedLineProgram(aView);
        aView.getServices().getProgramCache().put(key, program);
      }
      return program;
    }
  }
}
