package com.luciad.internal.view.paint;

import com.luciad.internal.view.paint.pattern.LengthUnit;
import com.luciad.internal.view.paint.pattern.Pattern2;
import com.luciad.internal.view.paint.pattern.SolidStrokePattern;
import com.luciad.util.HorizontalAlignment;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A <code>ComplexStrokedLineStyle</code> represents a line of different styles
 * and its decorations: a primary pattern, a secondary pattern that is used when
 * there is no primary pattern, an outline pattern and a list of decorations.
 */
public class ComplexStrokedLineStyle implements Style {
  private static final int DEFAULT_PATTERN_LENGTH = 155;
  private final Pattern2 secondaryPattern;
  private final List<Decoration> decorations;
  private final Pattern2 primaryPattern;
  private final double patternLength;
  private final Pattern2 outlinePattern;
  private boolean initialized = false;
  private boolean haloPresent = false;

  public ComplexStrokedLineStyle(Pattern2 primaryPattern, Pattern2 secondaryPattern, List<Decoration> decorations) {
    this(primaryPattern, secondaryPattern, null, decorations);
  }

  public ComplexStrokedLineStyle(Pattern2 primaryPattern, Pattern2 secondaryPattern, Pattern2 outlinePattern, List<Decoration> decorations) {
    // A missing secondary pattern becomes a transparent stroke, so it is never null afterwards.
    this.secondaryPattern = secondaryPattern == null ? createDefaultPattern() : secondaryPattern;
    this.decorations = decorations == null ? Collections.emptyList() : decorations;
    this.primaryPattern = primaryPattern;
    // Falls back to the primary pattern, so this is null when both are absent.
    this.outlinePattern = outlinePattern == null ? this.primaryPattern : outlinePattern;
    // Every instance uses DEFAULT_PATTERN_LENGTH; no constructor takes a length.
    this.patternLength = DEFAULT_PATTERN_LENGTH;
    initialize();
  }

  // Transparent solid stroke, used when no secondary pattern is given
  private static Pattern2 createDefaultPattern() {
    Color transparent = new Color(0, 0, 0, 0);
    return new SolidStrokePattern(1, LengthUnit.RELATIVE, true, transparent, 2, false, false, transparent, 0, 0, transparent);
  }

  /**
   * Only exactly 0 and exactly 1 map to LEFT and RIGHT. This keeps a decoration at either end of
   * the line inside the line.
   */
  static HorizontalAlignment alignmentOf(double position) {
    if (position == 0) {
      return HorizontalAlignment.LEFT;
    } else if (position == 1) {
      return HorizontalAlignment.RIGHT;
    } else {
      return HorizontalAlignment.CENTER;
    }
  }

  /**
   * Resets every pattern, including those of the decorations. The halo flag is true if the
   * outline, primary or secondary pattern supports a halo, and the checks stop at the first one
   * that does.
   */
  private void initialize() {
    if (initialized) {
      return;
    }
    for (Decoration decoration : decorations) {
      decoration.getPattern().reset();
    }
    if (primaryPattern != null) {
      primaryPattern.reset();
    }
    if (secondaryPattern != null) {
      secondaryPattern.reset();
    }
    if (outlinePattern != null) {
      haloPresent = outlinePattern.supportsHalo();
    }
    if (primaryPattern != null && !haloPresent) {
      haloPresent = primaryPattern.supportsHalo();
    }
    if (secondaryPattern != null && !haloPresent) {
      haloPresent = secondaryPattern.supportsHalo();
    }
  }

  @Override
  public void setupGraphics(Graphics g, Object o, int i, ILcdGXYContext labelContext) {
    // nothing to set up
  }

  /**
   * Indicates whether the line has a pattern that supports a halo.
   *
   * @return true if one of the patterns supports a halo or false otherwise
   */
  public boolean hasHalo() {
    return haloPresent;
  }

  /**
   * Get the primary pattern.
   * Internal usage.
   *
   * @return the primary pattern as a Pattern2 object
   */
  public Pattern2 getPrimaryPattern() {
    return primaryPattern;
  }

  /**
   * Returns the secondary pattern.
   * Internal usage.
   *
   * @return the secondary pattern that is used in the case the primary pattern
   *         is unavailable
   */
  public Pattern2 getSecondaryPattern() {
    return secondaryPattern;
  }

  /**
   * Internal usage
   *
   * @return the pattern used to draw the line as the outline of a polygon
   */
  public Pattern2 getOutlinePattern() {
    return outlinePattern;
  }

  /**
   * Returns the list of {@link Decoration} objects .
   *
   * <p> A decoration {@link Decoration} object is defined by a Pattern object {@link Pattern2}
   * and a position within the line which could have value between 0.0 and 1.0 (1.0 for the end of
   * line and 0.5 for the center of the line for instance). </p>
   *
   * @return a list of {@link Decoration} objects
   */
  public List<Decoration> getDecorations() {
    return decorations;
  }

  public double getPatternLength() {
    return patternLength;
  }

  /**
   * The outline pattern and halo flag take no part in equality; hashCode uses the same fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ComplexStrokedLineStyle)) {
      return false;
    }

    ComplexStrokedLineStyle that = (ComplexStrokedLineStyle) o;

    if (Double.compare(that.patternLength, patternLength) != 0) {
      return false;
    }
    if (initialized != that.initialized) {
      return false;
    }
    if (!Objects.equals(secondaryPattern, that.secondaryPattern)) {
      return false;
    }
    if (!decorations.equals(that.decorations)) {
      return false;
    }
    return Objects.equals(primaryPattern, that.primaryPattern);
  }

  @Override
  public int hashCode() {
    int c = ((0 * 31 + (secondaryPattern != null ? secondaryPattern.hashCode() : 0)) * 31
        + decorations.hashCode()) * 31
        + (primaryPattern != null ? primaryPattern.hashCode() : 0);
    c = c * 31 + Double.hashCode(patternLength);
    c = c * 31 + (initialized ? 1 : 0);
    return c;
  }
}
