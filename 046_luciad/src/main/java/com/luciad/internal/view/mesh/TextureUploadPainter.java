/*
 * Owns one TextureData. On init it binds the new texture, turns on automatic mipmap generation,
 * sets trilinear filtering and repeat wrapping, uploads the image levels and unbinds again. The
 * reported byte count is the source's estimated size.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.view.lightspeed.util.GLSupport;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;

/**
 * A 2D texture whose image data, including its mipmaps when present, is uploaded from
 * a {@link TextureData} when the texture is allocated.
 */
class TextureUploadPainter extends ALspTextureObject {
  private TextureData source;

  public TextureUploadPainter( TextureData aSource ) {
    source = aSource;
  }

  @Override
  protected void init( ILcdGLDrawable aPaintContext ) {
    super.init( aPaintContext );
    // The parameter and upload calls act on the currently bound texture, so bind must precede them
    // and unbind must follow the upload.
    bind( aPaintContext );
    ILcdGL gl = aPaintContext.getGL();

    // GL_TEXTURE_2D, GL_GENERATE_MIPMAP on
    gl.glTexParameteri( 3553, 33169, 1 );

    // trilinear minification (GL_LINEAR_MIPMAP_LINEAR) and linear magnification (GL_LINEAR)
    gl.glTexParameteri( 3553, 10241, 9987 );
    gl.glTexParameteri( 3553, 10240, 9729 );

    // GL_REPEAT wrap mode for the s and t coordinates
    gl.glTexParameteri( 3553, 10242, 10497 );
    gl.glTexParameteri( 3553, 10243, 10497 );

    // true makes the upload use the source's mip buffers when present; automatic generation was
    // switched on above, so a single uploaded level still gets mipmaps.
    uploadMipmaps( aPaintContext, true );
    unbind( aPaintContext );
  }

  private void uploadMipmaps( ILcdGLDrawable aPaintContext, boolean aGenerateMipmaps ) {

    ILcdGL glContext = aPaintContext.getGL();
    boolean rectangular = GLSupport.isRectangularTextureSupported( glContext );
    source.setUploaded( rectangular );

    int numMaps;
    // The level count is one when generation is off or the source has no mip buffers, and
    // otherwise one per buffer; for example, 4 buffers fill levels 0 to 3.
    if ( !aGenerateMipmaps || source.getBuffers() == null ) {
      numMaps = 1;
    } else {
      numMaps = source.getBuffers().length;
    }
    int currentWidth = source.getWidth();
    int currentHeight = source.getHeight();
    Buffer mipMap;
    for ( int i = 0; i < numMaps; ++i ) {
      if ( aGenerateMipmaps && source.getBuffers() != null ) {
        mipMap = source.getBuffers()[i];
      } else {
        mipMap = source.getBuffer();
      }
      // GL_UNPACK_ALIGNMENT and GL_UNPACK_ROW_LENGTH
      glContext.glPixelStorei( 3317, source.getAlignment() );
      glContext.glPixelStorei( 3314, source.getRowLength() );
      if ( source.isCompressed() ) {
        // For compressed data the buffer capacity is passed as the byte size, so each level's
        // buffer must be exactly as large as that level's data.
        glContext.glCompressedTexImage2D( 3553, i, source.getPixelFormat(),
                                          currentWidth,
                                          currentHeight,
                                          source.getBorder(),
                                          mipMap.capacity(),
                                          mipMap );
      } else {
        glContext.glTexImage2D( 3553, i, source.getInternalFormat(),
                                currentWidth,
                                currentHeight,
                                source.getBorder(),
                                source.getPixelFormat(),
                                source.getPixelType(),
                                mipMap );
      }
      // restore the default unpack settings
      glContext.glPixelStorei( 3317, 4 );
      glContext.glPixelStorei( 3314, 0 );
      // Each level halves both sizes, rounding down but never below 1; for example, 5x3 becomes
      // 2x1 and then 1x1.
      currentWidth = Math.max( 1, currentWidth / 2 );
      currentHeight = Math.max( 1, currentHeight / 2 );
    }
  }

  @Override
  public int getTarget() {
    // GL_TEXTURE_2D
    return 3553;
  }

  @Override
  public long getBytes() {
    return source.getEstimatedSize();
  }
}
