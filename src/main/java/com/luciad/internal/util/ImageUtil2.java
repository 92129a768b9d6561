package com.luciad.internal.util;

import com.luciad.gui.ILcdIcon;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;

/**
 * This class provides convenience methods to manipulate images.
 */
public class ImageUtil2 {

  /**
   * Converts the given {@link java.awt.image.RenderedImage RenderedImage} to a {@link BufferedImage}.
   *
   * @param aRenderedImage the {@link java.awt.image.RenderedImage RenderedImage} to convert
   *
   * @return the given image as a {@code BufferedImage}
   */
  public static BufferedImage toBufferedImage(RenderedImage aRenderedImage) {
    if (aRenderedImage instanceof BufferedImage) {
      return (BufferedImage) aRenderedImage;
    } else if (aRenderedImage instanceof Image) {
      // A RenderedImage that is also an Image is redrawn into a new image rather than wrapped.
      return copyToBufferedImage((Image) aRenderedImage, false);
    } else {
      // copyData(null) allocates a fresh raster, so the result shares no pixels with the source.
      WritableRaster writableRaster = aRenderedImage.copyData(null);
      ColorModel colorModel = aRenderedImage.getColorModel();
      return new BufferedImage(colorModel, writableRaster, aRenderedImage.getColorModel().isAlphaPremultiplied(), null);
    }
  }

  public static BufferedImage fromIcon(ILcdIcon aIcon) {
    // The icon is painted with no component; icons that need one to paint may fail here.
    BufferedImage img = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    Graphics g = img.getGraphics();
    aIcon.paintIcon(null, g, 0, 0);
    g.dispose();
    return img;
  }

  /**
   * Copies an Image into a BufferedImage.
   *
   * @param aImage                         the image to be copied
   * @param aForceCopy                     if this is true, a new {@link BufferedImage} will always be returned, even if
   *                                       the source image is already a {@link BufferedImage}
   *
   * @return a {@link BufferedImage} that contains the data from the given image
   */
  public static BufferedImage copyToBufferedImage(Image aImage, boolean aForceCopy) {
    return copyWithPadding(aImage, aForceCopy, 0);
  }

  /**
   * Copies an Image into a BufferedImage.
   *
   * @param aImage                         the image to be copied
   * @param aForceCopy                     if this is true, a new {@link BufferedImage} will always be returned, even if the
   *                                       source image is already a {@link BufferedImage}
   * @param aPadding                       padding applied (in pixels).
   *
   * @return a {@link BufferedImage} that contains the data from the given image
   */
  public static BufferedImage copyWithPadding(Image aImage, boolean aForceCopy, int aPadding) {
    // The source is only returned as is when no copy was forced, no padding is asked and it is
    // already a BufferedImage.
    if (aForceCopy || aPadding != 0 || !(aImage instanceof BufferedImage)) {
      // Check for image type
      int imageType = BufferedImage.TYPE_INT_ARGB;
      if (aImage instanceof BufferedImage) {
        BufferedImage bim = (BufferedImage) aImage;
        // Gray 16-bit images keep their type so drawing them into ARGB does not drop precision;
        // all other types become ARGB.
        if (bim.getType() == BufferedImage.TYPE_USHORT_GRAY) {
          imageType = bim.getType();
        }
      }
      // Padding adds to both sides, e.g. a 10x10 image with padding 2 becomes 14x14 with the
      // source drawn at (2,2).
      BufferedImage bimg = new BufferedImage(aImage.getWidth(null) + 2 * aPadding, aImage.getHeight(null) + 2 * aPadding,
                                             imageType);

      // Draw image.
      Graphics2D bGr = bimg.createGraphics();
      // Drawing with a null observer assumes the image is fully loaded; otherwise part of it may
      // be missing.
      bGr.drawImage(aImage, aPadding, aPadding, null);
      bGr.dispose();

      return bimg;
    } else {
      return (BufferedImage) aImage;
    }
  }

  /**
   * Resizes the given {@link BufferedImage} to the specified width and height.
   * If the new dimension is smaller than the current dimension the image will be downsampled using nearest neighbor sampling
   * If this is not desired, consider using {@link #resizeSubsampled(java.awt.image.BufferedImage, int, int)}
   *
   * @param aBufferedImage the image to resize
   * @param aWidth         the desired width
   * @param aHeight        the desired height
   *
   * @return a new image, with the requested width and height
   */
  public static BufferedImage resize(BufferedImage aBufferedImage, int aWidth, int aHeight) {
    // Keeps the source type; a type of TYPE_CUSTOM is rejected by this constructor.
    BufferedImage resPic = new BufferedImage(aWidth, aHeight, aBufferedImage.getType());
    Graphics2D g = resPic.createGraphics();
    g.drawImage(aBufferedImage, 0, 0, aWidth, aHeight, null);
    g.dispose();
    return resPic;
  }

  /**
   * Resize using JAI SubsampleAverage. This can prevent aliasing artifacts.
   * The method tries to do preserve image information but unlike filtering is relatively fast.
   *
   * @param aImg    the image to resize
   * @param aWidth  the desired width
   * @param aHeight the desired height
   *
   * @return the resized image
   */
  public static BufferedImage resizeSubsampled(BufferedImage aImg, int aWidth, int aHeight) {
    // Factors are target over source, e.g. 200 to 50 pixels gives 0.25; SubsampleAverage expects
    // factors up to 1.
    double xFactor = ((double) aWidth) / aImg.getWidth();
    double yFactor = ((double) aHeight) / aImg.getHeight();

    // This parameter block is built but not passed to JAI.create below.
    ParameterBlock pb = new ParameterBlock();
    pb.add(xFactor); //x scale factor
    pb.add(yFactor); //y scale factor
    pb.add(0.0F); //x translate
    pb.add(0.0F); //y translate
    pb.add(Interpolation.getInstance(Interpolation.INTERP_BICUBIC)); //interpolation method

    RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    return JAI.create("SubsampleAverage", aImg, xFactor, yFactor, hints).getAsBufferedImage();
  }

  /**
   * Resizes this {@link BufferedImage} to the specified factor.
   *
   * @param aBufferedImage the image to resize
   * @param aFactor        the scale factor
   *
   * @return a scaled image, relative to the original
   */
  public static BufferedImage scale(BufferedImage aBufferedImage, double aFactor) {
    // Sizes are truncated, so a factor that rounds a side to 0 makes the BufferedImage constructor
    // throw.
    return resize(aBufferedImage, (int) (aBufferedImage.getWidth() * aFactor),
                  (int) (aBufferedImage.getHeight() * aFactor));
  }

  /**
   * Returns a screen compatible {@code BufferedImage} with the specified width and height.
   *
   * @param aWidth  the width of the returned {@code BufferedImage}
   * @param aHeight the height of the returned {@code BufferedImage}
   *
   * @return a screen compatible {@code BufferedImage} with the specified width and height.
   */
  public static BufferedImage createScreenCompatibleImage(int aWidth, int aHeight) {
    // Needs a screen device; in a headless environment this throws.
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
        getDefaultConfiguration();
    BufferedImage compatibleImage = gc.createCompatibleImage(aWidth, aHeight, Transparency.TRANSLUCENT);
    return compatibleImage;
  }

  /**
   * Creates a new translucent {@link BufferedImage} with the specified width and height.
   * The color model of the new image is compatible with that of <code>aDefaultGraphics</code>.
   *
   * @param aWidth          the integer width of the desired image.
   * @param aHeight         the integer height of the desired image.
   * @param aDefaultGraphics a graphics to use as a hint for the compatible image.
   * @return a {@code BufferedImage} in a format that is as close as
   *         possible to the specified {@code Graphics} device
   */
  public static BufferedImage createCompatibleImageFor(Graphics aDefaultGraphics, int aWidth, int aHeight) {
    if (aDefaultGraphics == null) {
      return createScreenCompatibleImage(aWidth, aHeight);
    } else {
      // Assumes any non-null graphics is a Graphics2D.
      GraphicsConfiguration gc = ((Graphics2D) aDefaultGraphics).getDeviceConfiguration();
      return gc.createCompatibleImage(aWidth, aHeight, Transparency.TRANSLUCENT);
    }
  }
}
