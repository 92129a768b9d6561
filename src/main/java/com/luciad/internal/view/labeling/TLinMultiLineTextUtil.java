package com.luciad.internal.view.labeling;

import com.luciad.internal.text.TLinHTMLTextSupport;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;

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
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.List;
import java.util.function.IntSupplier;

import javax.swing.text.View;

/**
 * This class enables computation and drawing of text of possible multiple lines.
 */
public class TLinMultiLineTextUtil implements Serializable {

  private static final AffineTransform identityTransform = new AffineTransform();

  //scratch image used to obtain a Graphics object
  private transient BufferedImage scratchImage;

  /**
   * Returns a Graphics object from the scratch image.
   *
   * @return a Graphics object from the scratch image.
   */
  public Graphics retrieveGraphics() {
    // The 1x1 image is created lazily. It is transient, so it is rebuilt after deserialization.
    // Each call returns a new Graphics, which the caller must dispose.
    if (scratchImage == null) {
      scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    }
    return scratchImage.getGraphics();
  }

  /**
   * Computes the maximum width that the given labels will need all together.
   *
   * @param aContent  the label lines
   * @param aGraphics the graphics to paint to.
   * @param aFont     the font
   *
   * @return the maximum width that the given labels will need all together
   */
  public static int calculateMaxLabelWidth(List<String> aContent, Graphics aGraphics, Font aFont) {
    if (hasNoText(aContent)) {
      return 0;
    }

    Dimension dimension = new Dimension();
    try {
      // Uses zero padding and spacing, so this is pure text width. The catch only guards the
      // no-bounds case.
      dimensionSFCT(aContent, aGraphics, aFont, 0, 0, 0, dimension);
      return dimension.width;
    } catch (TLcdNoBoundsException aE) {
      return 0;
    }
  }

  /**
   * Computes a label's bounds
   *
   * @param aContent         the label lines
   * @param aGraphics        graphics context to paint on
   * @param aFont            the font to paint the label in.
   * @param aPaddingX        the horizontal padding
   * @param aPaddingY        the vertical padding
   * @param aVerticalSpacing the vertical spacing
   * @param aDimension       the dimensions
   *
   * @throws TLcdNoBoundsException if the bounds cannot be computed
   */
  public static void dimensionSFCT(List<String> aContent, Graphics aGraphics, Font aFont,
                                   int aPaddingX, int aPaddingY, int aVerticalSpacing, Dimension2D aDimension)
      throws TLcdNoBoundsException {

    if (hasNoText(aContent)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    if (aFont != null) {
      aGraphics.setFont(aFont);
    }

    FontMetrics fm = getFontMetrics(aGraphics, aFont);

    int maxLineWidth = 0;
    // Height starts at one leading and then adds each line's height. For example, with leading 2,
    // line height 15, three lines, spacing 3 and padding 4, the height is 2+45+2*3+8 = 61.
    int height = fm.getLeading();

    // Trailing empty or null lines add no height. Empty lines in between count as a single space.
    int lastNonNullLabelIndex = lastNonEmptyLineIndex(aContent);

    for (int i = 0; i <= lastNonNullLabelIndex; i++) {
      String line = aContent.get(i);
      if (line == null || line.isEmpty()) {
        line = " ";
      }

      int lineWidth;
      int lineHeight;
      if (isHtml(line)) {
        // HTML lines are measured by their Swing view, always in black, because colour does not
        // affect size. The font metrics are not used for these lines.
        View htmlView = TLinHTMLTextSupport.createHTMLRenderer(aFont, Color.black, line);
        lineWidth = (int) htmlView.getPreferredSpan(View.X_AXIS);
        lineHeight = (int) htmlView.getPreferredSpan(View.Y_AXIS);
      } else {
        lineWidth = fm.stringWidth(line);
        lineHeight = fm.getHeight();
      }

      maxLineWidth = Math.max(maxLineWidth, lineWidth);
      height += lineHeight;
    }
    int width = maxLineWidth + 2 * aPaddingX;
    // Spacing is added only between the lines that are kept, so there is one less gap than there
    // are lines.
    height += lastNonNullLabelIndex * (aVerticalSpacing) + 2 * aPaddingY;

    aDimension.setSize(width, height);
  }

  private static boolean hasNoText(List<String> aContent) {
    // Counts as no text when the list is null, empty, or holds only null or empty strings.
    return aContent == null || aContent.isEmpty() || aContent.stream().noneMatch(line -> line != null && !line.isEmpty());
  }

  private static int lastNonEmptyLineIndex(List<String> aContent) {
    int i = aContent.size() - 1;
    while (i >= 0 && (aContent.get(i) == null || aContent.get(i).isEmpty())) {
      --i;
    }
    return i;
  }

  /**
   * Check existence of HTML start tag.
   */
  private static boolean isHtml(String aText) {
    // The check is case-insensitive and only looks at the first six characters. Leading whitespace
    // stops a line being seen as HTML.
    return aText.length() >= 6 && aText.substring(0, 6).equalsIgnoreCase("<html>");
  }

  /**
   * Draws the given label lines
   *
   * @param aX               the x location of the label
   * @param aY               the y location of the label
   * @param aContent         the label lines
   * @param aFont            the font to paint the label in.
   * @param aForeground      the color to paint the label in.
   * @param aAlignment       the alignment of the text
   * @param aPaddingX        the horizontal padding
   * @param aPaddingY        the vertical padding
   * @param aVerticalSpacing the vertical spacing
   * @param aWidth           the width of the label
   * @param aAvoidOpaqueText whether the text should be painted slightly transparent
   */
  public static void drawText(Graphics aGraphics, int aX, int aY, List<String> aContent, Font aFont, Color aForeground,
                              ELcdHorizontalAlignment aAlignment, int aPaddingX, int aPaddingY, int aVerticalSpacing, int aWidth,
                              boolean aAvoidOpaqueText) {
    if (hasNoText(aContent)) {
      return;
    }

    if (aFont != null) {
      aGraphics.setFont(aFont);
    }
    if (aForeground != null) {
      aGraphics.setColor(aForeground);
    }

    FontMetrics fm = getFontMetrics(aGraphics, aFont);

    int y = aPaddingY;

    int lastNonNullLabelIndex = lastNonEmptyLineIndex(aContent);

    for (int i = 0; i <= lastNonNullLabelIndex; i++) {

      String line = aContent.get(i);
      String nonNullLine = line != null ? line : "";
      int lineHeight;
      if (isHtml(nonNullLine)) {
        View htmlView = TLinHTMLTextSupport.createHTMLRenderer(aFont, aForeground, nonNullLine);
        lineHeight = (int) htmlView.getPreferredSpan(View.Y_AXIS);
        int x = computeAlignedOffset(() -> (int) htmlView.getPreferredSpan(View.X_AXIS), aWidth, aAlignment, aPaddingX);
        drawHtmlLine(aGraphics, htmlView, aX + x, aY + y, aAvoidOpaqueText);
      } else {
        int ascentPlusLeading = fm.getAscent() + fm.getLeading();
        lineHeight = fm.getHeight();
        // An empty middle line is not drawn but still moves y down by one line height. This
        // matches the layout that dimensionSFCT measures.
        if (!nonNullLine.isEmpty()) {
          int x = computeAlignedOffset(() -> fm.stringWidth(nonNullLine), aWidth, aAlignment, aPaddingX);
          // drawString takes a baseline, so ascent plus leading is added to reach it from the top
          // of the line.
          drawTextLine(aGraphics, nonNullLine, aX + x, aY + y + ascentPlusLeading, aAvoidOpaqueText);
        }
      }
      // Add inter-line spacing
      y += lineHeight + aVerticalSpacing;
    }
  }

  public static FontMetrics getFontMetrics(Graphics aGraphics, Font aFont) {
    // Metrics are taken twice. The second query, under a scaled identity transform, replaces the
    // first whenever the graphics is a Graphics2D.
    FontMetrics fm = aFont == null ? aGraphics.getFontMetrics() : aGraphics.getFontMetrics(aFont);
    // If using Graphics2D, alter the transform so we do our computation in a device independent way.
    if (aGraphics instanceof Graphics2D) {
      double densityFactor = TLinViewUtil.graphicsDensityFactor(aGraphics);
      Graphics2D g2d = (Graphics2D) aGraphics;
      AffineTransform t = g2d.getTransform();
      // The current transform is swapped for identity times the density factor, so metrics do not
      // depend on zoom or rotation. The old transform is restored afterwards.
      g2d.setTransform(identityTransform);
      g2d.scale(densityFactor, densityFactor);
      fm = aFont == null ? aGraphics.getFontMetrics() : aGraphics.getFontMetrics(aFont);
      g2d.setTransform(t);
    }
    return fm;
  }

  private static int computeAlignedOffset(IntSupplier aLineWidthSupplier, int aWidth, ELcdHorizontalAlignment aAlignment, int aPadding) {
    switch (aAlignment) {
    case RIGHT:
      return aWidth - aLineWidthSupplier.getAsInt() - aPadding;
    case CENTER:
      // Centring ignores padding and uses integer division, so an odd leftover pixel is dropped.
      return (aWidth - aLineWidthSupplier.getAsInt()) / 2;
    default:
      return aPadding;
    }
  }

  private static void drawTextLine(Graphics aGraphics, String line, int aX1, int aY1, boolean aAvoidOpaqueText) {
    Object oldState = applyTransparency(aGraphics, aAvoidOpaqueText);
    try {
      aGraphics.drawString(line, aX1, aY1);
    } finally {
      restoreComposite(aGraphics, oldState);
    }
  }

  private static void drawHtmlLine(Graphics aGraphics, View aHtmlView, int aOffsetX, int aOffsetY, boolean aAvoidOpaqueText) {
    float w = aHtmlView.getPreferredSpan(View.X_AXIS);
    float h = aHtmlView.getPreferredSpan(View.Y_AXIS);
    // The clipped child graphics is positioned at the line, so the view paints from 0,0.
    // Transparency is applied only to this child, and disposing of it undoes all its state.
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create(aOffsetX, aOffsetY, (int) w, (int) h);
    applyTransparency(tempGraphics, aAvoidOpaqueText);
    try {
      aHtmlView.paint(tempGraphics, new Rectangle(0, 0, (int) w, (int) h));
    } finally {
      tempGraphics.dispose();
    }
  }

  private static Object applyTransparency(Graphics aGraphics, boolean aAvoidOpaqueText) {
    // Paint the text with an alpha just below 1, so it is never fully opaque.
    if (aAvoidOpaqueText) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      Composite oldComposite = g2d.getComposite();
      // An alpha just below 1 keeps painting in the blended path without visibly changing the
      // colour.
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.999999F));

      return oldComposite;
    }
    return null;
  }

  /**
   * A null state means no composite was changed, so there is nothing to restore.
   */
  private static void restoreComposite(Graphics aGraphics, Object aPreviousState) {
    if (aPreviousState != null) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      g2d.setComposite((Composite) aPreviousState);
    }
  }


}
