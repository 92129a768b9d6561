package com.luciad.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * <p>Provide some small utility methods for creating a {@link Cursor} object. {@link Cursor} is a class introduced in the
 * Java 2 version of the <code>java.awt</code> package.
 * In JDK 1.1, even custom cursors were monochrome only and limited to 16x16 in size,
 * with two colors: black and white. In Java 2 custom cursors can be multicolored, animated,
 * or able to change during application.</p>
 *
 */
public class TLcdJava2Util {

  /**
   * Shared loader that resolves image file names for the file-name overloads of createCursor.
   */
  private static TLcdIconImageUtil iconImageUtil = new TLcdIconImageUtil(null);

  /**
   * Focus point position in the center of the cursor.
   */
  public static int CENTER_FOCUS_POINT = 0;
  /**
   * Focus point position in the top left of the cursor.
   */
  public static int TOPLEFT_FOCUS_POINT = 1;

  /**
   * Thin wrapper kept in this class; throws NullPointerException when aFont is null.
   */
  public static boolean canDisplay(Font aFont, char aChar) {
    return aFont.canDisplay(aChar);
  }

  /**
   * This method will create a new cursor with a specified image and name. The cursor can be retrieved
   * with a call to {@link Component#setCursor Component.setCursor}.
   *
   * @param aImage         The image of the cursor.
   * @param aName          The name of the cursor.
   * @param aFocusPoint    The position of the focus point in the cursor area.
   * @return Cursor The new cursor supported by the Java 2D API.
   */
  public static Cursor createCursor(Image aImage, Point aFocusPoint, String aName) {
    if (aImage == null) {
      throw new IllegalArgumentException("Cannot create a cursor based on a null image.");
    }
    // fitToCursorSize may translate aFocusPoint in place, so the caller's Point object is changed
    // when the image gets padded.
    Image image = fitToCursorSize(aImage, aFocusPoint);
    Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, aFocusPoint, aName);
    return cursor;
  }

  /**
   * This method will create a new cursor with a specified image and name. The cursor can be retrieved
   * with a call to {@link Component#setCursor Component.setCursor}.
   *
   * @param aImageFileName The name of the image file. The image is created by the convertion of an
   *                       image file (JPEG or GIF file).
   * @param aName          The name of the cursor.
   * @param aFocusPoint    The position of the focus point in the cursor area.
   * @return Cursor The new cursor supported by the Java 2D API.
   */
  public static Cursor createCursor(String aImageFileName, Point aFocusPoint, String aName) {
    Image loaded_image = createImage(aImageFileName);
    if (loaded_image == null) {
      throw new IllegalArgumentException("Cannot create a cursor based on a null image. Check the image file name.");
    }
    Image image = fitToCursorSize(loaded_image, aFocusPoint);
    Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, aFocusPoint, aName);
    return cursor;
  }

  /**
   * This method will create a new cursor with a specified image and name. The cursor can be retrieved
   * with a call to {@link Component#setCursor Component.setCursor}.
   *
   * @param aImageFileName      The name of the image file. The image is created by the convertion of an
   *                            image file (JPEG or GIF file).
   * @param aName               The name of the cursor.
   * @param aFocusPointPosition The position of the focus point in the cursor area.
   * @return Cursor The new cursor supported by the Java 2D API.
   */
  public static Cursor createCursor(String aImageFileName, int aFocusPointPosition, String aName) {
    // Starts at the top left; fitToCursorSize shifts it by the padding so it keeps pointing at the
    // image's original corner.
    Point transpoint = new Point(0, 0);
    Cursor cursor;
    Image loaded_image = createImage(aImageFileName);
    if (loaded_image == null) {
      throw new IllegalArgumentException("Cannot create a cursor based on a null image. Check the image file name.");
    }
    Image image = fitToCursorSize(loaded_image, transpoint);
    // Any value other than CENTER_FOCUS_POINT falls back to the top-left focus point.
    if (aFocusPointPosition == CENTER_FOCUS_POINT) {
      // The center is taken from the padded image, e.g. 32x32 gives (16, 16), so the offset in
      // transpoint is not used here.
      cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(image.getWidth(null) / 2, image.getHeight(null) / 2), aName);
    }
    else {
      cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, transpoint, aName);
    }
    return cursor;
  }

  /**
   * This method will create a new cursor with a specified image and name. The cursor can be retrieved
   * with a call to {@link Component#setCursor Component.setCursor}.
   *
   * @param aImage              The image of the cursor.
   * @param aName               The name of the cursor.
   * @param aFocusPointPosition The position of the focus point in the cursor area.
   * @return Cursor The new cursor supported by the Java 2D API.
   */
  public static Cursor createCursor(Image aImage, int aFocusPointPosition, String aName) {
    if (aImage == null) {
      throw new IllegalArgumentException("Cannot create a cursor based on a null image.");
    }
    Cursor cursor;
    // Starts at the top left; padding in fitToCursorSize moves it onto the original image corner.
    Point transpoint = new Point(0, 0);
    Image image = fitToCursorSize(aImage, transpoint);
    if (aFocusPointPosition == CENTER_FOCUS_POINT) {
      cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(image.getWidth(null) / 2, image.getHeight(null) / 2), aName);
    }
    else {
      cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, transpoint, aName);
    }
    return cursor;
  }

  /**
   * Pads or crops the image to the toolkit's preferred cursor size, centering it, and shifts
   * aFocusPoint by the same offset.
   */
  private static Image fitToCursorSize(Image aImage, Point aFocusPoint) {
    Image image = aImage;
    int image_width = image.getWidth(null);
    int image_height = image.getHeight(null);
    // Width and height may be -1 when the image has not finished loading, and this method does not
    // wait for it.
    Dimension best_dimension = Toolkit.getDefaultToolkit().getBestCursorSize(image_width, image_height);
    int best_height = (int) best_dimension.getHeight();
    int best_width = (int) best_dimension.getWidth();
    if ((best_width != image_width) || (best_height != image_height)) {
      // must translate image
      BufferedImage bimage = new BufferedImage(best_width, best_height, BufferedImage.TYPE_4BYTE_ABGR);
      // Centering offsets: a 20x20 image in a 32x32 cursor gives left = top = 6; they are negative
      // when the image is larger, which crops it evenly.
      int top = (best_height - image_height) / 2;
      int left = (best_width - image_width) / 2;
      Graphics g = bimage.getGraphics();
      g.drawImage(image, left, top, image_width, image_height, null);
      g.dispose();
      image = bimage;
      // Keeps the focus point on the same image pixel after the image is moved within the larger
      // canvas, or on the cursor's edge when that pixel is cropped away.
      aFocusPoint.setLocation(Math.min(Math.max(aFocusPoint.x + left, 0), best_width - 1),
                              Math.min(Math.max(aFocusPoint.y + top, 0), best_height - 1));
    }
    return image;
  }

  private static Image createImage(String aImageFileName) {
    Image image = iconImageUtil.getImage(aImageFileName);
    return image;
  }
}
