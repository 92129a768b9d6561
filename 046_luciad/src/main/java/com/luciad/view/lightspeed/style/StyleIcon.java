/*
 * Describes one element of a composite image: a color swatch, a bitmap, an icon, a text label, a
 * filled shape with an outline or halo, or a blank horizontal spacer. Icons, text and shapes are
 * rendered into a BufferedImage at construction and, like bitmaps, take their width and height
 * from that image. paint draws the element at a position and scale; it re-renders icons, text and
 * shapes from their source and draws the stored image only for plain bitmaps. Equality rests on
 * size, color and image identity.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TextPainter;
import com.luciad.util.HaloAlgorithm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * Small icons used by {@link com.luciad.view.lightspeed.style.CompositeImageStyle}
 *
 * @see com.luciad.view.lightspeed.style.CompositeImageStyle
 */
public class StyleIcon {

  private static Color TRANSPARENT = new Color(0, 0, 0, 0);

  private int fWidth, fHeight;
  private Color color;
  private BufferedImage image;
  private Shape shape;
  private Color shapeColor;

  private String text;
  private Font font;
  private ILcdIcon icon;
  private Color haloColor;
  private int haloThickness;

  StyleIcon(int width, int height, Color color) {
    fWidth = width;
    fHeight = height;
    this.color = color;
  }

  StyleIcon(BufferedImage aImage) {
    // A bitmap takes its size from the image and gets white as its color.
    this(aImage.getWidth(), aImage.getHeight(), Color.white);
    image = aImage;
  }

  StyleIcon(ILcdIcon aIcon) {
    // The icon is rasterized once here, but paint later draws the icon itself, not this raster.
    setIcon(aIcon);
  }

  private void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
    BufferedImage selectImage = renderIcon(aIcon);
    image = selectImage;
    fWidth = aIcon.getIconWidth();
    fHeight = aIcon.getIconHeight();
    color = Color.white;
  }

  StyleIcon(int aX) {
    // A spacer has only a width: its height is 0 and it has no color or image, which is what
    // isEmpty reports.
    this(aX, 0, null); // w, h, color
  }

  StyleIcon(BufferedImage aImage, Color aColor) {
    this(aImage);
    color = aColor;
  }

  StyleIcon(Shape aShape, Color aColor) {
    initShape(aShape, aColor);
  }

  private void initShape(Shape aShape, Color aColor) {
    Rectangle bounds = shapeBounds(aShape);
    // Example: shape bounds (10, 20, 30, 40) grow to (9, 19, 32, 42) in shapeBounds, so the image
    // is 34 by 44 pixels, two more than the grown bounds in each direction.
    BufferedImage lButferedImage = new BufferedImage(bounds.width + 2, bounds.height + 2, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D lGraphics = lButferedImage.createGraphics();
    paintShape(aShape, aColor, bounds, lGraphics);
    lGraphics.dispose();
    image = lButferedImage;
    // The fill color lives in the pixels and in shapeColor, and the color field is set to white,
    // as for bitmaps and icons.
    color = Color.white;
    fWidth = image.getWidth();
    fHeight = image.getHeight();
    shape = aShape;
    shapeColor = aColor;
  }

  private Rectangle shapeBounds(Shape aShape) {
    Rectangle bounds = new Rectangle(aShape.getBounds());
    // Grows the bounds by one pixel on every side to leave room for the outline drawn by
    // paintShape.
    bounds.translate(-1, -1);
    bounds.width += 2;
    bounds.height += 2;
    return bounds;
  }

  private void paintShape(Shape aShape, Color aColor, Rectangle aBounds, Graphics2D aGraphics2D) {
    aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
    aGraphics2D.translate(-aBounds.x, -aBounds.y);
    aGraphics2D.setColor(Color.black);
    // Filling the shape in black at the nine offsets from -1 to 1 in both directions leaves a
    // one-pixel black rim once the colored fill is drawn on top.
    for (int i = -1; i < 2; i++) {
      for (int j = -1; j < 2; j++) {
        aGraphics2D.translate(i, j);
        aGraphics2D.fill(aShape);
        aGraphics2D.translate(-i, -j);
      }
    }
    aGraphics2D.setColor(aColor);
    aGraphics2D.fill(aShape);
    // Undoes the translation so the caller's graphics transform is unchanged, which paint relies
    // on.
    aGraphics2D.translate(aBounds.x, aBounds.y);
  }

  StyleIcon(String aText, Color aColor, Font aFont) {
    initText(aText, aColor, aFont);
  }

  private void initText(String aText, Color aColor, Font aFont) {
    // The 1 by 1 image only supplies a Graphics2D for TextLayout to measure with; the real image
    // comes from the layout.
    BufferedImage lGhostImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    Graphics2D lGhostGraphics = lGhostImage.createGraphics();
    TextLayout lTextLayout = new TextLayout(this, aText, aFont, lGhostGraphics).layout();
    BufferedImage lImage = lTextLayout.getImage();
    int lBaseline = lTextLayout.getAscent();
    Rectangle lBounds = lTextLayout.getBounds();
    int lHaloThickness = lTextLayout.getHaloThickness();
    Graphics2D graphics2D = lImage.createGraphics();
    paintText(graphics2D, aText, aFont, lBaseline, lBounds, lHaloThickness);
    lGhostGraphics.dispose();
    graphics2D.dispose();
    fWidth = lImage.getWidth();
    fHeight = lImage.getHeight();
    // The glyphs are painted white with a black halo; the requested color is kept only in the
    // color field.
    color = aColor;
    image = lImage;
    text = aText;
    font = aFont;
  }

  private void paintText(Graphics2D graphics2D, String aText, Font aFont, int aBaseline, Rectangle aBounds, int aHaloThickness) {
    TextPainter lLabelPainter;
    graphics2D.setBackground(TRANSPARENT);
    graphics2D.setColor(Color.white);
    graphics2D.setFont(aFont);
    lLabelPainter = new LabelPainter(this, aBounds, aText, aHaloThickness,
                                     aBaseline);

    // The label is painted straight onto the given graphics, using the text halo algorithm, a
    // black halo and the thickness the layout chose.
    lLabelPainter.setUseImageCache(false);
    lLabelPainter.setHaloAlgorithm(HaloAlgorithm.TEXT);
    lLabelPainter.setHaloColor(Color.black);
    lLabelPainter.setHaloThickness(aHaloThickness);
    lLabelPainter.setHaloEnabled(true);
    lLabelPainter.paint(aText, graphics2D);
  }

  StyleIcon(Shape aShape, Color aColor, Color aHaloColor, int aHaloThickness) {
    initHaloShape(aShape, aColor, aHaloColor, aHaloThickness);
  }

  private void initHaloShape(Shape aShape, Color aColor, Color aHaloColor, int aHaloThickness) {
    Rectangle bounds = haloBounds(aShape, aHaloThickness);
    // Example: a thickness of 3 and shape bounds (0, 0, 10, 10) give grown bounds (-3, -3, 18, 18)
    // and an image of 18 + 2 + 6 = 26 pixels square.
    BufferedImage image = new BufferedImage(bounds.width + 2 + 2 * aHaloThickness, bounds.height + 2 + 2 * aHaloThickness, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g = image.createGraphics();
    paintHaloShape(g, bounds, aShape, aColor, aHaloColor, aHaloThickness);
    g.dispose();
    this.image = image;
    color = Color.white;
    fWidth = this.image.getWidth();
    fHeight = this.image.getHeight();
    haloColor = aHaloColor;
    haloThickness = aHaloThickness;
    shape = aShape;
    shapeColor = aColor;
  }

  private Rectangle haloBounds(Shape aShape, int aHaloThickness) {
    Rectangle bounds = new Rectangle(aShape.getBounds());
    // Shifts the origin back by the halo thickness and widens by twice the thickness plus 2, so
    // the halo fits on every side.
    bounds.translate(-aHaloThickness, -aHaloThickness);
    bounds.width += 2 * aHaloThickness + 2;
    bounds.height += 2 * aHaloThickness + 2;
    return bounds;
  }

  private void paintHaloShape(Graphics2D aGraphics2D, Rectangle aBounds, Shape aShape, Color aColor, Color aHaloColor, int aHaloThickness) {
    aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
    aGraphics2D.translate(-aBounds.x, -aBounds.y);

    // With thickness t, the shape is filled (2t + 1) squared times, 49 for t = 3, to build a solid
    // halo. A zero thickness or a null halo color skips the halo, and only the plain fill is
    // drawn.
    if (aHaloThickness > 0 && aHaloColor != null) {
      aGraphics2D.setColor(aHaloColor);
      for (int i = -aHaloThickness; i <= aHaloThickness; ++i) {
        for (int j = -aHaloThickness; j <= aHaloThickness; ++j) {
          aGraphics2D.translate(i, j);
          aGraphics2D.fill(aShape);
          aGraphics2D.translate(-i, -j);
        }
      }
    }
    aGraphics2D.setColor(aColor);
    aGraphics2D.fill(aShape);
    aGraphics2D.translate(aBounds.x, aBounds.y);
  }

  /**
   * The horizontal extent, in pixels, of the image representing this icon
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * The vertical extent, in pixels, of the image representing this icon.
   */
  public int getHeight() {
    return fHeight;
  }

  /**
   * The color to display this style icon (if applicable)
   */
  public Color getColor() {
    return color;
  }

  /**
   * Returns whether this icon has neither a color nor an image, as is the case for spacers.
   */
  public boolean isEmpty() {
    // True for spacers; a swatch keeps its color and so is not empty.
    return color == null && image == null;
  }

  /**
   * Bitmap image that can be painted to display this icon (if applicable)
   */
  public BufferedImage getImage() {
    return image;
  }

  /**
   * Paints this icon onto the given graphics at the given position and scale.
   */
  public void paint(Graphics2D aGraphics2D, int aX, int aY, double aScale) {
    // The translate and the scale are reversed in the opposite order at the end, so the graphics
    // transform returns to where it was.
    aGraphics2D.translate(aX, aY);
    aGraphics2D.scale(aScale, aScale);
    // Only the first non-null of icon, text, shape and image is drawn; swatches and spacers draw
    // nothing.
    if (icon != null) {
      paintIconTo(icon, aGraphics2D, 0, 0);
    } else if (text != null){
      TextLayout textLayout = new TextLayout(this, text, font, aGraphics2D);
      textLayout.layout();
      paintText(aGraphics2D, text, font, textLayout.getAscent(), textLayout.getBounds(), textLayout.getHaloThickness());
    } else if (shape != null){
      if(haloColor == null){
        paintShape(shape, shapeColor, shapeBounds(shape), aGraphics2D);
      }else {
        paintHaloShape(aGraphics2D, haloBounds(shape, haloThickness), shape, shapeColor, haloColor, haloThickness);
      }
    } else if (image != null) {
      aGraphics2D.drawImage(image, 0, 0, null);
    }
    aGraphics2D.scale(1.0 / aScale, 1.0 / aScale);
    aGraphics2D.translate(-aX, -aY);
  }

  private static BufferedImage renderIcon(ILcdIcon aIcon) {
    int iconWidth = aIcon.getIconWidth();
    int iconHeight = aIcon.getIconHeight();
    // The premultiplied ARGB raster is exactly the icon's size, and the icon is painted with no
    // component.
    BufferedImage lBufferedImage = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D tmpGraphicsContext = lBufferedImage.createGraphics();
    paintIconTo(aIcon, tmpGraphicsContext, 0, 0);
    tmpGraphicsContext.dispose();
    return lBufferedImage;
  }

  private static void paintIconTo(ILcdIcon aIcon, Graphics2D aGraphics2D, int aX, int aY) {
    aIcon.paintIcon(null, aGraphics2D, aX, aY);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    StyleIcon icon = (StyleIcon) aO;

    if (fHeight != icon.fHeight) return false;
    if (fWidth != icon.fWidth) return false;
    if (color != null ? !color.equals(icon.color) : icon.color != null) return false;
    // Images compare by identity, and text, font, shape and icon are not compared. As a result,
    // two rendered elements are equal only when they share one image instance, while swatches and
    // spacers compare by size and color.
    if (image != icon.image) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = fWidth;
    result = 31 * result + fHeight;
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (image != null ? image.hashCode() : 0);
    return result;
  }
}
