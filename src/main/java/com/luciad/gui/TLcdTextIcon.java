package com.luciad.gui;

import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Instances of this class can paint {@code String}s.
 */
public class TLcdTextIcon implements ILcdIcon {
  /**
   * Immutable once built; the builder measures the size and the icon keeps it as given rather than
   * measuring again.
   */
  private final List<String> lines;
  private final Font font;
  private final Color foreground;
  private final int verticalSpacing;
  private final ELcdHorizontalAlignment horizontalAlignment;
  private final boolean antiAliased;
  /**
   * Set from the builder's measurement. equals and hashCode leave width and height out and compare
   * only the text settings.
   */
  private final int fWidth;
  private final int fHeight;

  /**
   * Constructor for an {@code TLcdTextIcon}.
   *
   * @param aLines             the lines of text to be displayed
   * @param aFont              the font to use, might not be {@code null}
   * @param aForeground        the foreground color
   * @param aVerticalSpacing   an optional spacing, expressed in pixels, between lines of text
   * @param aHorizontalAlignment the horizontal placement of the text
   * @param aAntiAliased       a flag determining whether or not to draw the text anti-aliased
   * @param aWidth             the width of the text
   * @param aHeight            the height of the text
   */
  private TLcdTextIcon(List<String> aLines, Font aFont, Color aForeground, int aVerticalSpacing, ELcdHorizontalAlignment aHorizontalAlignment, boolean aAntiAliased, int aWidth, int aHeight) {
    lines = aLines;
    font = aFont;
    foreground = aForeground;
    verticalSpacing = aVerticalSpacing;
    horizontalAlignment = aHorizontalAlignment;
    antiAliased = aAntiAliased;
    fWidth = aWidth;
    fHeight = aHeight;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // An icon with no lines, or whose measured width is zero, paints nothing and leaves the
    // Graphics as it was.
    if (lines.size() == 0) {
      return;
    }
    if (fWidth == 0) {
      return;
    }

    // Keeps the previous hint so that the finally block can restore it even if drawing throws.
    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliased);

    try {
      TLinMultiLineTextUtil.drawText(
          aGraphics,
          aX,
          aY,
          lines,
          font,
          foreground,
          horizontalAlignment,
          0,
          0,
          verticalSpacing,
          fWidth,
          false
      );
    } finally {
      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }
  }

  /**
   * Returns the horizontal alignment for this text.
   *
   * @return the horizontal alignment
   * @see #getVerticalSpacing()
   */
  public ELcdHorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /**
   * Returns the font used to display the text.
   *
   * @return the font
   */
  public Font getFont() {
    return font;
  }

  /**
   * Returns the vertical spacing (in pixels) between lines of text.
   *
   * @return the vertical spacing
   * @see #getHorizontalAlignment()
   */
  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public Object clone() {
    try {
      // Every field is final, so the copy shares the lines list, font and color with this icon.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Compares exact classes, so an instance of a subclass never equals a plain TLcdTextIcon.
    if (aO == null || getClass() != aO.getClass()) return false;
    TLcdTextIcon that = (TLcdTextIcon) aO;
    return verticalSpacing == that.verticalSpacing &&
           antiAliased == that.antiAliased &&
           Objects.equals(lines, that.lines) &&
           Objects.equals(font, that.font) &&
           Objects.equals(foreground, that.foreground) &&
           horizontalAlignment == that.horizontalAlignment;
  }

  @Override
  public int hashCode() {
    return Objects.hash(lines, font, foreground, verticalSpacing, horizontalAlignment, antiAliased);
  }

  @Override
  public String toString() {
    return "TLcdTextIcon{" +
           "fLines=" + lines +
           ", fFont=" + font +
           ", fForeground=" + foreground +
           ", fVerticalSpacing=" + verticalSpacing +
           ", fHorizontalAlignment=" + horizontalAlignment +
           ", fAntiAliased=" + antiAliased +
           '}';
  }

  /**
   * Returns a builder to create text icons.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns a builder for this text icon.
   *
   * @return a builder for this text icon
   */
  public Builder asBuilder() {
    // The copy carries the measured size and is not dirty, so building again without changing
    // lines, font or spacing reuses the size and needs no Graphics.
    return TLcdTextIcon.newBuilder().copyFrom(this);
  }

  /**
   * Builder class for {@link TLcdTextIcon}.
   */
  public static final class Builder {
    /**
     * With the default empty list nothing is measured, and the icon is built with a size of 0 x 0.
     */
    private List<String> lines = Collections.emptyList();
    private Font font = new Font("Dialog", Font.PLAIN, 13);
    private Color foreground = new Color(255, 255, 255, 230);
    private ELcdHorizontalAlignment horizontalAlignment = ELcdHorizontalAlignment.CENTER;
    private int verticalSpacing = 1;
    private boolean antiAliased = true;

    // cached values to ensure icon dimensions
    private boolean dirty = true;
    private int fWidth;
    private int fHeight;

    // reusable helpers for measuring the text
    private final TLinMultiLineTextUtil textUtil = new TLinMultiLineTextUtil();
    /**
     * Output argument of dimensionSFCT, reused for every measurement.
     */
    private final Dimension size = new Dimension();

    private Builder() {
    }

    /**
     * Returns an {@code TLcdTextIcon} with the settings in this builder.
     *
     * @return a {@code TLcdTextIcon}
     * @throws IllegalStateException         if called  without the text being set
     * @see #build(Graphics)
     */
    public TLcdTextIcon build() {
      // A null Graphics makes measureText use the one from textUtil.
      return build(null);
    }

    /**
     * Returns an {@code TLcdTextIcon} with the settings in this builder.
     * Specify a graphic implementation to obtain the bounds of the text icon.
     *
     * @return a {@code TLcdTextIcon}
     * @throws IllegalStateException if called without the text being set
     */
    public TLcdTextIcon build(Graphics aGraphics) {
      if (lines == null) {
        throw new IllegalStateException("Text content must be set");
      }
      measureText(aGraphics);

      return new TLcdTextIcon(
          lines,
          font,
          foreground,
          verticalSpacing,
          horizontalAlignment,
          antiAliased,
          fWidth, fHeight);
    }

    /**
     * Sets the {@code String}s to show.
     *
     * @param aLines the text to show
     * @return this builder
     */
    public Builder lines(List<String> aLines) {
      Objects.requireNonNull(aLines, "Lines can be empty but never null");
      // An equal list keeps the cached size, so no new measurement is needed.
      if (!Objects.equals(lines, aLines)) {
        lines = aLines;
        dirty = true;
      }
      return this;
    }

    /**
     * Sets the horizontal alignment.
     *
     * @param aAlignment the horizontal alignment
     * @return this builder
     */
    public Builder horizontalAlignment(ELcdHorizontalAlignment aAlignment) {
      // Does not mark the builder dirty, because alignment does not change the measured size.
      horizontalAlignment = aAlignment;
      return this;
    }

    /**
     * Sets the font used to display the text.
     *
     * @param aFont the font
     * @return this builder
     */
    public Builder font(Font aFont) {
      Objects.requireNonNull(aFont, "Font cannot be null");
      if (!Objects.equals(font, aFont)) {
        font = aFont;
        dirty = true;
      }
      return this;
    }

    /**
     * Sets the foreground color of the text.
     *
     * @param aForegroundColor the color
     * @return this builder
     */
    public Builder foreground(Color aForegroundColor) {
      foreground = aForegroundColor;
      return this;
    }

    /**
     * Sets the vertical spacing (in pixels) between lines of text.
     *
     * @param aVerticalSpacing the vertical spacing
     * @return this builder
     */
    public Builder verticalSpacing(int aVerticalSpacing) {
      if (aVerticalSpacing != verticalSpacing) {
        verticalSpacing = aVerticalSpacing;
        dirty = true;
      }
      return this;
    }

    /**
     * Sets whether anti-aliasing should be used for drawing the text.
     *
     * @param aAntiAliased whether anti-aliasing is enabled
     * @return this builder
     */
    public Builder antiAliased(boolean aAntiAliased) {
      antiAliased = aAntiAliased;
      return this;
    }

    /**
     * Copies all of the given text icon's settings.
     *
     * @param aTextIcon settings to copy
     * @return this builder
     */
    Builder copyFrom(TLcdTextIcon aTextIcon) {
      lines = aTextIcon.lines;
      font = aTextIcon.font;
      foreground = aTextIcon.foreground;
      verticalSpacing = aTextIcon.verticalSpacing;
      horizontalAlignment = aTextIcon.horizontalAlignment;
      antiAliased = aTextIcon.antiAliased;

      // Takes over the measured size so that build() does not measure again until a size-relevant
      // setting changes.
      fWidth = aTextIcon.fWidth;
      fHeight = aTextIcon.fHeight;
      dirty = false;

      return this;
    }

    private void measureText(Graphics aGraphics) {
      // Empty lines are not measured and give a size of 0 x 0, and dirty stays set.
      if (lines.isEmpty()) {
        fWidth = 0;
        fHeight = 0;
        return;
      }
      if (!dirty) {
        return;
      }

      if (aGraphics == null) {
        aGraphics = textUtil.retrieveGraphics();
      }

      // Cleared before measuring, so a TLcdNoBoundsException is not retried on the next build. The
      // previous width and height are kept in that case.
      dirty = false;
      try {
        TLinMultiLineTextUtil.dimensionSFCT(
            lines, aGraphics, font, 0, 0, verticalSpacing, size);
      } catch (TLcdNoBoundsException e) {
        return;
      }
      int w = size.width;
      int h = size.height;
      // A zero width also forces a zero height, so text measured as 0 x 15 gives a 0 x 0 icon that
      // paintIcon skips.
      if (w == 0) {
        h = 0;
      }

      fWidth = w;
      fHeight = h;
    }
  }
}
