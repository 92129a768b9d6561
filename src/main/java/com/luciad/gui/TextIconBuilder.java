/*
 * Collects text, font, colour, alignment, spacing and anti-aliasing, and builds TextIcon instances
 * with a measured pixel size. The setters that affect layout (lines, font and vertical spacing)
 * raise a dirty flag only when the value really changes. build measures only while that flag is
 * set, so repeated builds with unchanged layout reuse the stored width and height. Changing
 * alignment, colour or anti-aliasing never triggers remeasuring.
 */
package com.luciad.gui;

import com.luciad.internal.view.clip.TextLayout2;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HorizontalAlignment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class TextIconBuilder {

  private List<String> lines = Collections.emptyList();
  private Font font = new Font(Font.DIALOG, Font.PLAIN, 13);
  private Color background = new Color(255, 255, 255, 230);
  private HorizontalAlignment alignment = HorizontalAlignment.CENTER;
  private int verticalSpacing = 1;
  private boolean antiAliased = true;
  /**
   * Starts true so that the first build measures.
   */
  private boolean dirty = true;
  private int fWidth;
  private int fHeight;
  /**
   * Supplies scratch Graphics when build is given none.
   */
  private final TextLayout2 measurer = new TextLayout2();
  /**
   * Reused output holder for measureLines.
   */
  private final Dimension size = new Dimension();

  TextIconBuilder() {
  }

  /**
   * Builds the TextIcon ensuring the size is correct.
   *
   * @return a new text icon
   */
  public TextIcon build() {
    return build(null);
  }

  /**
   * Builds the TextIcon ensuring the size is correct.
   *
   * @param aGraphics a graphics instance to be used for performing font measurements or <code>null</code>
   * @return a new text icon
   */
  public TextIcon build(Graphics aGraphics) {
    if (lines == null) {
      throw new IllegalStateException("Text content must be set");
    }
    // Measuring before construction gives the icon the size that matches these lines, font and
    // spacing.
    measure(aGraphics);
    return new TextIcon(lines, font, background, verticalSpacing, alignment, antiAliased, fWidth, fHeight);
  }

  public TextIconBuilder setText(String aText) {
    Objects.requireNonNull(aText, "Line can be empty but not null");

    return setLines(Collections.singletonList(aText));
  }

  public TextIconBuilder setLines(List<String> aLines) {
    Objects.requireNonNull(aLines, "Lines can be empty but never null");

    // An equal list leaves the cached size valid; setting the same single line twice causes only
    // one measurement.
    if (!Objects.equals(lines, aLines)) {
      lines = aLines;
      dirty = true;
    }
    return this;
  }

  public TextIconBuilder setAlignment(HorizontalAlignment aAlignment) {
    alignment = aAlignment;
    return this;
  }

  public TextIconBuilder setFont(Font aFont) {
    Objects.requireNonNull(aFont, "Font cannot be null");

    if (!Objects.equals(font, aFont)) {
      font = aFont;
      dirty = true;
    }
    return this;
  }

  public TextIconBuilder setBackground(Color aBackground) {
    background = aBackground;
    return this;
  }

  public TextIconBuilder setVerticalSpacing(int aVerticalSpacing) {
    if (aVerticalSpacing != verticalSpacing) {
      verticalSpacing = aVerticalSpacing;
      dirty = true;
    }
    return this;
  }

  public TextIconBuilder setAntiAliased(boolean aAntiAliased) {
    antiAliased = aAntiAliased;
    return this;
  }

  TextIconBuilder copyFrom(TextIcon aTextIcon) {
    lines = aTextIcon.lines;
    font = aTextIcon.font;
    background = aTextIcon.foreground;
    verticalSpacing = aTextIcon.verticalSpacing;
    alignment = aTextIcon.alignment;
    antiAliased = aTextIcon.antiAliased;
    fWidth = aTextIcon.width;
    fHeight = aTextIcon.height;
    // The copied size already matches the copied lines, font and spacing, so the flag is cleared.
    dirty = false;
    return this;
  }

  private void measure(Graphics aGraphics) {
    // With no lines, the size is zero.
    if (lines.isEmpty()) {
      fWidth = 0;
      fHeight = 0;
    } else if (dirty) {
      if (aGraphics == null) {
        aGraphics = measurer.getScratchGraphics();
      }
      // Cleared before measuring. If measureLines throws TLcdNoBoundsException, the method returns
      // and the earlier width and height remain. Later builds do not measure again until a layout
      // setter changes a value.
      dirty = false;
      try {
        TextLayout2.measureLines(lines, aGraphics, font, 0, 0, verticalSpacing, size);
      } catch (TLcdNoBoundsException e) {
        return;
      }
      int w = size.width;
      int h = size.height;
      if (w == 0) {
        h = 0; // Make sure that we get correct icon size when drawing nothing
      }
      this.fWidth = w;
      this.fHeight = h;
    }
  }
}
