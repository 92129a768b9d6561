/*
 * Draws one string at an anchor point as a vector icon primitive and reports its bounds. Fonts are
 * built lazily from the font name, style and size whenever the inherited validity flag is false.
 * At paint time a bold font replaces the styled one when the graphics' horizontal scale is below
 * 0.29 and the style isn't italic. The horizontal alignment moves the drawing start left by none,
 * half or all of the measured string width, and y is the text baseline.
 */
package com.luciad.internal.view;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A vector icon text item.
 */
public class TLinVectorIconText extends ALinVectorIconPrimitive {
  /**
   * Left horizontal alignment: the x coordinate corresponds to the leftmost point of the text.
   */
  public static final int LEFT = 0;
  /**
   * Center horizontal alignment: the x coordinate corresponds to the center of the text.
   */
  public static final int CENTER = 1;
  /**
   * Right horizontal alignment: the x coordinate corresponds to the rightmost point of the text.
   */
  public static final int RIGHT = 2;

  private String fText;
  private String defaultFontName;
  private String customFontName;

  /**
   * Truncated to int when fonts are built, so 11.7 gives an 11-point font.
   */
  private double fontSize;
  private Font styledFont;
  private Font plainFont;
  private int fontStyle;
  private int horizontalAlignment;

  public TLinVectorIconText() {
    // The text stays null until setText is called.
    this(0, 0, null);
  }

  public TLinVectorIconText(double aX, double aY, String aText) {
    fX = aX;
    fY = aY;
    fText = aText;
    horizontalAlignment = LEFT;
  }

  /**
   * Only the anchor is scaled; the font size is left as it is.
   */
  public void scale(double aFactor) {
    fX *= aFactor;
    fY *= aFactor;
  }

  @Override
  protected void paint(Graphics aGraphics) {
    // Fonts are cached; the setters in this class don't reset fValid.
    if (!fValid) {
      styledFont = new Font(getFontName() , fontStyle, (int) fontSize);
      plainFont = new Font(getFontName() , Font.BOLD, (int) fontSize);
      fValid = true;
    }

    Graphics2D g2d = (Graphics2D) aGraphics;
    beforeDraw(g2d);
    aGraphics.setColor(getLineColor());
    if (g2d.getTransform().getScaleX() < 0.29 && fontStyle != Font.ITALIC) {
      g2d.setFont(plainFont);
    } else {
      g2d.setFont(styledFont);
    }
    float offset = getAlignmentOffset(aGraphics.getFontMetrics());
    // With CENTER, a 40-pixel-wide string and x 100, the offset is 20 and drawing starts at x 80;
    // the 0.5 rounds to the nearest pixel.
    aGraphics.drawString(fText, (int) (fX - offset + 0.5), (int) (fY + 0.5));
    afterDraw(g2d);
  }

  @Override
  public Rectangle2D getBounds() {
    // Measures on a throwaway 2x2 image graphics. Unlike paint, it always uses the styled font,
    // built anew on every call.
    Font font = new Font(getFontName() , fontStyle, (int) fontSize);
    BufferedImage bufferedImage = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D g2d = bufferedImage.createGraphics();
    FontMetrics font_metric = g2d.getFontMetrics(font);
    Rectangle2D rect = font_metric.getStringBounds(fText, g2d);
    float offset = getAlignmentOffset(font_metric);
    double r_height = rect.getHeight();
    // The box runs from y minus the string height up to y itself, with the same alignment shift as
    // paint.
    return new java.awt.geom.Rectangle2D.Double(fX - offset, fY - r_height, rect.getWidth(), r_height);
  }

  private float getAlignmentOffset(FontMetrics aFontMetrics) {
    switch (horizontalAlignment) {
      case CENTER:
        return ((float) aFontMetrics.stringWidth(fText) / (float) 2);
      case RIGHT:
        return aFontMetrics.stringWidth(fText);
      // Any value other than CENTER or RIGHT, LEFT included, gives no offset.
      default:
        return 0;
    }
  }

  public Shape getShape() {
    // Callers get null here and must handle it.
    return null;
  }

  public String getText() {
    return fText;
  }

  public void setText(String aText) {
    fText = aText;
  }

  public String getFontName() {
    // A non-null custom name always takes precedence over the default name.
    if (customFontName!=null) {
      return customFontName;
    }else {
      return defaultFontName;
    }
  }

  public String getDefaultFontName() {
    return defaultFontName;
  }

  public void setDefaultFontName(String aFontName) {
    // Only names that start with a quote are changed, and then every single and double quote is
    // removed, so "'Serif'" becomes Serif.
    if (aFontName != null && (aFontName.startsWith("'") || aFontName.startsWith("\""))) {
      defaultFontName = aFontName.replace("'", "").replace("\"", "");
    } else {
      defaultFontName = aFontName;
    }

  }

  public int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setHorizontalAlignment(int aHorizontalAlignment) {
    horizontalAlignment = aHorizontalAlignment;
  }

  public double getFontSize() {
    return fontSize;
  }

  public void setFontSize(double aFontSize) {
    fontSize = aFontSize;
  }

  @Override
  public double getX() {
    return fX;
  }

  @Override
  public void setX(double aX) {
    fX = aX;
  }

  @Override
  public double getY() {
    return fY;
  }

  @Override
  public void setY(double aY) {
    fY = aY;
  }
  
  public void setFontStyle(int aFontStyle) {
    fontStyle = aFontStyle;
  }

  public int getFontStyle() {
    return fontStyle;
  }

  public void setCustomFontName(String aCustomFontName) {
    customFontName = aCustomFontName;
  }
}
