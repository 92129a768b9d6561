/*
 * Wraps one GL texture and, when the source image has a border, installs a texture matrix around
 * each bind so texture coordinates 0..1 reach only the inner pixels. bind pushes and loads that
 * matrix before the parent bind, and unbind pops it after the parent unbind, so the two calls must
 * come in pairs.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.lightspeed.gl.image.TextureImage;
import com.luciad.internal.view.lightspeed.opengl.texture.basic.SimpleTexture;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.GLResources;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;

/**
 * A texture with a border.
 * <p>
 * The border allows you to display a tile without its border pixels.
 * </p>
 */
class BorderedTexture extends SimpleTexture {

  /**
   * Column-major 4x4 texture matrix, or null when the image has no border; for width 256 and
   * border 2, s = 0 maps to 2/256 and s = 1 to 254/256.
   */
  private final FloatBuffer borderMatrix;
  private       boolean     complete;

  /**
   * Create a bordered texture.
   */
  public BorderedTexture( String name, int[] textureIds, TextureImage dc ) {
    super( name, textureIds[0], dc.getTextureFormat() );

    int border = dc.getBorder();
    if ( border > 0 ) {
      // Stretch this tile on both sides
      int w = dc.getWidth();
      int h = dc.getHeight();
      borderMatrix = GLResources.getInstance().getBufferFactory().wrapFloatBuffer( new float[] {
         (float) ( w - 2 * border ) / w,
         0, 0, 0,

         0, (float) ( h - 2 * border ) / h,
         0, 0,

         0, 0, 1, 0,

         (float) border / w,
         (float) border / h,
         0, 1,
      } );
    }
    else {
      borderMatrix = null;
    }
  }

  @Override
  public void bind( ILcdGLDrawable pc ) {
    if ( borderMatrix != null ) {
      ILcdGL gl = pc.getGL();
      gl.glMatrixMode( 5890 ); // GL_TEXTURE
      // Pushed so that unbind can restore the previous texture matrix.
      gl.glPushMatrix();
      gl.glLoadMatrixf( borderMatrix );
      gl.glMatrixMode( 5888 ); // GL_MODELVIEW
    }

    super.bind( pc );
  }

  @Override
  public void unbind( ILcdGLDrawable pc ) {
    // The parent unbind runs first so the pop mirrors the order used in bind.
    super.unbind( pc );

    if ( borderMatrix != null ) {
      ILcdGL gl = pc.getGL();
      gl.glMatrixMode( 5890 ); // GL_TEXTURE
      gl.glPopMatrix();
      gl.glMatrixMode( 5888 ); // GL_MODELVIEW
    }
  }

  public void markComplete() {
    this.complete = true;
  }

  boolean isComplete() {
    return complete;
  }
}
