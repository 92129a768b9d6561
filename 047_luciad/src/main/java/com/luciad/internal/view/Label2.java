package com.luciad.internal.view;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A text label.
 */
public class Label2 extends StyledShape {
  public static final int ALIGN_LEFT = 0;
  public static final int ALIGN_CENTER = 1;
  public static final int ALIGN_RIGHT = 2;
  /**
   * Label text
   */
  private String text;

  private String defaultFontName;
  /**
   * Label font size
   */
  private double fontSize;
  /**
   * The font in the label's own style.
   */
  private Font styledFont;
  /**
   * The bold version of the font, used at small scales.
   */
  private Font boldFont;
  /**
   * The style for the font.
   */
  private int fontStyle;
  /**
   * Font name that takes precedence over the default font name, or null.
   * It is used through {@link #getFontName()}.
   */
  private String fontNameOverride;
  /**
   * The label alignment.
   */
  private int alignment;

  public Label2() {
    this(0.0, 0.0, null);
  }

  public Label2(double x, double y, String text) {
    fX = x;
    fY = y;
    this.text = text;
    this.alignment = ALIGN_LEFT;
  }

  public void scalePosition(double scale) {
    fX *= scale;
    fY *= scale;
  }

  @Override
  protected void paint(Graphics g) {
    if (!initialized) {
      // Both fonts are built once, from the name, style and size at the first paint; changes made
      // later do not affect them, and the size is truncated, so 11.8 becomes 11.
      styledFont = new Font(getFontName(), fontStyle, (int) fontSize);
      boldFont= new Font(getFontName(), Font.BOLD, (int) fontSize);
      initialized = true;
    }
    Graphics2D g2D = (Graphics2D) g;
    applyRenderingHints(g2D);
    g.setColor(getLineColor());
    // Below a horizontal scale of 0.29 the bold font is used unless the style is plain italic.
    if (g2D.getTransform().getScaleX() < 0.29 && fontStyle != Font.ITALIC) {
      // Paint bold text in low resolution.
      g2D.setFont(boldFont);
    } else {
      g2D.setFont(styledFont);
    }
    // The offset moves the anchor left: a right-aligned text 40 pixels wide is drawn starting at
    // fX - 40.
    float offset = alignmentOffset(g.getFontMetrics());
    // fY is the baseline, and the text rises above it.
    g.drawString(text, (int)(fX - offset + 0.5), (int)(fY + 0.5));
    restoreRenderingHints(g2D);
  }

  @Override
  public Rectangle2D getBounds() {
    // The metrics are measured on a throwaway 2x2 image, so the bounds can be computed without a
    // screen.
    Font font = new Font(getFontName(), fontStyle, (int) fontSize);
    BufferedImage tempBuffer = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D g = (Graphics2D) tempBuffer.createGraphics();
    FontMetrics fm = g.getFontMetrics(font);
    Rectangle2D rect = fm.getStringBounds(text, g);
    float offset = alignmentOffset(fm);
    double h = rect.getHeight();
    // The box extends from the baseline upward by the full string height.
    return new Rectangle2D.Double(fX - (double) offset, fY - h, rect.getWidth(), h);
  }

   private float alignmentOffset(FontMetrics fm) {
    switch(alignment) {
      case ALIGN_LEFT:
        return 0.0f;
      case ALIGN_CENTER:
        return fm.stringWidth(text) / 2.0f;
      case ALIGN_RIGHT:
        return (float)fm.stringWidth(text);
      // Any unknown alignment value behaves as left alignment.
      default:
        return 0.0f;
    }
  }

  public Shape toShape() {
    return null;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getFontName() {
    if (fontNameOverride != null) {
      return fontNameOverride;
    }
    return defaultFontName;
  }

  public String getDefaultFontName() {
    return defaultFontName;
  }

  /**
   * Specifies the default font of the label. This font can be overridden by the
   * {@link com.luciad.internal.view.Label2#setFontNameOverride(String)} method.
   *
   * @param defaultFontName The new default font. The name can be enclosed by single ( ' ) or
   * double ( " ) quotes.
   */
  public void setDefaultFontName(String defaultFontName) {
    // Remove the quotes, as they are not part of the font name itself.
    if (defaultFontName != null && (defaultFontName.startsWith("'") || defaultFontName.startsWith("\""))) {
      // Every quote is removed, including ones inside the name, but only when the name starts with
      // a quote.
      this.defaultFontName = defaultFontName.replace("'", "").replace("\"", "");
    } else {
      this.defaultFontName = defaultFontName;
    }
  }

  public int getAlignment() {
    return alignment;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  public double getFontSize() {
    return fontSize;
  }

  public void setFontSize(double fontSize) {
    this.fontSize = fontSize;
  }

  @Override
  public double getX() {
    return fX;
  }

  @Override
  public void setX(double x) {
    this.fX = x;
  }

  @Override
  public double getY() {
    return fY;
  }

  @Override
  public void setY(double y) {
    this.fY = y;
  }

  public void setFontStyle(int style) {
    this.fontStyle = style;
  }

  public int getFontStyle() {
    return fontStyle;
  }

  /**
   * Specifies a font name that overrides the default font name.
   *
   * @param name The name of the new font.
   */
  public void setFontNameOverride(String name) {
    fontNameOverride = name;
  }

}
