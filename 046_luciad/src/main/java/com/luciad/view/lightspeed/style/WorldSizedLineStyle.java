/*
 * Line style whose width is given in world units, carrying a color, a transparency flag, an
 * optional texture and an elevation mode, all copied from a WorldSizedLineStyleBuilder. That
 * builder sets the flag from whether the color's alpha is below 255 and rejects the
 * OBJECT_DEPENDENT and ABOVE_TERRAIN modes. The hash is computed lazily and reused by equals as a
 * quick mismatch test before the field comparisons.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Line style specified in world units.
 *
 * @see WorldSizedLineStyleBuilder
 */
public class WorldSizedLineStyle extends ALspStyle implements ILspWorldElevationStyle {

  public static WorldSizedLineStyleBuilder<?> builder() {
    return new WorldSizedLineStyleBuilder<>();
  }

  public WorldSizedLineStyleBuilder<?> toBuilder() {
    return builder().copyFrom(this);
  }

  private final Color color;
  private final boolean transparent;
  private double width;
  private BufferedImage texture;
  private ElevationMode elevationMode;

  /**
   * 0 means not computed yet; computeHash never returns 0, so the cached value is filled once and
   * then reused.
   */
  private int cachedHash;

  protected WorldSizedLineStyle(WorldSizedLineStyleBuilder builder) {
    super(builder.zOrder);
    color = builder.color;
    transparent = builder.transparent;
    width = builder.width;
    texture = builder.texture;
    elevationMode = builder.elevationMode;
  }

  /**
   * Returns the color of this style.
   *
   * @return the color
   */
  public Color getColor() {
    return color;
  }

  /**
   * Indicates if this style is transparent (semi-transparent or fully transparent).
   *
   * @return <code>true</code> when the style is at least partially transparent, <code>false</code> otherwise
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the width of this style.
   *
   * @return the width
   */
  public double getWidth() {
    return width;
  }

  /**
   * Returns the texture of this style.
   *
   * @return the texture
   */
  public BufferedImage getTexture() {
    return texture;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public int hashCode() {
    if (cachedHash == 0) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((color == null) ? 0 : color.hashCode());
    long temp;
    temp = Double.doubleToLongBits(width);
    // Folds the 64-bit pattern into 32 bits the way Double.hashCode does: high half XOR low half.
    result = prime * result + (int) (temp ^ (temp >>> 32));
    // BufferedImage keeps Object's hashCode and equals, so textures match by instance, not by
    // pixel content.
    result = prime * result + ((texture == null) ? 0 : texture.hashCode());
    result = prime * result + (transparent ? 1231 : 1237);
    // Maps a real 0 result to 1 so it cannot be confused with the not-yet-computed sentinel.
    return result == 0 ? 1 : result;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!super.equals(other)) return false;
    if (getClass() != other.getClass()) return false;

    WorldSizedLineStyle that = (WorldSizedLineStyle) other;

    // Equal styles always hash alike, so a hash mismatch ends the check early; the field checks
    // below still resolve collisions.
    if (that.hashCode() != hashCode()) return false;

    if (color == null) {
      if (that.color != null) return false;
    } else if (!color.equals(that.color)) return false;

    // Bit comparison makes NaN equal to NaN and 0.0 differ from -0.0, in line with the hash.
    if (Double.doubleToLongBits(width) != Double.doubleToLongBits(that.width)) return false;
    if (texture == null) {
      if (that.texture != null) return false;
    } else if (!texture.equals(that.texture)) return false;

    if (transparent != that.transparent) return false;

    return true;
  }

  @Override
  public String toString() {
    return "TLspWorldSizedLineStyle [ElevationMode=" + elevationMode + ", Color=" + color + ", LineWidth=" + width + ", Texture=" + texture + "]";
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
