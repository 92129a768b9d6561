/*
 * Wraps an ImageAtlas's image as one texture and tracks the part still to be sent to GL. allocate
 * asks the packer for a sub-image with bounds given as fractions; the caller paints that
 * sub-image, then passes the region to store. store converts the region to pixels and adds it to a
 * pending union, and bind uploads that union in one call after binding. allocate, store and the
 * hand-over in bind hold the object's lock, so regions can be prepared on other threads while
 * paints bind.
 */
package com.luciad.internal.view.lightspeed.painter.label.vertexarray;

import com.luciad.internal.view.label2.ImageAtlas;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * A texture whose image holds many sub-images, allocated side by side by an {@link ImageAtlas}.
 * A region is allocated, painted and then stored; the stored regions are uploaded together at the
 * next bind.
 */
public class TextureAtlas extends TLsp2DImageTextureObject {

  private final ImageAtlas packer;
  /**
   * When true, no region is allocated any more once one has been stored.
   */
  private final boolean releaseSourceOnUpload;
  private final String sourceString;
  /**
   * The union of the stored regions not uploaded yet, in pixels of the atlas image, or null.
   */
  private TLcdXYBounds pendingUpload;
  /**
   * Set only by store when releaseSourceOnUpload is true; from then on allocate returns null.
   */
  private boolean full = false;

  /**
   * @param aPacker                the packer that allocates the regions in its image; the texture
   *                               holds that image
   * @param aReleaseSourceOnUpload whether the atlas takes no more regions once one is stored
   * @param aSourceString          a description of the source of this texture
   */
  public TextureAtlas(ImageAtlas aPacker, boolean aReleaseSourceOnUpload, String aSourceString) {
    // The texture holds the packer's image itself, so painting into a region changes this image;
    // GL gets the change only after store and the next bind.
    super(aPacker.getImage(), true, false);
    packer = aPacker;
    releaseSourceOnUpload = aReleaseSourceOnUpload;
    sourceString = aSourceString;
  }

  /**
   * Allocates a region of the given size in the atlas image. It is not written to GL until it is
   * stored.
   *
   * @return the region to paint in, or <code>null</code> if the atlas has no room left
   */
  public synchronized TextureRegion allocate(int aWidth, int aHeight) {
    if (full) {
      return null;
    }
    TLcdXYBounds bounds = new TLcdXYBounds();
    // The packer fills in the region bounds and returns null when it has no room.
    BufferedImage image = packer.allocate(aWidth, aHeight, bounds);
    if (image == null) {
      return null;
    }
    return new TextureRegion(image, bounds);
  }

  /**
   * Schedules the painted region for upload at the next bind.
   */
  public synchronized void store(TextureRegion aRegion) {
    if (aRegion == null) {
      throw new IllegalArgumentException("Texture region should not be null");
    }
    BufferedImage image = packer.getImage();
    // The region bounds are fractions of the atlas image; the upload works in pixels.
    ILcdBounds bounds = aRegion.getBounds();
    // Example: in a 1024 by 512 atlas, location (0.25, 0.5) and size (0.125, 0.0625) give x 256, y
    // 256, width 128 and height 32 pixels.
    double x = bounds.getLocation().getX() * image.getWidth();
    double y = bounds.getLocation().getY() * image.getHeight();
    double width = bounds.getWidth() * image.getWidth();
    double height = bounds.getHeight() * image.getHeight();
    if (pendingUpload == null) {
      pendingUpload = new TLcdXYBounds(x, y, width, height);
    } else {
      // Regions merge into one bounding box: storing (0, 0, 10, 10) and then (20, 20, 5, 5) gives
      // (0, 0, 25, 25), so the pixels between them are uploaded as well.
      pendingUpload.setTo2DUnion(x, y, width, height);
    }
    if (releaseSourceOnUpload) {
      full = true;
    }
  }

  /**
   * Binds the texture and uploads the stored regions, if any.
   */
  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    // The texture is bound before the pending region is uploaded.
    super.bind(aGLDrawable);
    ILcdBounds upload;
    synchronized (this) {
      // Taken and cleared under the lock and uploaded outside it, so a region stored during the
      // upload waits for the next bind.
      upload = pendingUpload;
      pendingUpload = null;
    }
    if (upload != null) {
      TextureRegionUploader.updateRegion(aGLDrawable, packer.getImage(), upload);
    }
  }

  @Override
  public String getSourceString() {
    return sourceString;
  }

  /**
   * An allocated region of a texture atlas: a sub-image sharing its pixels with the atlas image.
   */
  public static class TextureRegion {

    private final BufferedImage image;
    private final ILcdBounds bounds;

    TextureRegion(BufferedImage aImage, ILcdBounds aBounds) {
      image = aImage;
      bounds = aBounds;
    }

    /**
     * @return the image to paint in; it shares its pixels with the atlas image
     */
    public BufferedImage getImage() {
      return image;
    }

    /**
     * @return the bounds of the region in the atlas, as fractions of the atlas size
     */
    public ILcdBounds getBounds() {
      return bounds;
    }
  }
}
