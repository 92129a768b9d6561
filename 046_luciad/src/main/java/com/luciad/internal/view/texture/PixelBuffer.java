package com.luciad.internal.view.texture;

import com.luciad.view.lightspeed.resource.cache.Resource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Provides PBO support.
 */
class PixelBuffer
    extends Resource {

  private static final int GL_PIXEL_UNPACK_BUFFER = 35052;

  /**
   * Set to -1 by destroy. isValid checks this marker, so the cache never hands out a deleted
   * buffer.
   */
  private int bufferId;
  private long byteSize;

  PixelBuffer( int aBufferId, long aByteSize ) {
    super( "Texture Upload" );
    bufferId = aBufferId;
    byteSize = aByteSize;
  }

  @Override
  public void destroy( ILcdGLDrawable aPaintContext ) {
    super.destroy( aPaintContext );
    aPaintContext.getGL().glDeleteBuffers( 1, new int[]{bufferId} );
    bufferId = -1;
    byteSize = 0;
  }

  /**
   * Checks for deletion.
   *
   * @return {@code true} if this object was not yet deleted.
   */
  public boolean isValid() {
    return bufferId != -1;
  }

  @Override
  public void bind( ILcdGLDrawable aPaintContext ) {
    super.bind( aPaintContext );
    // Binds to the unpack target so that glMapBuffer and texture uploads address this buffer.
    aPaintContext.getGL().glBindBuffer( GL_PIXEL_UNPACK_BUFFER, getID() );
  }

  @Override
  public void unbind( ILcdGLDrawable aPaintContext ) {
    // Unbinds before the base class, the reverse of the order in bind.
    aPaintContext.getGL().glBindBuffer( GL_PIXEL_UNPACK_BUFFER, 0 );
    super.unbind( aPaintContext );
  }

  /**
   * Getter for generated OpenGL buffer id
   *
   * @return OpenGL id of the buffer in current context
   */
  public int getID() {
    return bufferId;
  }

  /**
   * Gets approximate number of bytes needed for this resource in memory.
   *
   * @return the approximate number of bytes for the data set.
   */
  @Override
  public long getBytes() {
    return byteSize;
  }
}
