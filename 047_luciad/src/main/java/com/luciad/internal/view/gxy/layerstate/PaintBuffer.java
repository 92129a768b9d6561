package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.view.VolatileImageBuffer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Class that contains information about the current painting buffer that is
 * used by specific paint modes.
 */
public class PaintBuffer {

  private static final Logger logger = LoggerFactory.getLogger(
      VolatileImageBuffer.class.getName());
  static boolean useVolatileImages = false;
  static boolean useVolatileImagesExact = false;

  static {
    try {
      // The property is read once, when the class loads, so changing it later has no effect. If
      // the system properties cannot be read, both flags stay false.
      String prop = System.getProperty("com.luciad.view.gxy.asynchronous.useVolatileImages");
      // Any letter case of "true" turns volatile images on, while the exact flag needs precisely
      // "True". For example, "TRUE" gives true and false.
      useVolatileImages = "true".equalsIgnoreCase(prop);
      useVolatileImagesExact = "True".equals(prop);
    } catch (SecurityException e) {
      // Without access to the system properties the defaults are kept.
    }
  }

  /**
   * The view state through which the buffer was aquired.
   */
  private PaintContext2 viewState;

  /**
   * The image buffers.
   */
  private VolatileImageBuffer imageBuffers;

  /**
   * The paint-mode associated with this buffer.
   */
  private int mode;

  /**
   * Simple constructor.
   */
  public PaintBuffer() {
    // By default two image buffers are used.
    this(2);
  }

  public PaintBuffer(int aNumberOfBuffers) {
    imageBuffers = new VolatileImageBuffer(aNumberOfBuffers, useVolatileImages, useVolatileImagesExact);
  }

  /**
   * Gets the main buffered image.
   *
   * @return The main buffered image.
   */
  public BufferedImage getImage() {
    return imageBuffers.getImage();
  }

  /**
   * Sets the image that will be used for buffering.
   *
   * @param aImage The new image buffer.
   */
  public void setImage(BufferedImage aImage) {
    imageBuffers.setImage(aImage);
  }

  /**
   * Returns the state that was used to specify this buffer.
   *
   * @return The current view of the buffer, or null if not yet initialized.
   */
  public PaintContext2 getViewState() {
    return viewState;
  }

  /**
   * Configures the buffer to represent a given paint context state and maximum image size.
   *
   * @param aState   The paint context state to use for future updates.
   * @param aMaxSize The maximum size this buffer can have.
   */
  public void configure(PaintContext2 aState, Dimension aMaxSize) {
    viewState = aState;
    // The state is stored first and its scaled size is then used for the images, so aState and
    // aMaxSize must not be null. getViewState returns null only until the first configure call.
    imageBuffers.ensureSizeInRange(viewState.getScaledWidth(), viewState.getScaledHeight(), aMaxSize.width, aMaxSize.height);
  }

  /**
   * Sets the mode to be associated with this buffer, -1 if it contains none.
   *
   * @param aMode The mode to associate with this buffer.
   */
  public void setMode(int aMode) {
    // -1 means the buffer holds no mode.
    mode = aMode;
  }

  /**
   * Gets the mode associated with the buffer.
   *
   * @return The mode associated with the buffer.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Updates the volatile buffer for this view.
   *
   * @param aView The {@code GXYView} that is used as the basis.
   */
  public void initFor(ILcdGXYView aView) {
    imageBuffers.updateVolatileImage(aView);
  }

  /**
   * Returns the volatile image instance for this buffer.
   *
   * @return The volatile image instance for this buffer.
   */
  public VolatileImage getVolatileImage() {
    return imageBuffers.getVolatileImage();
  }

  /**
   * Sets the volatile image instance for this buffer
   *
   * @param aImage the new volatile image instance for this buffer.
   */
  public void setVolatileImage(VolatileImage aImage) {
    imageBuffers.setVolatileImage(aImage);
  }

  /**
   * Paints the currently cached image into the provided graphics.
   *
   * @param aGraphics The graphics to paint to.
   * @param aView     The view to use as a reference.
   */
  public void paint(Graphics2D aGraphics, ILcdGXYView aView) {
    imageBuffers.paint(aGraphics, aView);
  }

}
