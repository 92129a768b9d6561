package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.util.InterpolationType;
import com.luciad.view.lightspeed.texture.Texture2D;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * <p>
 * Line style. The line style is immutable, to create one use the related {@link LineStyleBuilder}.
 * </p>
 */
public class LineStyle extends ALspStyle implements ItemsProvider, ImageStyle, ILspWorldElevationStyle {

  /**
   * Shared default instance. toString compares by identity, so an equal but distinct pattern is
   * still printed.
   */
  static final StipplePattern defaultDashPattern = new StipplePattern((short)0xFFFF, 10);
  private final Color color;
  private final boolean transparent;
  private final double width;
  private final DefaultRasterStyle texture;
  private final StipplePattern dashPattern;
  private final ElevationMode elevationMode;
  private final TLspLineStyle.BlendOverlapMode blendOverlap;
  private final double offset;
  private final Collection<EffectsHint> modifiers;

  /**
   * Zero marks "not computed yet". Racing threads each compute the same value from final fields,
   * and int writes are atomic.
   */
  private int cachedHashCode = 0;

  /**
   * Creates a new builder to create styles.
   */
  public static LineStyleBuilder<?> createBuilder() {
    return new LineStyleBuilder<>();
  }

  /**
   * Creates a new builder based on the current appearance of the given style.
   * @return an appearance builder with values as currently used for the given style.
   */
  public LineStyleBuilder<?> toBuilder() {
    return createBuilder().copyFrom(this);
  }

  protected LineStyle(LineStyleBuilder builder) {
    super(builder.zOrder);
    this.color = builder.color;
    this.transparent = builder.transparent;
    this.width = builder.width;
    // A builder that never touched the texture leaves null, which is replaced by the shared
    // default instance. After this the field is never null.
    this.texture = builder.texture == null ? DefaultRasterStyle.getInstance() : builder.texture.copy();
    this.dashPattern = builder.dashPattern;
    this.elevationMode = builder.elevationMode;
    this.blendOverlap = builder.blendOverlap;
    this.offset = builder.offset;
    // Copied into an unmodifiable set, so later changes to the builder's list do not reach the
    // style. Duplicate decorations collapse, order is dropped, and equality ignores order.
    this.modifiers = Collections.unmodifiableSet(new HashSet<EffectsHint>(builder.modifiers));
  }

  /**
   * Returns the color used for the outline.
   *
   * @return The color for the outline.
   * @see LineStyleBuilder#setColor(java.awt.Color)
   */
  public Color getColor() {
    return color;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the width of the outline. The default is 1.
   *
   * @return The width of the outline.
   * @see LineStyleBuilder#setWidth(double)
   */
  public double getWidth() {
    return width;
  }

  /**
   * Indicates whether this LineStyle will always blend with the underlying style.
   *
   * @return {@code true} if this style is set to blending always, {@code false} otherwise.
   * @deprecated Please use {@link #getBlendOverlap()}
   * @see LineStyleBuilder#setBlendAlways(boolean)
   */
  @Deprecated
  public boolean isBlendAlways() {
    // Only ALWAYS maps to true, so AUTO and NEVER both report false.
    return TLspLineStyle.BlendOverlapMode.ALWAYS.equals(blendOverlap);
  }

  /**
   * Returns the blend overlap mode of this LineStyle.
   *
   * @return The blend mode.
   * @see LineStyleBuilder#setBlendOverlap(com.luciad.view.lightspeed.style.BlendOverlapMode)
   */
  public TLspLineStyle.BlendOverlapMode getBlendOverlap() {
    return blendOverlap;
  }

  /**
   * Returns the offset of the line.
   *
   * @return The offset of the line.
   * @see LineStyleBuilder#setOffset(double)
   */
  public double getOffset() {
    return offset;
  }

  @Override
  public RenderedImage getImage() {
    return texture.getTexture();
  }

  @Override
  public Texture2D getAppearance() {
    return texture.getTextureObject();
  }

  @Override
  public boolean isTiled() {
    return texture.isRepeatTexture();
  }

  @Override
  public InterpolationType getBounds() {
    return texture.getTextureInterpolationType();
  }

  @Override
  public ModelReference getAnchor() {
    return texture.getTextureCoordinatesMode();
  }

  /**
   * Forwards the array to the texture. copyFrom passes a new 16-element array here and reads it
   * back afterwards.
   */
  @Override
  public void setTransform(double[] copy) {
    texture.getTextureMatrixSFCT(copy);
  }

  public StipplePattern getDashPattern() {
    return dashPattern;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public Collection<EffectsHint> getItems() {
    return modifiers;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    LineStyle other = (LineStyle) obj;
    // The cached hash is a cheap first filter that rejects most unequal styles before any field
    // comparison.
    if (other.hashCode() != hashCode()) {
      return false;
    }
    if (color == null) {
      if (other.color != null) {
        return false;
      }
    } else if (!color.equals(other.color)) {
      return false;
    }
    if (dashPattern == null) {
      if (other.dashPattern != null) {
        return false;
      }
    } else if (!dashPattern.equals(other.dashPattern)) {
      return false;
    }
    if (elevationMode != other.elevationMode) {
      return false;
    }
    // Comparing bits makes NaN equal to NaN and tells 0.0 and -0.0 apart, matching how
    // computeHashCode hashes the width.
    if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width)) {
      return false;
    }
    if (texture == null) {
      if (other.texture != null) {
        return false;
      }
    } else if (!texture.equals(other.texture)) {
      return false;
    }
    if (transparent != other.transparent) {
      return false;
    }
    if (blendOverlap != other.blendOverlap) {
      return false;
    }
    if (offset != other.offset) {
      return false;
    }
    if (!modifiers.equals(other.modifiers)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    final int prime = 31;
    int hashCode = super.hashCode();
    hashCode = prime * hashCode + (color == null ? 0 : color.hashCode());
    hashCode = prime * hashCode + (dashPattern == null ? 0 : dashPattern.hashCode());
    hashCode = prime * hashCode + (elevationMode == null ? 0 : elevationMode.hashCode());
    long temp;
    temp = Double.doubleToLongBits(width);
    // Folds the 64-bit pattern into 32 bits by XOR-ing the high half into the low half.
    hashCode = prime * hashCode + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offset);
    hashCode = prime * hashCode + (int) (temp ^ (temp >>> 32));
    hashCode = prime * hashCode + (texture == null ? 0 : texture.hashCode());
    // The same constants Boolean.hashCode uses for true and false.
    hashCode = prime * hashCode + (transparent ? 1231 : 1237);
    hashCode = prime * hashCode + blendOverlap.hashCode();
    hashCode = prime * hashCode + modifiers.hashCode();

    // A real hash of 0 would look uncached and be recomputed on every call, so it is mapped to 1.
    if (hashCode == 0) hashCode = 1;
    return hashCode;
  }

  @Override
  public String toString() {
    // The alpha is printed only for a transparent color. The default dash pattern is omitted only
    // when it is the shared instance itself.
    return "LineStyle " + elevationMode +
           " Color[" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + (transparent ? "," + color.getAlpha() : "") + "]" +
           " Width[" + width + "]" +
           " Blend overlap[" + blendOverlap + "]" +
           ((dashPattern == defaultDashPattern) ? "" : " Dash pattern[" + dashPattern + "]") +
           (getImage() != null ? " Texture: " + getImage() : "") +
           (getAppearance() != null ? " TextureObject: " + getAppearance() : "");
  }

  @Override
  public StyleBuilder asBuilder() {
    return toBuilder();
  }
}
