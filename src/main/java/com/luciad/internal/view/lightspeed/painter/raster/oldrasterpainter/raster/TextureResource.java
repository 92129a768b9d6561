/*
 * Texture resource that, when its data has a border, loads a texture matrix on bind so texture
 * coordinates from 0 to 1 fall on the interior texels. bind pushes the matrix onto the texture
 * stack and unbind pops it, so the two calls must be paired. Both leave the matrix mode at
 * modelview. The complete flag starts false and is set only by markComplete.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLTextureResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;

class TextureResource extends TLinGLTextureResource {
  // OpenGL matrix modes
  private static final int GL_TEXTURE = 5890;
  private static final int GL_MODELVIEW = 5888;

  private final FloatBuffer textureMatrix;
  /**
   * False until markComplete; nothing in this class resets it.
   */
  private boolean complete;

  public TextureResource( String aSourceString, int[] aTextureIdArr, TLinTextureData aTextureData ) {
    // Only the first texture id of the array is used.
    super( aSourceString, aTextureIdArr[ 0 ], aTextureData.getEstimatedMemorySize() );
    int border = aTextureData.getBorder();
    if ( border > 0 ) {
      int width = aTextureData.getWidth();
      int height = aTextureData.getHeight();
      float dx = (float) border / width;
      float dy = (float) border / height;
      // Example: width 258 with border 1 gives dx = 1/258 and sx = 256/258, so s = 0 maps to 1/258
      // and s = 1 to 257/258; the array is column-major as glLoadMatrixf reads it, so the last
      // four values hold the translation.
      float sx = (float) ( width - 2 * border ) / width;
      float sy = (float) ( height - 2 * border ) / height;
      textureMatrix = FloatBuffer.wrap( new float[]{
          sx, 0, 0, 0,
          0, sy, 0, 0,
          0, 0, 1, 0,
          dx, dy, 0, 1,
      } );
    } else {
      textureMatrix = null;
    }
  }

  @Override
  public void bind( ILcdGLDrawable aGLDrawable ) {
    if ( textureMatrix != null ) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode( GL_TEXTURE );
      // Pushing first lets unbind's pop restore whatever texture matrix was active before.
      gl.glPushMatrix();
      gl.glLoadMatrixf( textureMatrix );
      gl.glMatrixMode( GL_MODELVIEW );
    }
    super.bind( aGLDrawable );
  }

  @Override
  public void unbind( ILcdGLDrawable aGLDrawable ) {
    // Runs in reverse of bind: the base unbind first, then the texture matrix pop.
    super.unbind( aGLDrawable );
    if ( textureMatrix != null ) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode( GL_TEXTURE );
      gl.glPopMatrix();
      gl.glMatrixMode( GL_MODELVIEW );
    }
  }

  public void markComplete() {
    complete = true;
  }

  boolean isComplete() {
    return complete;
  }
}
