/*
 * Wraps a one-pixel-high image as a 1D texture. The constructor converts the image to texture
 * data. The upload happens in init between bind and unbind, or on the next bind after construction
 * or update. Each upload sets filter and wrap parameters, sends the whole row at level 0 with
 * glTexImage1D, and then drops the texture data. update replaces the data and size and marks
 * another upload. Equality and hashing use filtering, repeat, size and the identity hash of the
 * last image given.
 */
package com.luciad.internal.view.lightspeed.painter.resources.texture;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.lightspeed.util.jogl.TextureDataFactory;
import com.luciad.internal.view.lightspeed.util.TLinABGRExtensionSupport;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * Texture object implementation for 1D texture image data.
 *
 */
public class TLin1DImageTextureObject extends ALspTextureObject {

  private TLinTextureData textureData;
  private long bytes;
  private final boolean filtering;
  private boolean repeat;
  private boolean needsUpload = true;
  private int fWidth;
  private int fHeight;
  /**
   * Identity hash of the caller's BufferedImage, so the same image object with the same settings
   * gives equal objects; update replaces it, and with it the value hashCode returns.
   */
  private int identityHash;

  public TLin1DImageTextureObject(BufferedImage aImage) {
    this(aImage, true, false);
  }

  public TLin1DImageTextureObject(BufferedImage aImage, boolean filtering) {
    this(aImage, filtering, false);
  }

  public TLin1DImageTextureObject(BufferedImage aImage, boolean filtering, boolean repeat) {
    if (aImage == null) {
      throw new IllegalArgumentException("aImage should be a valid image: " + aImage);
    }
    if (aImage.getHeight() != 1) {
      throw new IllegalArgumentException("aImage must have height of exactly 1 pixel!");
    }

    // setImage runs before filtering and repeat are assigned; it reads neither of them.
    this.setImage(aImage);
    this.filtering = filtering;
    this.repeat = repeat;
  }

  private void setImage(BufferedImage aImage) {
    textureData = TextureDataFactory.createTextureData(aImage, false);
    textureData.setHaveGL12(true);
    // The estimate comes from the texture data alone; nothing extra is added for mipmaps when
    // filtering is on.
    bytes = textureData.getEstimatedMemorySize();
    fWidth = aImage.getWidth();
    fHeight = aImage.getHeight();
    identityHash = System.identityHashCode(aImage);
  }

  protected void init(ILcdGLDrawable aDrawable) {
    super.init(aDrawable);
    super.bind(aDrawable);
    uploadTexture(aDrawable);
    super.unbind(aDrawable);
  }

  private void uploadTexture(ILcdGLDrawable aDrawable) {
    ILcdGL gl = aDrawable.getGL();
    textureData.setHaveEXTABGR(TLinABGRExtensionSupport.isAvailable(gl));

    // GL_TEXTURE_1D: mipmap generation, minification and magnification filters
    if (filtering) {
      gl.glTexParameteri(3552, 33169, 1);
      gl.glTexParameteri(3552, 10241, 9987);
      gl.glTexParameteri(3552, 10240, 9729);
    } else {
      gl.glTexParameteri(3552, 33169, 0);
      gl.glTexParameteri(3552, 10241, 9728);
      gl.glTexParameteri(3552, 10240, 9728);
    }

    // wrap mode: GL_REPEAT or GL_CLAMP_TO_EDGE
    if (repeat) {
      gl.glTexParameteri(3552, 10242, 10497);
      gl.glTexParameteri(3552, 10243, 10497);
    } else {
      gl.glTexParameteri(3552, 10242, 33071);
      gl.glTexParameteri(3552, 10243, 33071);
    }

    gl.glTexImage1D(3552, 0, textureData.getInternalFormat(), textureData.getWidth(), textureData.getBorder(),
                    textureData.getPixelFormat(), textureData.getPixelType(), textureData.getBuffer());

    // Because the data is released here, needsUpload must be cleared too; otherwise a later bind
    // would call this method with null texture data.
    textureData = null;
    needsUpload = false;
  }

  public void update(BufferedImage aImage) {
    setImage(aImage);
    // The next bind re-sends the new data through uploadTexture with a full glTexImage1D call, so
    // the width may differ from the previous upload.
    needsUpload = true;
  }

  @Override
  public void bind(ILcdGLDrawable aDrawable) {
    super.bind(aDrawable);
    if (needsUpload) {
      uploadTexture(aDrawable);
    }
  }

  public void destroy(ILcdGLDrawable aDrawable) {
    super.destroy(aDrawable);
    // Clearing needsUpload keeps a later bind from uploading released data; a call to update after
    // this sets it again.
    textureData = null;
    needsUpload = false;
  }

  public long getBytes() {
    return bytes;
  }

  public int getTarget() {
    return 3552;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLin1DImageTextureObject that = (TLin1DImageTextureObject) o;

    if (filtering != that.filtering) return false;
    if (identityHash != that.identityHash) return false;
    if (fHeight != that.fHeight) return false;
    if (repeat != that.repeat) return false;
    if (fWidth != that.fWidth) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = (filtering ? 1 : 0);
    result = 31 * result + (repeat ? 1 : 0);
    result = 31 * result + fWidth;
    result = 31 * result + fHeight;
    result = 31 * result + identityHash;
    return result;
  }
}
