package com.luciad.gui.swing.navigationcontrols;

import com.luciad.internal.gui.swing.TLinOverlayComponentsUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Base class for navigation controls that are drawn from images.
 */
abstract class ALcdNavigationControl extends JPanel {

  /**
   * Shared by all controls. It is used only to report image loading failures.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdNavigationControl.class.getName());

  private Dimension size;
  private Point2D.Double clampedPoint = new Point2D.Double();

  /**
   * Loads the images from the given path and sizes the control after them.
   *
   * @param aImagePath a path to the images
   */
  ALcdNavigationControl(String aImagePath) throws IOException {
    // loadImages runs before the subclass field initializers, so it may only assign fields that
    // have no initializer. The failure is logged with the folder, then rethrown so no control is
    // built without images.
    try {
      loadImages(aImagePath);
    } catch (IOException e) {
      sLogger.warn("At least one image is missing for a " + this.getClass().getName() + " in the folder " + aImagePath + ".");
      throw e;
    }
    computeSize();
  }

  private void computeSize() {
    // Preferred, minimum and maximum size are all this one size, so layouts keep the control at
    // its image size.
    size = new Dimension(getImageWidth(), getImageHeight());
  }

  public Dimension getPreferredSize() {
    return size;
  }

  public Dimension getMinimumSize() {
    return size;
  }

  public Dimension getMaximumSize() {
    return size;
  }

  /**
   * Loads all the required images. Subclasses need to implement this. Images are typically created by calling the {@link #loadImage(TLcdInputStreamFactory, String)} method for each image that has to be loaded.
   *
   * @param aImagePath The path of a folder that contains all the images needed by the component.
   */
  abstract void loadImages(String aImagePath) throws IOException;

  /**
   * Returns the width of the images in pixels.
   */
  abstract int getImageWidth();

  /**
   * Returns the height of the images in pixels.
   */
  abstract int getImageHeight();

  /**
   * The maximum x offset from the center of the component for the mouse position.
   */
  abstract double getMaxX();

  /**
   * The maximum y offset from the center of the component for the mouse position.
   */
  abstract double getMaxY();

  /**
   * Returns the offset of the mouse position from the center of this component, clamped to the maximum offsets.
   * Can be used to clamp a point when the mouse cursor is moved outside of the image.
   *
   * @param aMouseEvent the mouse event.
   *
   * @return The clamped point
   */
  Point2D.Double getClampedOffset(MouseEvent aMouseEvent) {
    Point mousePosition = getMousePosition(aMouseEvent);

    // Offset from the center. getWidth() / 2 uses integer division.
    double temp_x = mousePosition.getX() - getWidth() / 2;
    double temp_y = mousePosition.getY() - getHeight() / 2;

    // Slope of the ray from the center. It is infinite when temp_x is 0, which gives an x of 0 in
    // the last branch.
    double rico = temp_y / temp_x;

    // Points outside the rectangle are moved along their ray to the rectangle border. Example:
    // with both maxima at 50, (100, 40) has slope 0.4 and becomes (50, 20). (-100, 40) becomes
    // (-50, 20).
    if (Math.abs(temp_x) <= getMaxX() && Math.abs(temp_y) <= getMaxY()) {
      clampedPoint.setLocation(temp_x, temp_y);
      return clampedPoint;

    } else if (rico <= 1 && rico >= -1) {
      if (temp_x > 0) clampedPoint.setLocation(getMaxX(), getMaxX() * rico);
      else clampedPoint.setLocation(-getMaxX(), -getMaxX() * rico);

    } else {
      if (temp_y > 0) clampedPoint.setLocation(getMaxY() / rico, getMaxY());
      else clampedPoint.setLocation(-getMaxY() / rico, -getMaxY());
    }

    return clampedPoint;
  }

  /**
   * Returns a position inside this component for a certain mouse event coming from this or from one of its children.
   *
   * @param aMouseEvent the mouse event.
   */
  Point getMousePosition(MouseEvent aMouseEvent) {
    // Converts positions from events raised on child panels into this component's coordinates.
    return TLinOverlayComponentsUtil.getMousePositionInComponent(aMouseEvent, this);
  }

  /**
   * Checks if the pixel at the given coordinates (relative to the top-left corner of this panel) is within the given image.
   *
   * @param aX    An x-coordinate relative to the top-left corner of this panel.
   * @param aY    An y-coordinate relative to the top-left corner of this panel.
   * @param aImage The image in which the check should be performed.
   *
   * @return <code>true</code> if the pixel is in the image, <code>false</code> otherwise..
   */
  boolean inImage(int aX, int aY, Image aImage) {
    return TLinOverlayComponentsUtil.inImage(aX, aY, aImage);
  }

  /**
   * Loads an image.
   *
   * @param aInputStreamFactory The input stream factory to use to open an input stream.
   * @param aPath         The path at which the image is located.
   *
   * @return The loaded image
   */
  Image loadImage(TLcdInputStreamFactory aInputStreamFactory, String aPath) throws IOException {
    return TLinOverlayComponentsUtil.loadImage(aInputStreamFactory, aPath);
  }
}
