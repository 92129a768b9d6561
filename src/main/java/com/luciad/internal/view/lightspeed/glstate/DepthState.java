/*
 * Configures depth testing for a draw and pushes the depth-buffer attribute group so cleanUp can
 * restore it with a pop. In 2D an enabled state turns the depth test on, while in 3D it only sets
 * the depth function. A disabled 3D state turns testing off.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class DepthState implements ILspGLState {

  private final boolean enabled;
  private final int depthFunc;
  private final boolean is3D;

  public DepthState( boolean a3D ) {
    this( true, 513, a3D ); // GL_LESS
  }

  public DepthState( boolean aEnabled, int aDepthFunc, boolean a3D ) {
    enabled = aEnabled;
    depthFunc = aDepthFunc;
    is3D = a3D;
  }


  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    // Three cases push: enabled in 2D, enabled in 3D and disabled in 3D. Disabled in 2D touches
    // nothing.
    if ( enabled ) {
      gl.glPushAttrib( 256 ); // GL_DEPTH_BUFFER_BIT

      // Depth testing is only enabled explicitly in 2D; in 3D only the
      // depth function is set.
      if ( !is3D ) {
        gl.glEnable( 2929 ); // GL_DEPTH_TEST
      }

      //we need to set the depth test when it's enabled
      gl.glDepthFunc( depthFunc );
    }
    else if ( is3D ) {
      gl.glPushAttrib( 256 ); // GL_DEPTH_BUFFER_BIT
      gl.glDisable( 2929 ); // GL_DEPTH_TEST
    }
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    // Pops exactly when setUp pushed, that is when enabled or 3D, so the attribute stack stays
    // balanced; for disabled 2D both methods do nothing.
    if ( enabled || is3D ) {
      gl.glPopAttrib();
    }
  }


  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    DepthState that = (DepthState) o;

    if ( depthFunc != that.depthFunc ) return false;
    if ( enabled != that.enabled ) return false;
    if ( is3D != that.is3D ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // For the default 2D state: enabled gives 1, then 31 + 513 = 544, then 31 * 544 + 0 = 16864.
    int result = ( enabled ? 1 : 0 );
    result = 31 * result + depthFunc;
    result = 31 * result + ( is3D ? 1 : 0 );
    return result;
  }
}
