package com.luciad.internal.view.lightspeed.painter.resources.texture;

import com.luciad.internal.lightspeed.util.texture.TLinTextureData;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.opengl.binding.ILcdGL;

/**
 * <p>
 *   Uploads texture data to OpenGL 2D textures.
 * </p>
 */
public class TLinGLTextureUploader {

  private static boolean pboSupported = false;
  private static boolean pboEnabled = true;
  private static final Object pixelBufferObjectMarker = new TLinIdentityString("PixelBufferObject");

  /**
   * Upload for a new texture
   *
   * @param aGL    The current GL context
   * @param aData  The data to upload to the texture as 2D texture
   */
  public static void texImage2D( ILcdGL aGL, TLinTextureData aData ) {
    // Sets the unpack state from the data so rows are read with its own alignment and stride,
    // which may differ from the tightly packed default.
    aGL.glPixelStorei(3317 /* GL_UNPACK_ALIGNMENT */, aData.getAlignment());
    aGL.glPixelStorei(3314 /* GL_UNPACK_ROW_LENGTH */, aData.getRowLength());

    aGL.glTexImage2D( 3553 /* GL_TEXTURE_2D */,
                      0, aData.getInternalFormat(), 
                      aData.getWidth(), aData.getHeight(), 
                      aData.getBorder(), 
                      aData.getPixelFormat(), 
                      aData.getPixelType(), 
                      aData.getBuffer() );

    // Restores the GL defaults (alignment 4, row length 0 meaning "use width") so later uploads
    // elsewhere in this context are not read with this data's layout.
    aGL.glPixelStorei(3317 /* GL_UNPACK_ALIGNMENT */, 4);
    aGL.glPixelStorei(3314 /* GL_UNPACK_ROW_LENGTH */, 0);
    
    
  }

  /**
   * Upload for an existing texture
   *
   * @param aGL    The current GL context
   * @param aData  The data to upload to the texture as 2D texture
   */
  public static void updateTexImage2D( ILcdGL aGL, TLinTextureData aData ) {
    // Same unpack setup as texImage2D; the existing texture must already be at least width by
    // height, since the update starts at offset 0,0 on level 0.
    aGL.glPixelStorei(3317 /* GL_UNPACK_ALIGNMENT */, aData.getAlignment());
    aGL.glPixelStorei(3314 /* GL_UNPACK_ROW_LENGTH */, aData.getRowLength());

    aGL.glTexSubImage2D(3553 /* GL_TEXTURE_2D */, 0, 0, 0,
                        aData.getWidth(), aData.getHeight(),
                        aData.getPixelFormat(),
                        aData.getPixelType(),
                        aData.getBuffer());

    // Reset to defaults for the same reason as after the initial upload.
    aGL.glPixelStorei(3317 /* GL_UNPACK_ALIGNMENT */, 4);
    aGL.glPixelStorei(3314 /* GL_UNPACK_ROW_LENGTH */, 0);
    
  }
}
