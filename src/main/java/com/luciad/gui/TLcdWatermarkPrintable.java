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

/**
 * Printable implementation that prints watermark on the printed page. The watermark consists of
 * the String, which is by default "Confidential". The behaviour of the watermark is fully
 * customizable.
 */
public class TLcdWatermarkPrintable implements Printable {

  /**
   * The field starts as this default and setText keeps it non-null and non-empty, so text
   * measurement always has something to measure.
   */
  private static final String DEFAULT_TEXT = "Confidential";

  /**
   * Enumeration class for orientation of watermark text.
   */
  @SuppressWarnings({"JavaDoc"})
  public enum Orientation {
    HORIZONTAL,
    VERTICAL,
    SLASH,
    BACK_SLASH
  }

  private String fText = DEFAULT_TEXT;
  private Orientation orientation = Orientation.BACK_SLASH;

  // A red transparent (75%) color used as default.
  private Color color = new Color(255, 0, 0, 64);
  /**
   * Alpha 64 of 255 makes the fill about 25% opaque; the outline at 128 is about half opaque.
   */
  private Color outlineColor = new Color(255, 0, 0, 128);
  private boolean autoScaleText = true;
  private Font font = new Font("Lucida Sans", Font.BOLD, 32);

  /**
   * Sets the text that will be printed on the background.
   *
   * @param aText the text
   */
  public void setText(String aText) {
    if (aText == null) {
      throw new IllegalArgumentException("Text should not be null");
    }
    if (aText.length() == 0) {
      throw new IllegalArgumentException("Text should have a length > 0");
    }
    fText = aText;
  }

  /**
   * Returns the text drawn as watermark
   * @return the text drawn as watermark
   */
  public String getText() {
    return fText;
  }

  /**
   * Sets the orientation of the watermark.
   *
   * @param aOrientation the new orientation
   */
  public void setOrientation(Orientation aOrientation) {
    if (aOrientation == null) {
      throw new IllegalArgumentException("Orientation should not be null");
    }
    orientation = aOrientation;
  }

  /**
   * Returns the orientation of the watermark.
   * @return the orientation of the watermark
   */
  public Orientation getOrientation() {
    return orientation;
  }

  /**
   * Sets the font of the watermark.
   *
   * @param aFont the font
   */
  public void setFont(Font aFont) {
    if (aFont == null) {
      throw new IllegalArgumentException("Font should not be null");
    }
    font = aFont;
  }

  /**
   * Returns the font of the watermark.
   * @return the font of the watermark
   */
  public Font getFont() {
    return font;
  }

  /**
   * By default, the text is automatically scaled to fit the document. This can be set to false so
   * that the given font is used. Note that this doesn't take into account the text length. The font
   * should be chosen so that the text fits onto the page.
   *
   * @param aAutoScaleText whether the text should automatically change font size, to fit the
   * document.
   */
  public void setAutoScaleText(boolean aAutoScaleText) {
    autoScaleText = aAutoScaleText;
  }

  /**
   * Will return true if automatic font scaling is enabled. Automatic font scaling scales the text
   * to fit the document. When no automatic font scaling is used, the specified font is used and the
   * font size isn't changed.
   * @return true if automatic font scaling is enabled
   */
  public boolean isAutoScaleText() {
    return autoScaleText;
  }

  /**
   * Sets the color of the watermark.
   *
   * @param aColor the color
   */
  public void setColor(Color aColor) {
    color = aColor;
  }

  /**
   * Returns the color of the watermark.
   * @return the color of the watermark
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the outline of the watermark.
   *
   * @param aOutlineColor the color of the outline, or null to draw no outline
   */
  public void setOutlineColor(Color aOutlineColor) {
    outlineColor = aOutlineColor;
  }

  /**
   * Returns the color of the outline of the watermark, or null if no outline is drawn.
   * @return the color of the outline of the watermark
   */
  public Color getOutlineColor() {
    return outlineColor;
  }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws
      PrinterException {
    Graphics2D graphics2D = (Graphics2D) graphics;

    // The transform and hints are restored in the finally block, so other printables in the same
    // chain draw unaffected even if drawing throws.
    AffineTransform transformToRestore = graphics2D.getTransform();
    RenderingHints renderingHintsToRestore = graphics2D.getRenderingHints();
    Shape clipToRestore = graphics2D.getClip();

    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
    try {
      drawWatermark(graphics2D, pageFormat);
    } finally {
      graphics2D.setRenderingHints(renderingHintsToRestore);
      graphics2D.setTransform(transformToRestore);
      graphics2D.setClip(clipToRestore);
    }
    // PAGE_EXISTS is returned for every page index, so this printable never ends printing by
    // itself.
    return PAGE_EXISTS;
  }

  private void drawWatermark(Graphics2D aGraphics, PageFormat aPageFormat) {
    //Important: make sure the font is set before we determine the string bounds!
    // Otherwise you will get wrong string bounds.
    Font font = fitFont(aGraphics, aPageFormat);
    aGraphics.setFont(font);

    FontMetrics fm = aGraphics.getFontMetrics();
    // The measurement depends on the font set on the graphics two lines above.
    Rectangle2D stringBounds = fm.getStringBounds(fText, aGraphics);
    int stringWidth = (int) stringBounds.getWidth();
    int stringHeight = (int) stringBounds.getHeight();

    // Translate to the center of the printable area
    aGraphics.translate((int) aPageFormat.getImageableX() + (int) aPageFormat.getImageableWidth() /
                        2,
                        (int) aPageFormat.getImageableY() + (int) aPageFormat.getImageableHeight() /
                        2);

    //rotate to desired orientation
    switch (orientation) {
    case HORIZONTAL:
      /*
                   _________
                  |         |
                  |         |
                  | ------  |
                  | ------  |
                  |         |
                  |         |
                  |_________|
           */
      //do not rotate
      break;
    case SLASH:
      /*
               _________
              |        / |
              |       /  |
              |      / - |
              | ____/ __ |
              |/         |
              /          |
             /___________|
       */
      double angle = -Math.atan2(aPageFormat.getImageableHeight(),
                                 aPageFormat.getImageableWidth());
      aGraphics.rotate(angle);
      break;
    case BACK_SLASH:
      /*
           _________
          | \        |
          |  \       |
          | - \      |
          | __ \____ |
          |         \|
          |          \
          |___________\
        */
      angle = Math.atan2(aPageFormat.getImageableHeight(), aPageFormat.getImageableWidth());
      aGraphics.rotate(angle);
      break;
    case VERTICAL:
      /*
           _____________
          |__ _____ ___ |
          || | | | | || ||
          || | | | | || ||
          || | | | | || ||
          || | | | | || ||
          || | | | | || ||
          ||_| |_| |_|| ||
          |_____________||

       */
      angle = Math.PI / 2.0;
      aGraphics.rotate(angle);

      break;
    default:
      throw new IllegalStateException("Unknown Orientation : " + orientation);
    }

    //position text origin so text is centered on printable area.
    //(The TextLayout will be transformed so that its origin is the text baseline and leftmost
    // character origin)
    aGraphics.translate(-stringWidth / 2, -stringHeight / 2);

    // TextLayout outlines have their origin on the baseline, so moving down by the ascent keeps
    // the text box centred.
    aGraphics.translate(0, fm.getAscent());
    FontRenderContext frc = aGraphics.getFontRenderContext();
    TextLayout textLayout = new TextLayout(fText, font, frc);
    Shape outline = textLayout.getOutline(null);

    aGraphics.setColor(color);
    aGraphics.fill(outline);

    if (outlineColor != null) {
      aGraphics.setColor(outlineColor);
      aGraphics.draw(outline);
      //Clip the area painted within the outline of the text.
      aGraphics.setClip(outline);
    }
  }

  private Font fitFont(Graphics aGraphics, PageFormat aPageFormat) {
    if (!autoScaleText) {
      return font;
    }

    double w = aPageFormat.getImageableWidth();
    double h = aPageFormat.getImageableHeight();
    double desiredWidth;

    switch (orientation) {
    case HORIZONTAL:
      desiredWidth = 0.95 * w;
      break;
    case VERTICAL:
      desiredWidth = 0.9 * h;
      break;
    case SLASH:
    case BACK_SLASH:
      // Diagonal text may span 80% of the imageable diagonal; for a 300x400 area that is 0.8*500 =
      // 400.
      desiredWidth = 0.80 * Math.sqrt(w * w + h * h);
      break;
    default:
      throw new IllegalStateException("Unknown Orientation : " + orientation);
    }

    // A 32-point probe gives a reference width that is scaled linearly. For example, a width of
    // 200 at 32 points with a target of 400 gives 64 points.
    Font testFont = font.deriveFont(font.getStyle(), (float) 32);
    FontMetrics fm = aGraphics.getFontMetrics(testFont);
    double initialWidth = fm.stringWidth(fText);

    // Compute the font size such that the text would fit in the desired width
    double widthRatio = desiredWidth / initialWidth;
    // Truncation to int can give size 0 for very long text.
    int newFontSize = (int) (testFont.getSize() * widthRatio);

    Font font = testFont.deriveFont(testFont.getStyle(), newFontSize);
    fm = aGraphics.getFontMetrics(font);

    double fontHeight = fm.getHeight();
    // The height cap keeps short text from growing taller than a third of the smaller page side.
    double maxFontHeight = Math.min(w, h) / 3.0;

    if (fontHeight > maxFontHeight) {
      double heightRatio = maxFontHeight / fontHeight;
      newFontSize = (int) (font.getSize() * heightRatio);
      return font.deriveFont(font.getStyle(), newFontSize);
    }
    return font;
  }

}
