/*
 * Holds one depth-buffer setting: whether to touch depth state, which comparison function to use
 * and whether the depth test itself is left alone. setUp saves the depth attributes on the GL
 * attribute stack and applies the setting. cleanUp pops that saved group, and it checks the same
 * two flags as setUp, so each push is matched by exactly one pop. equals and hashCode compare all
 * three fields, so equal instances can stand in for one another.
 */
package com.luciad.internal.view.state;

import com.luciad.internal.view.opengl.binding.GlBindingType;
import com.luciad.internal.view.render.capture.OpenGlBindings;
import com.luciad.util.RuntimeEnvironment;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * <p>Depth state which can be switched on / off and can select the desired depth test function.
 */
public class DepthState implements ILspGLState {

  /**
   * When false, depth state is touched only if testDisabled is true, and then the depth test is
   * switched off.
   */
  private final boolean depthTest;
  private final int depthFunc;
  /**
   * With depthTest true, this leaves GL_DEPTH_TEST as it was and only sets the function; with
   * depthTest false, it switches the test off.
   */
  private final boolean testDisabled;

  public DepthState(boolean testDisabled) {
    // For example, new DepthState(false) enables the depth test with GL_LESS, while new
    // DepthState(true) sets GL_LESS but keeps the current enable flag.
    this(true, 513, testDisabled); // GL_LESS
  }

  public DepthState(boolean depthTest, int depthFunc, boolean testDisabled) {
    this.depthTest = depthTest;
    this.depthFunc = depthFunc;
    this.testDisabled = testDisabled;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    if (depthTest) {
      g.glPushAttrib(256); // GL_DEPTH_BUFFER_BIT
      if (!testDisabled) {
        g.glEnable(2929); // GL_DEPTH_TEST
      }
      g.glDepthFunc(depthFunc);
      // Runs only when assertions are enabled, since checkDriverState always returns true.
      assert checkDriverState(paintContext, g);
    }
    else if (testDisabled) {
      g.glPushAttrib(256); // GL_DEPTH_BUFFER_BIT
      g.glDisable(2929); // GL_DEPTH_TEST
    }
  }

  /**
   * Pushes and pops the depth attributes once more for the native binding. Always returns true, so that it can be
   * used in an assert.
   */
  private boolean checkDriverState(ILcdGLDrawable paintContext, ILcdGL g) {
    final GlBindingType bindingType = OpenGlBindings.createBinding(paintContext);
    // The extra push and pop happen only for the native binding when the runtime asks for an
    // attribute check, and they leave the stack as it was.
    if (bindingType == GlBindingType.NATIVE && RuntimeEnvironment.isAttribCheckRequired()) {
      g.glPushAttrib(256); // GL_DEPTH_BUFFER_BIT
      g.glPopAttrib();
    }
    return true;
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    // Same condition under which setUp pushed, so the pop never outruns the push.
    if (depthTest || testDisabled) {
      g.glPopAttrib();
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    DepthState that = (DepthState) obj;

    if (depthFunc != that.depthFunc) return false;
    if (depthTest != that.depthTest) return false;
    if (testDisabled != that.testDisabled) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = (depthTest ? 1 : 0);
    result = 31 * result + depthFunc;
    result = 31 * result + (testDisabled ? 1 : 0);
    return result;
  }
}
