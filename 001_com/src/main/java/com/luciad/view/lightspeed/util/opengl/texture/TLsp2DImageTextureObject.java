package com.luciad.view.lightspeed.util.opengl.texture;

import com.luciad.internal.lightspeed.util.texture.Device;
import com.luciad.internal.lightspeed.util.texture.TLinTextureData;
import com.luciad.internal.util.TLinCheck;
import com.luciad.internal.view.lightspeed.painter.resources.texture.TLinGLTextureUploader;
import com.luciad.internal.view.lightspeed.util.TLinABGRExtensionSupport;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * Implementation of a 2D texture object based on an image.
 */
public class TLsp2DImageTextureObject extends ALsp2DTextureObject {
  private TLinTextureData textureData;
  private long bytes;

  private final boolean filtering;
  private boolean repeat;

  private boolean needsUpload = true;
  private boolean uploaded = false;

  /**
   * Creates a new instance with filtering and without repeat.
   *
   * @param aImage the image
   */
  public TLsp2DImageTextureObject(BufferedImage aImage) {
    this(aImage, true, false);
  }

  /**
   * Creates a new instance.
   *
   * @param aImage any image
   * @param aFiltering whether mipmaps and linear filtering are used (otherwise nearest filtering)
   * @param aRepeat whether the texture should also be applied beyond the range [0,1]
   */
  public TLsp2DImageTextureObject(BufferedImage aImage, boolean aFiltering, boolean aRepeat) {
    super(TLinCheck.checkNotNull(aImage, "Cannot create a texture object with aImage==null.").getWidth(), aImage.getHeight());
    filtering = aFiltering;
    repeat = aRepeat;
    setImage(aImage);
  }

  public void setImage(BufferedImage aImage) {
    // The texture size is fixed by the constructor image, and once uploaded, later images only
    // replace the pixels of the existing texture storage, so the size cannot change.
    if (getWidth() != aImage.getWidth()) {
      throw new IllegalArgumentException("Image should have same width: " + getWidth());
    }
    if (getHeight() != aImage.getHeight()) {
      throw new IllegalArgumentException("Image should have same height: " + getHeight());
    }
    textureData = Device.createTextureData(aImage, false);
    textureData.setHaveGL12(true);
    // The byte count is fixed at the first upload. Mipmaps add about a third: 256x256 at 4 bytes
    // per pixel gives 262144, or ceil(349525.33) = 349526 with filtering.
    if (!uploaded) {
      // 4/3 because we compute mipmaps
      bytes = (long) Math.ceil((filtering ? (4.0 / 3) : 1.0) * textureData.getWidth() * textureData.getHeight() *
          Device.getBytesPerPixel(textureData.getInternalFormat()));
    }
    // The new pixels reach the GPU on the next bind.
    needsUpload = true;
  }

  @Override
  protected void init(ILcdGLDrawable aGLDrawable) {
    super.init(aGLDrawable);
    upload(aGLDrawable, true);
  }

  private void upload(ILcdGLDrawable aGLDrawable, boolean aBindUnbind) {
    // From init the texture is bound only for the upload. From bind it is already bound, so no
    // extra bind or unbind is needed.
    if (aBindUnbind) {
      super.bind(aGLDrawable);
    }
    ILcdGL gl = aGLDrawable.getGL();

    textureData.setHaveEXTABGR(TLinABGRExtensionSupport.isAvailable(gl));

    // Filter and wrap parameters are stored in the texture object at the first upload, so later
    // uploads only send pixels.
    if (uploaded) {
      TLinGLTextureUploader.updateTexImage2D(gl, textureData);
    } else {
      if (filtering) {
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_GENERATE_MIPMAP, ILcdGL.GL_TRUE);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, ILcdGL.GL_LINEAR_MIPMAP_LINEAR);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_LINEAR);
      } else {
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_GENERATE_MIPMAP, ILcdGL.GL_FALSE);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, ILcdGL.GL_NEAREST);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_NEAREST);
      }

      if (repeat) {
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_REPEAT);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_REPEAT);
      } else {
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
      }

      TLinGLTextureUploader.texImage2D(gl, textureData);
    }

    if (aBindUnbind) {
      super.unbind(aGLDrawable);
    }
    // The image data is released once it is on the GPU. Only setImage supplies new data and raises
    // needsUpload again.
    textureData = null;
    needsUpload = false;
    uploaded = true;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    // Nothing happens right after init, which already uploaded and cleared needsUpload.
    if (needsUpload) {
      upload(aGLDrawable, false);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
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
