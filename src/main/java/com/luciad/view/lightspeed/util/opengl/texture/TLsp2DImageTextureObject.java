package com.luciad.view.lightspeed.util.opengl.texture;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.lightspeed.util.jogl.TextureDataFactory;
import com.luciad.internal.util.TLinCheck;
import com.luciad.internal.view.lightspeed.painter.resources.texture.TLinGLTextureUploader;
import com.luciad.internal.view.lightspeed.util.TLinABGRExtensionSupport;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * Creates a 2D TextureObject from a BufferedImage.
 */
public class TLsp2DImageTextureObject extends ALsp2DTextureObject {

  private TLinTextureData textureData;
  private long bytes;
  private final boolean filtering;
  private boolean repeat;
  private boolean needsUpload = true;
  private boolean uploaded = false;

  /**
   * Creates a new RGBA 2D texture with the specified bounds and filtering.
   *
   * @param aImage The image to use to create the texture.
   */
  public TLsp2DImageTextureObject(BufferedImage aImage) {
    this(aImage, true, false);
  }

  /**
   * Creates a new RGBA 2D texture with the specified bounds and filtering.
   *
   * @param aImage     The image to use to create the texture.
   * @param aFiltering A bit determining if this texture should be filtered, i.e. a bilinear min/mag filter
   *                   and mip-mapping.
   */
  public TLsp2DImageTextureObject(BufferedImage aImage, boolean aFiltering) {
    this(aImage, aFiltering, false);
  }

  /**
   * Creates a new RGBA 2D texture with the specified bounds and filtering.
   *
   * @param aImage     The image to use to create the texture.
   * @param aFiltering A bit determining if this texture should be filtered, i.e. a bilinear min/mag filter
   *                   and mip-mapping.
   * @param aRepeat    A bit determining if this texture should be repeated.
   */
  public TLsp2DImageTextureObject(BufferedImage aImage,
                                  boolean aFiltering, boolean aRepeat) {
    super(TLinCheck.checkNotNull(aImage, "Cannot create a texture object with aImage==null.").getWidth(),
          aImage.getHeight());
    filtering = aFiltering;
    repeat = aRepeat;
    setImage(aImage);
  }

  public TLsp2DImageTextureObject(String aSourceString, BufferedImage aImage, boolean aFiltering, boolean aRepeat) {
    super(aSourceString, aImage.getWidth(), aImage.getHeight());
    filtering = aFiltering;
    repeat = aRepeat;
    setImage(aImage);
  }

  /**
   * Replaces the contents of this texture.
   * If this TextureObject is already bound to a GLCanvas this upload will be done in an efficient manner.
   * <p/>
   * aImage should have the same size as previous bounds.
   *
   * @param aImage The image to use as new texture.
   */
  public void setImage(BufferedImage aImage) {
    // The size is fixed by the constructor image, so later images must match it.
    if (getWidth() != aImage.getWidth()) {
      throw new IllegalArgumentException("Image should have same width: " + getWidth());
    }
    if (getHeight() != aImage.getHeight()) {
      throw new IllegalArgumentException("Image should have same height: " + getHeight());
    }
    textureData = TextureDataFactory.createTextureData(aImage, false);
    textureData.setHaveGL12(true);
    // The byte estimate is fixed at the first upload, since later images keep the same size.
    if (!uploaded) {
      // Mipmaps add about a third: a 256x256 RGBA image is 262144 bytes, or 349526 with filtering.
      bytes = (long)Math.ceil((filtering ? 4 / 3. : 1) * textureData.getWidth() * textureData.getHeight()
                              * TextureDataFactory.getBytesPerPixel(textureData.getInternalFormat()));
    }
    // The data is uploaded lazily at the next bind or init, when a GL context is available.
    needsUpload = true;
  }

  @Override
  protected void init(ILcdGLDrawable aGLDrawable) {
    super.init(aGLDrawable);
    // init is reached from ALspTextureObject.bind before that method binds, so the texture is
    // bound here explicitly for the upload.
    uploadTexture(aGLDrawable, true);
  }

  private void uploadTexture(ILcdGLDrawable aGLDrawable, boolean aBindUnbind) {

    if (aBindUnbind) {
      super.bind(aGLDrawable);
    }
    ILcdGL gl = aGLDrawable.getGL();
    textureData.setHaveEXTABGR(TLinABGRExtensionSupport.isAvailable(gl));
    // Later uploads only replace pixels of the existing storage; parameters and allocation happen
    // once.
    if (uploaded) {
      TLinGLTextureUploader.updateTexImage2D(gl, textureData);
    } else {
      // 3553 = GL_TEXTURE_2D
      if (filtering) {
        // Mipmap generation must be enabled before the image is uploaded so the levels are built
        // from it.
        gl.glTexParameteri(3553, 33169, 1); // GL_GENERATE_MIPMAP = GL_TRUE: hardware mipmapping
        gl.glTexParameteri(3553, 10241, 9987); // GL_TEXTURE_MIN_FILTER = GL_LINEAR_MIPMAP_LINEAR: trilinear filtering
        gl.glTexParameteri(3553, 10240, 9729); // GL_TEXTURE_MAG_FILTER = GL_LINEAR: bilinear mag filtering
      } else {
        gl.glTexParameteri(3553, 33169, 0); // GL_GENERATE_MIPMAP = GL_FALSE
        gl.glTexParameteri(3553, 10241, 9728); // GL_TEXTURE_MIN_FILTER = GL_NEAREST
        gl.glTexParameteri(3553, 10240, 9728); // GL_TEXTURE_MAG_FILTER = GL_NEAREST
      }
      if (repeat) {
        gl.glTexParameteri(3553, 10242, 10497); // GL_TEXTURE_WRAP_S = GL_REPEAT
        gl.glTexParameteri(3553, 10243, 10497); // GL_TEXTURE_WRAP_T = GL_REPEAT
      } else {
        gl.glTexParameteri(3553, 10242, 33071); // GL_TEXTURE_WRAP_S = GL_CLAMP_TO_EDGE
        gl.glTexParameteri(3553, 10243, 33071); // GL_TEXTURE_WRAP_T = GL_CLAMP_TO_EDGE
      }
      TLinGLTextureUploader.texImage2D(gl, textureData);
    }
    if (aBindUnbind) {
      super.unbind(aGLDrawable);
    }
    // The image data is released after upload; a new setImage is needed before any re-upload.
    textureData = null;
    needsUpload = false;
    uploaded = true;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    if (needsUpload) {
      // No bind/unbind here because super.bind already made this texture current.
      uploadTexture(aGLDrawable, false);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    // After destroy the texture cannot be bound again, so pending data is dropped and the estimate
    // reset to 0.
    super.destroy(aGLDrawable);
    textureData = null;
    needsUpload = false;
    bytes = 0;
  }

  @Override
  public long getBytes() {
    return bytes;
  }
}
