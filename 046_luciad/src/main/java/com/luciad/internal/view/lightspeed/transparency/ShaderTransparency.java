/*
 * Base for transparency algorithms that use shader programs. It draws a quad covering the whole
 * viewport and attaches vertex and fragment shaders, built by ShaderUtil from source strings, to a
 * given program. It also shares a shader resource path and a table of seven color attachment ids
 * with subclasses.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;

public abstract class ShaderTransparency
  extends ReshapingTransparency {

  private static final Logger logger = LoggerFactory.getLogger(ReshapingTransparency.class);
  private static final String transparencyPath = "com/luciad/view/lightspeed/transparency/";
  // GL_COLOR_ATTACHMENT0 up to GL_COLOR_ATTACHMENT6
  private static final int[] colorAttachments = {
      36064,
      36065,
      36066,
      36067,
      36068,
      36069,
      36070,
  };

  /**
   * Pushes the matrix of the selected mode and replaces it with an orthographic projection of the
   * unit square. It pops the matrix afterwards, so the caller's matrix is left unchanged. Texture
   * coordinates equal vertex positions, so a bound texture spans the viewport one to one.
   */
  private void drawFullscreenQuad(ILcdGL aGL) {
    aGL.glMatrixMode(5888);
    aGL.glPushMatrix();
    aGL.glLoadIdentity();
    aGL.glOrtho(0.0, 1.0, 0.0, 1.0, -1.0, 1.0);
    aGL.glBegin(7);
    aGL.glTexCoord2f(0, 0);
    aGL.glVertex2f(0, 0);

    aGL.glTexCoord2f(1, 0);
    aGL.glVertex2f(1, 0);

    aGL.glTexCoord2f(1, 1);
    aGL.glVertex2f(1, 1);

    aGL.glTexCoord2f(0, 1);
    aGL.glVertex2f(0, 1);
    aGL.glEnd();
    aGL.glPopMatrix();
  }

  protected void renderQuad(ILcdGL aGL) {
    drawFullscreenQuad(aGL);
  }

  /**
   * A failure while building or attaching the shader is logged and not rethrown, which leaves the
   * program without that shader.
   */
  protected void attachVertexShader(ILcdGL aGL, int aProgram, String aVertexShader) {
    try {
      aGL.glAttachShader(aProgram, ShaderUtil.createVertexShader(aGL, aVertexShader));
    } catch (Exception aEx) {
      logger.error(aEx.getMessage(), aEx);
    }
  }

  protected void attachFragmentShader(ILcdGL aGL, int aProgram, String aFragmentShader) {
    try {
      aGL.glAttachShader(aProgram, ShaderUtil.createFragmentShader(aGL, aFragmentShader));
    } catch (Exception aEx) {
      logger.error(aEx.getMessage(), aEx);
    }
  }

  protected static String getShaderPath() {
    return transparencyPath;
  }

  /**
   * Returns the static array itself, shared by every subclass, so callers must not write into it.
   */
  protected static int[] getColorAttachments() {
    return colorAttachments;
  }
}
