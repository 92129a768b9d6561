package com.luciad.internal.view.style;

import com.luciad.gui.ColorizedIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.util.collections.FloatList;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyleBuilder;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.IconSource;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.LineStyleBuilder;
import com.luciad.view.lightspeed.style.StipplePattern;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Utility to convert dash arrays and strokes into line, icon and fill styles.
 */
public class DashStyles {

  private DashStyles() {
  }

  //////////////////////////
  // Stipple/other style //
  //////////////////////////

  /**
   * @return a stipple pattern that visually corresponds to the given dash array and phase, or null
   */
  public static Short toStipple(float[] aDashes, float aDashPhase) {
    for (float dash : aDashes) {
      // The tolerance is smaller than any gap between floats near a whole number, so in effect
      // only exact integers pass.
      if (Math.abs(dash - (float) Math.round(dash)) > Float.MIN_NORMAL) {
        // only integer dashes are supported...
        return null;
      }
    }

    int patternReps = 0;
    for (int i = 0; i < aDashes.length; ++i) {
      // Adding a float into an int narrows it, which is exact here because every dash is already
      // integral.
      patternReps += aDashes[i];
    }
    // Stipple restricted to 16-bit length
    Double reps = 16.0 / patternReps;
    // The pattern length must divide 16. For example, {4, 4} has length 8 and gives 2 repetitions,
    // {3, 3} has length 6 and gives 2.67 so it is rejected, and lengths over 16 give less than 1.
    // A zero sum gives infinity and is rejected too.
    if (reps < 1 || reps - Math.floor(reps.intValue()) != 0) {
      return null;
    }

    // Even indices are dashes (1) and odd indices are gaps (0). For example, {3, 1} becomes
    // "1110".
    String pattern = "";
    for (int i = 0; i < aDashes.length; i++) {
      for (int j = 0; j < aDashes[i]; j++) {
        pattern += (i % 2 == 0) ? "1" : "0";
      }
    }

    // Each pass rotates left by one unit. A fractional phase rounds up (1.5 rotates twice), and a
    // phase of zero or below does nothing.
    for (int i = 0; i < aDashPhase; ++i) {
      pattern = (pattern + pattern.charAt(0)).substring(1);
    }

    String fpattern = pattern;
    for (int i = 0; i < reps - 1; i++) {
      fpattern += pattern;
    }
    pattern = fpattern;

    // Short.valueOf cannot parse 16 binary digits whose top digit is 1. The first character is
    // therefore set as bit 15 separately. For example, "1110" repeated 4 times gives 0xEEEE.
    boolean negative = pattern.charAt(0) == '1';
    short spattern = Short.valueOf(pattern.substring(1), 2);
    if (negative) {
      spattern |= 0x8000;
    }
    return spattern;
  }

  /**
   * Add the given alpha component to the given RGB color, returning a new color.
   */
  public static Color withAlpha(Color aColor, float aAlpha) {
    // Any alpha the color already has is dropped.
    float[] floats = aColor.getRGBColorComponents(new float[3]);
    return new Color(floats[0], floats[1], floats[2], aAlpha);
  }

  /**
   * Return a new builder that builds a line style that is similar to the given stroke and color.
   */
  public static LineStyleBuilder<?> strokeToStyle(BasicStroke aStroke, Color aColor) {
    return dashedLineStyle(aColor, aStroke.getLineWidth(), aStroke.getDashArray(), aStroke.getDashPhase());
  }

  public static ALspStyle dashedLineSymbol(Color aColor, float aLineWidth, float[] aDashArray, float aDashPhase) {
    // create a stipple style to support custom dash patterns
    float[] dashArray = aDashArray;
    // For example, {3, 1, 2} becomes {3, 1, 2, 3, 1, 2}, so in the second copy dashes and gaps
    // swap roles.
    if (dashArray != null && dashArray.length > 0 && (dashArray.length % 2 == 1)) {
      // Make sure dash array has an even number of elements, so the dash
      // pattern naturally repeats to fill an odd number of spaces.
      float[] newDashes = new float[dashArray.length * 2];
      System.arraycopy(dashArray, 0, newDashes, 0, dashArray.length);
      System.arraycopy(dashArray, 0, newDashes, dashArray.length, dashArray.length);
      dashArray = newDashes;
    }
    // The stipple is built with phase 0, while the stroke fallback still uses aDashPhase.
    LineStyleBuilder builder = dashedLineStyle(aColor, aLineWidth, dashArray, 0f);


    if (builder != null) {
      return builder.createLineStyle();
    } else {
      // create a stroked line style that looks similar
      ALspComplexStroke stroke = dashedLinePaint(aColor, aLineWidth, dashArray, aDashPhase);
      return ComplexStrokedLineStyle.newBuilder().setHaloStroke(stroke).createStyle();
    }
  }

  /**
   * Return a new builder that builds a line style that is similar to the given paintable dash array,
   * or null if no stipple pattern matches it.
   */
  public static LineStyleBuilder<?> dashedLineStyle(Color aColor, float aLineWidth, float[] aDashArray, float aDashPhase) {
    // A null or one-element dash array gives a solid line.
    if (aDashArray != null && aDashArray.length >= 2) {
      Short stipple = toStipple(aDashArray, aDashPhase);

      // fall back to less accurate stipples
      int stippleScale = 1;
      // The fallback only covers two-element arrays with zero phase whose total is under 16. For
      // example, {3, 4} gives d0 = round(3 * 16 / 7) = 7 and d1 = 9.
      if (stipple == null && aDashArray.length == 2 && aDashPhase == 0 && aDashArray[0] + aDashArray[1] < 16f) {
        // scale both dashes so they fill the 16-bit stipple pattern
        float d0 = (float) Math.round(aDashArray[0] * 16 / (aDashArray[0] + aDashArray[1]));
        float d1 = 16f - d0;
        float[] actualDashArray = {d0, d1};

        // d0 + d1 is always 16, so the scale here is always 1.
        stippleScale = (int) (16f / (actualDashArray[0] + actualDashArray[1]));
        stipple = toStipple(actualDashArray, aDashPhase);
      }

      if (stipple == null) {
        return null;
      } else {
        return TLspLineStyle.newBuilder()
                        .setColor(aColor)
                        .setWidth(aLineWidth)
                        .setDashPattern(new StipplePattern(stipple, stippleScale));
      }
    } else {
      return TLspLineStyle.newBuilder()
                      .setColor(aColor)
                      .setWidth(aLineWidth);
    }
  }

  /**
   * Create a stroke that visually corresponds to the given paintable dash array.
   */
  public static ALspComplexStroke strokeToDashedPaint(BasicStroke aStroke, Color aColor) {
    return dashedLinePaint(aColor, aStroke.getLineWidth(), aStroke.getDashArray(), aStroke.getDashPhase());
  }

  /**
   * Create a stroke that visually corresponds to the given paintable dash array.
   */
  public static ALspComplexStroke dashedLinePaint(Color aColor, float aLineWidth, float[] aDashArray, float aDashPhase) {
    // An empty spacer gives the appends something to start from.
    ALspComplexStroke strokePattern = ALspComplexStroke.spacer(0);

    if (aDashArray != null && aDashArray.length >= 2) {
      // The phase shifts by whole dash-array elements, not by length. With {4, 2} and phase 1, the
      // pattern starts with the gap of 2. Dash or gap follows the parity of i, not of the wrapped
      // index.
      for (int i = (int) aDashPhase; i < aDashArray.length + aDashPhase; i++) {
        float dashLength = aDashArray[i % aDashArray.length];
        if (i % 2 == 0) {
          ALspComplexStroke dashPattern = ALspComplexStroke.lineBuilder().setLength(dashLength).setWidth(aLineWidth).setColor(aColor).build();
          strokePattern = ALspComplexStroke.append(strokePattern, dashPattern);
        } else {
          strokePattern = ALspComplexStroke.append(strokePattern, ALspComplexStroke.spacer(dashLength));
        }
      }
    } else {
      // Without a usable dash array, the result is one solid segment of length 10.
      return ALspComplexStroke.lineBuilder().setLength(10).setWidth(aLineWidth).setColor(aColor).build();
    }
    return strokePattern;
  }

  /**
   * Apply the given stroke to the given line style builder.
   *
   * @param aStroke the stroke to convert
   * @param aColor the color of the stroke
   * @param aStyleBuilder the target line style builder
   */
  public static void applyStroke(BasicStroke aStroke, Color aColor, ComplexStrokedLineStyleBuilder aStyleBuilder) {
    applyDashedLine(aStroke.getDashArray(), aStroke.getDashPhase(), aStroke.getLineWidth(), aColor, 0, aStyleBuilder);
  }

  /**
   * Apply the dash array with given phase, width and color to the given line style builder.
   *
   * @param aDashArray the dash array
   * @param aDashPhase the dash phase
   * @param aWidth the dash width
   * @param aColor the dash color
   * @param aOffset a custom offset to apply to the dashed line
   * @param aStyleBuilder the target line style builder
   */
  public static void applyDashedLine(float[] aDashArray, float aDashPhase, float aWidth, Color aColor, float aOffset, ComplexStrokedLineStyleBuilder aStyleBuilder) {
    if (aDashArray == null) {
      aStyleBuilder.setHaloStroke(ALspComplexStroke.lineBuilder().setWidth(aWidth).setColor(aColor).setOffset(aOffset).build());
      if (aOffset != 0f ) { aStyleBuilder.setSharpAngleThreshold(0); }
    } else {
      // Used unchanged when the phase is 0. Otherwise it repeats after a shortened lead-in.
      ALspComplexStroke pattern = ALspComplexStroke.appendAll(createDashSegments(aDashArray, aWidth, aColor, aOffset));

      if (aDashPhase == 0) {
        aStyleBuilder.setHaloStroke(pattern);
      } else {
        float patternLength = 0.0f;
        for (int i = 0; i < aDashArray.length; i++) {
          patternLength += aDashArray[i];
        }

        // For example, with {4, 2} the length is 6, and phase -1 gives -1 % 6 = -1, which becomes
        // 5.
        float phase = aDashPhase % patternLength;
        // Handle negative phases, so the phase is always positive and between 0 and patternLength
        if (phase < 0) {
          phase = patternLength + phase;
        }

        float usedAdjustedPhase;
        float[] adjustedDashArray = new float[aDashArray.length];
        // Entries covered by the phase become 0, the entry the phase ends in is shortened, and the
        // rest stay whole. With {4, 2}, phase 5 gives {0, 1} and phase 2 gives {2, 2}.
        for (int i = 0; i < aDashArray.length; i++) {
          usedAdjustedPhase = phase;
          phase -= aDashArray[i];
          if (phase > 0) {
            // Skip dashes that fall outside of the phase
            adjustedDashArray[i] = 0;
          } else if (phase <= 0) {
            // Calculate the new dash length, using the adjusted phase
            adjustedDashArray[i] = aDashArray[i] - usedAdjustedPhase;
            phase = 0;
          }
        }
        ALspComplexStroke[] dashes = createDashSegments(adjustedDashArray, aWidth, aColor, aOffset);
        // The lead-in is drawn first, followed by the full pattern.
        aStyleBuilder.setHaloStroke(ALspComplexStroke.append(ALspComplexStroke.appendAll(dashes), ALspComplexStroke.scaled(1, pattern)));
      }
    }
  }

  private static ALspComplexStroke[] createDashSegments(float[] aDashArray, float aWidth, Color aColor, float aOffset) {
    ALspComplexStroke[] dashes = new ALspComplexStroke[aDashArray.length];
    for (int i = 0; i < aDashArray.length; i++) {
      // dash and gap lengths are rounded up to whole pixels
      int gapOrDash = (int) Math.ceil(aDashArray[i]);
      // Dashes span the line width centered on the offset. With width 4 and offset 1, the range is
      // -1 to 3.
      if (i % 2 == 0) {
        Color actualColor = aColor;
        dashes[i] = ALspComplexStroke.dashBuilder().setCount(gapOrDash).setRange(-aWidth / 2d + aOffset, aWidth / 2d + aOffset).setColor(actualColor).build();
      } else {
        dashes[i] = ALspComplexStroke.spacer(gapOrDash);
      }
    }
    return dashes;
  }

  /**
   * Apply the dash array with given phase, width and color to the given line style builder, and add the appropriate dash start and end markers.
   *
   * @param aDashArray     the dash array
   * @param aDashPhase     the dash phase
   * @param aWidth         the dash width
   * @param aColor         the dash color
   * @param aShowStart     whether the start marker should be shown
   * @param aShowEnd       whether the end marker should be shown
   * @param aOffset        a custom offset to apply to the dashed line
   * @param aStyleBuilder  the target line style builder
   */
  public static void applyDashedLineWithMarkers(float[] aDashArray, float aDashPhase, float aWidth, Color aColor, boolean aShowStart, boolean aShowEnd, float aOffset, ComplexStrokedLineStyleBuilder aStyleBuilder) {
    applyDashedLine(aDashArray, aDashPhase, aWidth, aColor, aOffset, aStyleBuilder);

    // The start marker is placed at scale 0.0 with two markers offset ±10 in y. The end marker is
    // placed at scale 1.0 with two markers offset ±10 in x.
    if (aShowStart) {
      ALspComplexStroke startMarker = ALspComplexStroke.union(
              ALspComplexStroke.markerBuilder().setSize(20).setPosition(0, 10).setWidth(aWidth).setColor(aColor).build(),
              ALspComplexStroke.markerBuilder().setSize(20).setPosition(0, -10).setWidth(aWidth).setColor(aColor).build()
      );
      aStyleBuilder.setStrokeAtScale(0.0, ALspComplexStroke.asPattern(ALspComplexStroke.mirror(startMarker)));
    }
    if (aShowEnd) {
      ALspComplexStroke endMarker = ALspComplexStroke.union(
              ALspComplexStroke.markerBuilder().setSize(20).setPosition(10, 0).setWidth(aWidth).setColor(aColor).build(),
              ALspComplexStroke.markerBuilder().setSize(20).setPosition(-10, 0).setWidth(aWidth).setColor(aColor).build()
      );
      aStyleBuilder.setStrokeAtScale(1.0, ALspComplexStroke.asPattern(ALspComplexStroke.mirror(endMarker)));
    }
  }

  /**
   * Adds outline to the provided line style
   *
   * @param aLine line style builder
   * @param aWidth outline width
   * @param aOutlineColor outline color
   * @return line style with outline
   */
  public static ALspStyle withOutline(LineStyleBuilder<?> aLine, float aWidth, Color aOutlineColor) {
    TLspLineStyle lineStyle = aLine.createLineStyle();
    // A width of zero or less returns the plain line style. Otherwise the style is rebuilt as a
    // complex stroked line with the same z-order and rendering mode, its stipple turned back into
    // a dash array.
    if (aWidth > 0) {
      ComplexStrokedLineStyleBuilder builder = ComplexStrokedLineStyle.newBuilder()
                                                                      .setZOrder(lineStyle.getZOrder())
                                                                      .setRenderingMode(lineStyle.getRenderingMode())
                                                                      .setHaloStroke(strokeToDashedPaint(toBasicStroke(lineStyle), lineStyle.getColor()));
      return applyOutline(builder, aWidth, aOutlineColor);
    } else {
      return lineStyle;
    }
  }

  /**
   * Adds outline to the provided complex line style builder
   *
   * @param aLine the line style builder, will not used after call
   * @param aWidth outline width
   * @param aOutlineColor outline color
   * @return line style with outline
   */
  public static ALspStyle applyOutline(ComplexStrokedLineStyleBuilder<?> aLine, float aWidth, Color aOutlineColor) {
    // The halo is only set for a positive width, but the style is always built.
    if (aWidth > 0) {
      aLine.setHaloThickness(aWidth);
      aLine.setHaloColor(aOutlineColor);
    }
    return aLine.createStyle();
  }

  /**
   * Adds outline to the provided icon style
   *
   * @param aIcon icon style builder
   * @param aWidth outline width
   * @param aOutlineColor outline color
   * @return icon style with outline
   */
  public static TLspIconStyle iconWithBorder(TLspIconStyle.Builder aIcon, int aWidth, Color aOutlineColor) {
    TLspIconStyle iconStyle = aIcon.createIconStyle();
    // A width of zero or less keeps the original icon.
    if (aWidth > 0) {
      ILcdIcon mutableIcon = uncachedIcon(iconStyle.getIcon(), aWidth, aOutlineColor);
      iconStyle = iconStyle.copyBuilder().setIcon(mutableIcon).createIconStyle();
    }
    return iconStyle;
  }

  /**
   * Builds the provided fill style; the outline width and color are not applied.
   *
   * @param aFill fill style builder
   * @param aWidth outline width
   * @param aOutlineColor outline color
   * @return the built fill style
   */
  public static ALspStyle symbolFromIcon(TLspFillStyle.Builder aFill, int aWidth, Color aOutlineColor) {
    return aFill.build();
  }

  /**
   * Places the icon on a white stipple pattern icon and returns an uncached, recolored version of it.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  private static ILcdIcon iconWithWhiteBackground(IconSource aIcon, int aHaloWidth, Color aStippleColor) {
    ILcdIcon mutableIcon = aIcon.getIcon();
    return uncachedIcon(new StipplePatternIcon(mutableIcon, 1, Color.WHITE), aHaloWidth, aStippleColor);
  }

  /**
   * Create a color-substituted version of the mutable icon that does not use an image cache.
   */
  @SuppressWarnings({"WeakerAccess"})
  public static ILcdIcon uncachedIcon(ILcdIcon aMutableIcon, int aHaloWidth, Color aStippleColor) {
    ColorizedIcon mutableIcon = new ColorizedIcon(aMutableIcon, aStippleColor, aHaloWidth);
    // Image caching is switched off on each new instance.
    mutableIcon.setUseImageCache(false);
    return mutableIcon;
  }

  //////////////////////////
  // Paintable/other style //
  //////////////////////////

  public static BasicStroke toBasicStroke(TLspLineStyle aLineStyle) {
    // convert the 16-bit stipple pattern into a dash array
    int scale = aLineStyle.getDashPattern().getScale();
    // Masking keeps the low 16 bits, so shifting reads the top bits without sign extension.
    int patt = aLineStyle.getDashPattern().getPattern() & 0xFFFF;

    // Entries alternate dash, gap, dash and so on, starting from an empty dash. Bits are read from
    // the least significant up, each adding one scale to the current run. For example, 0x00FF
    // gives {8, 8}, and 0xFF00 gives {0, 8, 8}.
    FloatList dashes = new FloatList(17);
    dashes.add(0);
    for (int i = 0; i < 16; i++) {
      boolean on = ((patt >> i) & 1) != 0;
      if (on != ((dashes.size() - 1) % 2 == 0)) {
        dashes.add(0);
      }
      dashes.set(dashes.size() - 1, dashes.get(dashes.size() - 1) + scale);
    }
    // A single run means all 16 bits are on, for example 0xFFFF gives {16}. That case is drawn as
    // a solid stroke.
    float[] patternArray = dashes.size() <= 1 ? null : dashes.toArray();
    return new BasicStroke((float) aLineStyle.getWidth(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, patternArray, 0);
  }
}
