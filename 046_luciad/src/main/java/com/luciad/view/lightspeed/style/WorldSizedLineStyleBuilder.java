package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Builder class for the <code>WorldSizedLineStyle</code> class.
 *
 * @see WorldSizedLineStyle
 */
public class WorldSizedLineStyleBuilder<B extends WorldSizedLineStyleBuilder<B>> extends ALspStyle.Builder implements ElevationModeBuilder {
  /**
   * ON_TERRAIN is the default because setElevationMode rejects OBJECT_DEPENDENT and ABOVE_TERRAIN.
   */
  ElevationMode elevationMode = ElevationMode.ON_TERRAIN;

  Color color = Color.WHITE;
  boolean transparent = false;
  int zOrder = 0;
  /**
   * 20 units; setWidth documents the width in meters.
   */
  double width = 20.0;
  BufferedImage texture = null;

  protected WorldSizedLineStyleBuilder() {
  }

  /**
   * Sets the color of this style.
   *
   * @param color The new color
   */
  public B setColor(Color color) {
    if (color == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.color = color;
    // Any alpha below 255 marks the style transparent.
    transparent = this.color.getAlpha() < 255;
    return (B) this;
  }

  /**
   * Sets the alpha component of the color
   *
   * @param alpha the new alpha value (range 0-1)
   */
  public B setAlpha(final float alpha) {
    // The old alpha is dropped; an alpha outside 0-1 makes the Color constructor throw. Example:
    // 0.5 becomes alpha 128, so the style is transparent.
    float[] rgb = new float[4];
    color.getRGBComponents(rgb);
    setColor(new Color(rgb[0], rgb[1], rgb[2], alpha));
    return (B) this;
  }

  /**
   * Sets the elevation mode for the created style.
   *
   * @param elevationMode The style's elevation mode.
   * @throws IllegalArgumentException When the given elevation mode is <code>ElevationMode.OBJECT_DEPENDENT</code>
   *                                  or <code>ElevationMode.ABOVE_TERRAIN</code>
   */
  public B setElevationMode(ElevationMode elevationMode) {
    // equals on the constants returns false for null, so null passes this check and is stored;
    // toString is reached only for non-null modes.
    if (ElevationMode.OBJECT_DEPENDENT.equals(elevationMode)
        || ElevationMode.ABOVE_TERRAIN.equals(elevationMode)) {
      throw new IllegalArgumentException("TLspWorldSizedLineStyle does not support the '" + elevationMode.toString() + "' elevation " +
                                         " mode.");
    }

    this.elevationMode = elevationMode;
    return (B) this;
  }

  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    return (B) this;
  }

  /**
   * Sets the width of this line style.
   *
   * @param width The new line width in meters.
   */
  public B setWidth(double width) {
    // No range check; any double, including zero or negative, is stored.
    this.width = width;
    return (B) this;
  }


  /**
   * Sets the texture of this line style.
   *
   * @param newTexture The texture to use
   */
  public B setTexture(BufferedImage newTexture) {
    // Null means no texture, which is also the default.
    this.texture = newTexture;
    return (B) this;
  }

  /**
   * Initializes all properties according to the style
   *
   * @param style the style
   */
  public B copyFrom(ALspStyle style) {
    if (style instanceof WorldSizedLineStyle) {
      WorldSizedLineStyle that = (WorldSizedLineStyle) style;
      // Copying goes through the same check, so every mode that reaches a style has already passed
      // setElevationMode.
      this.setElevationMode(that.getElevationMode());
      this.setColor(that.getColor());
      this.setWidth(that.getWidth());
      this.setZOrder(that.getZOrder());
      this.setTexture(that.getTexture());
    }
    return (B) this;
  }

  /**
   * Creates the style described by the builder.
   *
   * @return The style
   */
  public WorldSizedLineStyle create() {
    return new WorldSizedLineStyle(this);
  }

  @Override
  public String toString() {
    return super.toString() + "\nColor[" + color + "]\nElevationMode[" + elevationMode + "]\nTransparent[" + transparent + "]\nLine " +
           "width[" + width + "]";
  }

  @Override
  public ALspStyle build() {
    return create();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }

  @Override
  public ElevationModeBuilder withElevationMode(ElevationMode elevationMode) {
    return setElevationMode(elevationMode);
  }
}
