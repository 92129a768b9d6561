/*
 * Abstract builder for dot styles that holds a hardness and a width measured in either world or
 * pixel units. The defaults are hardness 1 and width 1 in pixels. Subclasses supply buildDotStyle,
 * which createStyle and build both return. copyFrom and all go through copyFrom2, which copies the
 * base attributes first and then the dot fields.
 */
package com.luciad.view.lightspeed.style;

/**
 * Builder pattern for {@link DotStyle}.
 *
 * @see DotStyle
 */
public abstract class DotStyleBuilder<B extends DotStyleBuilder<B>>
    extends BaseStyleBuilder {

  double hardness = 1;
  boolean worldSize = false;
  double width = 1;

  DotStyleBuilder() {
  }

  @SuppressWarnings("unchecked")
  public B copyFrom2(ALspStyle aStyle) {
    super.copyFrom(aStyle);
    // Any other style type gets only the base attributes copied.
    if (aStyle instanceof DotStyle) {
      DotStyle dotStyle = (DotStyle) aStyle;
      // The setter is chosen by the unit so that the flag is restored with the width. For example,
      // width 5 in world units calls withWorldSize(5).
      if (dotStyle.isWorldSize()) {
        this.withHardness(dotStyle.getHardness())
            .withWorldSize(dotStyle.getWidth());
      } else {
        this.withHardness(dotStyle.getHardness())
            .withPixelSize(dotStyle.getWidth());
      }
    }
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B withHardness(double aHardness) {
    // The range is inclusive: 0 and 1 are accepted, and 1.5 throws.
    if (aHardness < 0 || aHardness > 1) {
      throw new IllegalArgumentException("aHardness should be a value in [0.0;1.0]. Got " + aHardness);
    }
    hardness = aHardness;
    return (B) this;
  }

  /**
   * Sets the dot size to draw in world coordinates.
   *
   * @param aWorldSize the world size
   */
  @SuppressWarnings("unchecked")
  public B withWorldSize(double aWorldSize) {
    // Zero passes this check and only negative sizes throw.
    if (aWorldSize < 0) {
      throw new IllegalArgumentException("aWorldSize should be a positive value. Got " + aWorldSize);
    }
    // Width and unit are always set together, so whichever of withWorldSize and withPixelSize runs
    // last decides the unit.
    worldSize = true;
    width = aWorldSize;
    return (B) this;
  }

  /**
   * Sets the dot size to draw in pixel coordinates.
   *
   * @param aPixelSize the pixel size
   */
  @SuppressWarnings("unchecked")
  public B withPixelSize(double aPixelSize) {
    if (aPixelSize < 0) {
      throw new IllegalArgumentException("aPixelSize should be a positive value. Got " + aPixelSize);
    }
    worldSize = false;
    width = aPixelSize;
    return (B) this;
  }

  public abstract DotStyle buildDotStyle();

  @Override
  public AbstractSizedStyle createStyle() {
    return buildDotStyle();
  }

  @Override
  public BaseStyleBuilder copyFrom(ALspStyle aStyle) {
    return copyFrom2(aStyle);
  }

  @Override
  public ALspStyle build() {
    return buildDotStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle aStyle) {
    return copyFrom2(aStyle);
  }

}
