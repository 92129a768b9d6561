/*
 * Draws polygons as outlines with texturing and lighting off. setUp records whether GL_TEXTURE_2D
 * and GL_LIGHTING were enabled and reads the front and back polygon modes. It then switches both
 * features off and sets line mode. cleanUp restores what the latest setUp recorded.
 */
package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * <p>State for polygon mode.</p>
 *
 */
public class PolygonModeState implements ILspGLState {

  /**
   * These saved values belong to one setUp and cleanUp pair, so nesting calls on the same instance
   * would overwrite them.
   */
  private boolean wasTextureEnabled = false;
  private boolean wasLightingEnabled = false;
  /**
   * Front mode in slot 0 and back mode in slot 1, the order in which GL returns GL_POLYGON_MODE.
   */
  private int[] savedPolygonMode = new int[2];

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    wasTextureEnabled = g.glIsEnabled(3553); // GL_TEXTURE_2D
    wasLightingEnabled = g.glIsEnabled(2896); // GL_LIGHTING
    g.glGetIntegerv(2880, savedPolygonMode); // GL_POLYGON_MODE

    g.glDisable(3553); // GL_TEXTURE_2D
    g.glDisable(2896); // GL_LIGHTING
    g.glPolygonMode(1032, 6913); // GL_FRONT_AND_BACK, GL_LINE
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    if (wasTextureEnabled) g.glEnable(3553); // GL_TEXTURE_2D
    if (wasLightingEnabled) g.glEnable(2896); // GL_LIGHTING
    g.glPolygonMode(1028, savedPolygonMode[0]); // GL_FRONT
    g.glPolygonMode(1029, savedPolygonMode[1]); // GL_BACK
  }
}
