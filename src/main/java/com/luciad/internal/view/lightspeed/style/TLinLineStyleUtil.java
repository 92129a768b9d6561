package com.luciad.internal.view.lightspeed.style;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.internal.gui.TLinAnchoredHaloIcon;
import com.luciad.internal.view.style.StipplePatternIcon;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Contains utility methods to convert Java2D line representations to LuciadLightspeed ALspStyles.
 */
public class TLinLineStyleUtil {

  private TLinLineStyleUtil() {
  }

  public static Short dashToGLPattern(float[] aDash, float aDashOffset) {
    int totalLength = 0;
    for (int i = 0; i < aDash.length; i++) {
      totalLength += (int) Math.ceil(aDash[i]);
    }
    // The pattern length must divide 16 so it can be repeated a whole number of times to fill 16
    // bits; e.g. dash {3,1} has length 4, d = 4, and the 4-bit pattern is repeated four times. A
    // length of 0 gives infinity and a length over 16 gives d below 1, so both return null.
    Double d = 16.0 / totalLength;
    // the pattern length must divide 16 evenly to fit in a 16-bit pattern
    if (!(d >= 1 && d - Math.floor(d.intValue()) == 0)) {
      return null;
    }
    String binaryPattern = "";
    for (int i = 0; i < aDash.length; i++) {
      // Dash lengths are counted in whole bits; a fractional length is rounded up, so a dash of
      // 2.5 adds three bits.
      for (int j = 0; j < aDash[i]; j++) {
        binaryPattern = binaryPattern + (i % 2 == 0 ? "1" : "0");
      }
    }
    // Each step rotates the bit string left by one, so a phase of 2 turns "1100" into "0011". A
    // fractional phase is rounded up to the next whole step.
    for (int i = 0; i < aDashOffset; i++) {
      binaryPattern = (binaryPattern + binaryPattern.substring(0, 1)).substring(1);
    }
    String temp = binaryPattern;
    for (int i = 0; i < d - 1; i++) {
      temp += binaryPattern;
    }
    binaryPattern = temp;
    boolean negative = false;
    if (binaryPattern.charAt(0) == '1') {
      negative = true;
    }

    // Parsing all 16 bits as a signed short would overflow when the first bit is set, so the first
    // bit is dropped here and set again through the sign bit below.
    short pattern = Short.valueOf(binaryPattern.substring(1), 2);
    if (negative) {
      pattern |= 0x8000;
    }

    return pattern;
  }

  public static Color color(Color aColor, float aOpacity) {
    float[] components = aColor.getRGBColorComponents(new float[3]);
    return new Color(components[0], components[1], components[2], aOpacity);
  }

  /**
   * <p>Convert a java2D stroke + color to a solid or dashed line style.</p>
   * <p>Note that only a limited range of formats is supported, i.e. dash arrays that fit a 16-bit pattern.</p>
   *
   * @param aBasicStroke an object containing the dash pattern
   * @param aColor the color
   * @return line style builder, only set with line &amp; color. null if no corresponding style is found.
   */
  public static TLspLineStyle.Builder<?> toLineStyle(BasicStroke aBasicStroke, Color aColor) {
    float lineWidth = aBasicStroke.getLineWidth();
    float[] dashArray = aBasicStroke.getDashArray();
    float dashPhase = aBasicStroke.getDashPhase();
    return toLineStyle(aColor, lineWidth, dashArray, dashPhase);
  }

  /**
   * <p>Convert a java2D stroke + color to a line style, or to a complex stroked line style if
   * the dash array cannot be represented as a line style.</p>
   *
   * @param aColor     the color
   * @param aLineWidth the line width
   * @param aDashArray an array of distances that alternatively specify distances to be drawn and not drawn
   * @param aDashPhase dash phase
   * @return line style, only set with line &amp; color.
   */
  public static ALspStyle toStrokeStyle(Color aColor, float aLineWidth, float[] aDashArray, float aDashPhase) {

    // An odd-length dash array is written out twice so that on and off entries alternate evenly;
    // e.g. {4,2,6} becomes {4,2,6,4,2,6}, in which the 4 is drawn once and left blank once.
    if (aDashArray != null && aDashArray.length > 0 && aDashArray.length % 2 == 1) {
      float[] doubleDash = new float[aDashArray.length * 2];
      System.arraycopy(aDashArray, 0, doubleDash, 0, aDashArray.length);
      System.arraycopy(aDashArray, 0, doubleDash, aDashArray.length, aDashArray.length);
      aDashArray = doubleDash;
    }

    // The phase is passed as 0 here, so the bit pattern ignores the dash phase. The phase is only
    // used when the complex stroke fallback is built.
    TLspLineStyle.Builder<?> lineStyleBuilder = toLineStyle(aColor, aLineWidth, aDashArray, 0);

    //Dashed or solid styles no need for stroked style
    if (lineStyleBuilder != null) {
      return lineStyleBuilder.build();
    }

    ALspComplexStroke stroke = toComplexStroke(aColor, aLineWidth, aDashArray, aDashPhase);
    return TLspComplexStrokedLineStyle.newBuilder().fallback(stroke).build();
  }

  public static TLspLineStyle.Builder<?> toLineStyle(Color aColor, float aLineWidth, float[] aDashArray, float aDashPhase) {
    //Dashed or solid styles no need for stroked style
    int patternScale = 1;
    if (aDashArray != null && aDashArray.length >= 2) {
      // calculate the pattern
      Short glPattern = TLinLineStyleUtil.dashToGLPattern(aDashArray, aDashPhase);

      // if a two-element dash shorter than 16 does not fit, normalize it to length 16 and scale the pattern
      if (glPattern == null && aDashArray.length == 2 && aDashPhase == 0 && aDashArray[0] + aDashArray[1] < 16) {
        // Scales the two entries so their sum is 16 while keeping the same ratio; e.g. {3,5} (sum
        // 8) becomes d1 = round(3*16/8) = 6, giving {6,10}.
        float d1 = Math.round(aDashArray[0] * 16 / (aDashArray[0] + aDashArray[1]));
        aDashArray = new float[]{d1, 16 - d1};
        // The sum was just set to 16, so this always comes out as 1.
        patternScale = (int) (16 / (aDashArray[0] + aDashArray[1]));
        glPattern = TLinLineStyleUtil.dashToGLPattern(aDashArray, aDashPhase);
      }

      if (glPattern != null) {
        return TLspLineStyle.newBuilder()
                            .color(aColor)
                            .width(aLineWidth)
                            .dashPattern(new TLspLineStyle.DashPattern(glPattern, patternScale));
      }
      // else we could not create a pattern
    } else {
      // A null dash array or one with fewer than two entries is treated as a solid line.
      return TLspLineStyle.newBuilder()
                          .color(aColor)
                          .width(aLineWidth);
    }

    return null;
  }

  public static ALspComplexStroke toComplexStroke(BasicStroke aBasicStroke, Color aColor) {
    float lineWidth = aBasicStroke.getLineWidth();
    float[] dashArray = aBasicStroke.getDashArray();
    float dashPhase = aBasicStroke.getDashPhase();
    return toComplexStroke(aColor, lineWidth, dashArray, dashPhase);
  }

  public static ALspComplexStroke toComplexStroke(Color aColor, float aLineWidth, float[] aDashArray, float aDashPhase) {
    ALspComplexStroke cstroke = ALspComplexStroke.gap(0);
    if (aDashArray != null && aDashArray.length >= 2) {
      // Starts at the index given by the whole part of the phase and wraps around, so every entry
      // is used once. An even index gives a drawn segment and an odd index gives a gap; e.g. a
      // phase of 1 on {4,2} starts with the gap.
      for (int i = (int) aDashPhase; i < aDashArray.length + aDashPhase; i++) {
        float dashLength = aDashArray[i % aDashArray.length];
        if (i % 2 == 0) {
          cstroke = ALspComplexStroke.append(
                  cstroke,
                  ALspComplexStroke.parallelLine()
                                   .length(dashLength)
                                   .lineWidth(aLineWidth)
                                   .lineColor(aColor)
                                   .build()
          );
        } else {
          cstroke = ALspComplexStroke.append(
                  cstroke,
                  ALspComplexStroke.gap(dashLength)
          );
        }
      }
    } else {
      // With no usable dash array the result is one solid segment of length 10.
      cstroke = ALspComplexStroke.parallelLine()
                                 .length(10)
                                 .lineWidth(aLineWidth)
                                 .lineColor(aColor)
                                 .build();
    }
    return cstroke;
  }

  /**
   * <p>Convert a java2D stroke to a stroked line style.</p>
   * <p>Note that only a limited range of strokes formats is supported, i.e. dash arrays and solid lines.</p>
   *
   * @param aStroke                   the stroke
   * @param aLineColor                the line color
   * @param aBuilderSFCT the builder of a {@link TLspComplexStrokedLineStyle} to be configured.
   */
  public static void toStrokedLineStyle(BasicStroke aStroke, Color aLineColor, TLspComplexStrokedLineStyle.Builder aBuilderSFCT) {
    toStrokedLineStyle(aStroke.getDashArray(), aStroke.getDashPhase(), (int) aStroke.getLineWidth(), aLineColor, 0, aBuilderSFCT);
  }

  /**
   * <p>Convert a java2D stroke to a stroked line style.</p>
   * <p>Note that only a limited range of strokes formats is supported, i.e. dash arrays and solid lines.</p>
   *
   * @param aDash                      an array of distances that alternatively specify distances to be drawn and not drawn
   * @param aOffset                    dash start offset
   * @param aStrokeWidth               stroke width
   * @param aLineColor                 the line color
   * @param aPerpendicularPixelOffset  offset applied perpendicular from the line direction in pixels;
   *                                    used to achieve angular offset. Only works with dashed lines.
   * @param aBuilderSFCT               the builder of a {@link TLspComplexStrokedLineStyle} to be configured.
   */
  public static void toStrokedLineStyle(float[] aDash, float aOffset, int aStrokeWidth, Color aLineColor, float aPerpendicularPixelOffset, TLspComplexStrokedLineStyle.Builder aBuilderSFCT) {

    if (aDash == null) {
      ALspComplexStroke solidLineStroke = ALspComplexStroke.parallelLine()
                                                           .lineWidth(aStrokeWidth)
                                                           .lineColor(aLineColor)
                                                           .build();
      aBuilderSFCT.fallback(solidLineStroke);
      return;
    }

    // Without an offset, one period of the dash pattern is used directly as the fallback stroke.
    ALspComplexStroke strokeToRepeat = ALspComplexStroke.append(toDashStrokes(aDash, aStrokeWidth, aLineColor, aPerpendicularPixelOffset));

    if (aOffset == 0) {
      aBuilderSFCT.fallback(strokeToRepeat);
      return;
    }

    float totalDashLength = 0;
    for (int i = 0; i < aDash.length; i++) {
      totalDashLength += aDash[i];
    }

    //1) calculate new dash offset:
    float convertedOffset = aOffset % totalDashLength;
    if (convertedOffset < 0) {
      convertedOffset = totalDashLength + convertedOffset;
    }

    //2) calculate non-integer dash array:
    float[] dashPatternWithOffset = new float[aDash.length];
    // Builds the partial first period: the entries fully used up by the offset get length 0, the
    // entry where the offset ends keeps only what is left, and all later entries keep their full
    // length. E.g. {4,2} with offset 5 gives {0,1}.
    for (int i = 0; i < aDash.length; i++) {
      float temp = convertedOffset;
      convertedOffset -= aDash[i];
      if (convertedOffset > 0) {
        dashPatternWithOffset[i] = 0;
      } else if (convertedOffset <= 0) {
        dashPatternWithOffset[i] = aDash[i] - temp;
        convertedOffset = 0;
      }
    }
    ALspComplexStroke[] strokesWithOffset = toDashStrokes(dashPatternWithOffset, aStrokeWidth, aLineColor, aPerpendicularPixelOffset);


    // The partial first period is drawn once, then the full pattern repeats over the rest of the
    // line.
    aBuilderSFCT.fallback(ALspComplexStroke.append(ALspComplexStroke.append(strokesWithOffset), ALspComplexStroke.repeatOverLengthRelative(1, strokeToRepeat)));
  }

  /**
   * Returns one stroke for each dash entry, in the same order, so drawn and gap entries keep their
   * alternation.
   */
  private static ALspComplexStroke[] toDashStrokes(float[] aDash, int aStrokeWidth, Color aLineColor, float aPerpendicularPixelOffset) {
    ALspComplexStroke[] strokes = new ALspComplexStroke[aDash.length];
    for (int i = 0; i < aDash.length; i++) {
      // round dash lengths up to whole pixels
      int dashLength = (int) Math.ceil(aDash[i]);
      if (i % 2 == 0) { // even indices are filled
        strokes[i] = ALspComplexStroke.filledRect()
                                      .length(dashLength)
                                      .height(-aStrokeWidth / 2d + aPerpendicularPixelOffset, aStrokeWidth / 2d + aPerpendicularPixelOffset)
                                      .fillColor(aLineColor)
                                      .build();
      } else {
        strokes[i] = ALspComplexStroke.gap(dashLength);
      }
    }
    return strokes;
  }

  /**
   * <p>Convert a java2D stroke to a stroked line style.</p>
   * <p>Note that only a limited range of strokes formats is supported, i.e. dash arrays and solid lines.</p>
   *
   * @param aDash                      an array of distances that alternatively specify distances to be drawn and not drawn
   * @param aDashOffset                dash start offset
   * @param aStrokeWidth               stroke width
   * @param aLineColor                 the line color
   * @param aWithStartArrow            whether the style should contain an arrow at the start point
   * @param aWithEndArrow              whether the style should contain an arrow at the end point
   * @param aPerpendicularPixelOffset  offset applied perpendicular from the line direction, used to generate angular offset,
   *                                   Only works with dashed lines.
   * @param aBuilderSFCT the builder of a {@link TLspComplexStrokedLineStyle} to be configured.
   */
  public static void toStrokedLineStyle(
          float[] aDash, float aDashOffset, int aStrokeWidth, Color aLineColor, boolean aWithStartArrow, boolean aWithEndArrow, float aPerpendicularPixelOffset, TLspComplexStrokedLineStyle.Builder aBuilderSFCT
  ) {

    // The base stroke is set first; the arrows are added on top of it as decorations at the start
    // (0) and end (1) of the line.
    toStrokedLineStyle(aDash, aDashOffset, aStrokeWidth, aLineColor, aPerpendicularPixelOffset, aBuilderSFCT);

    if (aWithStartArrow) {
      ALspComplexStroke arrowStroke = ALspComplexStroke.compose(
              ALspComplexStroke.line()
                               .length(20)
                               .offset(0, 10)
                               .lineWidth(aStrokeWidth)
                               .lineColor(aLineColor)
                               .build(),
              ALspComplexStroke.line()
                               .length(20)
                               .offset(0, -10)
                               .lineWidth(aStrokeWidth)
                               .lineColor(aLineColor)
                               .build()
      );
      aBuilderSFCT.decoration(0, ALspComplexStroke.combineWithFallbackStroking(ALspComplexStroke.atomic(arrowStroke)));
    }

    if (aWithEndArrow) {
      ALspComplexStroke arrowStroke = ALspComplexStroke.compose(
              ALspComplexStroke.line()
                               .length(20)
                               .offset(10, 0)
                               .lineWidth(aStrokeWidth)
                               .lineColor(aLineColor)
                               .build(),
              ALspComplexStroke.line()
                               .length(20)
                               .offset(-10, 0)
                               .lineWidth(aStrokeWidth)
                               .lineColor(aLineColor)
                               .build()
      );
      aBuilderSFCT.decoration(1, ALspComplexStroke.combineWithFallbackStroking(ALspComplexStroke.atomic(arrowStroke)));
    }
  }

  public static ALspStyle withHalo(TLspLineStyle.Builder<?> aBuilder, float aHaloThickness, Color aHaloColor) {
    // The line style is built even without a halo so that its z-order, elevation mode, color and
    // width can be copied into the complex stroked style.
    TLspLineStyle lineStyle = aBuilder.build();
    if (aHaloThickness > 0) {
      return withHalo(
              TLspComplexStrokedLineStyle.newBuilder()
                                         .zOrder(lineStyle.getZOrder())
                                         .elevationMode(lineStyle.getElevationMode())
                                         .fallback(toComplexStroke(lineStyle.getColor(), (float) lineStyle.getWidth(), null, 0)),
              aHaloThickness,
              aHaloColor
      );
    }
    return lineStyle;
  }

  public static ALspStyle withHalo(TLspComplexStrokedLineStyle.Builder<?> aBuilder, float aHaloThickness, Color aHaloColor) {
    if (aHaloThickness > 0) {
      aBuilder.haloThickness(aHaloThickness);
      aBuilder.haloColor(aHaloColor);
    }
    return aBuilder.build();
  }

  public static TLspIconStyle withHalo(TLspIconStyle.Builder aBuilder, int aHaloThickness, Color aHaloColor) {
    TLspIconStyle iconStyle = aBuilder.build();
    if (aHaloThickness > 0) {
      // The halo is only applied when the thickness is positive; otherwise the icon style stays as
      // built.
      iconStyle = iconStyle.asBuilder().icon(withHalo(iconStyle.getIcon(), aHaloThickness, aHaloColor)).build();
    }
    return iconStyle;
  }

  /**
   * The halo arguments are ignored here, so the fill style is returned unchanged.
   */
  public static ALspStyle withHalo(TLspFillStyle.Builder aBuilder, int aHaloThickness, Color aHaloColor) {
    TLspFillStyle fillStyle = aBuilder.build();
    return fillStyle;
  }

  private static ILcdIcon toStipplePatternIcon(TLspFillStyle.StipplePattern aStipplePattern, int aHaloThickness, Color aHaloColor) {
    return withHalo(new StipplePatternIcon(aStipplePattern.getStipplePattern(), 1, Color.WHITE), aHaloThickness, aHaloColor);
  }

  public static ILcdIcon withHalo(ILcdIcon aIcon, int aHaloThickness, Color aHaloColor) {
    TLcdHaloIcon haloIcon;
    // Anchored icons are wrapped in an anchored halo icon so that the wrapper still implements
    // ILcdAnchoredIcon.
    if (aIcon instanceof ILcdAnchoredIcon) {
      haloIcon = new TLinAnchoredHaloIcon((ILcdAnchoredIcon) aIcon, aHaloColor, aHaloThickness);
    } else {
      haloIcon = new TLcdHaloIcon(aIcon, aHaloColor, aHaloThickness);
    }
    // Caching is turned off on every halo icon returned by this method.
    haloIcon.setUseImageCache(false);
    return haloIcon;
  }
}
