package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Two shared instances cover both blend modes, so states from the getters compare equal by value
 * and hash to 0 or 1.
 */
public class BlendState implements ILspGLState {

  private static final BlendState ADDITIVE = new BlendState( true );
  private static final BlendState ALPHA_BLEND = new BlendState( false );

  private final boolean additive;

  /**
   * Creates a new blend state.
   *
   * @param aAdditive When <code>true</code>, an additive blend function will be used (GL_ONE, GL_ONE) ;
   *                  when <code>false</code>, an alpha blend function will be used (GL_ONE, GL_ONE_MINUS_SRC_ALPHA).
   */
  BlendState( boolean aAdditive ) {
    additive = aAdditive;
  }

  public static BlendState getAlphaBlend() {
    return ALPHA_BLEND;
  }

  public static BlendState getAdditiveBlend() {
    return ADDITIVE;
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    // Saves the color buffer attributes, which hold the blend and alpha-test enables and
    // functions, so the single glPopAttrib in cleanUp undoes everything set here.
    gl.glPushAttrib( 16384 ); // GL_COLOR_BUFFER_BIT

    gl.glEnable( 3042 ); // GL_BLEND
    if ( additive ) {
      // GL_ONE, GL_ONE
      gl.glBlendFuncSeparate( 1, 1, 1, 1 );
    }
    else {
      // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
      gl.glBlendFuncSeparate( 1, 771, 1, 771 );
    }

    // alpha test: GL_ALPHA_TEST with GL_NOTEQUAL 0
    gl.glEnable( 3008 );
    // Fragments with alpha exactly 0 are discarded, so fully transparent texels never write color
    // or depth.
    gl.glAlphaFunc( 517, 0 );
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    gl.glPopAttrib();
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) {
      return true;
    }
    if ( aO == null || getClass() != aO.getClass() ) {
      return false;
    }

    BlendState that = (BlendState) aO;

    return additive == that.additive;
  }

  @Override
  public int hashCode() {
    return additive ? 1 : 0;
  }
}
