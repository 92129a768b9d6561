package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.vertical.layered.IVVLabelBoundsCollection;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Specialized class that draws strings in the <code>ILcdVV</code>.
 * <p/>
 * It uses a cache to speed up the drawing of the strings. Therefore, in this class there are methods
 * to allow the <code>ILcdVV</code> to draw a string on the canvas of the VV, knowing exactly where this
 * string has been drawn
 */
public class TVVStringDrawer {

  /**
   * White with zero alpha; on an ARGB image this leaves pixels fully see-through when no
   * background or foreground color is given.
   */
  private final static Color TRANSPARENT = new Color(255, 255, 255, 0);

  public static final int UPPER_LEFT = 0;
  public static final int UPPER_CENTER = 1;
  public static final int UPPER_RIGHT = 2;

  public static final int CENTER_LEFT = 3;
  public static final int CENTER_CENTER = 4;
  public static final int CENTER_RIGHT = 5;

  public static final int LOWER_LEFT = 6;
  public static final int LOWER_CENTER = 7;
  public static final int LOWER_RIGHT = 8;

  // maps imageKey per string that map to a BufferedImage
  private HashMap imagesPerString;

  public TVVStringDrawer() {
    imagesPerString = new HashMap();
  }

  /**
   * Returns a Rectangle that specifies the physical bounds of the string, given the x,y coordinates and the placement mode.
   * This method could e.g. be used by a <code>ILcdVV</code> object that would like to know if some drawing operation
   * should happen in front or behind the string.
   *
   * @param aString        the String
   * @param aGraphics      the Graphics
   * @param x              x coordinate region for the drawn image
   * @param y              y coordinate region for the drawn image
   * @param aForeground    the color to draw the text with
   * @param aBackground    the color to use for the background of the text image
   * @param aRotationAngle the rotation angle in radians
   * @param aPlacementMode the mode (UPPER_LEFT, UPPER_CENTER etc) of the left corner of the drawn image (at x,y)
   * @param font           the font in which this string has been drawn
   * @return a Rectangle that specifies the bounds of the string when
   *         it would have been drawn at (x,y)
   */
  public Rectangle getRectangleFor(String aString, Graphics aGraphics, int x, int y, Color aForeground, Color aBackground, float aRotationAngle, int aPlacementMode, Font font) {
    // get ( or create ) the image for this string
    Image image = getImage(aString, aForeground, aBackground, aRotationAngle, aGraphics, font);
    // define the bounds of this image
    Rectangle rectangle = new Rectangle(image.getWidth(null), image.getHeight(null));

    // define the location of this image, based upon the given placement mode
    switch (aPlacementMode) {
      case UPPER_LEFT:
        rectangle.setLocation(x, y);
        break;
      // The coordinate arithmetic in each case must stay identical to the one in drawString, so
      // that the bounds returned here match where the image is actually drawn.
      case UPPER_CENTER:
        rectangle.setLocation(x - image.getWidth(null) / 2, y);
        break;
      case UPPER_RIGHT:
        rectangle.setLocation(x - image.getWidth(null), y);
        break;
      case CENTER_LEFT:
        rectangle.setLocation(x, y - image.getHeight(null) / 2);
        break;
      case CENTER_CENTER:
        rectangle.setLocation(x - image.getWidth(null) / 2, y - image.getHeight(null) / 2);
        break;
      case CENTER_RIGHT:
        rectangle.setLocation(x - image.getWidth(null), y - image.getHeight(null) / 2);
        break;
      case LOWER_LEFT:
        rectangle.setLocation(x, y - image.getHeight(null));
        break;
      case LOWER_CENTER:
        rectangle.setLocation(x - image.getWidth(null) / 2, y - image.getHeight(null));
        break;
      case LOWER_RIGHT:
        rectangle.setLocation(x - image.getWidth(null), y - image.getHeight(null));
        break;
    }
    return rectangle;
  }

  /**
   * Draw the string in the canvas of the given <code>IVVLabelBoundsCollection</code> object.
   * <p/>
   * It is checked if the drawn string does not overlap another label or feature.<br>
   * If it does, nothing is drawn.<br>
   * If not, then the string is painted in the canvas of the <code>IVVLabelBoundsCollection</code> at the place
   * specified by the given aPlacementMode parameter. Also the new bounds are mark as used.
   *
   * @param aString                 the string that will be drawn
   * @param aGraphics               the graphics object
   * @param aObjectBounds           the bounds of the object that has this label, this is used for avoiding overlap when drawing the label
   * @param aViewBounds             the bounds of the view, this is used for avoiding overlap when drawing the label
   * @param aLabelBoundsCollection  a collection that aggregates all the bounds of the labels that are already drawn
   * @param aForegroundColor        the color to draw the text with
   * @param aBackgroundColor        the color to use for the background of the text image
   * @param aRotationAngle          the rotation angle in radians
   * @param aPlacementMode          the mode (UPPER_LEFT, UPPER_CENTER etc) of the left corner of the drawn image (at x,y)
   * @param aFont                   the font in which this string must be drawn
   */
  public void drawString(String aString, Graphics aGraphics, Rectangle aObjectBounds, Rectangle aViewBounds, IVVLabelBoundsCollection aLabelBoundsCollection, Color aForegroundColor, Color aBackgroundColor, float aRotationAngle, int aPlacementMode, Font aFont) {
    // clip the object in the range of the screen bounds
    Rectangle intersection = aObjectBounds.intersection(aViewBounds);
    // Rectangle.intersection never returns null; when the rectangles do not overlap, the result
    // has a negative width or height, so this check never returns early.
    if (intersection == null) {
      return;
    }
    // set the label next to the intersected region
    int xLabelPosition = (int) intersection.getCenterX();
    int yLabelPosition = (int) intersection.getCenterY();

    // get the bounds of the label
    Rectangle labelBounds = getRectangleFor(aString, aGraphics, xLabelPosition, yLabelPosition, aForegroundColor, aBackgroundColor, aRotationAngle, aPlacementMode, aFont);

    // check if the label overlaps with other features
    if (aLabelBoundsCollection.modifyLabelBoundsSFCT(labelBounds, intersection)) {
      // draw the image
      drawString(aString, aGraphics, (int) (labelBounds.getX() + labelBounds.getWidth() / 2), (int) (labelBounds.getY() + labelBounds.getHeight() / 2), aForegroundColor, aBackgroundColor, aRotationAngle, aPlacementMode, aFont);
      // store the bounds of this image into the collection
      aLabelBoundsCollection.setRectangleIsUsed(labelBounds);
    }
  }

  /**
   * Draws the string in the given graphics object at the x,y coordinates, placed with respect
   * to the given aPlacementMode.
   *
   * @param aString        the string that will be drawn
   * @param aGraphics      the graphics object
   * @param x              x coordinate region for the drawn image
   * @param y              y coordinate region for the drawn image
   * @param aForeground    the color to draw the text with
   * @param aBackground    the color to use for the background of the text image
   * @param aRotationAngle the rotation angle in radians
   * @param aPlacementMode the mode (UPPER_LEFT, UPPER_CENTER etc) to draw the image
   * @param aFont          the font in which this string must be drawn
   */
  public void drawString(String aString, Graphics aGraphics, int x, int y, Color aForeground, Color aBackground, float aRotationAngle, int aPlacementMode, Font aFont) {
    // get (or create) the image for this string
    Image image = getImage(aString, aForeground, aBackground, aRotationAngle, aGraphics, aFont);

    // draw the image at the given place, with respect to the given placement mode
    switch (aPlacementMode) {
      case UPPER_LEFT:
        aGraphics.drawImage(image, x, y, null);
        break;
      case UPPER_CENTER:
        aGraphics.drawImage(image, x - image.getWidth(null) / 2, y, null);
        break;
      case UPPER_RIGHT:
        aGraphics.drawImage(image, x - image.getWidth(null), y, null);
        break;
      case CENTER_LEFT:
        aGraphics.drawImage(image, x, y - image.getHeight(null) / 2, null);
        break;
      case CENTER_CENTER:
        aGraphics.drawImage(image, x - image.getWidth(null) / 2, y - image.getHeight(null) / 2, null);
        break;
      case CENTER_RIGHT:
        aGraphics.drawImage(image, x - image.getWidth(null), y - image.getHeight(null) / 2, null);
        break;
      case LOWER_LEFT:
        aGraphics.drawImage(image, x, y - image.getHeight(null), null);
        break;
      case LOWER_CENTER:
        aGraphics.drawImage(image, x - image.getWidth(null) / 2, y - image.getHeight(null), null);
        break;
      case LOWER_RIGHT:
        aGraphics.drawImage(image, x - image.getWidth(null), y - image.getHeight(null), null);
        break;
    }
  }

  /**
   * Get the image having the given aString, color, backgroundColor etc.
   * If the image does not exist, a new image will be created.
   */
  private Image getImage(String aString, Color aForeground, Color aBackground, float aRotationAngle, Graphics aGraphics, Font aFont) {
    BufferedImage image;

    // get the hashMap of imageKeys belonging to this string
    HashMap imageKeysPerString = (HashMap) imagesPerString.get(aString);
    if (imageKeysPerString == null) {
      imageKeysPerString = new HashMap();
      imagesPerString.put(aString, imageKeysPerString);
    }
    // get a textImage with the same drawing properties ( angle, color etc)
    ImageKey imageKey = new ImageKey(aFont, aForeground, aBackground, aRotationAngle);
    image = (BufferedImage) imageKeysPerString.get(imageKey);
    if (image == null) {
      // The image is built with the caller's font render context, so a cached image may not match
      // a different context later.
      image = createTextImage(aString, aFont, aForeground, aBackground, aRotationAngle, ((Graphics2D) aGraphics).getFontRenderContext());
      imageKeysPerString.put(imageKey, image);
    }
    return image;
  }

  private static BufferedImage createTextImage(String text, Font font, Color foreground, Color background, float rotationAngle, FontRenderContext fontRenderContext) {
    BufferedImage image;
    Graphics2D g;

    if (rotationAngle == 0.0f) { // don't rotate
      TextLayout layout = new TextLayout(text, font, fontRenderContext);

      // Adds 5 px of padding around the tight text bounds; the text is drawn 2 px in from the left
      // and with its top 2 px below the top edge.
      int width = (int) layout.getBounds().getWidth() + 5;
      int height = (int) layout.getBounds().getHeight() + 5;


      image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      g = image.createGraphics();
      // if background == null, make it transparent
      if (background != null) {
        g.setColor(background);
      }
      else {
        g.setColor(TRANSPARENT);
      }
      g.fillRect(0, 0, width, height);

      // if foreground == null, make it transparent
      if (foreground != null) {
        g.setColor(foreground);
      }
      else {
        g.setColor(TRANSPARENT);
      }
      layout.draw(g, 2, (float) (2 - layout.getBounds().getY()));
      g.dispose();
      return image;
    }
    else {
      TextLayout layout = new TextLayout(text, font, fontRenderContext);


      int width = (int) layout.getBounds().getWidth() + 5;
      int height = (int) layout.getBounds().getHeight() + 5;

      // Determine the size of the rotated image
      int[] widhtHeight = getWidthHeightBoundingBox(width, height, rotationAngle);
      int imageWidth = widhtHeight[0];
      int imageHeight = widhtHeight[1];

      image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
      g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // Rotates about the image centre, so the unrotated text box, which is centred in the image,
      // stays centred after rotation.
      g.translate(imageWidth / 2, imageHeight / 2);
      g.rotate(rotationAngle);
      g.translate(-imageWidth / 2, -imageHeight / 2);
      // if background == null, make it transparent
      if (background != null) {
        g.setColor(background);
      }
      else {
        g.setColor(TRANSPARENT);
      }
      g.fillRect((imageWidth - width) / 2, (imageHeight - height) / 2, width, height);

      if (foreground != null) {
        g.setColor(foreground);
      }
      else {
        g.setColor(TRANSPARENT);
      }
      // Baseline sits 1 px above the bottom of the centred text box; descenders may therefore fall
      // outside the filled background.
      layout.draw(g, (imageWidth - width) / 2, (imageHeight - height) / 2 + height - 1);
      g.dispose();
      return image;
    }
  }

  private static int[] getWidthHeightBoundingBox(int aWidth, int aHeight, double rotationAngle) {
    // Corners of the rectangle centred on the origin; each one is rotated and the extremes give
    // the axis-aligned bounding size.
    double x1 = -(aWidth / 2.0), y1 = (aHeight / 2.0);
    double x2 = (aWidth / 2.0), y2 = (aHeight / 2.0);
    double x3 = -(aWidth / 2.0), y3 = -(aHeight / 2.0);
    double x4 = (aWidth / 2.0), y4 = -(aHeight / 2.0);

    double sa = Math.sin(rotationAngle);
    double ca = Math.cos(rotationAngle);

    double nx1 = x1 * ca + y1 * sa;
    double nx2 = x2 * ca + y2 * sa;
    double nx3 = x3 * ca + y3 * sa;
    double nx4 = x4 * ca + y4 * sa;

    double ny1 = y1 * ca - x1 * sa;
    double ny2 = y2 * ca - x2 * sa;
    double ny3 = y3 * ca - x3 * sa;
    double ny4 = y4 * ca - x4 * sa;

    int[] result = new int[2];

    double minX, maxX, minY, maxY;
    minX = Math.min(Math.min(Math.min(nx1, nx2), nx3), nx4);
    maxX = Math.max(Math.max(Math.max(nx1, nx2), nx3), nx4);
    minY = Math.min(Math.min(Math.min(ny1, ny2), ny3), ny4);
    maxY = Math.max(Math.max(Math.max(ny1, ny2), ny3), ny4);

    result[0] = (int) Math.round(maxX - minX);
    result[1] = (int) Math.round(maxY - minY);

    return result;
  }
  // I N N E R   C L A S S E S

  // wrapper class for almost uniquely identify a bufferedImage
  // besides a string, this image is also determined by
  // a font, foregroundColor, backgroundColor and the rotation angle
  private static class ImageKey {

    private final Color foreground;
    private final Color background;
    private final Font font;
    private final float rotationAngle;

    public ImageKey(Font font, Color foreground, Color background, float rotationAngle) {
      this.font = font;
      this.foreground = foreground;
      this.background = background;
      this.rotationAngle = rotationAngle;
    }

    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof ImageKey)) {
        return false;
      }
      ImageKey other = (ImageKey) obj;
      // The font, colors and rotation angle must all match for two keys to be equal.
      return
          rotationAngle == other.rotationAngle &&
              (font == null && other.font == null || font != null && font.equals(other.font)) &&
              (foreground == null && other.foreground == null || foreground != null && foreground.equals(other.foreground)) &&
              (background == null && other.background == null || background != null && background.equals(other.background));
    }

    public int hashCode() {
      // Uses XOR, so null fields count as 0.
      return (font == null ? 0 : font.hashCode()) ^
          Float.floatToIntBits(rotationAngle) ^
          (foreground == null ? 0 : foreground.hashCode()) ^
          (background == null ? 0 : background.hashCode());
    }
  }
}
