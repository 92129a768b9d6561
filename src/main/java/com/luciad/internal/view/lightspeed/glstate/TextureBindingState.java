/*
 * Binds a texture object to a chosen texture unit for a draw and enables its target, then switches
 * the active unit back to unit 0. When built with a width and height, it also uploads them as the
 * imageTextureSize uniform of the current shader program. cleanUp selects the same unit again,
 * unbinds, disables the target and returns to unit 0. Equality and hashing use the texture object
 * and unit but not the size.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Binds a texture to a given texture unit.
 */
public class TextureBindingState implements ILspGLState {

  private ALspTextureObject textureObject;
  private final int textureUnit;
  /**
   * Null unless the four-argument constructor is used; only then is the uniform written.
   */
  private final float[] textureSize;

  public TextureBindingState( ALspTextureObject aTextureObject ) {
    this( aTextureObject, 33984 ); // GL_TEXTURE0
  }

  public TextureBindingState( ALspTextureObject aTextureObject, int aTextureUnit ) {
    textureObject = aTextureObject;
    this.textureUnit = aTextureUnit;
    this.textureSize = null;
  }

  public TextureBindingState( ALspTextureObject aTextureObject, int aTextureUnit, int aWidth, int aHeight ) {
    textureObject = aTextureObject;
    this.textureUnit = aTextureUnit;
    this.textureSize = new float[]{ aWidth, aHeight };
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    //enable the texture target and bind texture to actual texture unit
    gl.glActiveTexture( textureUnit );
    // Enable and bind act on the unit just selected, so glActiveTexture has to come before them.
    gl.glEnable( textureObject.getTarget() );
    textureObject.bind( aGLDrawable );

    //always bind first texture to be active
    gl.glActiveTexture( 33984 ); // GL_TEXTURE0

    // The lookup is skipped when no program is current (0), and the write is skipped when the
    // program has no such uniform (-1). A size of 256 by 128 sends 256.0 and 128.0, already
    // converted to floats at construction.
    if(textureSize != null) {
      int[] activeProgram = new int[]{ -1 };
      gl.glGetIntegerv( 35725, activeProgram ); // GL_CURRENT_PROGRAM
      if(activeProgram[0] > 0 ) {
        int imageTextureSizeLocation = gl.glGetUniformLocation( activeProgram[0], "imageTextureSize" );
        if(imageTextureSizeLocation >= 0) {
          gl.glUniform2f( imageTextureSizeLocation, textureSize[0], textureSize[1] );
        }
      }
    }
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    //disable textures at end
    gl.glActiveTexture( textureUnit );
    // The unit must match the one selected in setUp so the unbind and disable apply there. Ending
    // on unit 0 matches the state setUp leaves.
    textureObject.unbind( aGLDrawable );
    gl.glDisable( textureObject.getTarget() );
    gl.glActiveTexture( 33984 ); // GL_TEXTURE0
  }

  /**
   * Returns the current texture object being used.
   *
   * @return a texture object
   */
  public final ALspTextureObject getTextureObject() {
    return textureObject;
  }

  @Override
  public boolean equals( Object obj ) {
      if (this == obj) return true;
      // The texture object must be non-null, as in hashCode and setUp, since its methods are
      // called directly. Two states with the same texture and unit but different sizes are equal.
      if (!( obj instanceof TextureBindingState)) return false;
      TextureBindingState other = (TextureBindingState) obj;
      return this.textureObject.equals(other.textureObject) &&
             this.textureUnit == other.textureUnit;
    }

  @Override
  public int hashCode() {
      int result = this.textureObject.hashCode();
      result = 31 * result + this.textureUnit;
      return result;
    }

}
