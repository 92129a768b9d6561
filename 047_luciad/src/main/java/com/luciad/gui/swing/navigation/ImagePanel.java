package com.luciad.gui.swing.navigation;

import com.luciad.gui.Icon2;
import com.luciad.internal.gui.icon.MeasureAccess;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * A generic abstract panel that contains an analog image style navigation widget that
 * can be addressed using mouse events.
 */
abstract class ImagePanel extends JPanel {

  private static final Logger logger = LoggerFactory.getLogger(ImagePanel.class.getName());

  private Dimension preferredSize;

  private final Point2D.Double reusablePoint = new Point2D.Double();

  /**
   * loadImages runs before subclass field initializers. Any subclass field it assigns must have no
   * initializer, or it is reset afterwards.
   */
  ImagePanel(String folderName) throws IOException {
    try {
      loadImages(folderName);
    } catch (IOException e) {
      // Logs the folder and rethrows, so construction fails.
      logger.warn("At least one image is missing for a " + getClass().getName() + " in the folder " + folderName + '.');
      throw e;
    }
    computeSize();
  }

  private void computeSize() {
    preferredSize = new Dimension(getImageWidth(), getImageHeight());
  }

  /**
   * Preferred, minimum and maximum sizes are the same fixed image size, computed once in the
   * constructor.
   */
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public Dimension getMinimumSize() {
    return preferredSize;
  }

  public Dimension getMaximumSize() {
    return preferredSize;
  }

  abstract void loadImages(String folderName) throws IOException;

  abstract int getImageWidth();

  abstract int getImageHeight();

  abstract double getMaxX();

  abstract double getMaxY();

  /**
   * Returns the mouse position relative to the panel's center. A point outside the image
   * bounds is moved onto the border along the line through the center.
   *
   * @param e current point of the mouse event
   * @return clamped point, in local panel coordinates
   */
  Point2D.Double toClampedPoint(MouseEvent e) {
    double x, y;
    Point point = toComponentPoint(e);
    // Offset from the panel center, using integer half sizes.
    x = point.getX() - (getWidth() / 2);
    y = point.getY() - (getHeight() / 2);
    double val = y / x;
    // A point outside the half-extent rectangle moves onto its border along the line to the
    // center, and the slope decides top/bottom versus sides. With maxX = maxY = 50, (100, 50)
    // becomes (50, 25). For x = 0 the slope is infinite and x stays 0.
    if (Math.abs(x) > getMaxX() || Math.abs(y) > getMaxY()) {
      if (val > 1 || val < -1) {
        if (y > 0) {
          y = getMaxY();
          x = y / val;
        } else {
          y = -getMaxY();
          x = y / val;
        }
      } else {
        if (x > 0) {
          x = getMaxX();
          y = x * val;
        } else {
          x = -getMaxX();
          y = x * val;
        }
      }
    }
    // The same point object is returned on every call and overwritten by the next, so callers must
    // copy its values.
    reusablePoint.setLocation(x, y);
    return reusablePoint;
  }

  Point toComponentPoint(MouseEvent e) {
    return MeasureAccess.getEventPoint(e, this);
  }

  boolean isPointOverImage(int x, int y, Icon2 icon) {
    return MeasureAccess.isOverIcon(x, y, icon);
  }
}
