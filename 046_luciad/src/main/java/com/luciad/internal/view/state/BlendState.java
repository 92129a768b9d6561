package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * <p>
 * Image blending (full opacity/translucency)
 */
public class BlendState implements ILspGLState {

  /**
   * Two shared immutable instances; standard() and additive() always return one of these.
   */
  private static final BlendState ADDITIVE = new BlendState(true);
  private static final BlendState STANDARD = new BlendState(false);

  private final boolean additive;

  BlendState(boolean additive) {
    this.additive = additive;
  }

  public static BlendState standard() {
    return STANDARD;
  }

  public static BlendState additive() {
    return ADDITIVE;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    // Saves the color-buffer attribute group, which holds the blend and alpha-test settings
    // changed below, so one pop in restore undoes them all.
    g.glPushAttrib(16384); // GL_COLOR_BUFFER_BIT
    g.glEnable(3042); // GL_BLEND
    if (this.additive) {
      // GL_ONE for all factors
      g.glBlendFuncSeparate(1, 1, 1, 1);
    }
    else {
      // assures that by default compositing mode is src-over (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
      g.glBlendFuncSeparate(1, 771, 1, 771);
    }
    // Fragments with alpha exactly 0 are discarded, so fully transparent pixels never write to the
    // buffer.
    g.glEnable(3008); // GL_ALPHA_TEST
    g.glAlphaFunc(517, 0f); // GL_NOTEQUAL
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    // Pairs with the single push in apply.
    g.glPopAttrib();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    BlendState that = (BlendState) obj;

    return additive == that.additive;
  }

  @Override
  public int hashCode() {
    return additive ? 1 : 0;
  }

}
