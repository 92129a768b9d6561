package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.lightspeed.view.resources.GLSyncManager;
import com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster.TextureBorders;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;

/**
 * GL texture create / update functionality.
 */
public class TextureUploader {

  /**
   * Creates an {@link GLTexture} from a {@link GLTextureKey} and optional {@link GpuImageBridge.GpuImage}.
   *
   * @param aKey         The {@link GLTextureKey} that identifies the texture.
   * @param aData        The {@link GpuImageBridge.GpuImage}, or {@code null} to only allocate the texture.
   * @param aGLSync      The {@link GLSyncManager}.
   * @return the newly created {@link GLTexture}.
   */
  public static GLTexture createTexture(GLTextureKey aKey, GpuImageBridge.GpuImage aData, ILcdGLDrawable aGLDrawable, GLSyncManager aGLSync) {
    final ILcdGL gl = aGLDrawable.getGL();

    int[] intPtr = new int[1];
    gl.glGenTextures(1, intPtr);
    int textureID = intPtr[0];
    // Only 2D textures are created here.
    int textureTarget = 3553; // GL_TEXTURE_2D

    gl.glBindTexture(textureTarget, textureID);

    uploadImage(gl,
                textureTarget, aKey.getImageType().getGLInternalFormat(),
                aKey.getWidth(), aKey.getHeight(),
                aKey.getImageType().getGLPixelFormat(), aKey.getImageType().getGLPixelType(),
                aData != null ? ALcdGLBinding.getInstance().getNIOBufferFactory().makeCompatible(aData.getBuffer()) : null,
                aKey.getTextureConfig());

    gl.glBindTexture(textureTarget, 0);
    // Size is estimated from the key, not from the uploaded buffer.
    int bytes = computeBytes(aKey.getTextureConfig(), aKey.getWidth(), aKey.getHeight(), aKey.getImageType().getGpuImageType());

    return new GLTexture("Raster GL texture", textureID, bytes, textureTarget, aKey, aGLSync);
  }

  /**
   * Initializes the texture with the provided pixel buffer, allowing a null buffer to pre-allocate the texture.
   *
   * @param aGl                 The {@link ILcdGL}.
   * @param aTextureTarget      The {@link ILcdGL} texture target.
   * @param aGLInternalFormat   The texture internal format.
   * @param aWidth              The image width.
   * @param aHeight             The image height.
   * @param aGLPixelFormat      The pixel format of the input buffer.
   * @param aGLPixelType        The pixel type of the input buffer.
   * @param aBuffer             The pixel buffer.
   * @param aTextureConfig      The texture parameters
   */
  private static void uploadImage(ILcdGL aGl,
                                  int aTextureTarget, int aGLInternalFormat, int aWidth, int aHeight,
                                  int aGLPixelFormat, int aGLPixelType, /*Nullable*/ Buffer aBuffer, TextureConfig aTextureConfig) {

    // GL_NEAREST : GL_LINEAR
    final int glMagFilter = aTextureConfig.getInterpolationType() == ELcdInterpolationType.NONE ? 9728 : 9729;
    // GL_NEAREST_MIPMAP_NEAREST / GL_NEAREST : GL_LINEAR_MIPMAP_LINEAR / GL_LINEAR
    final int glMinFilter = aTextureConfig.getInterpolationType() == ELcdInterpolationType.NONE ?
                            (aTextureConfig.isMipMap() ? 9984 : 9728) :
                            (aTextureConfig.isMipMap() ? 9987 : 9729);


    aGl.glTexParameteri(aTextureTarget, 10242, 33071); // GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE
    aGl.glTexParameteri(aTextureTarget, 10243, 33071); // GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE
    aGl.glTexParameteri(aTextureTarget, 10240, glMagFilter); // GL_TEXTURE_MAG_FILTER
    aGl.glTexParameteri(aTextureTarget, 10241, glMinFilter); // GL_TEXTURE_MIN_FILTER

    // Bytes per pixel; unknown formats or types count as 0, which gives alignment 4.
    int pixelSize = Math.max(0, TextureBorders.getComponentCount(aGLPixelFormat)) * Math.max(0, TextureBorders.getComponentSize(aGLPixelType));
    // Rows of 3-byte pixels, e.g. width 5, are not 4-byte aligned, so unpack alignment is lowered
    // to 1 (or 2 for even sizes).
    int alignment = pixelSize % 4 == 0 ? 4 : pixelSize % 2 == 0 ? 2 : 1;
    if (alignment != 4) {
      aGl.glPixelStorei(3317, alignment); // GL_UNPACK_ALIGNMENT
    }
    try {
      aGl.glTexImage2D(
          aTextureTarget, 0, // Always level 0
          aGLInternalFormat, aWidth, aHeight, 0, aGLPixelFormat, aGLPixelType, aBuffer);
    } catch (Exception e) {
      throw new RuntimeException("Error while initializing GL texture: GLInternalFormat = ["+aGLInternalFormat+"], Width = ["+aWidth+"], Height = ["+aHeight+"], GLPixelFormat = ["+aGLPixelFormat+"], GLPixelType = ["+aGLPixelType+"], Buffer = ["+aBuffer+"]", e);
    }


    // Restore the GL default of 4 so other uploads are unaffected; this is skipped if the upload
    // throws.
    if (alignment != 4) {
      aGl.glPixelStorei(3317, 4); // GL_UNPACK_ALIGNMENT
    }

    if (aTextureConfig.isMipMap())
    {
      // Mipmaps are regenerated from level 0 after it is filled.
      aGl.glGenerateMipmap(aTextureTarget);
    }
  }

  /**
   * Uploads a new image to an existing texture.
   * <p/>
   * The new image needs to use the same dimensions as the image that was used to create the texture.
   *
   * @param aGl                 The {@link ILcdGL}.
   * @param aTextureTarget      The {@link ILcdGL} texture target.
   * @param aWidth              The image width.
   * @param aHeight             The image height.
   * @param aGLPixelFormat      The pixel format of the input buffer.
   * @param aGLPixelType        The pixel type of the input buffer.
   * @param aBuffer             The pixel buffer to upload.
   * @param aTextureConfig      The texture parameters
   */
  /*non-private*/
  static void updateSubImage(ILcdGL aGl,
                             int aTextureTarget, int aWidth, int aHeight,
                             int aGLPixelFormat, int aGLPixelType, /*Nullable*/ Buffer aBuffer, TextureConfig aTextureConfig) {

    // Same alignment rule as uploadImage; dimensions must match the allocated texture, since the
    // update starts at offset 0,0.
    int pixelSize = Math.max(0, TextureBorders.getComponentCount(aGLPixelFormat)) * Math.max(0, TextureBorders.getComponentSize(aGLPixelType));
    int alignment = pixelSize % 4 == 0 ? 4 : pixelSize % 2 == 0 ? 2 : 1;
    if (alignment != 4) {
      aGl.glPixelStorei(3317, alignment); // GL_UNPACK_ALIGNMENT
    }
    try {
      aGl.glTexSubImage2D(
          aTextureTarget, 0, 0, 0, aWidth, aHeight, aGLPixelFormat, aGLPixelType, aBuffer);
    } catch (Exception e) {
      throw new RuntimeException("Error while initializing GL texture: Width = ["+aWidth+"], Height = ["+aHeight+"], GLPixelFormat = ["+aGLPixelFormat+"], GLPixelType = ["+aGLPixelType+"], Buffer = ["+aBuffer+"]", e);
    }


    if (alignment != 4) {
      aGl.glPixelStorei(3317, 4); // GL_UNPACK_ALIGNMENT
    }
    if (aTextureConfig.isMipMap())
    {
      aGl.glGenerateMipmap(aTextureTarget);
    }
  }


  private static int computeBytes(TextureConfig aTextureConfig, int aWidth, int aHeight, GpuImageBridge.GpuImageType aImageType) {
    // Pixel size is in bits; e.g. 256x256 at 32 bits gives 262144 bytes. Large sizes can overflow
    // int.
    int bytes = (aWidth * aHeight * aImageType.getPixelSize()) / 8;
    // If we have mipmaps, we need about a third more memory
    if (aTextureConfig.isMipMap()) {
      // The mip chain adds about one third: 262144 becomes 349525.
      bytes = (bytes * 4) / 3;
    }
    return bytes;
  }

  public static int estimateBytes(GLTextureKey aKey) {
    return computeBytes(aKey.getTextureConfig(),
                        aKey.getWidth(),
                        aKey.getHeight(),
                        aKey.getImageType().getGpuImageType());
  }

}
