/*
 * Draws in wireframe by turning off 2D texturing and lighting and setting both polygon faces to
 * line mode. Those settings are saved first in instance fields, which cleanUp restores. Because
 * the saved values live in the object, each setUp must be followed by its cleanUp before the same
 * instance is set up again.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class WireframeState implements ILspGLState {

  private boolean textureWasEnabled = false;
  private boolean lightingWasEnabled = false;
  /**
   * Receives the two GL_POLYGON_MODE values, front face then back face.
   */
  private int[] savedPolygonMode = new int[2];

  @Override
  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    // Save render state:
    textureWasEnabled = gl.glIsEnabled( 3553 ); // GL_TEXTURE_2D
    lightingWasEnabled = gl.glIsEnabled( 2896 ); // GL_LIGHTING

    gl.glGetIntegerv( 2880, savedPolygonMode ); // GL_POLYGON_MODE

    gl.glDisable( 3553 ); // GL_TEXTURE_2D
    gl.glDisable( 2896 ); // GL_LIGHTING
    gl.glPolygonMode( 1032, 6913 ); // GL_FRONT_AND_BACK, GL_LINE
  }

  @Override
  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    // Restore render state:
    if ( textureWasEnabled ) {
      // Only re-enables. A feature that was off before setUp stays off, because setUp disabled it.
      gl.glEnable( 3553 ); // GL_TEXTURE_2D
    }
    if ( lightingWasEnabled ) {
      gl.glEnable( 2896 ); // GL_LIGHTING
    }
    // Front and back are restored separately from the two saved values, since setUp set both with
    // one call.
    gl.glPolygonMode( 1028, savedPolygonMode[0] ); // GL_FRONT
    gl.glPolygonMode( 1029, savedPolygonMode[1] ); // GL_BACK
  }
}
