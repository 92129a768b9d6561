/*
 * Builds GLSL fragment shader source for complex strokes as lists of text lines, plus a few Java2D
 * and text formatting helpers. appendCodeImpl takes the lines a stroke emits through
 * StrokeProperties and wraps them in tests on the shader variable rs, flag assignments and updates
 * of the available space. appendRepeatCodeImpl nests that inside a loop over neighbouring
 * repetitions. The assignColor variants emit lines that blend a color into a result variable named
 * by AppendArguments. One AppendArguments carries the state shared by a generation pass: the set
 * of helper methods the code calls, whose definitions appendStrokeFunctions emits; the texture
 * map; and a counter for unique variable names.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinModulationComposite;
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
import java.util.Map;
import java.util.Set;

public final class TLinComplexStrokeUtil {

  private TLinComplexStrokeUtil() {
  }

  /**
   * Sets aColor on the graphics. When an icon is given, it then replaces that paint with a tiled
   * TexturePaint of the icon, since setPaint overrides the paint that setColor installed. Without
   * an icon, the plain color is the paint.
   */
  public static void configureGraphics(Graphics2D aGraphics, ILcdIcon aIcon, Color aColor) {
    aGraphics.setColor(aColor);

    if (aIcon != null) {
      // The image takes the icon's exact size. BufferedImage rejects a width or height of zero or
      // less with an IllegalArgumentException, so an empty icon fails here.
      BufferedImage image = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = image.createGraphics();
      try {
        // The icon is painted through a TLinModulationComposite built from aColor, so the texture
        // reflects both the icon and the color.
        graphics.setComposite(new TLinModulationComposite(aColor));
        aIcon.paintIcon(null, graphics, 0, 0);
      } finally {
        // Disposing in finally releases the temporary graphics even when paintIcon throws.
        graphics.dispose();
      }
      TexturePaint paint = new TexturePaint(image,
                                            new Rectangle(0, 0, image.getWidth(), image.getHeight()));
      aGraphics.setPaint(paint);
    }
  }

  /**
   * Returns two spaces per depth level to indent generated lines; depth 3 gives six spaces and
   * depth 0 gives "". A negative depth makes the StringBuilder capacity negative, which throws
   * NegativeArraySizeException.
   */
  public static String prefix(int aDepth) {
    StringBuilder result = new StringBuilder(aDepth * 2);
    for (int i = 0; i < aDepth; i++) {
      result.append(' ');
      result.append(' ');
    }
    return result.toString();
  }

  /**
   * Turns the color into a premultiplied vec4 literal and hands it to the String variant.
   */
  public static List<String> assignColor(Color aColor, int aDepth, AppendArguments aAppendArguments, ResultMode aResultMode, boolean aHalo) {
    return assignColor(colorToVec4(aColor), aDepth, aAppendArguments, aResultMode, aHalo);
  }

  /**
   * A null texture falls back to the plain modulation color. Otherwise the emitted lines sample
   * the texture in screen space and multiply the sample by the modulation color before blending it
   * into the result.
   */
  public static List<String> assignColor(StrokeTexture aTexture, Color aModulationColor, int aDepth, AppendArguments aAppendArguments,
                                         ResultMode aResultMode, boolean aHalo) {
    if (aTexture == null) {
      return assignColor(aModulationColor, aDepth, aAppendArguments, aResultMode, aHalo);
    }

    List<String> result = new ArrayList<String>();
    // The returned id may have a "_n" suffix if another texture already uses the same id, so use
    // it and not aTexture.getTextureName().
    StrokeTexture2 texture = aAppendArguments.addTexture(aTexture);
    // The scaled texture size in pixels sets the repeat period of the texture on screen.
    double tw = aTexture.getScaledWidth(aAppendArguments.getScaleFactor());
    double th = aTexture.getScaledHeight(aAppendArguments.getScaleFactor());
    String prefix = prefix(aDepth);
    result.add(prefix + "vec2 texSize = vec2(" + tw + ", " + th + ");\n");
    // We don't align strip textures along the geometry, just map them onto screen space
    result.add(prefix + "vec2 samplePixelValue = vec2(gl_FragCoord.xy - uReferencePointPixel.xy);\n");
    result.add(prefix + "vec2 samplePixelValueFract = fract(samplePixelValue);\n");
    // Subtracting the fractional part floors the pixel offset, 0.01 is added, and fract wraps the
    // result so the texture repeats. With offset (10.5, 3.5) and texSize (8, 8) this gives floor
    // (10, 3), then (10.01, 3.01) / 8 = (1.251, 0.376), then fract (0.251, 0.376).
    result.add(prefix + "vec2 texCoord = fract((samplePixelValue - samplePixelValueFract + 0.01) / texSize);\n");
    // The vertical coordinate is inverted before sampling.
    result.add(prefix + "vec2 texCoordFlip = vec2(texCoord.x, 1.0 - texCoord.y);\n");
    // The sampler is named by the registered StrokeTexture2, which may carry a suffixed id, not by
    // the raw texture.
    result.add(prefix + "vec4 texColor = texture2D(" + texture.getUniformName() + ", texCoordFlip);\n");
    result.addAll(assignModulatedColor("texColor", aModulationColor, aDepth, aAppendArguments, aResultMode, aHalo));
    return result;
  }

  /**
   * Premultiplies RGB by alpha and leaves alpha as it is. For example, Color(255, 0, 0, 128) gives
   * about "vec4( 0.502, 0.0, 0.0, 0.502 )". The components come from getComponents in the color's
   * own color space.
   */
  private static String colorToVec4(Color aColor) {
    StringBuilder builder = new StringBuilder();
    float[] rgba = aColor.getComponents(new float[4]);
    double premul = rgba[3];
    builder.append("vec4( ");
    builder.append(rgba[0] * premul).append(", ");
    builder.append(rgba[1] * premul).append(", ");
    builder.append(rgba[2] * premul).append(", ");
    builder.append(rgba[3]);
    builder.append(" )");
    return builder.toString();
  }

  private static List<String> assignModulatedColor(String aColor, Color aModulationColor, int aDepth, AppendArguments aAppendArguments, ResultMode aResultMode, boolean aHalo) {
    // The modulation is a component-wise vec4 product, and it stays an expression string such as
    // "texColor * vec4( ... )".
    String modulatedColor = aColor + " * " + colorToVec4(aModulationColor);
    return assignColor(modulatedColor, aDepth, aAppendArguments, aResultMode, aHalo);
  }

  /**
   * Emits the lines that write aColor according to the result mode. The target variable comes from
   * AppendArguments, and halo output is prefixed "halo_". For a non-halo regular stroke in NORMAL
   * mode this yields "vec4 new_result_r = <color>;" followed by "result_r = result_r * ( 1.0 -
   * new_result_r.a ) + new_result_r;".
   */
  public static List<String> assignColor(String aColor, int aDepth, AppendArguments aAppendArguments, ResultMode aResultMode, boolean aHalo) {
    String prefix = prefix(aDepth);
    String resultPrefix = aHalo ? "halo_" : "";
    String result = resultPrefix + aAppendArguments.getResultString(aHalo);
    String clip = resultPrefix + "clip";
    String clipped_result = resultPrefix + "clipped_result";

    switch (aResultMode) {
      case NORMAL:
        String new_result = "new_" + result;
        return Arrays.asList(prefix + "vec4 " + new_result + " = " + aColor + ";\n",
                             prefix + result + " = " + blend(result, new_result, aHalo) + ";\n");
      // CLIP writes the color only into the clip variable and leaves the result untouched.
      case CLIP:
        return Collections.singletonList(prefix + clip + " = " + aColor + ";\n");
      case CLIPPED:
        // CLIPPED scales the color by one minus clip per component before blending it into the
        // result. CLIPPED_CLIP builds the same product but stores the blend into clip instead.
        return Arrays.asList(prefix + "vec4 " + clipped_result + " = " + aColor + " * ( vec4( 1.0 ) - " + clip + " );\n",
                             prefix + result + " = " + blend(result, clipped_result, aHalo) + ";\n");
      case CLIPPED_CLIP:
        return Arrays.asList(prefix + "vec4 " + clipped_result + " = " + aColor + " * ( vec4( 1.0 ) - " + clip + " );\n",
                             prefix + clip + " = " + blend(result, clipped_result, aHalo) + ";\n");
      // A null mode throws NullPointerException at the switch and never reaches this branch.
      default:
        throw new IllegalStateException("Unknown result mode : " + aResultMode);
    }
  }

  static String blendColor(String aOldColor, String aNewColor) {
    return blend(aOldColor, aNewColor, false);
  }

  /**
   * For non-halo colors this emits premultiplied "over" blending, old * (1 - new.a) + new; for
   * example, "result_d * ( 1.0 - new_result_d.a ) + new_result_d". For halo colors the new color
   * simply replaces the old one.
   */
  static String blend(String aOldColor, String aNewColor, boolean aHalo) {
    return aHalo ? aNewColor : aOldColor + " * ( 1.0 - " + aNewColor + ".a ) + " + aNewColor;
  }

  /**
   * Wraps the number in a t_fp constructor so the literal takes the shader's t_fp type; 2.5
   * becomes "t_fp( 2.5 )".
   */
  public static String parseValue(double aValue) {
    return "t_fp( " + aValue + " )";
  }

  /**
   * Emits fixed + relative * aMaxU and drops a term whose value is zero. Negative values are kept
   * because the test uses the absolute value, while NaN fails every test and counts as zero. For
   * example, (5, 0.5) gives "( t_fp( 5.0 ) + aMaxU * t_fp( 0.5 ) )", and (0, 0) gives "t_fp( 0.0
   * )".
   */
  public static String parseLength(double aLengthFixed, double aLengthRelative) {
    if (Math.abs(aLengthFixed) > 0.0 && Math.abs(aLengthRelative) > 0.0) {
      return "( " + parseValue(aLengthFixed) + " + " + parseRelativeLength(aLengthRelative) + " )";
    } else if (Math.abs(aLengthFixed) > 0.0) {
      return parseValue(aLengthFixed);
    } else if (Math.abs(aLengthRelative) > 0.0) {
      return "( " + parseRelativeLength(aLengthRelative) + " )";
    } else {
      return parseValue(0.0);
    }
  }

  private static String parseRelativeLength(double aLengthRelative) {
    // A relative length of exactly 1.0 emits bare "aMaxU" with no multiplication.
    return aLengthRelative == 0.0 ? parseValue(0.0) : aLengthRelative == 1.0 ? "aMaxU" : "aMaxU * " + parseValue(aLengthRelative);
  }

  /**
   * Emits GLSL definitions for each requested method in a fixed order, because GLSL needs a
   * function defined before a call to it. The line-segment test calls withinDistanceOfPoint, so
   * the point test is written first and then removed from the caller's set so it is not written
   * twice. The set must therefore be mutable. aSizeFactor only scales the tolerances inside
   * canAddStroke.
   */
  static void appendStrokeFunctions(double aSizeFactor, List<String> aSourceSFCT, Set<StrokeMethod> aStrokeMethods) {
    if (aStrokeMethods.contains(StrokeMethod.WITHIN_DISTANCE_OF_LINE_SEGMENT)) {
      appendWithinDistanceOfPoint(aSourceSFCT);
      appendWithinDistanceOfLineSegment(aSourceSFCT);
      aStrokeMethods.remove(StrokeMethod.WITHIN_DISTANCE_OF_POINT);
    }
    if (aStrokeMethods.contains(StrokeMethod.WITHIN_DISTANCE_OF_POINT)) {
      appendWithinDistanceOfPoint(aSourceSFCT);
    }
    if (aStrokeMethods.contains(StrokeMethod.WITHIN_ANGLE_RANGE_DEGREES)) {
      appendWithinAngleRange(aSourceSFCT);
    }
    if (aStrokeMethods.contains(StrokeMethod.BETWEEN_LINE_SEGMENT_AND_BASELINE)) {
      appendBetweenLineSegmentAndBaseline(aSourceSFCT);
    }
    if (aStrokeMethods.contains(StrokeMethod.CAN_ADD_STROKE)) {
      appendCanAddStroke(aSizeFactor, aSourceSFCT);
    }
    if (aStrokeMethods.contains(StrokeMethod.NORMAL_AT_PARAMETER)) {
      appendNormalAtParameter(aSourceSFCT);
    }
    if (aStrokeMethods.contains(StrokeMethod.POINT_INSIDE_TRIANGLE)) {
      appendPointInsideTriangle(aSourceSFCT);
    }
  }

  /**
   * Compares squared distances, which avoids a square root. For example, p1 (0,0), p2 (3,4) and d
   * 5 give 25 <= 25, which is true.
   */
  private static void appendWithinDistanceOfPoint(List<String> aSourceSFCT) {
    aSourceSFCT.add("bool withinDistanceOfPoint( t_vec2 p1, t_vec2 p2, t_fp d ) {\n");
    aSourceSFCT.add("  t_vec2 dp = p2 - p1;\n");
    aSourceSFCT.add("  return dot( dp, dp ) <= d * d;\n");
    aSourceSFCT.add("}\n");
    aSourceSFCT.add("\n");
  }

  /**
   * Projects C onto AB, clamps the parameter to [0, 1] to get the nearest point of the segment,
   * and then applies the point test. For example, A (0,0), B (10,0), C (5,3) and d 3 give t 0.5,
   * point (5,0), and 9 <= 9, which is true.
   */
  private static void appendWithinDistanceOfLineSegment(List<String> aSourceSFCT) {
    aSourceSFCT.add("bool withinDistanceOfLineSegment( t_vec2 A, t_vec2 B, t_vec2 C, t_fp d ) {\n");
    aSourceSFCT.add("  t_vec2 ab = B - A;\n");
    aSourceSFCT.add("  t_fp t = clamp( dot( ab, C - A ) / dot( ab, ab ), " + parseValue(0.0) + ", " + parseValue(1.0) + " );\n");
    aSourceSFCT.add("  t_vec2 linePoint = mix( A, B, t );\n");
    aSourceSFCT.add("  return withinDistanceOfPoint( linePoint, C, d );\n");
    aSourceSFCT.add("}\n");
    aSourceSFCT.add("\n");
  }

  /**
   * Shifts the angle by at most one turn each way into the window [start, start + range). For
   * example, start 350, range 20 and angle 5 shift to 365, which lies in [350, 370). Angles more
   * than one turn away from start are not brought into range.
   */
  private static void appendWithinAngleRange(List<String> aSourceSFCT) {
    aSourceSFCT.add("bool withinAngleRangeDegrees( t_fp angle, t_fp start, t_fp range ) {\n");
    aSourceSFCT.add("  angle = angle < start ? angle + " + parseValue(360.0) + " : angle;\n");
    aSourceSFCT.add("  angle = angle > start + range ? angle - " + parseValue(360.0) + " : angle;\n");
    aSourceSFCT.add("  return angle >= start && angle < start + range;\n");
    aSourceSFCT.add("}\n");
    aSourceSFCT.add("\n");
  }

  /**
   * Interpolates the height maxY of the segment from (0, y0) to (dx, y1) at C.x, clamped to the
   * segment's ends. The point passes when C.y has the same sign as maxY and is no larger in
   * magnitude. For example, dx 10, y0 0, y1 4 and C (5, 1) give maxY 2 and m 2, which lies in (0,
   * 4] and passes. C (5, -1) gives m -2 and fails.
   */
  private static void appendBetweenLineSegmentAndBaseline(List<String> aSourceSFCT) {
    aSourceSFCT.add("bool betweenLineSegmentAndBaseLine( t_fp dx, t_fp y0, t_fp y1, t_vec2 C ) {\n");
    aSourceSFCT.add("  t_fp t = clamp( C.x / dx, " + parseValue(0.0) + ", " + parseValue(1.0) + " );\n");
    aSourceSFCT.add("  t_fp maxY = mix( y0, y1, t );\n");
    aSourceSFCT.add("  t_fp m = maxY * C.y;\n");
    aSourceSFCT.add("  return m > " + parseValue(0.0) + " && m <= maxY * maxY;\n");
    aSourceSFCT.add("}\n");
    aSourceSFCT.add("\n");
  }

  /**
   * Takes the z of the cross product of each edge with the point. Matching signs in s0, s1 and s2
   * accept the point for either winding order, and a zero product, meaning the point lies on an
   * edge line, also passes.
   */
  private static void appendPointInsideTriangle(List<String> aSourceSFCT) {
    aSourceSFCT.add("bool pointInsideTriangle( t_vec2 p0, t_vec2 p1, t_vec2 p2, t_vec2 p ) {\n");
    aSourceSFCT.add("  t_fp s0 = cross( t_vec3( p1 - p0, " + parseValue(0.0) + " ), t_vec3( p - p0, " + parseValue(0.0) + " ) ).z;\n");
    aSourceSFCT.add("  t_fp s1 = cross( t_vec3( p2 - p1, " + parseValue(0.0) + " ), t_vec3( p - p1, " + parseValue(0.0) + " ) ).z;\n");
    aSourceSFCT.add("  t_fp s2 = cross( t_vec3( p0 - p2, " + parseValue(0.0) + " ), t_vec3( p - p2, " + parseValue(0.0) + " ) ).z;\n");
    aSourceSFCT.add("  return s0 * s1 >= " + parseValue(0.0) + " && s1 * s2 >= " + parseValue(0.0) + ";\n");
    aSourceSFCT.add("}\n");
    aSourceSFCT.add("\n");
  }

  /**
   * Samples two positions of the parameter texture around param, projects them with the
   * model-view-projection matrix, and returns the screen-space tangent rotated 90 degrees. The
   * parameter is mapped onto texels 1 through textureSize - 1, and the half-spread is at least
   * 0.51 texels. For example, param = sMax / 2 with a tiny dParam gives ps 1022 * 0.5 + 1 = 512
   * and samples at 511.49 / 1024 and 512.51 / 1024.
   */
  private static void appendNormalAtParameter(List<String> aSourceSFCT) {
    aSourceSFCT.add("t_vec2 normalAtParameter( t_fp param, t_fp dParam, t_fp sMax ) {\n");
    // The sampler name in GLSL is the enum constant's toString.
    String identifier = StrokeParameter.LINE_PARAMETER.toString();
    double textureSize = 1024.0;
    aSourceSFCT.add("  t_fp ps = " + parseValue(textureSize - 2.0) + " * clamp( param / sMax, " + parseValue(0.0) + ", " + parseValue(1.0) + " ) + " + parseValue(1.0) + ";\n");
    aSourceSFCT.add("  t_fp dps = max( dParam / sMax, " + parseValue(0.51) + " );\n");
    aSourceSFCT.add("  t_vec2 s = t_vec2( ps - dps, ps + dps ) * " + parseValue(1.0 / textureSize) + ";\n");
    aSourceSFCT.add("  vec4 wp1 = vec4( texture2D( " + identifier + ", vec2( s.x, 0.5 ) ).xyz - localOrigin, 1.0 );\n");
    aSourceSFCT.add("  vec4 wp2 = vec4( texture2D( " + identifier + ", vec2( s.y, 0.5 ) ).xyz - localOrigin, 1.0 );\n");
    aSourceSFCT.add("  vec4 vp1 = gl_ModelViewProjectionMatrix * vec4( wp1 );\n");
    aSourceSFCT.add("  vec4 vp2 = gl_ModelViewProjectionMatrix * vec4( wp2 );\n");
    aSourceSFCT.add("  vp1 /= vp1.w;\n");
    aSourceSFCT.add("  vp2 /= vp2.w;\n");
    // Halving the NDC difference and multiplying it by uViewport converts it to pixels.
    aSourceSFCT.add("  t_vec2 tangent = ( t_vec2( vp2.xy ) - t_vec2( vp1.xy ) ) * " + parseValue(0.5) + " * t_vec2( uViewport );\n");
    aSourceSFCT.add("  return t_vec2( -tangent.y, tangent.x );\n");
    aSourceSFCT.add("}\n");
    aSourceSFCT.add("\n");
  }

  /**
   * Emits the function deciding whether a stroke element fits at rs. The space needed is rs to the
   * left and length - rs to the right. The space available is measured from s to the sMin and sMax
   * bounds, widened by a tolerance of 0.001 * aSizeFactor and corrected by the extents and, at the
   * start or end, by the offsets. A negative between-value disables its constraint.
   */
  private static void appendCanAddStroke(double aSizeFactor, List<String> aSourceSFCT) {
    aSourceSFCT.add("bool canAddStroke( t_fp rs, t_fp length, t_fp offsetLeft, t_fp offsetRight, t_fp extentLeft, t_fp extentRight, t_fp s, t_fp sMin, t_fp sMax, t_fp aAtStart, t_fp aAtEnd, t_fp availableL, t_fp availableR, t_fp availableBetweenL, t_fp availableBetweenR ) {\n");
    aSourceSFCT.add("  t_fp spaceNeededLeft = rs;\n");
    aSourceSFCT.add("  t_fp spaceNeededRight = length - rs;\n");
    aSourceSFCT.add("  t_fp spaceAvailableLeft = s - sMin + " + parseValue(0.001 * aSizeFactor) + " + extentLeft - aAtStart * ( offsetLeft + extentLeft );\n");
    aSourceSFCT.add("  t_fp spaceAvailableRight = sMax - s + " + parseValue(0.001 * aSizeFactor) + " - extentRight + aAtEnd * ( offsetRight + extentRight );\n");
    aSourceSFCT.add("  return ( availableBetweenL < " + parseValue(0.0) + " || ( " + parseValue(0.0) + " <= rs - availableBetweenL && length <= rs - availableBetweenL ) ) &&\n");
    aSourceSFCT.add("         ( availableBetweenR < " + parseValue(0.0) + " || ( " + parseValue(0.0) + " >= rs + availableBetweenR && length >= rs + availableBetweenR ) ) &&\n");
    aSourceSFCT.add("         ( availableL + " + parseValue(0.0001 * aSizeFactor) + " > spaceNeededLeft && availableR + " + parseValue(0.001 * aSizeFactor) + " > spaceNeededRight &&\n");
    aSourceSFCT.add("           spaceAvailableLeft > spaceNeededLeft && spaceAvailableRight > spaceNeededRight );\n");
    aSourceSFCT.add("}\n");
    aSourceSFCT.add("\n");
  }

  /**
   * Appends one stroke's code wrapped in range, omit and availability logic, and returns whether
   * anything was written; when false, nothing is appended. Each incoming flag records that an
   * enclosing level already did that job. This level decides which jobs it does itself and passes
   * the OR of both downward, so no nested level repeats them.
   */
  public static boolean appendCodeImpl(ALspComplexStroke aStroke, AppendArguments aAppendArguments, List<String> aSourceSFCT, int aDepth,
                                       double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                                       ResultMode aResultMode, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {

    // The stroke's own lines go into a temporary list, so the wrapping lines can be written before
    // them.
    List<String> source = new ArrayList<String>();
    // The omit test happens only once per chain, at the first level whose stroke has a nested
    // adjustment.
    boolean checkOmit = StrokeProperties.getInstance().hasNestedAdjustment(aStroke, false) && !aOmitWasChecked;
    boolean setRegularToFalse = !StrokeProperties.getInstance().hasRegularAdjustment(aStroke, false) && !aRegularSetToFalse
                                && (checkOmit || !StrokeProperties.getInstance().hasNestedAdjustment(aStroke, true));
    boolean setFallbackToFalse = !StrokeProperties.getInstance().hasFallbackAdjustment(aStroke, false) && !StrokeProperties.getInstance().hasRegularAdjustment(aStroke, false)
                                 && !aFallbackSetToFalse && (StrokeProperties.getInstance().hasNestedAdjustment(aStroke, false) || !StrokeProperties.getInstance().hasNestedAdjustment(aStroke, true));
    boolean setFallbackToFalseRegular = aAppendArguments.isRegularStroke() && !StrokeProperties.getInstance().hasFallbackAdjustment(aStroke, false) && !StrokeProperties.getInstance().hasRegularAdjustment(aStroke, false)
                                        && !aFallbackSetToFalseRegular && (StrokeProperties.getInstance().hasNestedAdjustment(aStroke, false) || !StrokeProperties.getInstance().hasNestedAdjustment(aStroke, true));
    // Availability updates are done by the outermost level that emits code, since every deeper
    // level receives the flag set.
    boolean adjustAvailable = !aAvailableAdjusted;
    boolean adjustAvailableRegular = !aAvailableRegularAdjusted && StrokeProperties.getInstance().needsAdjustment(aStroke) && !StrokeProperties.getInstance().hasRegularAdjustment(aStroke, false)
                                     && (checkOmit || !StrokeProperties.getInstance().hasNestedAdjustment(aStroke, true));
    // The rs range test is skipped only when the stroke needs adjustment and no regular
    // availability adjustment happens here or above.
    boolean doRangeCheck = !StrokeProperties.getInstance().needsAdjustment(aStroke) || adjustAvailableRegular || aAvailableRegularAdjusted;
    // Child code is indented one level deeper because it goes inside the block opened below.
    boolean strokeCodeAdded = StrokeProperties.getInstance().appendCode(aStroke, source, aAppendArguments, aDepth + 1, aResultMode, aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight,
                                                                          aRegularSetToFalse | setRegularToFalse, aFallbackSetToFalse | setFallbackToFalse, aFallbackSetToFalseRegular | setFallbackToFalseRegular,
                                                                          aAvailableAdjusted | adjustAvailable, aAvailableRegularAdjusted | adjustAvailableRegular, aOmitWasChecked | checkOmit);
    // Flag assignments alone count as added code even when the stroke itself emitted nothing.
    boolean codeAdded = strokeCodeAdded || setRegularToFalse || setFallbackToFalse || setFallbackToFalseRegular;

    if (codeAdded) {
      String prefix = prefix(aDepth);
      double scaleFactor = aAppendArguments.getScaleFactor();
      String length = parseLength(StrokeProperties.getInstance().getLength(aStroke, scaleFactor),
                                  StrokeProperties.getInstance().getRelativeLength(aStroke, scaleFactor));
      double extLeft = StrokeProperties.getInstance().getLeftExtent(aStroke, scaleFactor);
      double extRight = StrokeProperties.getInstance().getRightExtent(aStroke, scaleFactor);

      if (codeAdded) {
        // The shared counter makes each canAdd variable unique within the shader, for example
        // canAdd0 and canAdd1.
        String canAddString = "canAdd" + aAppendArguments.nextUniqueId();
        // Requesting CAN_ADD_STROKE makes appendStrokeFunctions emit the helper. aStartAngleU and
        // aEndAngleU fill its sMin and sMax parameters.
        if (checkOmit) {
          aAppendArguments.getMethodsToAdd().add(StrokeMethod.CAN_ADD_STROKE);
          String availableString = "availableL, availableR, availableBetweenL, availableBetweenR";
          String startUString = "aStartAngleU, aEndAngleU";
          String offsetLeft = parseLength(aFixedOffsetLeft, aRelativeOffsetLeft);
          String offsetRight = parseLength(aFixedOffsetRight, aRelativeOffsetRight);
          aSourceSFCT
            .add(prefix + "bool " + canAddString + " = canAddStroke( rs, " + length + ", " + offsetLeft + ", " + offsetRight + ", " + parseValue(extLeft) + ", " + parseValue(extRight) + ", s, " + startUString + ", aAtStart, aAtEnd, " + availableString + " );\n");
        } else if (adjustAvailable || adjustAvailableRegular) {
          // Without an omit test, canAdd is the constant true, so the availability updates below
          // still run. When neither branch runs, the variable is never declared and nothing below
          // refers to it.
          aSourceSFCT.add(prefix + "bool " + canAddString + " = true;\n");
        }

        String extra_prefix = !doRangeCheck && !checkOmit ? "" : "  ";
        String extRightString = extRight == 0.0 ? "" : " + " + parseValue(extRight);
        if (doRangeCheck && checkOmit) {
          // Element code runs only for rs in [extLeft, length + extRight). With extLeft 0,
          // extRight 2 and length 10 this emits "rs >= t_fp( 0.0 ) && rs < t_fp( 10.0 ) + t_fp(
          // 2.0 )".
          aSourceSFCT.add(prefix + "if ( " + canAddString + " && rs >= " + parseValue(extLeft) + " && rs < " + length + extRightString + " ) {\n");
        } else if (doRangeCheck) {
          aSourceSFCT.add(prefix + "if ( rs >= " + parseValue(extLeft) + " && rs < " + length + extRightString + " ) {\n");
        } else if (checkOmit) {
          aSourceSFCT.add(prefix + "if ( " + canAddString + " ) {\n");
        } else {
          aSourceSFCT.add(prefix + "{\n");
        }
        if (setRegularToFalse || setFallbackToFalse) {
          // When both extents are zero, the outer test already bounds rs to [0, length), so the
          // inner test is left out.
          boolean dropRangeCheck = doRangeCheck && extLeft == 0.0 && extRight == 0.0;
          String extra_extra_prefix = dropRangeCheck ? "" : "  ";
          if (!dropRangeCheck) {
            aSourceSFCT.add(prefix + extra_prefix + "if ( rs >= " + parseValue(0.0) + " && rs <= " + length + " ) {\n");
          }
          if (setRegularToFalse) {
            aSourceSFCT.add(prefix + extra_prefix + extra_extra_prefix + "regular = false;\n");
          }
          if (setFallbackToFalse) {
            aSourceSFCT.add(prefix + extra_prefix + extra_extra_prefix + "fallback = false;\n");
          }
          if (!dropRangeCheck) {
            aSourceSFCT.add(prefix + extra_prefix + "}\n");
          }
        }
        if (setFallbackToFalseRegular) {
          aSourceSFCT.add(prefix + extra_prefix + "if ( rs >= " + parseValue(0.0) + " && rs <= " + length + " ) {\n");
          aSourceSFCT.add(prefix + extra_prefix + "  fallback = false;\n");
          aSourceSFCT.add(prefix + extra_prefix + "}\n");
        }
        // The stroke's own lines follow the flag assignments inside the same block.
        aSourceSFCT.addAll(source);
        aSourceSFCT.add(prefix + "}\n");
        // After the block, the shader records free space by where rs lies. With length 10, rs -3
        // caps availableR at 3, rs 13 caps availableL at 3, and rs 4 raises availableBetweenL to
        // at least 4 and availableBetweenR to at least 6.
        if (adjustAvailable || adjustAvailableRegular) {
          aSourceSFCT.add(prefix + "if ( " + canAddString + " && rs < " + parseValue(0.0) + " ) {\n");
          if (adjustAvailable) {
            aSourceSFCT.add(prefix + "  availableR = min( availableR, -rs );\n");
          }
          if (adjustAvailableRegular) {
            aSourceSFCT.add(prefix + "  availableRegularR = min( availableRegularR, -rs );\n");
          }
          aSourceSFCT.add(prefix + "} else if ( " + canAddString + " && rs > " + length + " ) {\n");
          if (adjustAvailable) {
            aSourceSFCT.add(prefix + "  availableL = min( availableL, rs - " + length + " );\n");
          }
          if (adjustAvailableRegular) {
            aSourceSFCT.add(prefix + "  availableRegularL = min( availableRegularL, rs - " + length + " );\n");
          }
          aSourceSFCT.add(prefix + "} else if ( " + canAddString + " ) {\n");
          if (adjustAvailable) {
            aSourceSFCT.add(prefix + "  availableBetweenL = max( availableBetweenL, rs );\n");
          }
          if (adjustAvailable) {
            aSourceSFCT.add(prefix + "  availableBetweenR = max( availableBetweenR, " + length + " - rs );\n");
          }
          if (adjustAvailableRegular) {
            aSourceSFCT.add(prefix + "  availableRegularBetweenL = max( availableRegularBetweenL, rs );\n");
          }
          if (adjustAvailableRegular) {
            aSourceSFCT.add(prefix + "  availableRegularBetweenR = max( availableRegularBetweenR, " + length + " - rs );\n");
          }
          aSourceSFCT.add(prefix + "}\n");
        }
      }
    }
    return codeAdded;
  }


  /**
   * Emits code that repeats aStroke along the length of aRepeatStroke. rs is saved and made
   * relative to each of the three nearest repetitions, and the child code is appended once inside
   * a loop that runs for all three. The generated names carry aDepth so nested repeats at
   * different depths do not collide.
   */
  public static boolean appendRepeatCodeImpl(
    ALspComplexStroke aRepeatStroke, double aRelativeLocation, ALspComplexStroke aStroke, List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
    double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse,
    boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked, boolean aAlwaysDoBoundsCheck) {

    double aScaleFactor = aAppendArguments.getScaleFactor();
    String length = parseLength(StrokeProperties.getInstance().getLength(aStroke, aScaleFactor), StrokeProperties.getInstance().getRelativeLength(aStroke, aScaleFactor));
    String prefix = prefix(aDepth);
    String repeatLength = parseLength(StrokeProperties.getInstance().getLength(aRepeatStroke, aScaleFactor), StrokeProperties.getInstance().getRelativeLength(aRepeatStroke, aScaleFactor));
    double extentLeft = StrokeProperties.getInstance().getLeftExtent(aStroke, aScaleFactor);
    double extentRight = StrokeProperties.getInstance().getRightExtent(aStroke, aScaleFactor);
    // The available-space clamp is emitted when either extent is nonzero or the caller forces it.
    boolean doBoundsCheck = aAlwaysDoBoundsCheck || extentLeft != 0.0 || extentRight != 0.0;

    // Fallback strokes test the plain range [0, repeatLength]. Other strokes use the left extent
    // as the lower bound and add the right extent to the upper bound.
    if (aAppendArguments.isFallbackStroke()) {
      aSourceSFCT.add(prefix + "if ( rs >= " + parseValue(0.0) + " && rs <= " + repeatLength + " ) {\n");
    } else {
      String extentRightString = extentRight == 0.0 ? "" : " + " + parseValue(extentRight);
      aSourceSFCT.add(prefix + "if ( rs >= " + parseValue(extentLeft) + " && rs <= " + repeatLength + extentRightString + " ) {\n");
    }
    aSourceSFCT.add(prefix + "  t_fp length" + aDepth + " = " + length + ";\n");
    aSourceSFCT.add(prefix + "  t_fp orig_rs" + aDepth + " = rs;\n");
    if (doBoundsCheck) {
      aSourceSFCT.add(prefix + "  t_fp orig_availableL" + aDepth + " = availableL;\n");
      aSourceSFCT.add(prefix + "  t_fp orig_availableR" + aDepth + " = availableR;\n");
      aSourceSFCT.add(prefix + "  t_fp availableL = min( availableL, rs );\n");
      aSourceSFCT.add(prefix + "  t_fp availableR = min( availableR, " + repeatLength + " - rs );\n");
    }
    // The anchor sets where whole repetitions align. Location 0 aligns them to the start, and 1
    // aligns them to the end. With repeatLength 10, length 4 and location 0.5, the anchor is (10 -
    // 4) * 0.5 = 3.
    if (aRelativeLocation == 0.0) {
      aSourceSFCT.add(prefix + "  t_fp start_anchor" + aDepth + " = " + parseValue(0.0) + ";\n");
    } else if (aRelativeLocation == 1.0) {
      aSourceSFCT.add(prefix + "  t_fp start_anchor" + aDepth + " = ( " + repeatLength + " - length" + aDepth + " );\n");
    } else {
      aSourceSFCT.add(prefix + "  t_fp start_anchor" + aDepth + " = ( " + repeatLength + " - length" + aDepth + " ) * " + parseValue(aRelativeLocation) + ";\n");
    }
    aSourceSFCT.add(prefix + "  for ( int repeat" + aDepth + " = -1; repeat" + aDepth + " <= 1; repeat" + aDepth + "++ ) {\n");
    // Gives the start of the repetition holding rs, shifted by -1, 0 or +1 periods. With anchor 0,
    // length 4 and rs 9, floor(9 / 4) = 2, so the starts are 4, 8 and 12 and the local rs values
    // are 5, 1 and -3. Elements with extents that spill past a boundary are therefore still drawn.
    aSourceSFCT.add(prefix + "    t_fp start_rs" + aDepth + " = ( floor( ( rs - start_anchor" + aDepth + " ) / length" + aDepth + " ) + t_fp( repeat" + aDepth + " ) ) * length" + aDepth + " + start_anchor" + aDepth + ";\n");
    aSourceSFCT.add(prefix + "    rs = rs - start_rs" + aDepth + ";\n");
    // The omit-checked flag passes through only for fallback strokes; otherwise the child may emit
    // its own omit test.
    boolean codeAdded = appendCodeImpl(
      aStroke, aAppendArguments, aSourceSFCT, aDepth + 2, aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight,
      aResultMode, aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular, aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked && aAppendArguments.isFallbackStroke()
    );
    // rs is restored after each pass, so every iteration starts from the original value.
    aSourceSFCT.add(prefix + "    rs = orig_rs" + aDepth + ";\n");
    aSourceSFCT.add(prefix + "  }\n");
    if (doBoundsCheck) {
      aSourceSFCT.add(prefix + "  availableL = orig_availableL" + aDepth + ";\n");
      aSourceSFCT.add(prefix + "  availableR = orig_availableR" + aDepth + ";\n");
    }
    aSourceSFCT.add(prefix + "}\n");
    return codeAdded;
  }

  /**
   * Prints 0–255 integer channels, for example "Color[r=255,g=0,b=0,a=128]".
   */
  public static String formatColor(Color aColor) {
    return String.format("Color[r=%d,g=%d,b=%d,a=%d]", aColor.getRed(), aColor.getGreen(), aColor.getBlue(), aColor.getAlpha());
  }

  public static String formatFont(Font aFont) {
    // Replaces the runtime class name in the font's toString with "Font", so
    // "java.awt.Font[family=...]" becomes "Font[family=...]".
    return aFont.toString().replace(aFont.getClass().getName(), "Font");
  }

  /**
   * Unlike parseLength, shows only strictly positive values. For example, (5, 0.5) gives
   * "Length=5.0, LengthR=0.5", and zero or negative inputs give "".
   */
  public static String formatLength(double aLengthFixed, double aLengthRelative) {
    if (aLengthFixed > 0.0 && aLengthRelative > 0.0) {
      return "Length=" + aLengthFixed + ", LengthR=" + aLengthRelative;
    } else if (aLengthFixed > 0.0) {
      return "Length=" + aLengthFixed;
    } else if (aLengthRelative > 0.0) {
      return "LengthR=" + aLengthRelative;
    }
    return "";
  }

  /**
   * Selects how assignColor writes: blend into the result, set the clip, blend the clip-masked
   * color into the result, or store that blend into the clip.
   */
  public static enum ResultMode {NORMAL, CLIP, CLIPPED, CLIPPED_CLIP}

  /**
   * Shared state for one code generation pass. The method set, texture map and counter array are
   * held by reference, so additions made through one instance are seen by all instances built on
   * the same objects.
   */
  public static class AppendArguments {

    private final Set<StrokeMethod> methodsToAdd;
    private final Map<String, StrokeTexture2> texturesToAdd;
    private final boolean regularStroke;
    private final boolean fallbackStroke;
    private final boolean hasRegularStroke;
    private final double scaleFactor;
    /**
     * Single-element array used as a counter shared by reference between instances; only index 0
     * is used.
     */
    private final int[] uniqueCounter;

    AppendArguments(Set<StrokeMethod> aMethodsToAdd, Map<String, StrokeTexture2> aTexturesToAdd, boolean aIsRegularStroke, boolean aIsFallbackStroke, boolean aHasRegularStroke, double aScaleFactor, int[] aUniqueCounter) {
      methodsToAdd = aMethodsToAdd;
      texturesToAdd = aTexturesToAdd;
      regularStroke = aIsRegularStroke;
      fallbackStroke = aIsFallbackStroke;
      hasRegularStroke = aHasRegularStroke;
      scaleFactor = aScaleFactor;
      uniqueCounter = aUniqueCounter;
    }

    public Set<StrokeMethod> getMethodsToAdd() {
      return methodsToAdd;
    }

    boolean isRegularStroke() {
      return regularStroke;
    }

    boolean isFallbackStroke() {
      return fallbackStroke;
    }

    public boolean isHasRegularStroke() {
      return hasRegularStroke;
    }

    public double getScaleFactor() {
      return scaleFactor;
    }

    /**
     * Returns the current value and then increments it, giving 0, 1, 2 and so on across all
     * sharers.
     */
    int nextUniqueId() {
      int count = uniqueCounter[0];
      uniqueCounter[0]++;
      return count;
    }

    /**
     * Reuses the entry whose id maps to an equal texture. Otherwise suffixes accumulate until a
     * free or matching id is found: "tex" is followed by "tex_1" and then "tex_1_2".
     */
    public StrokeTexture2 addTexture(StrokeTexture aTexture) {
      String id = aTexture.getTextureName();
      int n = 1;
      for (; texturesToAdd.containsKey(id) && !aTexture.equals(texturesToAdd.get(id).getTexture()); id = id + "_" + n++) ;
      StrokeTexture2 texture = texturesToAdd.get(id);
      if (texture == null) {
        texture = new StrokeTexture2(id, aTexture);
        texturesToAdd.put(id, texture);
      }
      return texture;
    }

    /**
     * Fallback takes precedence over regular. Halo always uses "result", to which assignColor
     * prepends "halo_".
     */
    public String getResultString(boolean aHalo) {
      if (aHalo) {
        return "result";
      }
      if (fallbackStroke) {
        return "result_f";
      } else if (regularStroke) {
        return "result_r";
      } else {
        return "result_d";
      }
    }
  }

  /**
   * Returns {minFixed, maxFixed, minRelative, maxRelative}, the lengths scaled by the arc's cosine
   * range mapped from [-1, 1] onto [0, 1]. The start angle is normalised to (-180, 180] to test
   * whether the arc covers 180 degrees and to (-360, 0] to test 0 degrees, because those angles
   * are the cosine extremes. For example, start 45, angle 180 and fixed length 10 cover 180 but
   * not 0, which gives minCos -1, maxCos about 0.707, and fixed widths 0 and about 8.54.
   */
  public static double[] calculateActualArcWidths(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative) {
    double startAngle = aStartAngle;
    while (startAngle > 180.0) {
      startAngle -= 360.0;
    }
    while (startAngle <= -180.0) {
      startAngle += 360.0;
    }
    boolean contains180Degrees = startAngle <= 180.0 && 180.0 <= startAngle + aAngle;
    startAngle = aStartAngle;
    while (startAngle > 0.0) {
      startAngle -= 360.0;
    }
    while (startAngle <= -360.0) {
      startAngle += 360.0;
    }
    boolean contains0Degrees = startAngle <= 0.0 && 0.0 <= startAngle + aAngle;

    double startCos = Math.cos(Math.toRadians(aStartAngle));
    double endCos = Math.cos(Math.toRadians(aStartAngle + aAngle));
    double minCos = contains180Degrees ? -1.0 : Math.min(startCos, endCos);
    double maxCos = contains0Degrees ? 1.0 : Math.max(startCos, endCos);
    return new double[]{0.5 * (minCos + 1.0) * aLengthFixed, 0.5 * (maxCos + 1.0) * aLengthFixed, 0.5 * (minCos + 1.0) * aLengthRelative, 0.5 * (maxCos + 1.0) * aLengthRelative};
  }
}
