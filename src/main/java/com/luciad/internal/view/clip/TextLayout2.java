package com.luciad.internal.view.clip;

import com.luciad.internal.format2.HtmlViewBuilder;
import com.luciad.internal.view.DeviceScale;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HorizontalAlignment;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.List;
import java.util.function.IntSupplier;

import javax.swing.text.View;

/**
 * @exclude
 *
 * Utility class related to text layout.
 */
public class TextLayout2 implements Serializable {

  /**
   * Transient, so it is recreated lazily after deserialization.
   */
  private transient BufferedImage scratchImage;

  private static final AffineTransform IDENTITY = new AffineTransform();

  public TextLayout2() {
  }

  /**
   * The 1x1 image only supplies a Graphics for measuring, and each call creates a new one.
   */
  public Graphics getScratchGraphics() {
    if (scratchImage == null) {
      scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    }
    return scratchImage.getGraphics();
  }

  /**
   * Return the total width of a (possibly multi-line) string.
   *
   * @param aStrings  the string(s) to measure
   * @param aGraphic0 the Graphics context
   * @param aFont     optional font.
   * @return the width of the longest line.
   */
  public static int getWidth(
      List<String> aStrings,
      Graphics aGraphic0,
      Font aFont
  ) {
    // Blank input or a measuring failure yields 0 instead of an exception.
    if (isBlank(aStrings)) {
      return 0;
    }
    Dimension size = new Dimension();
    try {
      measureLines(aStrings, aGraphic0, aFont, 0, 0, 0, size);
      return size.width;
    } catch (TLcdNoBoundsException e) {
      return 0;
    }
  }

  /**
   * Computes the size of a multiline text.
   *
   * @param aStrings        the string(s)
   * @param aFont           the font (may be null if the Graphics has the correct one)
   * @param aWidthPadding   padding to add in width computation (total is 2x this number of pixels)
   * @param aHeightPadding  padding to add in height computation (total is 2x this number of pixels)
   * @param aLineSpacing    extra pixels between lines
   * @param aOutSize        result dimension
   *
   * @throws GXYException if the string list is null, empty or only contains empty strings.
   */
  public void getSize(
      List<String> aStrings,
      Font aFont,
      int aWidthPadding,
      int aHeightPadding,
      int aLineSpacing,
      Dimension2D aOutSize
  ) throws TLcdNoBoundsException {
    measureLines(aStrings, getScratchGraphics(), aFont, aWidthPadding, aHeightPadding, aLineSpacing, aOutSize);
  }

  /**
   * Computes the size of a multiline text.
   *
   * @param aStrings        the string(s)
   * @param aGraphic0       the Graphics context to use
   * @param aFont           the font (may be null if the Graphics has the correct one)
   * @param aWidthPadding   padding to add in width computation (total is 2x this number of pixels)
   * @param aHeightPadding  padding to add in height computation (total is 2x this number of pixels)
   * @param aLineSpacing    extra pixels between lines
   * @param aOutSize        result dimension
   *
   * @throws GXYException if the string list is null, empty or only contains empty strings.
   */
  public static void measureLines(
      List<String> aStrings,
      Graphics aGraphic0,
      Font aFont,
      int aWidthPadding,
      int aHeightPadding,
      int aLineSpacing,
      Dimension2D aOutSize
  ) throws TLcdNoBoundsException {

    // Blank means null, empty, or containing only null or empty strings.
    if (isBlank(aStrings)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Sets the font on the passed Graphics as a side effect.
    if (aFont != null) {
      aGraphic0.setFont(aFont);
    }

    FontMetrics fm = getScratchMetrics(aGraphic0, aFont);
    int maxWidth = 0;
    int requiredHeight = fm.getLeading();
    // Trailing empty lines are ignored. Inner empty lines are measured as a single space, so they
    // still take a line's height.
    int last = lastNonEmptyIndex(aStrings);
    for (int i = 0; i <= last; i++) {
      String cStr = aStrings.get(i);
      if (cStr == null || cStr.isEmpty()) {
        cStr = " ";
      }
      int width;
      int height;
      // HTML lines are measured by a Swing view rather than by the font metrics.
      if (isHtml(cStr)) {
        View cView = HtmlViewBuilder.createView(aFont, Color.black, cStr);
        width = (int) cView.getPreferredSpan(View.X_AXIS);
        height = (int) cView.getPreferredSpan(View.Y_AXIS);
      } else {
        width = fm.stringWidth(cStr);
        height = fm.getHeight();
      }
      maxWidth = Math.max(maxWidth, width);
      requiredHeight += height;
    }
    // For example, 3 lines of height 12 with leading 2, spacing 4 and height padding 5 give
    // 2+36+2*4+10 = 56.
    aOutSize.setSize(
        maxWidth + 2 * aWidthPadding,
        requiredHeight + (last * aLineSpacing + 2 * aHeightPadding)
    );
  }

  private static boolean isBlank(List<String> aStrings) {
    return aStrings == null || aStrings.isEmpty() || aStrings.stream().noneMatch(s -> s != null && !s.isEmpty());
  }

  private static int lastNonEmptyIndex(List<String> aStrings) {
    int i = aStrings.size() - 1;
    while (i >= 0 && (aStrings.get(i) == null || aStrings.get(i).isEmpty())) {
      i--;
    }
    return i;
  }

  /**
   * Case-insensitive check for a leading <html> tag; strings shorter than the tag are plain text.
   */
  private static boolean isHtml(String aStr) {
    return aStr.length() >= 6 && aStr.substring(0, 6).equalsIgnoreCase("<html>");
  }

  public static void drawLines(
      Graphics aGraphic,
      int aX,
      int aY,
      List<String> aStrings,
      Font aFont,
      Color aColor,
      HorizontalAlignment aAlignment,
      int aHInset,
      int aVInset,
      int aLineGap,
      int aBoundsWidth,
      boolean aFade
  ) {
    if (isBlank(aStrings)) {
      return; // nothing to do.
    }
    if (aFont != null) {
      aGraphic.setFont(aFont);
    }
    if (aColor != null) {
      aGraphic.setColor(aColor);
    }

    FontMetrics fm = getScratchMetrics(aGraphic, aFont);
    // Top of the current line relative to aY, starting at the vertical inset.
    int yy = aVInset;
    int last = lastNonEmptyIndex(aStrings);
    for (int i = 0; i <= last; i++) {
      String cStr = aStrings.get(i);
      String aStr = cStr != null ? cStr : "";
      int strHeight;
      if (isHtml(aStr)) {
        // Create view for this string.
        View cView = HtmlViewBuilder.createView(aFont, aColor, aStr);
        strHeight = (int) cView.getPreferredSpan(View.Y_AXIS);
        int xOff = aX + alignOffset(() -> (int) cView.getPreferredSpan(View.X_AXIS), aBoundsWidth, aAlignment, aHInset);
        drawView(aGraphic, cView, xOff, aY + yy, aFade);

      } else {
        // drawString anchors on the baseline (top for HTML view)
        final int baseLineOffset = fm.getAscent() + fm.getLeading();
        strHeight = fm.getHeight();
        // Empty inner lines draw nothing but still advance yy.
        if (!aStr.isEmpty()) {
          drawString(aGraphic, aStr, aX + alignOffset(() -> fm.stringWidth(aStr), aBoundsWidth, aAlignment, aHInset), aY + yy + baseLineOffset, aFade);
        }
      }
      yy += strHeight + aLineGap;
    }
  }

  public static FontMetrics getMetrics(Graphics aGraphic) {
    return getScratchMetrics(aGraphic, null);
  }

  /**
   * For Graphics2D, metrics are taken under an identity transform scaled only by the device scale,
   * so the current view transform does not affect them. The transform is then restored. Other
   * Graphics return their plain metrics.
   */
  public static FontMetrics getScratchMetrics(Graphics aGraphic, Font aFont) {
    FontMetrics metrics = aFont == null ? aGraphic.getFontMetrics() : aGraphic.getFontMetrics(aFont);
    if (aGraphic instanceof Graphics2D) {
      double displayFactor = DeviceScale.getScale(aGraphic);
      Graphics2D g2 = (Graphics2D) aGraphic;
      AffineTransform old = g2.getTransform();
      g2.setTransform(IDENTITY);
      g2.scale(displayFactor, displayFactor);
      metrics = aFont == null ? aGraphic.getFontMetrics() : aGraphic.getFontMetrics(aFont);
      g2.setTransform(old);
    }
    return metrics;
  }

  public static Rectangle2D getStringBounds2(String aStr, Graphics aGraphic) {
    return getStringBounds3(aStr, aGraphic, null);
  }

  /**
   * For Graphics2D, bounds are measured under an identity transform, and the original transform is
   * then restored.
   */
  public static Rectangle2D getStringBounds3(String aStr, Graphics aGraphic, Font aFont) {
    Rectangle2D bb = (aFont == null ? aGraphic.getFontMetrics() : aGraphic.getFontMetrics(aFont)).
        getStringBounds(aStr, aGraphic);
    if (aGraphic instanceof Graphics2D) {
      Graphics2D g2 = (Graphics2D) aGraphic;
      AffineTransform old = g2.getTransform();
      g2.setTransform(IDENTITY);
      bb = (aFont == null ? aGraphic.getFontMetrics() : aGraphic.getFontMetrics(aFont)).
          getStringBounds(aStr, g2);
      g2.setTransform(old);
    }
    return bb;
  }

  /**
   * Offset of the text within aTot pixels. CENTER ignores insets. For example, aTot 100 and text
   * width 40 give 30 for CENTER, and 55 for RIGHT with inset 5. The supplier is evaluated only for
   * RIGHT and CENTER.
   */
  private static int alignOffset(IntSupplier aNatSizeProvider, int aTot, HorizontalAlignment aAlignment, int aInsets) {
    switch (aAlignment) {
      case LEFT:
      default:
        return aInsets;
      case RIGHT:
        return aTot - aNatSizeProvider.getAsInt() - aInsets;
      case CENTER:
        return (aTot - aNatSizeProvider.getAsInt()) / 2;
    }
  }

  private static void drawString(
      Graphics aGraphics,
      String aStr,
      int aX,
      int aY,
      boolean aFade
  ) {
    // The previous composite is restored even if drawing throws.
    Object oldComposite = applyFadeComposite(aGraphics, aFade);
    try {
      aGraphics.drawString(aStr, aX, aY);
    } finally {
      restoreComposite(aGraphics, oldComposite);
    }
  }

  private static void drawView(
      Graphics aGraphics,
      View aV,
      int aX,
      int aY,
      boolean aFade
  ) {
    float w = aV.getPreferredSpan(View.X_AXIS);
    float h = aV.getPreferredSpan(View.Y_AXIS);
    // A child Graphics translated to aX,aY and clipped to the view size. The composite change ends
    // with it on dispose, so no restore is needed.
    Graphics2D g2 = (Graphics2D) aGraphics.create(aX, aY, (int) w, (int) h);

    applyFadeComposite(g2, aFade);

    try {
      aV.paint(g2, new Rectangle(0, 0, (int) w, (int) h));
    } finally {
      g2.dispose();
    }
  }

  /**
   * Fading requires a Graphics2D. Returns the previous composite to restore, or null when nothing
   * was changed.
   */
  private static Object applyFadeComposite(
      Graphics aGraphics,
      boolean aFade
  ) {
    if (aFade) {
      Graphics2D g2 = (Graphics2D) aGraphics;
      Composite oldComposite = g2.getComposite();
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.999999f));
      return oldComposite;
    }
    return null;
  }

  private static void restoreComposite(Graphics aGraphics, Object aOldComposite) {
    if (aOldComposite != null) {
      Graphics2D g2 = (Graphics2D) aGraphics;
      Composite oldComposite = (Composite) aOldComposite;
      g2.setComposite(oldComposite);
    }
  }
}
