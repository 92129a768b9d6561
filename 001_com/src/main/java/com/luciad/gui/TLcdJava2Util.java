package com.luciad.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * This utility class contains static methods that may be used to
 * provide some convenience when using the Java 1.2 Graphics environment.
 * It is meant to help build user interfaces in a consistent fashion
 * across different locations.
 */
public class TLcdJava2Util {

  /**
   * Only CENTER_FOCUS_POINT is tested. Any other value selects the top-left hotspot.
   */
  public static int CENTER_FOCUS_POINT = 0;
  public static int TOPLEFT_FOCUS_POINT = 1;

  /**
   * This method determines the best cursor size using getBestCursorSize.
   * If the image provided as argument is not of the correct size,
   * it will be centered and transparently padded to
   * fill the dimension.
   */
  private static Image padToBestCursorSize(Image aImage, Point aFocusPoint) {
    // check to see if aImage's dimension fits
    Image image = aImage;
    int image_width = image.getWidth(null);
    int image_height = image.getHeight(null);
    // The toolkit may prefer another size. A 20x20 image with a best size of 32x32 is drawn at
    // offset (6,6).
    Dimension best_dimension = Toolkit.getDefaultToolkit().getBestCursorSize(image_width, image_height);
    int best_height = (int) best_dimension.getHeight();
    int best_width = (int) best_dimension.getWidth();
    if (best_width != image_width || best_height != image_height) {
      // no, transparently pad...
      BufferedImage bimage = new BufferedImage(best_width, best_height, BufferedImage.TYPE_4BYTE_ABGR);
      // When the best size is smaller than the image, these offsets are negative and the image is
      // cropped on both sides.
      int top = (best_height - image_height) / 2;
      int left = (best_width - image_width) / 2;
      Graphics g = bimage.getGraphics();
      g.drawImage(image, left, top, image_width, image_height, null);
      g.dispose();
      image = bimage;
      // The hotspot moves by the padding offset, so a top-left hotspot still lands on the original
      // image's corner, or on the padded image's corner when the image is cropped.
      aFocusPoint.translate(Math.max(left, 0), Math.max(top, 0));
    }
    return image;
  }

  /**
   * This method creates a cursor with a given <code>String</code> imageFileName.
   * <p>
   * The <code>aFocusPointPosition</code> sets the position for the focus point of the Cursor. This is
   * the point on the image that starts the action that is associated with the Cursor.
   * The arguments allow you to select either the top-left or the center of the image as the hotspot.
   */
  public static Cursor createCursor(String aImageFileName, int aFocusPointPosition, String aName) {
    // The load goes through the shared icon cache. A missing file normally yields the default
    // image, so this exception only fires when that also fails.
    Image loaded_image = TLcdImageIcon.getImage(aImageFileName);
    if (loaded_image == null) {
       throw new IllegalArgumentException("Cannot create a cursor based on a null image. Check the image file name.");
    }
    return createCursor(loaded_image, aFocusPointPosition, aName);
  }

  /**
   * Create a cursor with a given image object.
   */
  public static Cursor createCursor(Image aImage, int aFocusPointPosition, String aName){
    if (aImage == null) {
       throw new IllegalArgumentException("Cannot create a cursor based on a null image.");
    }
    Point transpoint = new Point(0, 0);
    Image image = padToBestCursorSize(aImage, transpoint);
    Cursor cursor;
    if (aFocusPointPosition == CENTER_FOCUS_POINT) {
      // The center is taken from the padded image, which matches the original's center up to
      // integer rounding.
      cursor = Toolkit.getDefaultToolkit().createCustomCursor(image,
                                                              new Point(image.getWidth(null) / 2,
                                                                        image.getHeight(null) / 2),
                                                              aName);
    } else {
      cursor = Toolkit.getDefaultToolkit().createCustomCursor(image,
                                                              transpoint,
                                                              aName);
    }
    return cursor;
  }
}
