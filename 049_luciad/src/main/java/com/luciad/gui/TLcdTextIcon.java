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

// Implementation note: this class is @immutable

/**
 * Icon to display simple text. It is also possible to include multiple lines,
 * or specify the foreground color, or font and text alignment.
 */
public class TLcdTextIcon implements ILcdIcon {

  /**
   * Shared with the builder and passed in as given, so changes to the list after build are seen
   * here.
   */
  private final List<String> fLines;
  private final Font fFont;
  private final Color fForeground;
  private final int fVerticalSpacing;
  private final ELcdHorizontalAlignment fHorizontalAlignment;
  private final boolean fAntiAliased;
  /**
   * Size is computed once by the Builder at build time.
   */
  private final int fWidth;
  private final int fHeight;

  private TLcdTextIcon(List<String> aLines,
                       Font aFont,
                       Color aForeground,
                       int aVerticalSpacing,
                       ELcdHorizontalAlignment aHorizontalAlignment,
                       boolean aAntiAliased,
                       int aWidth,
                       int aHeight) {
    fLines = aLines;
    fFont = aFont;
    fForeground = aForeground;
    fVerticalSpacing = aVerticalSpacing;
    fHorizontalAlignment = aHorizontalAlignment;
    fAntiAliased = aAntiAliased;
    fWidth = aWidth;
    fHeight = aHeight;
  }

  /**
   * Returns the lines to be displayed in this icon. The list will contain one
   * String for each text line in this icon.
   *
   * @return      The text to display in this icon.
   */
  public List<String> getLines() {
    return fLines;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Nothing is drawn for no lines or zero width; zero width also forces height to 0 in the
    // Builder.
    if (fLines.size() == 0) {
      return;
    }
    if (fWidth == 0) {
      return;
    }
    // The previous anti-aliasing hint is restored in finally, even if drawing throws.
    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, fAntiAliased);
    try {
      TLinMultiLineTextUtil.drawText(aGraphics, aX, aY, fLines, fFont, fForeground, fHorizontalAlignment, 0, 0, fVerticalSpacing, fWidth, false);
    } finally {
      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }
  }

  /**
   * The horizontal alignment used for the lines.
   *
   * @return the horizontal aligment. See
   * {@link #newBuilder()}
   *
   */
  public ELcdHorizontalAlignment getHorizontalAlignment() {
    return fHorizontalAlignment;
  }

  /**
   * The font used to display the text.
   * @return the font.
   */
  public Font getFont() {
    return fFont;
  }

  /**
   * The foreground color used to display the text.
   *
   * @return The foreground color.
   */
  public Color getForeground() {
    return fForeground;
  }

  /**
   * The vertical spacing between the text lines.
   *
   * @return The vertical spacing.
   */
  public int getVerticalSpacing() {
    return fVerticalSpacing;
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  /**
   * Creates a shallow copy of this object.
   *
   * @return A copy of this object constructed by duplicating all fields. All objects referenced by the fields
   * are shared with this object.
   */
  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because all fields are final.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }

  /**
   *
   * @return Whether fonts are drawn with anti-aliasing
   */
  public boolean isAntiAliased() {
    return fAntiAliased;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    TLcdTextIcon that = (TLcdTextIcon) aO;
    // Width and height are left out because they follow from the compared fields.
    return fVerticalSpacing == that.fVerticalSpacing &&
           fAntiAliased == that.fAntiAliased &&
           Objects.equals(fLines, that.fLines) &&
           Objects.equals(fFont, that.fFont) &&
           Objects.equals(fForeground, that.fForeground) &&
           fHorizontalAlignment == that.fHorizontalAlignment;
  }

  @Override
  public int hashCode() {
    return Objects.hash(fLines, fFont, fForeground, fVerticalSpacing, fHorizontalAlignment, fAntiAliased);
  }

  @Override
  public String toString() {
    return "TLcdTextIcon{" +
           "fLines=" + fLines +
           ", fFont=" + fFont +
           ", fForeground=" + fForeground +
           ", fVerticalSpacing=" + fVerticalSpacing +
           ", fHorizontalAlignment=" + fHorizontalAlignment +
           ", fAntiAliased=" + fAntiAliased +
           '}';
  }

  /**
   * Returns a new builder for the creation of a TLcdTextIcon object.
   * @return A new builder for the creation of a TLcdTextIcon object.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns a new builder initialized with values from this object.
   * @return a new builder.
   */
  public Builder asBuilder() {
    return TLcdTextIcon.newBuilder().copyFrom(this);
  }

  /**
   * Provides a way to construct TLcdTextIcon instances.
   * <br>Obtain a new instance using {@link TLcdTextIcon#newBuilder()}.
   */
  public static final class Builder {
    private List<String> lines = Collections.emptyList();
    private Font font = new Font(Font.DIALOG, Font.PLAIN, 13);
    private Color foreground = new Color(255, 255, 255, 230);
    private ELcdHorizontalAlignment horizontalAlignment = ELcdHorizontalAlignment.CENTER;
    private int verticalSpacing = 1;
    private boolean antiAliased = true;

    /**
     * True while lines, font or spacing changed since the size was last computed; the other
     * properties do not change the size.
     */
    private boolean dirty = true;
    private int fWidth;
    private int fHeight;

    private final TLinMultiLineTextUtil textUtil = new TLinMultiLineTextUtil();
    private final Dimension size = new Dimension();

    private Builder() {
    }

    /**
     * Creates a TLcdTextIcon instance.
     *
     * @return A TLcdTextIcon instance.
     *
     * @throws IllegalStateException if no text lines are set on the icon.
     */
    public TLcdTextIcon build() {
      return build(null);
    }

    /**
     * Creates a TLcdTextIcon instance.
     *
     * @param aGraphics Optional, a graphics object to retrieve the FontMetrics required to compute the size of the text.
     *
     * @return A TLcdTextIcon instance.
     *
     * @throws IllegalStateException if no text lines are set on the icon.
     */
    public TLcdTextIcon build(Graphics aGraphics) {
      // Never true: the field starts as an empty list and its setters reject null.
      if (lines == null) {
        throw new IllegalStateException("Text content must be set");
      }
      // An empty list gives a size of 0 x 0.
      updateSize(aGraphics);
      return new TLcdTextIcon(lines, font, foreground, verticalSpacing, horizontalAlignment, antiAliased, fWidth, fHeight);
    }

    /**
     * Sets the content of the text icon to the given String. If a previous line or lines were
     * already set, the previous lines will be replaced.
     *
     * @param aLine The single line of text of this icon.
     *
     * @return A Builder for a TLcdTextIcon.
     *
     * @throws NullPointerException if the given line is null.
     *
     * @see #lines(List)
     */
    public Builder line(String aLine) {
      Objects.requireNonNull(aLine, "Line can be empty but not null");
      return lines(Collections.singletonList(aLine));
    }

    /**
     * Sets the lines to display on the icon.
     *
     * @param aLines The lines to display on this icon.
     *
     * @return A Builder for a TLcdTextIcon.
     *
     * @throws NullPointerException if the list given is null. An empty list is allowed.
     *
     * @see #line(String)
     */
    public Builder lines(List<String> aLines) {
      Objects.requireNonNull(aLines, "Lines can be empty but never null");
      // Setting an equal value keeps the cached size valid.
      if (!Objects.equals(lines, aLines)) {
        lines = aLines;
        dirty = true;
      }
      return this;
    }

    /**
     * Sets the horizontal alignment for the lines contained in this icon.
     *
     * @param aAlignment The horizontal alignment for the lines.
     *
     * @return A Builder for a TLcdTextIcon.
     */
    public Builder horizontalAlignment(ELcdHorizontalAlignment aAlignment) {
      horizontalAlignment = aAlignment;
      return this;
    }

    /**
     * Sets the font used to display the text in this icon.
     *
     * @param aFont The font used to paint the text.
     *
     * @return A Builder for a TLcdTextIcon.
     *
     * @throws NullPointerException if the font is null.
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
     * Sets the foreground color used to display the text.
     *
     * @param aForegroundColor The foreground color of the text.
     *
     * @return A Builder for a TLcdTextIcon.
     */
    public Builder foreground(Color aForegroundColor) {
      foreground = aForegroundColor;
      return this;
    }

    /**
     * Sets the vertical spacing displayed between the lines of the text in this icon.
     *
     * @param aVerticalSpacing The vertical spacing between the lines.
     *
     * @return A Builder for a TLcdTextIcon.
     */
    public Builder verticalSpacing(int aVerticalSpacing) {
      if (aVerticalSpacing != verticalSpacing) {
        verticalSpacing = aVerticalSpacing;
        dirty = true;
      }
      return this;
    }

    /**
     * Determines whether the icon will be anti-aliased.
     *
     * @param aAntiAliased Whether the icon will be anti-aliased.
     *
     * @return A {@link TLcdTextIcon.Builder} instance.
     */
    public Builder antiAliased(boolean aAntiAliased) {
      antiAliased = aAntiAliased;
      return this;
    }

    Builder copyFrom(TLcdTextIcon aTextIcon) {
      lines = aTextIcon.fLines;
      font = aTextIcon.fFont;
      foreground = aTextIcon.fForeground;
      verticalSpacing = aTextIcon.fVerticalSpacing;
      horizontalAlignment = aTextIcon.fHorizontalAlignment;
      antiAliased = aTextIcon.fAntiAliased;
      fWidth = aTextIcon.fWidth;
      fHeight = aTextIcon.fHeight;
      // The copied size already matches the copied values, so no new measuring is needed.
      dirty = false;
      return this;
    }

    private void updateSize(Graphics aGraphics) {
      if (!lines.isEmpty()) {
        if (dirty) {
          if (aGraphics == null) {
            aGraphics = textUtil.retrieveGraphics();
          }
          // Cleared before measuring, so a failed measure is not retried until something changes.
          dirty = false;
          try {
            TLinMultiLineTextUtil.dimensionSFCT(lines, aGraphics, font, 0, 0, verticalSpacing, size);
          } catch (TLcdNoBoundsException ex) {
            // keep the previous size when the text has no bounds
            return;
          }
          int width = size.width;
          int height = size.height;
          if (width == 0) {
            height = 0;
          }
          fWidth = width;
          fHeight = height;
        }
      } else {
        fWidth = 0;
        fHeight = 0;
      }
    }
  }

}
