/*
 * Draws an image texture repeatedly along a line by emitting shader code that samples the texture
 * inside a band across the line, placed by offset and scaled by sizeFactor. The length of one
 * repeat is the texture width without the halo margin on both ends, and the extents are the band
 * limits around the line. When rotateUp is set, the generated code flips the image depending on
 * the line direction and needs the line parameter and the normal-at-parameter shader method, which
 * collectTextureTypes and appendCode register. Halo and scaling requests leave this stroke
 * unchanged.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.assignColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseValue;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture2;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.List;
import java.util.Set;

class ImageComplexStroke extends ALspComplexStroke {

  private final StrokeTexture texture;
  private final boolean rotateUp;
  private final double offset;
  private final double sizeFactor;
  private final double haloThickness;

  ImageComplexStroke(StrokeTexture aTexture,
                     boolean aRotateUp,
                     double aOffset,
                     double aSizeFactor,
                     double aHaloThickness) {
    texture = aTexture;
    rotateUp = aRotateUp;
    offset = aOffset;
    sizeFactor = aSizeFactor;
    haloThickness = aHaloThickness;
  }

  protected final boolean isRotateUp() {
    return rotateUp;
  }

  protected final double getOffset() {
    return offset;
  }

  public StrokeTexture getTexture() {
    return texture;
  }

  @Override
  public double getLength(double aScaleFactor) {
    // The texture width includes a halo margin on each end, which is removed before scaling;
    // example: width 20, halo 2, sizeFactor 1.5 gives (20 - 4) * 1.5 = 24.
    return (texture.getWidth(aScaleFactor) - 2 * haloThickness) * sizeFactor;
  }

  @Override
  double getLeftExtent(double aScaleFactor) {
    // The same halo margin that getLength removes, given as a negative value on the left and a
    // positive value on the right.
    return -haloThickness * sizeFactor;
  }

  @Override
  double getRightExtent(double aScaleFactor) {
    return haloThickness * sizeFactor;
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    // The image repeat has a fixed length only, with no part relative to the line length.
    return 0.0;
  }

  @Override
  public double getMaxExtent(double aScaleFactor) {
    // Clamped at 0 so the band always reaches the line itself; example: height 10, offset 8,
    // sizeFactor 1 gives max 13, while getMinExtent gives min(0, 3) = 0.
    return Math.max(0.0, texture.getHeight(aScaleFactor) / 2.0 + offset) * sizeFactor;
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    return Math.min(0.0, -texture.getHeight(aScaleFactor) / 2.0 + offset) * sizeFactor;
  }

  @Override
  boolean supportsFilling() {
    return true;
  }

  @Override
  boolean isIconable() {
    return false;
  }

  @Override
  void collectTextureTypes(Set<StrokeParameter> aTextureTypesToAdd) {
    // Only the rotated variant needs the line parameter, matching the normalAtParameter call that
    // appendCode emits only in that case.
    if (rotateUp) {
      aTextureTypesToAdd.add(StrokeParameter.LINE_PARAMETER);
    }
  }

  /**
   * Emits shader code that samples the image texture wherever the offset t lies within the image's vertical extent.
   * When rotateUp is set, the image is flipped so that it never appears upside down.
   */
  @Override
  public boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode,
                                    double aFixedOffsetLeft, double aRelativeOffsetLeft,
                                    double aFixedOffsetRight, double aRelativeOffsetRight,
                                    boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                                    boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // Indentation for this nesting depth, so the generated block lines up inside the caller's
    // code.
    String prefix = TLinComplexStrokeUtil.prefix(aDepth);

    // width and height already include sizeFactor, so minHeight and maxHeight scale only the
    // offset, like getMinOffset and getMaxOffset.
    double width = texture.getWidth(aAppendArguments.getScaleFactor()) * sizeFactor;
    double height = texture.getHeight(aAppendArguments.getScaleFactor()) * sizeFactor;
    double minHeight = -height / 2.0 + offset * sizeFactor;
    double maxHeight = height / 2.0 + offset * sizeFactor;

    // The band is half-open, t in [minHeight, maxHeight); example: height 10, offset 2, sizeFactor
    // 1 gives the range -3 to 7.
    aSourceSFCT.add(prefix + "if ( ( t >= " + parseValue(minHeight) + " ) && ( t < " + parseValue(maxHeight) + " ) ) {\n");

    // Shifts rs by the halo margin before dividing by the full width, so sampling starts inside
    // the texture's halo area; example: halo 2, width 20 and rs 0 give relS 0.1.
    aSourceSFCT.add(prefix + "  t_fp relS = ( rs + " + parseValue(haloThickness * sizeFactor) + " ) / " + parseValue(width) + ";\n");
    // Maps the band to 0..1 around the offset; with the example above, t = -3 gives (-3 - 2) / 10
    // + 0.5 = 0 and t = 7 gives 1.
    aSourceSFCT.add(prefix + "  t_fp relT = ( t - " + parseValue(offset * sizeFactor) + " ) / " + parseValue(height) + " + " + parseValue(0.5) + ";\n");

    if (rotateUp) {
      // Position of the middle of this image repeat along the line, so one normal is taken for the
      // whole image and it flips as a unit.
      aSourceSFCT.add(prefix + "  t_fp midS = s - ( rs + " + parseValue(haloThickness * sizeFactor) + " ) + " + parseValue(width * 0.5) + ";\n");
      // When the normal's y component is negative both texture axes are mirrored, which turns the
      // image upright again.
      aSourceSFCT.add(prefix + "  bool flip = normalAtParameter( midS, " + parseValue(width * 0.5) + ", aMaxU ).y < " + parseValue(0.0) + ";\n");
      aSourceSFCT.add(prefix + "  t_fp texU = flip ? " + parseValue(1.0) + " - relS : relS;\n");
      aSourceSFCT.add(prefix + "  t_fp texV = flip ? relT : " + parseValue(1.0) + " - relT;\n");
      aSourceSFCT.add(prefix + "  t_vec2 texCoord = t_vec2( texU, texV );\n");

      // Records the dependency so the caller adds the normalAtParameter definition to the
      // generated shader.
      aAppendArguments.getMethodsToAdd().add(StrokeMethod.NORMAL_AT_PARAMETER);
    } else {
      // Without rotation, V is inverted only, with the same orientation as the non-flipped rotated
      // case.
      aSourceSFCT.add(prefix + "  t_vec2 texCoord = t_vec2( relS, " + parseValue(1.0) + " - relT );\n");
    }

    // Registers the texture with the shared arguments and uses the returned reference's uniform
    // name for sampling.
    StrokeTexture2 textureRef = aAppendArguments.addTexture(texture);

    aSourceSFCT.add(prefix + "  vec4 texColor = texture2D( " + textureRef.getUniformName() + ", vec2( texCoord ) );\n");
    // The colour assignment is nested one level deeper so it sits inside the band test emitted
    // above.
    aSourceSFCT.addAll(assignColor("texColor", aDepth + 1, aAppendArguments, aResultMode, false));
    aSourceSFCT.add(prefix + "}\n");

    // Always reports true; the band test in the generated code decides where the image actually
    // shows.
    return true;
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Ignores all arguments and returns this stroke.
    return this;
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Like withHalo, returns this stroke unchanged, so the texture's own size and sizeFactor stay
    // as they were.
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ImageComplexStroke that = (ImageComplexStroke) o;

    if (Double.compare(that.offset, offset) != 0) return false;
    if (rotateUp != that.rotateUp) return false;
    if (Double.compare(that.sizeFactor, sizeFactor) != 0) return false;
    if (texture != null ? !texture.equals(that.texture) : that.texture != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = texture != null ? texture.hashCode() : 0;
    result = 31 * result + (rotateUp ? 1 : 0);
    long temp;
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(sizeFactor);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "Image{" +
           "Id=" + texture.getTextureName() +
           ", Size=" + texture.getWidth(1.0) + "x" + texture.getHeight(1.0) +
           ", RotateUp=" + rotateUp +
           ", Offset=" + offset +
           '}';
  }
}
