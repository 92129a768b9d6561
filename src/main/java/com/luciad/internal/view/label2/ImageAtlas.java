package com.luciad.internal.view.label2;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.image.BufferedImage;

/**
 * Blits generated label images directly into a much larger image. Returns sub-images of the
 * result for the labels to use.
 */
public class ImageAtlas {

  static final int DEFAULT_WIDTH = 2048;
  static final int DEFAULT_HEIGHT = 512;

  // Space left between allocated images.
  static final int PADDING = 2;

  private final BufferedImage image;

  private int cursorX = 0;
  private int rowTop = 0;
  private int usedHeight = 0;

  public ImageAtlas() {
    this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  public ImageAtlas(int width, int height) {
    // The atlas uses premultiplied ARGB; each allocated sub-image shares this format.
    image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
  }

  /**
   * Allocate space for a new image.
   *
   * @param w The width of the image to allocate.
   * @param h The height of the image to allocate.
   * @param region The descriptor that will indicate the region the image occupies within the atlas, in the range [0..1]
   * @return The allocated image in a sub-image of size <code>w*h</code>, or <code>null</code> if it does not fit.
   */
  public BufferedImage allocate(int w, int h, ILcd2DEditableBounds region) {
    // Non-positive sizes become 1 pixel so every allocation takes up space.
    if (w <= 0) {
      w = 1;
    }
    if (h <= 0) {
      h = 1;
    }

    // If it doesn't fit...
    if (w > image.getWidth() || h > image.getHeight()) {
      return null;
    }

    int sx, sy;

    sx = cursorX;
    sy = rowTop;

    // For example, with width 2048, cursor 2000 and w 100, the image moves to a new row at
    // usedHeight.
    if (sx + w > image.getWidth()) {
      // Move down to the next row (use used height to compensate for irregular row heights)
      sx = 0;
      sy = usedHeight;
    }

    // Out of space?
    if (sy > 0 && sy + h > image.getHeight()) {
      return null;
    }

    cursorX = sx;
    rowTop = sy;

    // The region is normalized. For example, x 512 in a width of 2048 gives 0.25.
    region.move2D((double) cursorX / image.getWidth(), (double) rowTop / image.getHeight());
    region.setWidth((double) w / image.getWidth());
    region.setHeight((double) h / image.getHeight());

    // getSubimage shares its pixel data with the atlas, so drawing into the result draws into the
    // atlas.
    BufferedImage secluded = image.getSubimage(cursorX, rowTop, w, h);

    // The padding keeps neighbouring images from touching.
    usedHeight = Math.max(usedHeight, rowTop + h + PADDING);
    cursorX += w + PADDING;

    return secluded;
  }

  /**
   * Extracts a bit of the image, as specified by the given (X, Y, W, H)-rectangle where
   * each is defined in the range [0..1].
   *
   * @param xywh Description of the area to extract.
   * @return The image, cropped to xywh.
   *
   */
  public BufferedImage cropTo(ILcdBounds xywh) {
    // Each value is rounded to the nearest pixel.
    int x = (int) (image.getWidth() * xywh.getLocation().getX() + 0.5);
    int y = (int) (image.getHeight() * xywh.getLocation().getY() + 0.5);
    int w = (int) (image.getWidth() * xywh.getWidth() + 0.5);
    int h = (int) (image.getHeight() * xywh.getHeight() + 0.5);

    return image.getSubimage(x, y, w, h);
  }

  public BufferedImage getImage() {
    return this.image;
  }

  /**
   * Returns the fraction of free space left in the atlas available for image allocation.
   *
   * @return The fraction of free space.
   */
  public double getFreeFraction() {
    int width = image.getWidth();
    int height = image.getHeight();
    // This is the area from rowTop down, minus the part of the current row already used. For
    // example, 2048x512 with rowTop 0, cursorX 1024 and usedHeight 100 gives about 0.90.
    return (double) ((height - rowTop) * width - cursorX * (usedHeight - rowTop)) / (width * height);
  }

  @Override
  public String toString() {
    return "TLspCombinedImage[" + image.getWidth() + "x" + image.getHeight() + ", " + (int) (getFreeFraction() * 100) + "% free]";
  }

}
