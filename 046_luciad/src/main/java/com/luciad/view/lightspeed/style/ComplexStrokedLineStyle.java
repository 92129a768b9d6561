package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.internal.view.complexstroke2.AccessorHolder;
import com.luciad.internal.view.complexstroke2.ComplexStroke;

import java.awt.Color;

/**
 * Line style that renders a complex stroke.
 * <p/>
 * Instances of this class can be created by using the {@link ComplexStrokedLineStyleBuilder}.
 */
public class ComplexStrokedLineStyle extends ALspStyle implements ILspWorldElevationStyle {
  static {
    // When this class loads, this registers the delegate with AccessorHolder. The complex-stroke
    // package can then reach the package-private accessors below through ShaderBackend.
    AccessorHolder.setAccessor(new LineStyleDelegate());
  }

  private final ComplexStroke strokedLine;
  private final ElevationMode elevationMode;

  final double scale;
  private final ScalingMode2 scalingMode;
  final int haloThickness;
  final Color haloColor;
  final double sharpAngleThreshold;
  final Color modulationColor;
  final boolean cameraFacing;
  /**
   * This is the render-cache variant of this style: the same settings, but white modulation and
   * z-order 0. It is built lazily, and copyFrom carries it over. Builder setters that change a
   * rendered attribute reset it to null.
   */
  ComplexStrokedLineStyle cachedStyle;

  ComplexStrokedLineStyle(ComplexStrokedLineStyleBuilder<?> aBuilder) {
    super(aBuilder.zOrder);
    // Built from the builder's stroke layers as they stand when the style is constructed.
    strokedLine = aBuilder.strokedLineBuilder.build();
    haloThickness = aBuilder.haloThickness;
    haloColor = aBuilder.haloColor;
    elevationMode = aBuilder.elevationMode;
    scalingMode = aBuilder.scalingMode;
    scale = aBuilder.scale;
    sharpAngleThreshold = aBuilder.sharpAngleThreshold;
    modulationColor = aBuilder.modulationColor;
    cachedStyle = aBuilder.cachedStyle;
    cameraFacing = aBuilder.cameraFacing;
  }

  final ComplexStroke getStrokedLine() {
    return strokedLine;
  }

  /**
   * Forcing white modulation and z-order 0 keeps the cache independent of those two settings. The
   * cache's own cachedStyle ends up null because setZOrder clears it.
   */
  private void rebuildCache() {
    cachedStyle = toBuilder()
        .setModulationColor(Color.white)
        .setZOrder(0)
        .createStyle();
  }

  /**
   * Built on first use and reused on later calls.
   */
  final Object getRenderCache() {
    if (cachedStyle == null) {
      rebuildCache();
    }

    return cachedStyle;
  }

  final boolean isCameraFacing() {
    return cameraFacing;
  }

  /**
   * Creates a new style builder.
   *
   * @return a new style builder instance.
   */
  public static ComplexStrokedLineStyleBuilder<?> newBuilder() {
    return new ComplexStrokedLineStyleBuilder<>();
  }

  /**
   * Creates a new builder, starting with this style.
   *
   * @return a new builder initialized with the values from this style.
   */
  public ComplexStrokedLineStyleBuilder<?> toBuilder() {
    return newBuilder().copyFrom(this);
  }

  @Override
  public boolean isTransparent() {
    // Always reports opaque, whatever the halo or modulation color alpha.
    return false;
  }

  /**
   * Gets the line elevation mode.
   *
   * @return The line elevation mode.
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  /**
   * Returns the scale factor.
   *
   * @return the scalefactor, initially 1.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Returns the sharp angle threshold.
   *
   * @return the threshold value in degrees.
   */
  public double getSharpAngleThreshold() {
    return sharpAngleThreshold;
  }

  /**
   * Returns the stroke scaling mode.
   *
   * @return the stroke scaling mode.
   */
  public ScalingMode2 getScalingMode() {
    return scalingMode;
  }

  /**
   * Returns the halo line thickness in pixels. 0 means no halo.
   *
   * @return the halo line thickness in pixels.
   */
  public int getHaloThickness() {
    return haloThickness;
  }

  /**
   * Returns the halo color.
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * @return the modulation color
   */
  public Color getModulationColor() {
    return modulationColor;
  }

  /**
   * cachedStyle and cameraFacing take no part in equality, and hashCode leaves out the same two
   * fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    ComplexStrokedLineStyle that = (ComplexStrokedLineStyle) o;

    if (haloThickness != that.haloThickness) {
      return false;
    }
    if (Double.compare(that.scale, scale) != 0) {
      return false;
    }
    if (!strokedLine.equals(that.strokedLine)) {
      return false;
    }
    if (elevationMode != that.elevationMode) {
      return false;
    }
    if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null) {
      return false;
    }
    if (scalingMode != that.scalingMode) {
      return false;
    }
    if (Double.compare(that.sharpAngleThreshold, sharpAngleThreshold) != 0) {
      return false;
    }
    return modulationColor != null ? modulationColor.equals(that.modulationColor) : that.modulationColor == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + strokedLine.hashCode();
    // Ordinals give a hash that is stable across runs, unlike the identity-based enum hashCode.
    // Both modes must be non-null here.
    result = 31 * result + elevationMode.ordinal();
    long temp = Double.doubleToLongBits(scale);
    // Folds the 64-bit pattern into 32 bits by XOR of the high and low halves, as Double.hashCode
    // does.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + scalingMode.ordinal();
    result = 31 * result + haloThickness;
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    result = 31 * result + (modulationColor != null ? modulationColor.hashCode() : 0);
    temp = Double.doubleToLongBits(sharpAngleThreshold);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("TLspComplexStrokedLineStyle{");
    builder.append("StrokedLine=").append(strokedLine);
    builder.append(", ElevationMode=").append(elevationMode);
    builder.append(", ZOrder=").append(getZOrder());
    builder.append(", ScalingMode=").append(scalingMode);
    builder.append(", ScaleFactor=").append(scale);
    // Halo fields are only printed when there is a halo, since thickness 0 means none.
    if (haloThickness > 0) {
      builder.append(", HaloThickness=").append(haloThickness);
      builder.append(", HaloColor=").append(haloColor);
    }
    builder.append(", SharpAngleThreshold=").append(sharpAngleThreshold);
    builder.append(", ModulationColor=").append(modulationColor);
    builder.append('}');
    return builder.toString();
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
