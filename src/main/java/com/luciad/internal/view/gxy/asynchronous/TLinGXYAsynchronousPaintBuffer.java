/*
 * Holds one offscreen image together with the view state it was sized for and an integer paint
 * mode, and hands all image handling to a resizable image. The image is created on construction,
 * so it exists before any view state is set; setting a view state also resizes the image.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.TLinResizableImage;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

public class TLinGXYAsynchronousPaintBuffer{

  // logger
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinResizableImage.class.getName());

  static boolean volatileImagesIgnoreCase = false;
  static boolean volatileImagesExact = false;

  static {
    // Both flags stay false when the property is absent or when a security manager refuses the
    // read. The first flag matches the value in any letter case, the second only the exact
    // spelling True.
    try {
      String property = System.getProperty("com.luciad.view.gxy.asynchronous.useVolatileImages");
      volatileImagesIgnoreCase = "true".equalsIgnoreCase(property);
      volatileImagesExact = "True".equals(property);
    } catch (SecurityException ignored) {

    }
  }

  private TLinGXYViewState viewState;
  private TLinResizableImage image;
  private int mode;

  public TLinGXYAsynchronousPaintBuffer() {
    this(BufferedImage.TYPE_INT_ARGB);
  }

  public TLinGXYAsynchronousPaintBuffer(int aImageType) {
    image = new TLinResizableImage(aImageType, volatileImagesIgnoreCase, volatileImagesExact);
  }

  public BufferedImage getImage() {
    return image.getImage();
  }

  public void setImage(BufferedImage aImage) {
    image.setImage(aImage);
  }

  public TLinGXYViewState getViewState() {
    return viewState;
  }

  public void setViewState(TLinGXYViewState aViewState, Dimension aMaxDimension) {
    viewState = aViewState;
    // aViewState and aMaxDimension must not be null; the state's width and height and the maximum
    // size are passed to ensureSize.
    image.ensureSize(viewState.getWidth(), viewState.getHeight(), aMaxDimension.width, aMaxDimension.height);
  }

  public void setMode(int aMode) {
    mode = aMode;
  }

  public int getMode() {
    return mode;
  }

  public void makeVolatile(ILcdGXYView aView) {
    image.makeVolatile(aView);
  }

  public VolatileImage getVolatileImage() {
    return image.getVolatileImage();
  }

  public void setVolatileImage(VolatileImage aVolatileImage) {
    image.setVolatileImage(aVolatileImage);
  }

  public void paint(Graphics2D aGraphics, ILcdGXYView aView) {
    image.paint(aGraphics, aView);
  }

}
