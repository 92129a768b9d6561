/*
 * Generates GLSL fragment-shader source as lists of text lines, plus a few AWT paint and
 * formatting helpers. Colors and sampled textures become vec4 expressions, and
 * buildResultStatements writes them into the result or clip variables according to the
 * PaintContext. emitStrokeStatements wraps the code a stroke appends for itself in guards on the
 * position rs and in canAddStroke checks, then updates the availability variables.
 * emitRepeatedStroke runs that logic in a loop over neighbouring repetitions. While stroke code is
 * generated, CAN_ADD_STROKE is recorded in the context's feature set, and emitHelperFunctions
 * writes each helper named in a feature set. The emitted text uses types such as t_fp and
 * variables such as rs and aMaxU without declaring them, so the enclosing shader has to provide
 * them.
 */
package com.luciad.internal.view.complexstroke2;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.ColorComposite;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Helper class containing common fragment shader-related functions.
 */
public final class ShaderSnippets {

  /**
   * Only static members; the class is never instantiated.
   */
  private ShaderSnippets() {
  }

  /**
   * Sets the given {@link Color} on the given {@link Graphics2D} object and, if an icon is given, a texture paint
   * of the given {@link PaintableIcon} painted with a composite for that color.
   */
  public static void setIconTexturePaint(Graphics2D aGraphics2D, ILcdIcon aIcon, Color aColor) {
    // The color is set first, so without an icon the graphics paints in that plain color.
    aGraphics2D.setColor(aColor);
    if (aIcon != null) {
      // The texture takes the icon's own width and height, so one icon image becomes one tile of
      // the paint.
      BufferedImage texture = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D textureGraphics2D = texture.createGraphics();
      try {
        // The icon is drawn through a ColorComposite built from the color rather than with its own
        // pixels unchanged.
        textureGraphics2D.setComposite(new ColorComposite(aColor));
        // No component is passed; the icon is painted at the texture's origin.
        aIcon.paintIcon(null, textureGraphics2D, 0, 0);
      } finally {
        // Disposing in finally releases the texture graphics even if painting the icon throws.
        textureGraphics2D.dispose();
      }
      // This replaces the plain color paint set above with the texture, tiled from the origin with
      // a period equal to the icon size.
      aGraphics2D.setPaint(new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight())));
    }
  }

  /**
   * Returns a string with the given number of indentations (2 spaces).
   *
   * @param aIndent The indent level.
   *
   * @return A sequence of space characters.
   */
  public static String indent(int aIndent) {
    // Capacity is exactly two characters per level. For example, indent(3) yields six spaces and
    // indent(0) yields an empty string. A negative level makes the StringBuilder constructor throw
    // NegativeArraySizeException.
    StringBuilder sb = new StringBuilder(aIndent * 2);
    for (int i = 0; i < aIndent; i++) {
      sb.append(' ');
      sb.append(' ');
    }
    return sb.toString();
  }

  /**
   * The constant color is turned into a premultiplied vec4 literal and then handled like any other
   * result expression.
   */
  public static List<String> buildColorStatements(Color aColor, int aIndent, ShaderContext aContext, PaintContext aPaintContext, boolean aHalo) {
    return buildResultStatements(colorToVec4(aColor), aIndent, aContext, aPaintContext, aHalo);
  }

  /**
   * Samples a texture that repeats in screen pixels and modulates it by the color. A null layer
   * falls back to the plain color statements.
   */
  public static List<String> buildTextureStatements(LayerSource layer, Color aColor, int aIndent, ShaderContext aContext, PaintContext aPaintContext, boolean aHalo) {
    if (layer == null) {
      return buildColorStatements(aColor, aIndent, aContext, aPaintContext, aHalo);
    }

    List<String> stmts = new ArrayList<String>();
    // Registers the layer's sampler uniform in the context; an equal layer that is already
    // registered gets the same identifier back.
    SafeIdentifier idf = aContext.getOrCreateTexture(layer);
    // The minimum and maximum values at the context's scale factor become the x and y tile sizes,
    // in pixels, of the repeating texture.
    double minValue = layer.getMinValue(aContext.getScaleFactor());
    double maxValue = layer.getMaxValue(aContext.getScaleFactor());

    String indent = indent(aIndent);
    // The values are concatenated with Java's double formatting, so 8 becomes "8.0", which is a
    // valid GLSL float literal.
    stmts.add(indent + "vec2 texSize = vec2(" + minValue + ", " + maxValue + ");" + "\n");
    // The sampling pixel value is gl_FragCoord relative to a reference point.
    stmts.add(indent + "vec2 samplePixelValue = vec2(gl_FragCoord.xy - uReferencePointPixel.xy);" + "\n");
    // Subtracting the fractional part snaps the pixel offset to whole pixels, and the added 0.01
    // keeps the quotient off exact texel boundaries. For example, an offset of (10.5, 3.5) with
    // texSize (8, 4) becomes fract((10.01/8, 3.01/4)) = (0.25125, 0.7525), so the pattern repeats
    // every 8 by 4 pixels.
    stmts.add(indent + "vec2 samplePixelValueFract = fract(samplePixelValue);" + "\n");
    stmts.add(indent + "vec2 texCoord = fract((samplePixelValue - samplePixelValueFract + 0.01) / texSize);" + "\n");
    // The vertical texture coordinate is flipped before sampling.
    stmts.add(indent + "vec2 texCoordFlip = vec2(texCoord.x, 1.0 - texCoord.y);" + "\n");
    stmts.add(indent + "vec4 texColor = texture2D(" + idf.getUniformName() + ", texCoordFlip);" + "\n");

    // The sampled color is multiplied component-wise by the color's vec4 before being written out.
    stmts.addAll(buildModulatedStatements("texColor", aColor, aIndent, aContext, aPaintContext, aHalo));

    return stmts;
  }

  /**
   * Multiplies red, green and blue by alpha but keeps alpha itself. For example, Color(255, 0, 0,
   * 128) gives roughly "vec4( 0.502, 0.0, 0.0, 0.502 )", with Java's full double digits in the
   * real output.
   */
  private static String colorToVec4(Color aColor) {
    StringBuilder colorString = new StringBuilder();
    float[] comps = aColor.getComponents(new float[4]);
    double alpha = comps[3];
    colorString.append("vec4( ");
    colorString.append(comps[0] * alpha).append(", ");
    colorString.append(comps[1] * alpha).append(", ");
    colorString.append(comps[2] * alpha).append(", ");
    colorString.append(comps[3]); // Don't premultiply
    colorString.append(" )");
    return colorString.toString();
  }

  /**
   * Builds "<name> * vec4( ... )", a component-wise product with the premultiplied color.
   */
  private static List<String> buildModulatedStatements(String aResultName, Color aColor, int aIndent, ShaderContext aContext, PaintContext aPaintContext, boolean aHalo) {
    return buildResultStatements(aResultName + " * " + colorToVec4(aColor), aIndent, aContext, aPaintContext, aHalo);
  }

  /**
   * Chooses the output by the PaintContext constant's ordinal, so reordering that enum changes the
   * generated code. The result variable gets a "halo_" prefix in halo mode, as do clip and
   * clipped_result. For example, a fill-mode, non-halo write yields "result_f".
   */
  public static List<String> buildResultStatements(String aResultName, int aIndent, ShaderContext aContext, PaintContext aPaintContext, boolean aHalo) {
    String indent = indent(aIndent);
    String haloStr = aHalo ? "halo_" : "";
    String result = haloStr + aContext.resultName(aHalo);
    String clip = haloStr + "clip";
    String clipped_result = haloStr + "clipped_result";
    switch (aPaintContext.ordinal()) {
    // Mode 0 declares new_<result> and composites it over the current result.
    case 0:
      String newResult = "new_" + result;
      return Arrays.asList(
          indent + "vec4 " + newResult + " = " + aResultName + ";" + "\n",
          indent + result + " = " + blendResult(result, newResult, aHalo) + ";" + "\n"
      );
    // Mode 1 only stores the expression into the clip variable, which later modes use as a mask.
    case 1:
      return Collections.singletonList(
          indent + clip + " = " + aResultName + ";" + "\n"
      );
    // Mode 2 masks the expression by one minus clip, so areas already covered by clip are
    // suppressed, then composites it over the result.
    case 2:
      return Arrays.asList(
          indent + "vec4 " + clipped_result + " = " + aResultName + " * ( vec4( 1.0 ) - " + clip + " );" + "\n",
          indent + result + " = " + blendResult(result, clipped_result, aHalo) + ";" + "\n"
      );
    // Mode 3 masks the same way, but writes the composite of result and the masked value into clip
    // rather than into result.
    case 3:
      return Arrays.asList(
          indent + "vec4 " + clipped_result + " = " + aResultName + " * ( vec4( 1.0 ) - " + clip + " );" + "\n",
          indent + clip + " = " + blendResult(result, clipped_result, aHalo) + ";" + "\n"
      );
    default:
      // Any ordinal from 4 upward ends here and fails at generation time, not in the shader.
      throw new IllegalStateException("Unknown result mode : " + aPaintContext);
    }
  }

  static String blendWithoutHalo(String aDestination, String aSource) {
    return blendResult(aDestination, aSource, false);
  }

  /**
   * Outside halo mode this is the premultiplied "over" operation. For example, a source with a =
   * 0.25 gives dest * 0.75 + source. In halo mode the source replaces the destination outright.
   */
  static String blendResult(String aDestination, String aSource, boolean aHalo) {
    return aHalo ? aSource : aDestination + " * ( 1.0 - " + aSource + ".a ) + " + aSource;
  }

  /**
   * The literal is wrapped in a t_fp constructor so it matches whatever precision type t_fp stands
   * for. A zero argument formats as "t_fp( 0.0 )".
   */
  public static String fpLiteral(double aFloatingPointValue) {
    return "t_fp( " + aFloatingPointValue + " )";
  }

  /**
   * Combines an absolute offset with a part relative to aMaxU, leaving out whichever part is zero.
   * For example, (2, 0.5) gives "( t_fp( 2.0 ) + aMaxU * t_fp( 0.5 ) )", (0, 1) gives "( aMaxU )"
   * and (0, 0) gives "t_fp( 0.0 )". A NaN part fails the "> 0" tests and is treated like zero.
   */
  public static String offsetExpression(double aOffset, double aOffsetRelative) {
    if (Math.abs(aOffset) > 0 && Math.abs(aOffsetRelative) > 0) {
      return "( " + fpLiteral(aOffset) + " + " + scaledMaxExpression(aOffsetRelative) + " )";
    } else if (Math.abs(aOffset) > 0) {
      return fpLiteral(aOffset);
    } else if (Math.abs(aOffsetRelative) > 0) {
      return "( " + scaledMaxExpression(aOffsetRelative) + " )";
    } else {
      return fpLiteral(0);
    }
  }

  /**
   * A factor of exactly 1 yields the bare "aMaxU", with no multiplication.
   */
  private static String scaledMaxExpression(double aScaleForMax) {
    return aScaleForMax == 0 ? fpLiteral(0) : aScaleForMax == 1 ? "aMaxU" : ("aMaxU * " + fpLiteral(aScaleForMax));
  }

  /**
   * Emits each requested helper once. The line-segment helper calls withinDistanceOfPoint, so that
   * helper is written before it, and WITHIN_DISTANCE_OF_POINT is removed from the set so it is not
   * defined a second time, which GLSL rejects. That removal changes the caller's set, so the set
   * must be mutable whenever the segment feature is present. aDenomination only scales the
   * tolerances inside canAddStroke.
   */
  static void emitHelperFunctions(double aDenomination, List<String> aStmts, Set<StrokeMethod> features) {
    if (features.contains(StrokeMethod.WITHIN_DISTANCE_OF_LINE_SEGMENT)) {
      emitWithinDistanceOfPoint(aStmts);
      emitWithinDistanceOfLineSegment(aStmts);
      features.remove(StrokeMethod.WITHIN_DISTANCE_OF_POINT);
    }
    if (features.contains(StrokeMethod.WITHIN_DISTANCE_OF_POINT)) {
      emitWithinDistanceOfPoint(aStmts);
    }
    if (features.contains(StrokeMethod.WITHIN_ANGLE_RANGE_DEGREES)) {
      emitWithinAngleRange(aStmts);
    }
    if (features.contains(StrokeMethod.BETWEEN_LINE_SEGMENT_AND_BASELINE)) {
      emitBetweenLineSegmentAndBaseline(aStmts);
    }
    if (features.contains(StrokeMethod.CAN_ADD_STROKE)) {
      emitCanAddStroke(aDenomination, aStmts);
    }
    if (features.contains(StrokeMethod.NORMAL_AT_PARAMETER)) {
      emitNormalAtParameter(aStmts);
    }
    if (features.contains(StrokeMethod.POINT_INSIDE_TRIANGLE)) {
      emitPointInsideTriangle(aStmts);
    }
  }

  /**
   * Compares squared distances, which avoids a square root; a point exactly at distance d counts
   * as within.
   */
  private static void emitWithinDistanceOfPoint(List<String> aStmts) {
    aStmts.add("bool withinDistanceOfPoint( t_vec2 p1, t_vec2 p2, t_fp d ) {" + "\n");
    aStmts.add("  t_vec2 dp = p2 - p1;" + "\n");
    aStmts.add("  return dot( dp, dp ) <= d * d;" + "\n");
    aStmts.add("}" + "\n");
    aStmts.add("\n");
  }

  /**
   * Projects C onto AB and clamps t to [0, 1], so the distance is measured to the nearest point of
   * the segment rather than of the infinite line.
   */
  private static void emitWithinDistanceOfLineSegment(List<String> aStmts) {
    aStmts.add("bool withinDistanceOfLineSegment( t_vec2 A, t_vec2 B, t_vec2 C, t_fp d ) {" + "\n");
    aStmts.add("  t_vec2 ab = B - A;" + "\n");
    aStmts.add("  t_fp t = clamp( dot( ab, C - A ) / dot( ab, ab ), " + fpLiteral(0) + ", " + fpLiteral(1) + " );" + "\n");
    aStmts.add("  t_vec2 linePoint = mix( A, B, t );" + "\n");
    aStmts.add("  return withinDistanceOfPoint( linePoint, C, d );" + "\n");
    aStmts.add("}" + "\n");
    aStmts.add("\n");
  }

  /**
   * Shifts the angle by 360 at most once in each direction, into the window that starts at start.
   * The range is half-open. For example, with start 350 and range 20, an angle of 5 becomes 365,
   * which lies in [350, 370) and so returns true.
   */
  private static void emitWithinAngleRange(List<String> aStmts) {
    aStmts.add("bool withinAngleRangeDegrees( t_fp angle, t_fp start, t_fp range ) {" + "\n");
    aStmts.add("  angle = angle < start ? angle + " + fpLiteral(360) + " : angle;" + "\n");
    aStmts.add("  angle = angle > start + range ? angle - " + fpLiteral(360) + " : angle;" + "\n");
    aStmts.add("  return angle >= start && angle < start + range;" + "\n");
    aStmts.add("}" + "\n");
    aStmts.add("\n");
  }

  /**
   * C.x is clamped against the segment's horizontal extent, and maxY is the segment height there.
   * m > 0 requires C.y to be on the same side of the baseline as maxY, and m <= maxY² requires
   * |C.y| <= |maxY|. For example, with y0 = 2, y1 = 4 and dx = 10, the point (5, 2) passes (m = 6
   * <= 9) and (5, -1) fails (m = -3).
   */
  private static void emitBetweenLineSegmentAndBaseline(List<String> aStmts) {
    aStmts.add("bool betweenLineSegmentAndBaseLine( t_fp dx, t_fp y0, t_fp y1, t_vec2 C ) {" + "\n");
    // Checks whether C lies between the baseline and the segment from (0, y0) to (dx, y1).
    aStmts.add("  t_fp t = clamp( C.x / dx, " + fpLiteral(0) + ", " + fpLiteral(1) + " );" + "\n");
    aStmts.add("  t_fp maxY = mix( y0, y1, t );" + "\n");
    aStmts.add("  t_fp m = maxY * C.y;" + "\n");
    aStmts.add("  return m > " + fpLiteral(0) + " && m <= maxY * maxY;" + "\n");
    aStmts.add("}" + "\n");
    aStmts.add("\n");
  }

  /**
   * Each z component is the signed area of an edge and the point; requiring matching signs accepts
   * either triangle winding and counts points on an edge as inside.
   */
  private static void emitPointInsideTriangle(List<String> aStmts) {
    aStmts.add("bool pointInsideTriangle( t_vec2 p0, t_vec2 p1, t_vec2 p2, t_vec2 p ) {" + "\n");
    aStmts.add("  t_fp s0 = cross( t_vec3( p1 - p0, " + fpLiteral(0) + " ), t_vec3( p - p0, " + fpLiteral(0) + " ) ).z;" + "\n");
    aStmts.add("  t_fp s1 = cross( t_vec3( p2 - p1, " + fpLiteral(0) + " ), t_vec3( p - p1, " + fpLiteral(0) + " ) ).z;" + "\n");
    aStmts.add("  t_fp s2 = cross( t_vec3( p0 - p2, " + fpLiteral(0) + " ), t_vec3( p - p2, " + fpLiteral(0) + " ) ).z;" + "\n");
    aStmts.add("  return s0 * s1 >= " + fpLiteral(0) + " && s1 * s2 >= " + fpLiteral(0) + ";" + "\n");
    aStmts.add("}" + "\n");
    aStmts.add("\n");
  }

  private static void emitNormalAtParameter(List<String> aStmts) {
    // Determines a screen-space normal at a certain parameter along the line.
    // The line parameter texture is used to look up positions just before and after that parameter.
    aStmts.add("t_vec2 normalAtParameter( t_fp param, t_fp dParam, t_fp sMax ) {" + "\n");
    // First, find the position in the lookup texture where the parameters 's' are found
    String lineParameter = StrokeParameter.LINE_PARAMETER.toString();
    // The lookup is treated as 1024 texels wide. param from 0 to sMax maps to texel positions 1 to
    // 1023, so param = sMax / 2 gives ps = 1022 * 0.5 + 1 = 512.
    double maxX = 1024.0;
    aStmts.add("  t_fp ps = " + fpLiteral(maxX - 2) + " * clamp( param / sMax, " + fpLiteral(0) + ", " + fpLiteral(1) + " ) + " + fpLiteral(1) + ";" + "\n");
    // The half-gap between the two samples is at least 0.51 texels, so they fall at least about
    // one texel apart; at ps = 512 they sit at 511.49 / 1024 and 512.51 / 1024.
    aStmts.add("  t_fp dps = max( dParam / sMax, " + fpLiteral(0.51) + " );" + "\n");
    aStmts.add("  t_vec2 s = t_vec2( ps - dps, ps + dps ) * " + fpLiteral(1 / maxX) + ";" + "\n");
    // For each of those texture coordinates, sample the curve position
    aStmts.add("  vec4 wp1 = vec4( texture2D( " + lineParameter + ", vec2( s.x, 0.5 ) ).xyz - localOrigin, 1.0 );" + "\n");
    aStmts.add("  vec4 wp2 = vec4( texture2D( " + lineParameter + ", vec2( s.y, 0.5 ) ).xyz - localOrigin, 1.0 );" + "\n");
    // Project both positions to screen space and calculate the normal.
    aStmts.add("  vec4 vp1 = gl_ModelViewProjectionMatrix * vec4( wp1 );" + "\n");
    aStmts.add("  vec4 vp2 = gl_ModelViewProjectionMatrix * vec4( wp2 );" + "\n");
    // The perspective divide brings both points into normalized device coordinates before they are
    // compared.
    aStmts.add("  vp1 /= vp1.w;" + "\n");
    aStmts.add("  vp2 /= vp2.w;" + "\n");
    // Normalized device coordinates span 2 units across the viewport, so multiplying the
    // difference by 0.5 * uViewport gives the tangent in pixels.
    aStmts.add("  t_vec2 tangent = ( t_vec2( vp2.xy ) - t_vec2( vp1.xy ) ) * " + fpLiteral(0.5) + " * t_vec2( uViewport );" + "\n");
    // Rotating the tangent by 90 degrees counterclockwise gives the normal; it is not normalized,
    // so its length is the pixel distance between the samples.
    aStmts.add("  return t_vec2( -tangent.y, tangent.x );" + "\n");
    aStmts.add("}" + "\n");
    aStmts.add("\n");
  }

  /**
   * Outputs the canAddStroke function. This function checks
   * whether we have room to draw a certain subpattern.
   */
  private static void emitCanAddStroke(double aDenomination, List<String> aStmts) {
    // rs is the pixel's position along the candidate stroke, so the stroke needs rs units before
    // the pixel and length - rs after it. For example, rs = 3 and length = 10 need 3 and 7. Each
    // need is compared both with the room inside [sMin, sMax] around s and with the availableL and
    // availableR limits.
    aStmts.add("bool canAddStroke( t_fp rs, t_fp length, t_fp offsetLeft, t_fp offsetRight, t_fp extentLeft, t_fp extentRight, t_fp s, t_fp sMin, t_fp sMax, t_fp aAtStart, t_fp aAtEnd, t_fp availableL, t_fp availableR, t_fp availableBetweenL, t_fp availableBetweenR ) {" + "\n");
    aStmts.add("  t_fp spaceNeededLeft = rs;" + "\n");
    aStmts.add("  t_fp spaceNeededRight = length - rs;" + "\n");
    // Each side gets a tolerance of 0.001 * aDenomination. When aAtStart or aAtEnd is 1, that
    // end's offset and extent are counted against the room as well.
    aStmts.add("  t_fp spaceAvailableLeft = s - sMin + " + fpLiteral(0.001 * aDenomination) + " + extentLeft - aAtStart * ( offsetLeft + extentLeft );" + "\n");
    aStmts.add("  t_fp spaceAvailableRight = sMax - s + " + fpLiteral(0.001 * aDenomination) + " - extentRight + aAtEnd * ( offsetRight + extentRight );" + "\n");
    // A negative availableBetweenL or availableBetweenR turns its test off entirely.
    aStmts.add("  return ( availableBetweenL < " + fpLiteral(0) + " || ( " + fpLiteral(0) + " <= rs - availableBetweenL && length <= rs - availableBetweenL ) ) &&" + "\n");
    aStmts.add("         ( availableBetweenR < " + fpLiteral(0) + " || ( " + fpLiteral(0) + " >= rs + availableBetweenR && length >= rs + availableBetweenR ) ) &&" + "\n");
    aStmts.add("         ( availableL + " + fpLiteral(0.0001 * aDenomination) + " > spaceNeededLeft &&" + " availableR + " + fpLiteral(0.001 * aDenomination) + " > spaceNeededRight &&" + "\n");
    aStmts.add("           spaceAvailableLeft > spaceNeededLeft && spaceAvailableRight > spaceNeededRight );" + "\n");
    aStmts.add("}" + "\n");
    aStmts.add("\n");
  }


  /**
   * Appends a code fragment for the given stroke.
   *
   * @param aStroke         The stroke
   * @param aContext        Shader context used to generate identifiers. This instance is mutable to generate a unique number.
   * @param aStmts          The shader statements.
   * @param aIndent         The amount of indentation that code statements should have.
   * @param aScaleU         Absolute part of the left offset.
   * @param aScaleNPi       Relative part of the left offset.
   * @param aScaleUR        Absolute part of the right offset.
   * @param aScaleNPiR      Relative part of the right offset.
   * @param aNoRegular      Indicates whether the regular outline should be suppressed.
   * @param aNoFallback     Indicates whether the fallback should be suppressed.
   * @param aNoAvailability Indicates whether availability analysis should be omitted
   * @param aNoCanAddCheck  Indicates whether the canAddStroke check should be omitted.
   * @return True if a code fragment was appended, false otherwise.
   */
  public static boolean emitStrokeStatements(ALspComplexStroke aStroke, ShaderContext aContext, List<String> aStmts, int aIndent, double aScaleU, double aScaleNPi, double aScaleUR, double aScaleNPiR, PaintContext aPaintContext, boolean aNoRegular, boolean aNoFallback, boolean aNoFallbackBetween, boolean aNoAvailability, boolean aNoAvailabilityRegular, boolean aNoCanAddCheck) {
    // The stroke's own code is collected in a separate list at one deeper indent so that it can be
    // wrapped once the guards are known; it is discarded if nothing is emitted.
    List<String> stmts2 = new ArrayList<String>();
    // When true, a canAddStroke call is emitted here, and the nested call is told to skip its own
    // check.
    boolean alwaysCreateSegment = StrokeAccessor.getInstance().isOpen(aStroke, false) && !aNoCanAddCheck;
    // Each single-pattern flag has two effects: it is ORed into the matching suppression argument
    // of the nested call, and it makes this method emit the regular = false or fallback = false
    // assignment itself.
    boolean singlePatternCompletion = !StrokeAccessor.getInstance().hasGeometry(aStroke, false) && !aNoRegular &&
                                      (alwaysCreateSegment || !StrokeAccessor.getInstance().isOpen(aStroke, true));
    boolean singlePatternFallback = !StrokeAccessor.getInstance().isClosed(aStroke, false) && !StrokeAccessor.getInstance().hasGeometry(aStroke, false) && !aNoFallback &&
                                    (StrokeAccessor.getInstance().isOpen(aStroke, false) || !StrokeAccessor.getInstance().isOpen(aStroke, true));
    boolean singlePatternAlwaysFallback = aContext.getRegularMode() && !StrokeAccessor.getInstance().isClosed(aStroke, false) && !StrokeAccessor.getInstance().hasGeometry(aStroke, false) && !aNoFallbackBetween &&
                                          (StrokeAccessor.getInstance().isOpen(aStroke, false) || !StrokeAccessor.getInstance().isOpen(aStroke, true));
    // Because aNoAvailability | willCarryAvailabilityInfo is always true, the nested call never
    // emits the first availability updates; when they are not suppressed, this method emits them
    // instead.
    boolean willCarryAvailabilityInfo = !aNoAvailability;
    boolean willCarryAvailabilityInfoR = !aNoAvailabilityRegular && StrokeAccessor.getInstance().isDegenerate(aStroke) && !StrokeAccessor.getInstance().hasGeometry(aStroke, false) &&
                                         (alwaysCreateSegment || !StrokeAccessor.getInstance().isOpen(aStroke, true));
    // 1 means the nested code is not guarded by a range check on rs.
    int fillMethodParam = 0;
    // A value of 1 drops the range check on rs from the outer guard, leaving at most the canAdd
    // check.
    if (StrokeAccessor.getInstance().isDegenerate(aStroke) && !willCarryAvailabilityInfoR && !aNoAvailabilityRegular) {
      fillMethodParam = 1;
    }
    // The stroke appends its own code to a separate list first.
    if (StrokeAccessor.getInstance().appendShaderCode(aStroke, stmts2, aContext,
                                                      aIndent + 1, aPaintContext,
                                                      aScaleU, aScaleNPi,
                                                      aScaleUR, aScaleNPiR,
                                                      aNoRegular | singlePatternCompletion,
                                                      aNoFallback | singlePatternFallback,
                                                      aNoFallbackBetween | singlePatternAlwaysFallback,
                                                      aNoAvailability | willCarryAvailabilityInfo,
                                                      aNoAvailabilityRegular | willCarryAvailabilityInfoR,
                                                      aNoCanAddCheck | alwaysCreateSegment) || singlePatternCompletion || singlePatternFallback || singlePatternAlwaysFallback) {
      // Reached when the stroke appended code or any single-pattern flag is set.
      String indent = indent(aIndent);
      double pwd = aContext.getScaleFactor();
      // wd is the stroke's length as a shader expression: its absolute offset plus a width
      // relative to aMaxU.
      String wd = offsetExpression(StrokeAccessor.getInstance().getOffset(aStroke, pwd), StrokeAccessor.getInstance().getWidth(aStroke, pwd));
      double otL = StrokeAccessor.getInstance().getExtent(aStroke, pwd);
      double otR = StrokeAccessor.getInstance().getSecondaryExtent(aStroke, pwd);
      boolean newBlockStarted = true;
      if (newBlockStarted) {
        // The id counter is shared through the context, so each call gets a distinct name such as
        // "canAdd7".
        String canAddVariableName = "canAdd" + aContext.nextId();
        if (alwaysCreateSegment) {
          aContext.getFeatures().add(StrokeMethod.CAN_ADD_STROKE);
          // The angle-range variables aStartAngleU and aEndAngleU fill the sMin and sMax
          // parameters of canAddStroke.
          aStmts.add(indent + "bool " + canAddVariableName + " = canAddStroke( " + "rs, " + wd + ", " + offsetExpression(aScaleU, aScaleNPi) + ", " + offsetExpression(aScaleUR, aScaleNPiR) + ", " + fpLiteral(otL) + ", " + fpLiteral(otR) + ", " + "s, " + "aStartAngleU, aEndAngleU" + ", aAtStart, aAtEnd, " + "availableL, availableR, availableBetweenL, availableBetweenR" + " );" + "\n");
        } else if (willCarryAvailabilityInfo || willCarryAvailabilityInfoR) {
          // The variable is still declared, as constant true, because the availability block below
          // tests it.
          aStmts.add(indent + "bool " + canAddVariableName + " = true;" + "\n");
        }
        // Nested lines get two extra spaces except in the case that opens a bare "{" block.
        String indentExtra = fillMethodParam != 0 && !alwaysCreateSegment ? "" : "  ";
        String otRStr = (otR == 0) ? "" : " + " + fpLiteral(otR);
        // This selects the outer guard. The range check is rs in [otL, wd + otR), and the otR term
        // is left out when otR is zero. For example, otL = -2 with a canAdd check gives "if (
        // canAdd3 && rs >= t_fp( -2.0 ) && rs < <wd> ) {".
        if (fillMethodParam == 0 || !alwaysCreateSegment) {
          if (fillMethodParam == 0 && alwaysCreateSegment) {
            aStmts.add(indent + "if ( " + canAddVariableName + " && " + "rs >= " + fpLiteral(otL) + " && " + "rs < " + wd + otRStr + " ) {" + "\n");
          } else if (fillMethodParam == 0) {
            aStmts.add(indent + "if ( " + "rs >= " + fpLiteral(otL) + " && " + "rs < " + wd + otRStr + " ) {" + "\n");
          } else if (alwaysCreateSegment) {
            aStmts.add(indent + "if ( " + canAddVariableName + " ) {" + "\n");
          } else {
            aStmts.add(indent + "{" + "\n");
          }
        } else {
          aStmts.add(indent + "if ( " + canAddVariableName + " ) {" + "\n");
        }
        if (singlePatternCompletion || singlePatternFallback) {
          // With no extents and the range check present, the outer guard already limits rs to [0,
          // wd), so the inner check is skipped.
          boolean fullCircle = fillMethodParam == 0 && otL == 0 && otR == 0;
          String additionalIndent = fullCircle ? "" : "  ";
          if (!fullCircle) {
            // The inner check is inclusive at both ends, [0, wd], unlike the half-open outer
            // range.
            aStmts.add(indent + indentExtra + "if ( " + "rs >= " + fpLiteral(0) + " && " + "rs <= " + wd + " ) {" + "\n");
          }
          if (singlePatternCompletion) {
            aStmts.add(indent + indentExtra + additionalIndent + "regular = false;" + "\n");
          }
          if (singlePatternFallback) {
            aStmts.add(indent + indentExtra + additionalIndent + "fallback = false;" + "\n");
          }
          if (!fullCircle) {
            aStmts.add(indent + indentExtra + "}" + "\n");
          }
        }
        if (singlePatternAlwaysFallback) {
          // This clears fallback over [0, wd] independently of the completion and fallback block
          // above.
          aStmts.add(indent + indentExtra + "if ( " + "rs >= " + fpLiteral(0) + " && " + "rs <= " + wd + " ) {" + "\n");
          aStmts.add(indent + indentExtra + "  fallback = false;" + "\n");
          aStmts.add(indent + indentExtra + "}" + "\n");
        }
        // The stroke's own code goes inside the guard, after the flag assignments.
        aStmts.addAll(stmts2);
        aStmts.add(indent + "}" + "\n"); // Closing brace to the nested code
        // Records, per pixel, how much room lies around the stroke, updating only where the canAdd
        // variable holds. Before the stroke (rs < 0) the right room shrinks to -rs; past it (rs >
        // wd) the left room shrinks to rs - wd; inside it, the between values grow. For example,
        // with wd = 10, rs = -3 caps availableR at 3, rs = 14 caps availableL at 4, and rs = 4
        // raises availableBetweenL to at least 4 and availableBetweenR to at least 6.
        if (willCarryAvailabilityInfo || willCarryAvailabilityInfoR) {
          aStmts.add(indent + "if ( " + canAddVariableName + " && rs < " + fpLiteral(0) + " ) {" + "\n");
          if (willCarryAvailabilityInfo) {
            aStmts.add(indent + "  availableR = min( availableR, -rs );" + "\n");
          }
          if (willCarryAvailabilityInfoR) {
            aStmts.add(indent + "  availableRegularR = min( availableRegularR, -rs );" + "\n");
          }
          aStmts.add(indent + "} else if ( " + canAddVariableName + " && rs > " + wd + " ) {" + "\n");
          if (willCarryAvailabilityInfo) {
            aStmts.add(indent + "  availableL = min( availableL, rs - " + wd + " );" + "\n");
          }
          if (willCarryAvailabilityInfoR) {
            aStmts.add(indent + "  availableRegularL = min( availableRegularL, rs - " + wd + " );" + "\n");
          }
          aStmts.add(indent + "} else if ( " + canAddVariableName + " ) {" + "\n");
          if (willCarryAvailabilityInfo) {
            aStmts.add(indent + "  availableBetweenL = max( availableBetweenL, rs );" + "\n");
          }
          if (willCarryAvailabilityInfo) {
            aStmts.add(indent + "  availableBetweenR = max( availableBetweenR, " + wd + " - rs );" + "\n");
          }
          if (willCarryAvailabilityInfoR) {
            aStmts.add(indent + "  availableRegularBetweenL = max( availableRegularBetweenL, rs );" + "\n");
          }
          if (willCarryAvailabilityInfoR) {
            aStmts.add(indent + "  availableRegularBetweenR = max( availableRegularBetweenR, " + wd + " - rs );" + "\n");
          }
          aStmts.add(indent + "}" + "\n");
        }
      }
    } else {
      // Nothing has been added to aStmts in this case; the collected stroke code is dropped.
      return false;
    }

    return true;
  }

  /**
   * Appends a code fragment for a repeated pattern.
   *
   * @param aOuterPattern    The stroke whose length bounds the repetitions.
   * @param aAnchor          The anchor to use when placing the stroke.
   * @param aAnchoredPattern The stroke that is repeated.
   * @param aStmts           The shader statements.
   * @param aContext         Shader context (fill mode, scale factor, etc.)
   * @param aIndent          The amount of indentation that code statements should have.
   * @return True if a code fragment was appended for the repeated stroke, false otherwise.
   */
  public static boolean emitRepeatedStroke(ALspComplexStroke aOuterPattern, double aAnchor, ALspComplexStroke aAnchoredPattern, List<String> aStmts, ShaderContext aContext, int aIndent, PaintContext aPaintMode, double aScaleU, double aScaleNPi, double aScaleUR, double aScaleNPiR, boolean aNoRegular, boolean aNoFallback, boolean aNoBetweenFallback, boolean aNoAvailability, boolean aNoAvailabilityR, boolean aNoCanAddCheck, boolean aAlwaysDrawRepetitions) {
    // wd is the length of one repetition, and dashAmp is the length of the outer pattern that
    // bounds them.
    double k = aContext.getScaleFactor();
    String wd = offsetExpression(StrokeAccessor.getInstance().getOffset(aAnchoredPattern, k), StrokeAccessor.getInstance().getWidth(aAnchoredPattern, k));
    String indent = indent(aIndent);
    String dashAmp = offsetExpression(StrokeAccessor.getInstance().getOffset(aOuterPattern, k), StrokeAccessor.getInstance().getWidth(aOuterPattern, k));
    double otL = StrokeAccessor.getInstance().getExtent(aAnchoredPattern, k);
    double otR = StrokeAccessor.getInstance().getSecondaryExtent(aAnchoredPattern, k);
    // With no extents and aAlwaysDrawRepetitions off, the availability values are neither narrowed
    // nor saved.
    boolean onlyFullCircleWD = !aAlwaysDrawRepetitions && otL == 0 && otR == 0;

    // In fill mode only [0, dashAmp] is covered; otherwise the guard widens by the anchored
    // stroke's extents to [otL, dashAmp + otR].
    if (aContext.getFillMode()) {
      // 0 <= rs <= amp
      aStmts.add(indent + "if ( " + "rs >= " + fpLiteral(0) + " && " + "rs <= " + dashAmp + " ) {" + "\n");
    } else {
      // rs >= otL && rs <= amp + otR
      String otRStr = (otR == 0) ? "" : " + " + fpLiteral(otR);
      aStmts.add(indent + "if ( " + "rs >= " + fpLiteral(otL) + " && " + "rs <= " + dashAmp + otRStr + " ) {" + "\n");
    }
    // Local names carry aIndent as a suffix, and nested calls add 2 to the indent, so nested
    // repeats declare distinct variables.
    aStmts.add(indent + "  " + "t_fp length" + aIndent + " = " + wd + ";" + "\n");
    aStmts.add(indent + "  " + "t_fp orig_rs" + aIndent + " = rs;" + "\n");
    // Bound the availability by the space before and after this repeated pattern.
    if (!onlyFullCircleWD) {
      // The originals are saved, then the availability is limited to the room left inside the
      // outer pattern: rs to the left and dashAmp - rs to the right.
      aStmts.add(indent + "  " + "t_fp orig_availableL" + aIndent + " = availableL;" + "\n");
      aStmts.add(indent + "  " + "t_fp orig_availableR" + aIndent + " = availableR;" + "\n");
      aStmts.add(indent + "  " + "t_fp availableL = min( availableL, rs );" + "\n");
      aStmts.add(indent + "  " + "t_fp availableR = min( availableR, " + dashAmp + " - rs );" + "\n");
    }
    // The anchor sets the offset of the repetition grid: 0 starts it at 0, 1 puts a repetition's
    // end at dashAmp, and other values interpolate. For example, dashAmp 100, length 30 and anchor
    // 0.5 give 35.
    if (aAnchor == 0) {
      aStmts.add(indent + "  " + "t_fp start_anchor" + aIndent + " = " + fpLiteral(0) + ";" + "\n");
    } else if (aAnchor == 1) {
      aStmts.add(indent + "  " + "t_fp start_anchor" + aIndent + " = ( " + dashAmp + " - length" + aIndent + " );" + "\n");
    } else {
      aStmts.add(indent + "  " + "t_fp start_anchor" + aIndent + " = ( " + dashAmp + " - length" + aIndent + " ) * " + fpLiteral(aAnchor) + ";" + "\n");
    }
    // Visits the grid cell containing rs and its two neighbours, so overlapping neighbours also
    // draw. For example, rs = 50, anchor 35 and length 30 give floor(15 / 30) = 0, so the cells
    // start at 5, 35 and 65 and the local rs values are 45, 15 and -15.
    aStmts.add(indent + "  " + "for ( int repeat" + aIndent + " = -1; repeat" + aIndent + " <= 1; repeat" + aIndent + "++ ) {" + "\n");
    aStmts.add(indent + "    " + "t_fp start_rs" + aIndent + " = ( floor( ( rs - start_anchor" + aIndent + " ) / length" + aIndent + " ) + t_fp( repeat" + aIndent + " ) ) * length" + aIndent + " + start_anchor" + aIndent + ";" + "\n");
    aStmts.add(indent + "    " + "rs = rs - start_rs" + aIndent + ";" + "\n");
    // The canAdd check is skipped only in fill mode, when the caller also asks for that.
    boolean canBeDrawn = emitStrokeStatements(aAnchoredPattern, aContext, aStmts, aIndent + 2, aScaleU, aScaleNPi, aScaleUR, aScaleNPiR, aPaintMode, aNoRegular, aNoFallback, aNoBetweenFallback, aNoAvailability, aNoAvailabilityR, aNoCanAddCheck && aContext.getFillMode());
    // rs must be restored before the next iteration, because that iteration computes its cell
    // start from rs.
    aStmts.add(indent + "    " + "rs = orig_rs" + aIndent + ";" + "\n");
    aStmts.add(indent + "  " + "}" + "\n"); // End of for loop that covers repeats

    // Reset the availability numbers
    if (!onlyFullCircleWD) {
      aStmts.add(indent + "  " + "availableL = orig_availableL" + aIndent + ";" + "\n");
      aStmts.add(indent + "  " + "availableR = orig_availableR" + aIndent + ";" + "\n");
    }
    aStmts.add(indent + "}" + "\n");
    // The wrapper lines are in aStmts whether or not the nested call emitted anything; the result
    // reports only the nested call.
    return canBeDrawn;
  }

  /**
   * Prints components as 0-255 integers, for example "Color[r=255,g=0,b=0,a=255]".
   */
  public static String colorToString(Color aColor) {
    return String.format("Color[r=%d,g=%d,b=%d,a=%d]",
                              aColor.getRed(),
                              aColor.getGreen(),
                              aColor.getBlue(),
                              aColor.getAlpha());
  }

  /**
   * Font.toString starts with the class name; replacing it gives output such as
   * "Font[family=Dialog,name=Dialog,style=plain,size=12]".
   */
  public static String fontToString(Font aFont) {
    return aFont.toString().replace(aFont.getClass().getName(), "Font");
  }

  /**
   * Non-positive values are omitted; (5, 0) gives "Length=5.0", and two non-positive values give
   * an empty string.
   */
  public static String lengthDescription(double aAmp, double aAmpR) {
    if (aAmp > 0 && aAmpR > 0) {
      return "Length=" + aAmp + ", LengthR=" + aAmpR;
    } else if (aAmp > 0) {
      return "Length=" + aAmp;
    } else if (aAmpR > 0) {
      return "LengthR=" + aAmpR;
    } else {
      return "";
    }
  }

  /**
   * Returns {min, max} of the cosine over the arc, mapped from [-1, 1] to [0, 1], first scaled by
   * the band height and then by the amplitude. If the arc crosses 180 degrees the minimum is -1;
   * if it crosses 0 degrees the maximum is 1; otherwise the endpoints decide. For example, start
   * 90 with sweep 180 crosses 180 but not 0, giving roughly {0, 0.5 * band, 0, 0.5 * amplitude}.
   */
  public static double[] computeAngleBounds(double aStartAngle, double aDAngle, double aBandHeight, double aAmplitude) {
    // Normalize angle to (-180, 180]
    double start180 = aStartAngle;
    while (start180 > 180) start180 -= 360;
    while (start180 <= -180) start180 += 360;
    boolean hasMax180 = start180 <= 180 && 180 <= start180 + aDAngle;
    // Normalize angle to (-360, 0]
    double start0 = aStartAngle;
    while (start0 > 0) start0 -= 360;
    while (start0 <= -360) start0 += 360;
    boolean hasMin0 = start0 <= 0 && 0 <= start0 + aDAngle;
    double cos1 = Math.cos(Math.toRadians(aStartAngle));
    double cos2 = Math.cos(Math.toRadians(aStartAngle + aDAngle));
    double coscurve = hasMax180 ? -1 : Math.min(cos1, cos2);
    double coscurve0 = hasMin0 ? 1 : Math.max(cos1, cos2);
    return new double[]{
        0.5 * (coscurve + 1) * aBandHeight,
        0.5 * (coscurve0 + 1) * aBandHeight,
        0.5 * (coscurve + 1) * aAmplitude,
        0.5 * (coscurve0 + 1) * aAmplitude};
  }

}
