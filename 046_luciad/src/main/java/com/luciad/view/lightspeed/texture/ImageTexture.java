/*
 * Turns a BufferedImage into a 2D texture. The pixel data is converted when the image is set and
 * held until it is uploaded. The first upload happens when the texture is allocated during its
 * first bind; it sets the filter and wrap parameters and sends the full data. Later setImage calls
 * mark the data pending, the next bind sends it as an in-place update, and the image dimensions
 * are then locked. The reported byte size is estimated from the image set before the first upload.
 */
package com.luciad.view.lightspeed.texture;

import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;
import com.luciad.internal.lightspeed.image.pixels.PixelData;
import com.luciad.internal.lightspeed.image.pixels.PixelDataFactory;
import com.luciad.internal.util.ArgumentChecks;
import com.luciad.internal.view.render.capture.DriverIssue;
import com.luciad.internal.view.render.capture.GlFeatures;
import com.luciad.internal.view.render.opengl.texture.upload.TextureUploader;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.image.BufferedImage;

/**
 * Basic implementation for image textures.
 */
public class ImageTexture extends ALsp2DTextureObject {
  /**
   * Non-null only between setImage and the next upload.
   */
  private PixelData pixels;
  private long byteSize;
  private final boolean mipmapped;
  private boolean repeatWrap;
  private boolean needsUpload = true;
  /**
   * Once true, uploads become updates and setImage rejects images of other sizes.
   */
  private boolean uploaded = false;

  public ImageTexture(BufferedImage aImage) {
    this(aImage, true, false);
  }

  public ImageTexture(BufferedImage aImage, boolean aMipmapped) {
    this(aImage, aMipmapped, false);
  }

  public ImageTexture(BufferedImage aImage, boolean aMipmapped, boolean aRepeatWrap) {
    // The null check must run before getWidth is called on the image.
    super(((BufferedImage) ArgumentChecks.checkNotNull(aImage, "Cannot create a texture object with aImage==null.")).getWidth(), aImage.getHeight());
    // setImage uses mipmapped to compute the byte size
    this.mipmapped = aMipmapped;
    setImage(aImage);
    // It is fine to assign repeatWrap after setImage, because only upload reads it.
    this.repeatWrap = aRepeatWrap;
  }

  public ImageTexture(String sName, BufferedImage aImage, boolean aMipmapped, boolean aRepeatWrap) {
    super(sName, aImage.getWidth(), aImage.getHeight());
    // setImage uses mipmapped to compute the byte size
    this.mipmapped = aMipmapped;
    setImage(aImage);
    this.repeatWrap = aRepeatWrap;
  }

  //--- Building functions ---------------------------------------------------------------------------------------

  public void setImage(BufferedImage aImage) {
    // Before the first upload, any size is accepted; afterwards, for example, a 256x256 texture
    // rejects a 512x256 image.
    if (uploaded && getWidth() != aImage.getWidth()) {
      throw new IllegalArgumentException("Image should have same width: " + getWidth());
    }
    if (uploaded && getHeight() != aImage.getHeight()) {
      throw new IllegalArgumentException("Image should have same height: " + getHeight());
    }

    pixels = PixelDataFactory.fromImage(aImage, false);
    // The rows are flagged to be flipped vertically when they are sent to the card.
    pixels.setFlipVertically(true);
    if (!uploaded) {
      // Example: 256x256 at 4 bytes per pixel is 262144 bytes; with mipmaps, times 4/3 gives
      // 349525.33, rounded up to 349526. The size is not recomputed after upload, since the
      // dimensions are fixed by then.
      byteSize = (long) Math.ceil((mipmapped ? 4d / 3d : 1) * pixels.getWidth() * pixels.getHeight() * PixelDataFactory.getBytesPerPixel(pixels.getFormat()));
    }
    // The new data is sent on the next bind.
    needsUpload = true;
  }

  //--- Allocation -----------------------------------------------------------------------------------------------

  @Override
  protected void allocate(ILcdGLDrawable aPaintContext) {
    super.allocate(aPaintContext);
    // Uploading here, during the first bind's allocation, clears needsUpload, so bind does not
    // upload the same data a second time.
    upload(aPaintContext, true);
  }

  //--- Upload ---------------------------------------------------------------------------------------------------

  private void upload(ILcdGLDrawable aPaintContext, boolean aBindAround) {
    // True when called from allocate, which must bind and unbind around the upload itself; bind
    // passes false because the texture is already bound.
    if(aBindAround) {
      super.bind(aPaintContext);
    }

    // Upload new data to graphics card
    ILcdGL lGl = aPaintContext.getGL();

    // The GL features are queried on every upload and handed to the pixel data before transfer.
    pixels.setGlFeatures(GlFeatures.query(lGl));

    // Later uploads only replace the contents; the texture parameters are set once, on the first
    // upload.
    if (uploaded) {
      TextureUploader.update(lGl, pixels);
    } else {
      // Setup the properties: 3553 = GL_TEXTURE_2D, 33169 = GL_GENERATE_MIPMAP,
      // 10241/10240 = GL_TEXTURE_MIN_FILTER/GL_TEXTURE_MAG_FILTER, 10242/10243 = GL_TEXTURE_WRAP_S/GL_TEXTURE_WRAP_T
      if (mipmapped) {
        // When the driver issue is present, mipmap generation is turned off and other filter
        // values are used even though mipmapping was requested; byteSize still includes the 4/3
        // factor.
        if (DriverIssue.BROKEN_MIP_MAP.isPresent(aPaintContext)) {
          lGl.glTexParameteri(3553, 33169, 0);
          lGl.glTexParameteri(3553, 10241, 9729);
          lGl.glTexParameteri(3553, 10240, 9729);
        } else {
          lGl.glTexParameteri(3553, 33169, 1);
          lGl.glTexParameteri(3553, 10241, 9987);
          lGl.glTexParameteri(3553, 10240, 9729);
        }
      } else {
        lGl.glTexParameteri(3553, 33169, 0);
        lGl.glTexParameteri(3553, 10241, 9728);
        lGl.glTexParameteri(3553, 10240, 9728);
      }
      if (repeatWrap) {
        // GL_REPEAT
        lGl.glTexParameteri(3553, 10242, 10497);
        lGl.glTexParameteri(3553, 10243, 10497);
      } else {
        // GL_CLAMP_TO_EDGE
        lGl.glTexParameteri(3553, 10242, 33071);
        lGl.glTexParameteri(3553, 10243, 33071);
      }

      TextureUploader.upload(lGl, pixels);
    }

    if(aBindAround) {
      super.unbind(aPaintContext);
    }

    // The pixel data is released after transfer, so a new upload needs another setImage call.
    pixels = null;
    needsUpload = false;
    uploaded = true;
  }

  //--- Binding --------------------------------------------------------------------------------------------------

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    super.bind(aPaintContext);
    // An upload happens here only when setImage was called after the last upload.
    if (needsUpload) {
      upload(aPaintContext, false);
    }
  }

  //--- Destruction ----------------------------------------------------------------------------------------------

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    // Afterwards the texture reports zero bytes and has no pending upload.
    super.destroy(aPaintContext);
    pixels = null;
    needsUpload = false;
    byteSize = 0;
  }

  @Override
  public long getBytes() {
    return byteSize;
  }
}
