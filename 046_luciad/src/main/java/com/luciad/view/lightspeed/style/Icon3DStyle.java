package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.view.lightspeed.painter.mesh.MeshModel;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Represents a style for rendering a 3D icon.
 */
public class Icon3DStyle extends ALspStyle implements ItemsProvider, ILspWorldElevationStyle {

  private final MeshModel icon;
  private final double scaleX;
  private final double scaleY;
  private final double scaleZ;
  private final double rotationX;
  private final double rotationY;
  private final double rotationZ;
  private final double translationX;
  private final double translationY;
  private final double translationZ;
  private final double worldSize;
  private final int pixelSize;
  private final int minimumPixelSize;
  private final double verticalOffset;
  private final ScalingMode scalingMode;
  private final boolean transparent;
  private final boolean recenterIcon;
  private final float opacity;
  private final Collection<EffectsHint> items;
  private final ElevationMode elevationMode;
  private final Color color;

  /**
   * Gets a new builder for this icon style object.
   */
  public static Icon3DStyleBuilder<?> newBuilder() {
    return new Icon3DStyleBuilder<>();
  }

  /**
   * Convert this style into an {@link Icon3DStyleBuilder}.
   *
   * @return an icon style builder corresponding to this style.
   */
  public Icon3DStyleBuilder<?> toBuilder() {
    // The new builder starts from defaults, and copyFrom then overwrites every attribute with this
    // style's values.
    return newBuilder().copyFrom(this);
  }

  /**
   * Takes a snapshot of the builder. Later builder changes do not affect this style, except
   * through the shared icon and color objects.
   */
  protected Icon3DStyle(Icon3DStyleBuilder<?> builder) {
    // Icon styles always use z-order 0.
    super(0);
    this.icon = builder.icon;
    this.scaleX = builder.scaleX;
    this.scaleY = builder.scaleY;
    this.scaleZ = builder.scaleZ;
    this.worldSize = builder.worldSize;
    this.verticalOffset = builder.verticalOffset;
    this.scalingMode = builder.scalingMode;
    this.color = builder.color;
    // Derived from the color alpha, not stored separately. For example, alpha 128 gives 128 / 255
    // ≈ 0.502.
    this.opacity = (float) color.getAlpha() / 255.f;
    // True when the builder flag is set or the color is not fully opaque. Alpha 254 alone is
    // enough to make the style transparent.
    this.transparent = builder.transparent ? true : color.getAlpha() < 255;
    this.recenterIcon = builder.recenterIcon;
    // Copied into an unmodifiable set, so duplicate decorations collapse and the builder's order
    // is not kept.
    this.items = Collections.unmodifiableSet(new HashSet<EffectsHint>(builder.items));
    this.elevationMode = builder.elevationMode;
    this.rotationX = builder.rotationX;
    this.rotationY = builder.rotationY;
    this.rotationZ = builder.rotationZ;
    this.translationX = builder.translationX;
    this.translationY = builder.translationY;
    this.translationZ = builder.translationZ;
    this.pixelSize = builder.pixelSize;
    this.minimumPixelSize = builder.minimumPixelSize;
  }

  /**
   * Styles created through buildIcon always have a non-null icon.
   */
  public MeshModel getIcon() {
    return this.icon;
  }

  /**
   * Gets a common scale factor regardless of the axis. If the scaling is not the same in all axis, an exception is thrown.
   *
   * @see #getScaleX()
   * @see #getScaleY()
   * @see #getScaleZ()
   *
   * @deprecated Query each axis with {@link #getScaleX()}, {@link #getScaleY()} and {@link #getScaleZ()}.
   */
  @Deprecated
  public double getScale() {
    // The comparison is exact, so scales that differ by even the last bit cause the exception.
    if (getScaleX() != getScaleY() || getScaleX() != getScaleZ()) {
      throw new IllegalStateException("The scale factor isn't the same for each axis.");
    }
    return getScaleX();
  }

  /**
   * Gets the scale factor along the X axis.
   */
  public double getScaleX() {
    return scaleX;
  }

  /**
   * Gets the scale factor along the Y axis.
   */
  public double getScaleY() {
    return scaleY;
  }

  /**
   * Gets the scale factor along the Z axis.
   */
  public double getScaleZ() {
    return scaleZ;
  }

  /**
   * Gets the rotation factor along the X axis.
   */
  public double getRotationX() {
    return rotationX;
  }

  /**
   * Gets the rotation factor along the Y axis.
   */
  public double getRotationY() {
    return rotationY;
  }

  /**
   * Gets the rotation factor along the Z axis.
   */
  public double getRotationZ() {
    return rotationZ;
  }

  /**
   * Gets the translation factor along the X axis.
   */
  public double getTranslationX() {
    return translationX;
  }

  /**
   * Gets the translation factor along the Y axis.
   */
  public double getTranslationY() {
    return translationY;
  }

  /**
   * Gets the translation factor along the Z axis.
   */
  public double getTranslationZ() {
    return translationZ;
  }

  /**
   * Gets the desired size of the icon in pixels.
   *
   * @see #getScalingMode()
   */
  public int getPixelSize() {
    return pixelSize;
  }

  /**
   * Gets the minimum desired size of the icon in pixels.
   *
   * @see #getScalingMode()
   */
  public int getMinimumPixelSize() {
    return minimumPixelSize;
  }

  /**
   * Gets the vertical offset factor.
   */
  public double getVerticalOffset() {
    return verticalOffset;
  }

  /**
   * Gets the scaling mode according to which the icon is scaled.
   *
   * @see #getIcon()
   */
  public ScalingMode getScalingMode() {
    return scalingMode;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  public boolean isRecenterIcon() {
    return recenterIcon;
  }

  /**
   * Returns the opacity value of the style, taken from the alpha of its color.
   */
  public float getOpacity() {
    return opacity;
  }

  /**
   * Returns the current tinting color.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Returns the current decoration items.
   */
  @Override
  public Collection<EffectsHint> getItems() {
    return items;
  }

  /**
   * Returns the {@link ElevationMode} to be used.
   *
   * @return a value from {@link ElevationMode}
   *
   * @see ILspWorldElevationStyle
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  public double getWorldSize() {
    return worldSize;
  }

  /**
   * Double.compare makes NaN equal to itself and 0.0 different from -0.0. Items are compared as
   * sets, so order does not matter.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || this.getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    Icon3DStyle that = (Icon3DStyle) o;

    if (recenterIcon != that.recenterIcon) return false;
    if (Double.compare(that.scaleX, this.scaleX) != 0) return false;
    if (Double.compare(that.scaleY, this.scaleY) != 0) return false;
    if (Double.compare(that.scaleZ, this.scaleZ) != 0) return false;
    if (Double.compare(that.rotationX, this.rotationX) != 0) return false;
    if (Double.compare(that.rotationY, this.rotationY) != 0) return false;
    if (Double.compare(that.rotationZ, this.rotationZ) != 0) return false;
    if (Double.compare(that.translationX, this.translationX) != 0) return false;
    if (Double.compare(that.translationY, this.translationY) != 0) return false;
    if (Double.compare(that.translationZ, this.translationZ) != 0) return false;
    if (transparent != that.transparent) return false;
    if (Double.compare(that.verticalOffset, this.verticalOffset) != 0) return false;
    if (Double.compare(that.worldSize, this.worldSize) != 0) return false;
    if (Float.compare(that.opacity, this.opacity) != 0) return false;
    if (this.elevationMode != that.elevationMode) return false;
    if (this.icon != null ? !this.icon.equals(that.icon) : that.icon != null) return false;
    if (this.scalingMode != that.scalingMode) return false;
    if (!this.items.equals(that.items)) return false;
    if (this.color != null ? !this.color.equals(that.color) : that.color != null) return false;
    if (Integer.compare(that.pixelSize, this.pixelSize) != 0) return false;
    if (Integer.compare(that.minimumPixelSize, this.minimumPixelSize) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Every field that equals compares also feeds the hash. -0.0 hashes like 0.0, which still
    // keeps equal styles on equal hashes.
    int result = super.hashCode();
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    long temp;
    temp = scaleX != 0.0d ? Double.doubleToLongBits(scaleX) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = scaleY != 0.0d ? Double.doubleToLongBits(scaleY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = scaleZ != 0.0d ? Double.doubleToLongBits(scaleZ) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rotationX != 0.0d ? Double.doubleToLongBits(rotationX) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rotationY != 0.0d ? Double.doubleToLongBits(rotationY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rotationZ != 0.0d ? Double.doubleToLongBits(rotationZ) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = translationX != 0.0d ? Double.doubleToLongBits(translationX) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = translationY != 0.0d ? Double.doubleToLongBits(translationY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = translationZ != 0.0d ? Double.doubleToLongBits(translationZ) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = worldSize != 0.0d ? Double.doubleToLongBits(worldSize) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = verticalOffset != 0.0d ? Double.doubleToLongBits(verticalOffset) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // Uses the float bit pattern to match the Float.compare in equals.
    temp = opacity != 0.0f ? Float.floatToIntBits(opacity) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (scalingMode.hashCode());
    result = 31 * result + (elevationMode.hashCode());
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (recenterIcon ? 1 : 0);
    result = 31 * result + (items.hashCode());
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + pixelSize;
    result = 31 * result + (minimumPixelSize);
    return result;
  }

  @Override
  public String toString() {
    return "TLsp3DIconStyle [Icon=" + icon +
           ", ScaleFactorX=" + getScaleX() +
           ", ScaleFactorY=" + getScaleY() +
           ", ScaleFactorZ=" + getScaleZ() +
           ", RotationFactorX=" + getRotationX() +
           ", RotationFactorY=" + getRotationY() +
           ", RotationFactorZ =" + getRotationZ() +
           ", TranslationFactorX=" + getTranslationX() +
           ", TranslationFactorY=" + getTranslationY() +
           ", TranslationFactorZ =" + getTranslationZ() +
           ", WorldSize=" + worldSize +
           ", PixelSize= " + pixelSize +
           ", MinimumPixelSize= " + minimumPixelSize +
           ", VerticalOffsetFactor=" + verticalOffset +
           ", ScalingMode=" + scalingMode +
           ", ElevationMode=" + elevationMode +
           ", RecenterIcon=" + recenterIcon +
           ", Opacity=" + opacity +
           "]";
  }

  /**
   * Returns the concrete Icon3DStyleBuilder, already filled with this style's values.
   */
  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
