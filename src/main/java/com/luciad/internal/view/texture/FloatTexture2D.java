/*
 * Holds an RGBA float image as a 2D OpenGL texture with nearest filtering, edge clamping and no
 * mip maps. The size is fixed at construction, and data passed to setData is only marked dirty
 * until the next bind uploads it. The first upload sets the parameters and allocates storage with
 * a 32-bit float internal format, and later uploads overwrite that storage in place.
 */
package com.luciad.internal.view.texture;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;

/**
 * A simple 2D texture with RGBA float data.
 * <p/>
 * Note that this object doesn't use mipmapping.
 */
public class FloatTexture2D
    extends ALspTextureObject {

  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_GENERATE_MIPMAP = 33169;
  private static final int GL_FALSE = 0;
  private static final int GL_TEXTURE_MIN_FILTER = 10241;
  private static final int GL_TEXTURE_MAG_FILTER = 10240;
  private static final int GL_NEAREST = 9728;
  private static final int GL_TEXTURE_WRAP_S = 10242;
  private static final int GL_TEXTURE_WRAP_T = 10243;
  private static final int GL_CLAMP_TO_EDGE = 33071;
  private static final int GL_RGBA = 6408;
  private static final int GL_FLOAT = 5126;
  private static final int GL_RGBA32F = 34836;

  private long byteSize;
  private boolean dirty = true;
  private int width;
  private int height;
  private boolean initialized = false;
  private FloatBuffer data;

  public FloatTexture2D( int aWidth, int aHeight, FloatBuffer aData ) {
    if ( aData == null ) {
      throw new IllegalArgumentException( "Texture object data should not be null" );
    }

    width = aWidth;
    height = aHeight;
    // Four float channels of four bytes each give 16 bytes per pixel, and the long cast keeps
    // large sizes from overflowing. For example, 256 by 128 gives 524,288.
    byteSize = (long) width * height * 16;
    setData( aData );
  }

  public void setData( FloatBuffer aData ) {
    // Only the reference is stored, and the buffer is read when bind next uploads.
    data = aData;
    dirty = true;
  }

  @Override
  protected void init( ILcdGLDrawable aPaintContext ) {
    super.init( aPaintContext );
    // Binds through the base class so that this class's bind does not upload a second time before
    // uploadTexture runs.
    super.bind( aPaintContext );
    uploadTexture( aPaintContext );
    super.unbind( aPaintContext );
  }

  private void uploadTexture( ILcdGLDrawable aPaintContext ) {
    ILcdGL gl = aPaintContext.getGL();

    if ( initialized ) {
      // Width and height never change after construction, so the sub-image always fills the
      // storage allocated by the first upload.
      gl.glTexSubImage2D( GL_TEXTURE_2D, 0, 0, 0, width, height, GL_RGBA, GL_FLOAT, data );
    }
    else {
      gl.glTexParameteri( GL_TEXTURE_2D, GL_GENERATE_MIPMAP, GL_FALSE );
      gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST );
      gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST );

      gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
      gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );

      gl.glTexImage2D( GL_TEXTURE_2D, 0, GL_RGBA32F, width, height, 0, GL_RGBA, GL_FLOAT, data );
    }

    dirty = false;
    // From here on, uploads reuse the existing storage instead of allocating it again.
    initialized = true;
  }

  /**
   * Binds texture data to active context and uploads it if necessary.
   *
   * @param aPaintContext Context of the render pass
   */
  @Override
  public void bind( ILcdGLDrawable aPaintContext ) {
    super.bind( aPaintContext );
    if ( dirty ) {
      uploadTexture( aPaintContext );
    }
  }

  @Override
  public void destroy( ILcdGLDrawable aPaintContext ) {
    super.destroy( aPaintContext );
    // Void the pointers so that these can be garbage collected
    data = null;
    // Clearing dirty stops bind from uploading the released buffer, and getBytes reports zero
    // afterwards.
    dirty = false;
    byteSize = 0;
  }

  @Override
  public long getBytes() {
    return byteSize;
  }

  @Override
  public int getTarget() {
    return GL_TEXTURE_2D;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
