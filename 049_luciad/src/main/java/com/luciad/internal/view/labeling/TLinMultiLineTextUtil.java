package com.luciad.internal.view.labeling;

import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Measures and lays out multi-line text labels. When no Graphics is supplied, a 1x1 scratch image
 * provides font metrics.
 */
public class TLinMultiLineTextUtil {
  private BufferedImage scratchImage;

  // Get Graphics object even when it's null
  private Graphics graphicsOrScratch(Graphics aGraphics) {

    if (aGraphics != null) {
      return aGraphics;
    } else {
      if (scratchImage == null) {
        // The image is created once and reused, but each call returns a new Graphics from it.
        scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
      }
      return scratchImage.getGraphics();
    }
  }

  public int calculateMaxLabelWidth(String[] aLabelArray,
                                    Graphics aGraphics,
                                    Font aFont) {

    if (aLabelArray == null || aLabelArray.length == 0) {
      return 0;
    }

    aGraphics = graphicsOrScratch(aGraphics);

    if (aFont != null) {
      aGraphics.setFont(aFont);
    }
    FontMetrics fm = aGraphics.getFontMetrics();

    int max_width_label = 0;
    for (String label : aLabelArray) {
      max_width_label = Math.max(max_width_label, fm.stringWidth(label));
    }

    return max_width_label;
  }

  /**
   * Calculates and sets the dimension of the given multiline text label for a given font
   * and a given maximum width.
   *
   * @param aLabels           the text label
   * @param aGraphics         the graphics
   * @param aFont             the font
   * @param aDimensionSFCT    where the dimension is stored in
   * @param aPadding          the padding to add around the text labels
   * @param aVerticalSpacing  additional space between labels
   * @param aMaxLabelWidth    width of the widest label
   *
   * @throws TLcdNoBoundsException if there is no text label to draw
   */
  public void dimensionSFCT(final String[] aLabels,
                            Graphics aGraphics,
                            Font aFont,
                            Dimension aDimensionSFCT,
                            int aPadding,
                            int aVerticalSpacing,
                            int aMaxLabelWidth) throws TLcdNoBoundsException {

    if (aLabels == null || aLabels.length == 0) {
      throw new TLcdNoBoundsException("The text for the label could not be determined");
    }

    aGraphics = graphicsOrScratch(aGraphics);

    if (aFont != null) {
      aGraphics.setFont(aFont);
    }
    FontMetrics fm = aGraphics.getFontMetrics();

    // The given maximum width is used without re-measuring, so it must come from
    // calculateMaxLabelWidth with the same font.
    int width_label = aMaxLabelWidth + 2 * aPadding;
    // Height is leading, plus every line height, plus spacing between lines, plus padding. For
    // example, 3 lines of height 12, leading 2, spacing 4 and padding 5 give 2 + 36 + 8 + 10 = 56.
    int height_label = aLabels.length == 0 ? 0 : fm.getLeading() +
        (fm.getHeight() * aLabels.length + (aLabels.length - 1) * aVerticalSpacing);
    height_label = height_label + 2 * aPadding;

    aDimensionSFCT.setSize(width_label, height_label);
  }

  public interface LineFunction {
    void applyOnLine(String aLabel, int aX, int aY);
  }

  /**
   * Applies the given lineFunction for a list of text labels.
   *
   * @param aFunction         drawing function
   * @param aLabels           the text label
   * @param aGraphics         the graphics
   * @param aFont             the font
   * @param aAlignment        the horizontal alignment of the labels
   * @param aPadding          amount of whitespace to add around the text labels
   * @param aVerticalSpacing  amount of whitespace to add between consecutive labels
   * @param aDimension        size of the label (in screen coords), used for alignment
   */
  public void applyOnLines(LineFunction aFunction,
                           final String[] aLabels,
                           Graphics aGraphics,
                           Font aFont,
                           ELcdHorizontalAlignment aAlignment,
                           int aPadding,
                           int aVerticalSpacing,
                           Dimension aDimension) {

    if (aLabels == null || aLabels.length == 0) {
      return;
    }

    aGraphics = graphicsOrScratch(aGraphics);

    // The font is not set here, so the caller's Graphics must already hold the font used for
    // sizing, or alignment will not match the measured dimension.
    FontMetrics fm = aGraphics.getFontMetrics();

    // y is a text baseline, so the first line starts at its ascent below the top padding.
    int y = fm.getAscent() + fm.getLeading() + aPadding;

    for (String label : aLabels) {
      int x;
      switch (aAlignment) {
        case RIGHT:
          x = aDimension.width - fm.stringWidth(label) - aPadding;
          break;
        case CENTER:
          // Centering ignores padding, because the padding is symmetric in the width.
          x = (aDimension.width - fm.stringWidth(label)) / 2;
          break;
        case LEFT:
        default:
          x = aPadding;
          break;
      }
      aFunction.applyOnLine(label, x, y);
      y += fm.getHeight() + aVerticalSpacing;
    }
  }
}
