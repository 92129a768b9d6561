/*
 * Sets a fixed RGBA color for the fixed-function pipeline and, when the current shader program
 * declares it, for the uLspColor uniform as well. cleanUp resets the color to opaque white.
 * Instances come from the factory method, which hands out one shared white instance.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;

public class ColorState implements ILspGLState {

  public static final ColorState WHITE = new ColorState( Color.white );

  private final Color color;
  /**
   * Filled once by Color.getComponents as red, green, blue and alpha floats from 0 to 1, so setUp
   * does no conversion.
   */
  private final float[] components;

  private ColorState( Color aColor ) {
    components = new float[4];
    color = aColor;
    aColor.getComponents( components );
  }

  public static ColorState of( Color aColor ) {
    // Compares by identity, so only the Color.white constant gets the shared instance. An equal
    // white Color built elsewhere gets a new object, which still equals WHITE.
    if ( aColor == Color.white ) {
      return WHITE;
    }

    return new ColorState( aColor );
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    //set the color to be used for fixed rendering pipeline
    gl.glColor4f( components[0], components[1], components[2], components[3] );

    //set the color to be used in rendering pipeline using a shader
    int[] currentProgramRet = new int[1];
    gl.glGetIntegerv( 35725, currentProgramRet ); // GL_CURRENT_PROGRAM
    int currentProgram = currentProgramRet[0];
    // A current program of 0 means no shader is bound, and a location of -1 means the program has
    // no such uniform; either case skips the uniform.
    if ( currentProgram > 0 ) {
      int uLspColor = gl.glGetUniformLocation( currentProgram, "uLspColor" );
      if ( uLspColor >= 0 ) {
        gl.glUniform4f( uLspColor, components[0], components[1], components[2], components[3] );
      }
    }
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    // Resets to opaque white rather than to the color active before setUp, and leaves the shader
    // uniform as it was set.
    ILcdGL gl = aGLDrawable.getGL();

    //set the color to be used for fixed rendering pipeline
    gl.glColor4f( 1f, 1f, 1f, 1f );
  }

  @Override
  public boolean equals( Object aObj ) {
    // instanceof is false for null, so no separate null check is needed.
    if ( !( aObj instanceof ColorState ) ) {
      return false;
    }

    ColorState other = (ColorState) aObj;
    return color.equals( other.color );
  }

  @Override
  public int hashCode() {
    return color.hashCode();
  }
}
