/*
 * Owns a GL 2D texture id and uploads image data lazily. update converts an image into pending
 * texture data, and the next bind creates the texture id if needed, binds it, then applies pending
 * parameters and data. The first upload into a new id allocates storage with a full image call,
 * and later uploads of the same internal format overwrite it in place, which is why the size is
 * fixed once an id exists. setFiltering and setRepeat only mark parameters dirty, so they take
 * effect on the next bind. destroy deletes the id and resets state, so the next bind starts a new
 * texture.
 */
package com.luciad.internal.view.lightspeed.painter.resources.texture;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.lightspeed.util.jogl.TextureDataFactory;
import com.luciad.internal.view.lightspeed.util.TLinABGRExtensionSupport;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * Texture object implementation for 2D texture image data.
 */
public class TLin2DImageTextureObject extends ALspGLResource {

  /**
   * Zero means no texture has been generated; hasTexture relies on this, and destroy resets it to
   * zero.
   */
  private int textureId;
  private int fWidth;
  private int fHeight;
  /**
   * Zero until the first upload and again after destroy, so the first upload into a new id takes
   * the full allocation path.
   */
  private int lastInternalFormat;
  private long bytes;

  private TLinTextureData pendingData;
  private boolean dataPending;

  private final boolean alphaPremultiplied;
  private boolean filtering;
  private boolean repeat;

  private boolean parametersDirty;

  public TLin2DImageTextureObject(String aSourceString, BufferedImage aImage, boolean aFiltering, boolean aRepeat, boolean aAlphaPremultiplied) {
    super(aSourceString);
    if (aImage == null) {
      throw new IllegalArgumentException("Cannot create a texture object with null image");
    }
    filtering = aFiltering;
    repeat = aRepeat;
    alphaPremultiplied = aAlphaPremultiplied;
    parametersDirty = true;
    update(aImage);
  }

  public final void update(BufferedImage aImage) {
    if (!canUpdate(aImage)) {
      throw new IllegalArgumentException("Texture size cannot change");
    }

    pendingData = TextureDataFactory.createTextureDataWithAlpha(aImage, false, alphaPremultiplied);
    pendingData.setHaveGL12(true);
    if (!hasTexture()) {
      // the size cannot change once the texture has been created
      double pixelSize = TextureDataFactory.getBytesPerPixel(pendingData.getInternalFormat());
      // Filtering adds a third for the mipmap chain. For example, a 256 by 256 image at 4 bytes
      // per pixel gives 262144 bytes, or 349526 with filtering after the ceiling of 349525.33. The
      // value is computed only before the texture exists, so later setFiltering calls do not
      // change it.
      bytes = (long) Math.ceil(pendingData.getWidth() * pendingData.getHeight() * pixelSize * (filtering ? (4. / 3.) : 1.));
    }
    fWidth = aImage.getWidth();
    fHeight = aImage.getHeight();
    dataPending = true;
  }

  public final boolean canUpdate(BufferedImage aImage) {
    return !hasTexture() ||
           fWidth == aImage.getWidth() && fHeight == aImage.getHeight();
  }

  public final void setFiltering(boolean filtering) {
    this.filtering = filtering;
    parametersDirty = true;
  }

  public final void setRepeat(boolean repeat) {
    this.repeat = repeat;
    parametersDirty = true;
  }

  public void bind(ILcdGLDrawable aDrawable) {
    super.bind(aDrawable);

    ILcdGL gl = aDrawable.getGL();

    // Because the id is generated before uploadTexture runs, hasTexture is already true there, so
    // the choice between a full and a partial upload rests on lastInternalFormat.
    if (!hasTexture()) {
      int[] intPtr = new int[1];
      gl.glGenTextures(1, intPtr);
      textureId = intPtr[0];
    }

    gl.glBindTexture(3553, textureId);

    if (dataPending || parametersDirty) {
      uploadTexture(aDrawable.getGL());
    }
  }

  private void uploadTexture(ILcdGL aGL) {
    // only parameters may need updating, in which case there is no pending data
    if (pendingData != null) {
      pendingData.setHaveEXTABGR(TLinABGRExtensionSupport.isAvailable(aGL));
    }

    if (!hasTexture() || parametersDirty) {
      // GL_TEXTURE_2D: mipmap generation, minification and magnification filters
      if (filtering) {
        aGL.glTexParameteri(3553, 33169, 1);
        aGL.glTexParameteri(3553, 10241, 9987);
        aGL.glTexParameteri(3553, 10240, 9729);
      } else {
        aGL.glTexParameteri(3553, 33169, 0);
        aGL.glTexParameteri(3553, 10241, 9728);
        aGL.glTexParameteri(3553, 10240, 9728);
      }

      // wrap mode: GL_REPEAT or GL_CLAMP_TO_EDGE
      if (repeat) {
        aGL.glTexParameteri(3553, 10242, 10497);
        aGL.glTexParameteri(3553, 10243, 10497);
      } else {
        aGL.glTexParameteri(3553, 10242, 33071);
        aGL.glTexParameteri(3553, 10243, 33071);
      }

      parametersDirty = false;
    }

    if (dataPending) {
      // A changed internal format needs new storage, so the full upload runs even when the size
      // matches; an equal format uses the sub-image update into the existing storage.
      if (!hasTexture() || pendingData.getInternalFormat() != lastInternalFormat) {
        TLinGLTextureUploader.texImage2D(aGL, pendingData);
      } else {
        TLinGLTextureUploader.updateTexImage2D(aGL, pendingData);
      }

      lastInternalFormat = pendingData.getInternalFormat();

      pendingData = null;
      dataPending = false;
    }
  }

  public void unbind(ILcdGLDrawable aDrawable) {
    ILcdGL gl = aDrawable.getGL();
    // The texture binding is cleared before the base class unbind, the reverse of bind, which
    // calls the base class first.
    gl.glBindTexture(3553, 0);
    super.unbind(aDrawable);
  }

  public void destroy(ILcdGLDrawable aDrawable) {
    super.destroy(aDrawable);
    if (textureId != 0) {
      ILcdGL gl = aDrawable.getGL();
      gl.glDeleteTextures(1, new int[]{textureId});
      textureId = 0;
    }

    // Pending data is discarded, so after destroy the next bind creates an empty texture with only
    // parameters applied, and update must be called again to give it contents.
    pendingData = null;
    dataPending = false;
    // Forcing parameters dirty makes the next bind set filter and wrap modes on the newly
    // generated id.
    parametersDirty = true;
    lastInternalFormat = 0;
  }

  @Override
  public final long getBytes() {
    return bytes;
  }

  public final int getWidth() {
    return fWidth;
  }

  public final int getHeight() {
    return fHeight;
  }

  private boolean hasTexture() {
    return textureId != 0;
  }
}
