package com.luciad.internal.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Holds a resizable BufferedImage that can optionally be painted through a VolatileImage.
 */
public class TLinResizableImage {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinResizableImage.class.getName());

  private int imageType;
  private BufferedImage image;
  private VolatileImage volatileImage;
  private boolean useVolatileImage;

  private boolean verbose;

  /**
   * Constructor for TLinResizableImage. Initializes with default values (TYPE_INT_ARGB, no volatile image and not verbose logging)
   */
  public TLinResizableImage() {
    // Defaults: ARGB pixels, no VolatileImage, trace-level logging.
    this(BufferedImage.TYPE_INT_ARGB, false, false);
  }

  /**
   * constructor accepting as parameters (aImageType, useVolatileImage, aVerbose)
   * @param aImageType
   * @param aUseVolatileImage true: paint through a VolatileImage, false: paint the BufferedImage directly
   * @param aVerbose false means logging will be done with trace logging statements, true will use info logging statements
   */
  public TLinResizableImage(int aImageType, boolean aUseVolatileImage, boolean aVerbose) {
    imageType = aImageType;
    useVolatileImage = aUseVolatileImage;
    verbose = aVerbose;
  }

  /**
   * @return the full image
   */
  public BufferedImage getImage() {
    return image;
  }

  /**
   * the parameter aImage will be stored by this method and returned by getImage()
   * @param aImage the image that will be stored for later use
   */
  public void setImage(BufferedImage aImage) {
    image = aImage;
  }

  /**
   * Makes sure that the image has at least the given minimum dimensions.
   * If the image is smaller in at least one dimension than the minimum, the image is resized.
   * If the image is larger than the maximum in one or more dimension, it is resized.
   * @param aMinWidth the minimum width
   * @param aMinHeight the minimum height
   * @param aMaxWidth the maximum width
   * @param aMaxHeight the maximum height
   */
  public void ensureSize(int aMinWidth, int aMinHeight, int aMaxWidth, int aMaxHeight) {
    int oldHeight = 0;
    int oldWidth = 0;

    if (image != null) {
      oldHeight = image.getHeight();
      oldWidth = image.getWidth();
    }

    // && binds tighter than ||, so a side is too large only when it exceeds both min and max.
    // Example: width 900, min 500, max 800 reallocates; width 700 keeps the image.
    if (oldHeight < aMinHeight || oldHeight > aMinHeight && oldHeight > aMaxHeight ||
        oldWidth < aMinWidth || oldWidth > aMinWidth && oldWidth > aMaxWidth) {
      // Reallocation is always to the minimum size and discards the previous contents.
      allocateImage(aMinWidth, aMinHeight);
    }
  }

  private void allocateImage(int aWidth, int aHeight) {
    image = new BufferedImage(aWidth, aHeight, imageType);
  }

  /**
   * Does nothing if no VolatileImage is used. Otherwise, if the VolatileImage is not set or is smaller than the
   * normal image, this method will (re)create a VolatileImage.
   * Then it will copy the contents of the BufferedImage to the VolatileImage.
   * @param aView the view that can be used as a graphics source
   **/
  public void makeVolatile(ILcdGXYView aView) {
    if (!useVolatileImage) {
      return;
    }
    // Requires image to be non-null once volatile painting is on; a larger VolatileImage is
    // reused, not shrunk.
    if (volatileImage == null ||
        volatileImage.getHeight() < image.getHeight() ||
        volatileImage.getWidth() < image.getWidth()) {

      String message = "Creating new volatile image.";
      if (verbose) {
        sLogger.info(message);
      } else {
        sLogger.trace(message);
      }

      volatileImage = ((Graphics2D) aView.getGraphics()).getDeviceConfiguration().
          createCompatibleVolatileImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);
    }

    // Clearing first keeps old pixels of a larger reused VolatileImage from showing through
    // translucent areas.
    clearVolatileImage(volatileImage);
    copyImageTo(volatileImage, image);
  }

  /**
   * @return the BufferedImage as a VolatileImage.
   */
  public VolatileImage getVolatileImage() {
    return volatileImage;
  }

  /**
   * Sets the VolatileImage.
   * @param aVolatileImage the image
   */
  public void setVolatileImage(VolatileImage aVolatileImage) {
    volatileImage = aVolatileImage;
  }

  /**
   * If useVolatileImage == false:
   * - render the original image on g
   * <p/>
   * If useVolatileImage == true:
   * - if (volatileImage not set): create a volatile image and copy contents from the original image to the volatile image.
   * - if blitting fails, dispose the volatile image such that it can be recreated:
   * <ul>
   * <li> if contentsLost() returns false, the VolatileImage was blitted successfully.</li>
   * <li> a volatile image that is lost must be re-created. As long as this is not
   * done, blitting will simply be postponed.</li>
   * <li> if validate(GraphicsConfiguration) indicates that the image has become unsuitable for blitting, it must be flushed.
   * Afterwards(setVolatileImage to null), re-create it.</li>
   * </ul>
   * @param g the Graphics2D to draw to
   * @param aView the GXYView
   */
  public void paint(Graphics2D g, ILcdGXYView aView) {
    VolatileImage img = getVolatileImage();
    Image orig = getImage();

    if (!useVolatileImage) {
      g.drawImage(orig, 0, 0, null);
      return;
    }

    // Bounds the retries when the VolatileImage keeps losing contents or becoming incompatible.
    final int MAX_TRIES = 10;
    for (int i = 0; i < MAX_TRIES; ++i) {
      if (img != null) {
        g.drawImage(img, 0, 0, null);
        // A draw only counts when contents survived; otherwise the loop retries.
        if (!img.contentsLost()) {
          return;
        }
        String message = "Failed blitting volatile image.";
        if (verbose) {
          sLogger.info(message);
        } else {
          sLogger.trace(message);
        }
      } else {
        // With no VolatileImage, one is created and filled; it is drawn on the next pass.
        makeVolatile(aView);
        img = getVolatileImage();
      }

      // An incompatible image is flushed and cleared so the next pass recreates it for the current
      // device.
      int status = img == null ? VolatileImage.IMAGE_OK : img.validate(g.getDeviceConfiguration());
      if (status == VolatileImage.IMAGE_RESTORED) {
        clearVolatileImage(img);
        copyImageTo(img, orig);
      }
      if (img != null && status == VolatileImage.IMAGE_INCOMPATIBLE) {
        String message = "Threw away incompatible volatile image.";
        if (verbose) {
          sLogger.info(message);
        } else {
          sLogger.trace(message);
        }

        img.flush();
        setVolatileImage(null);
        img = null;
      }
    }
    // fallback in case everything fails
    g.drawImage(orig, 0, 0, null);
  }

  //Clears the VolatileImage to full transparency.
  private void clearVolatileImage(VolatileImage dstImg) {
    Graphics2D g = dstImg.createGraphics();
    // DstOut with an opaque fill removes all destination alpha, leaving full transparency.
    g.setComposite(AlphaComposite.DstOut);
    g.fillRect(0, 0, dstImg.getWidth(), dstImg.getHeight());
    g.dispose();
  }

  private void copyImageTo(VolatileImage dstImg, Image srcImg) {
    Graphics2D g = dstImg.createGraphics();
    // Paint mode overrides any composite left on a new graphics, so the source is copied as is.
    g.setPaintMode();
    g.drawImage(srcImg, 0, 0, null);
    g.dispose();
  }
}
