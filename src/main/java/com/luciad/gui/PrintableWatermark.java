package com.luciad.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

/**
 * The PrintableWatermark class implements a printable that can take a piece of text and print it in an arbitrary orientation.
 * <p/>
 * Usage :
 * <pre>
 *    PrinterJob printerJob = PrinterJob.getPrinterJob();
 *    PrintableWatermark printable = new PrintableWatermark();
 *    printable.setText("Hello world");
 *    printable.setOrientation(Orientation.HORIZONTAL);
 *    printable.setOutlineColor(Color.black);
 *    printerJob.setPrintable(printable);
 *    printerJob.printDialog();
 *    printerJob.print();
 * </pre>
 */
public class PrintableWatermark implements Printable {

  private static final String DEFAULT_TEXT = "Confidential";

  private String text = DEFAULT_TEXT;
  private Orientation orientation = Orientation.BACK_SLASH;
  /**
   * Translucent fill (alpha 0x40 of 0xff) with a less transparent outline (0x80).
   */
  private Color color = new Color(0xff, 0x00, 0x00, 0x40);
  private Color outlineColor = new Color(0xff, 0x00, 0x00, 0x80);
  private boolean autoFit = true;

  /**
   * Size 32 applies only with autoFit off. fitFont always restarts from size 32 and keeps only the
   * family and style.
   */
  private Font font = new Font("Lucida Sans", Font.BOLD, 32);

  /**
   * Specify the text that should be printed as the watermark.
   * The font size will be calculated depending on this text.
   *
   * @param text a non-null text which should have a length > 0
   */
  public void setText(String text) {
    if (text == null) {
      throw new IllegalArgumentException("Text should not be null");
    }
    if (text.length() == 0) {
      throw new IllegalArgumentException("Text should have a length > 0");
    }

    this.text = text;
  }

  /**
   * @return the text that is being printed.
   */
  public String getText() {
    return text;
  }

  /**
   * Specifies the orientation that should be used
   *
   * @param orientation the orientation
   * @see Orientation
   */
  public void setOrientation(Orientation orientation) {
    if (orientation == null) {
      throw new IllegalArgumentException("Orientation should not be null");
    }
    this.orientation = orientation;
  }

  /**
   * @return the orientation
   */
  public Orientation getOrientation() {
    return orientation;
  }

  /**
   * Specifies the font to be used to render the text.
   * For the font size to be calculated properly, autoFit should be turned on.
   *
   * @param font the font
   * @see #setAutoFit(boolean)
   */
  public void setFont(Font font) {
    if (font == null) {
      throw new IllegalArgumentException("Font should not be null");
    }
    this.font = font;
  }

  /**
   * @return the font
   */
  public Font getFont() {
    return font;
  }

  /**
   * Turns autofit on/off. If on, the size of the font will be calculated such that it fits the page
   * in the defined orientation.
   *
   * @param autoFit true to turn autofit on, false to turn autofit off
   */
  public void setAutoFit(boolean autoFit) {
    this.autoFit = autoFit;
  }

  /**
   * @return true if autofit is on
   */
  public boolean isAutoFit() {
    return autoFit;
  }

  /**
   * Specifies the color to be used to fill the text.
   *
   * @param color the color
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * @return the color to be used to fill the text
   */
  public Color getColor() {
    return color;
  }

  /**
   * Specifies the color to draw the outline of the text.
   *
   * @param outlineColor the desired outline color
   */
  public void setOutlineColor(Color outlineColor) {
    this.outlineColor = outlineColor;
  }

  /**
   * @return the color to use for the outline
   */
  public Color getOutlineColor() {
    return outlineColor;
  }

  /**
   * Draws the same watermark for every page index it is asked for.
   */
  public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
    Graphics2D g = (Graphics2D) graphics;

    // save the graphics
    AffineTransform transform = g.getTransform();
    // The transform and hints are restored in the finally block, so the caller's Graphics2D state
    // survives even if drawing throws.
    RenderingHints renderingHints = g.getRenderingHints();
    Shape clip = g.getClip();

    // draw the text anti alised
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    try {
      drawText(g, pageFormat);
    } finally {
      // restore the graphics
      g.setRenderingHints(renderingHints);
      g.setTransform(transform);
      g.setClip(clip);
    }
    return Printable.PAGE_EXISTS;
  }

  private void drawText(Graphics2D g, PageFormat pageFormat) {
    Font defaultFont = fitFont(g, pageFormat);
    g.setFont(defaultFont);

    // get font metrics and bounds
    FontMetrics fontMetrics = g.getFontMetrics();
    Rectangle2D bounds = fontMetrics.getStringBounds(text, g);
    int width = (int) bounds.getWidth();
    int height = (int) bounds.getHeight();

    // translate to center
    g.translate((int) pageFormat.getImageableX() + (int) pageFormat.getImageableWidth() / 2, (int) pageFormat.getImageableY() + (int) pageFormat.getImageableHeight() / 2);

    // rotate to the appropriate angle
    switch (orientation) {
    case HORIZONTAL:
      break;
    case VERTICAL:
      g.rotate(PI / 2);
      break;
    case SLASH:
      // In Java2D y grows downwards, so a negative angle tilts the text along the diagonal from
      // bottom left to top right.
      g.rotate(-atan2(pageFormat.getImageableHeight(), pageFormat.getImageableWidth()));
      break;
    case BACK_SLASH:
      // A positive angle follows the diagonal from top left to bottom right.
      g.rotate(atan2(pageFormat.getImageableHeight(), pageFormat.getImageableWidth()));
      break;
    default:
      throw new IllegalStateException("Unknown Orientation : " + orientation);
    }

    // translate to align text in center
    g.translate(-width / 2, -height / 2);
    // The outline below has its origin on the baseline, so shifting by the ascent centres the
    // whole string box on the page centre.
    g.translate(0, fontMetrics.getAscent());

    // extract shape
    FontRenderContext frc = g.getFontRenderContext();
    TextLayout layout = new TextLayout(text, defaultFont, frc);
    Shape shape = layout.getOutline(null);

    // fill the shape with the fill color
    g.setColor(color);
    g.fill(shape);

    // draw the outline color
    if (outlineColor != null) {
      // With a null outlineColor only the fill is drawn and the clip is left unchanged.
      g.setColor(outlineColor);
      g.draw(shape);
      // clip the rest of the area that will be drawn
      g.setClip(shape);
    }
  }

  /**
   * Calculates the font to use, taking into account the various parameters
   *
   * @param g          the graphics
   * @param pageFormat the pageformat
   * @return the font that should be used to fit the text on the page
   */
  private Font fitFont(Graphics g, PageFormat pageFormat) {
    // autofit turned off
    if (!autoFit) {
      // With autoFit off, the font from setFont is used at its own size.
      return font;
    }
    // width and height of the page
    double width = pageFormat.getImageableWidth();
    double height = pageFormat.getImageableHeight();

    // optimal width
    double optWidth = 0;
    switch (orientation) {
    case SLASH:
    case BACK_SLASH:
      // Diagonal orientations use 80% of the imageable diagonal: a 600 by 800 area gives 0.8 *
      // 1000 = 800.
      optWidth = 0.80 * sqrt(width * width + height * height);
      break;
    case HORIZONTAL:
      optWidth = 0.95 * width;
      break;
    case VERTICAL:
      optWidth = 0.90 * height;
      break;
    default:
      throw new IllegalStateException("Unknown Orientation : " + orientation);
    }

    // calculate the optimal size for the font
    // we will take a font of size 32 as base
    Font normalFont = font.deriveFont(font.getStyle(), 32);
    // setText forbids empty text, so the width is normally positive. Example: text 160 wide at
    // size 32 with optWidth 800 gives factor 5 and size 160.
    double factor = optWidth / g.getFontMetrics(normalFont).stringWidth(text);
    int fontSize = (int) (normalFont.getSize() * factor);

    Font optimalFont = normalFont.deriveFont(normalFont.getStyle(), fontSize);
    FontMetrics optimalFontMetrics = g.getFontMetrics(optimalFont);

    // Caps the line height at a third of the shorter side. For 600 by 800 that cap is 200, so a
    // size-160 font 240 high shrinks to 160 * 200 / 240 = 133.
    double okHeight = min(width, height);
    double optHeight = optimalFontMetrics.getHeight();

    // if the logical height is greater than a third of width/height, downsize it a bit.
    if (optHeight > okHeight / 3) {
      int okFontSize = (int) (optimalFont.getSize() * (okHeight / 3 / optHeight));
      optimalFont = optimalFont.deriveFont(optimalFont.getStyle(), okFontSize);
    }
    return optimalFont;
  }


}
