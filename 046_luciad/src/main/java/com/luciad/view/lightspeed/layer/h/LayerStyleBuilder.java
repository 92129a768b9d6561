package com.luciad.view.lightspeed.layer.h;

import com.luciad.internal.util.aR;

import java.awt.Color;
import java.util.Arrays;

/**
 * Builder for {@link LayerStyle} instances.
 */
public final class LayerStyleBuilder {
  /**
   * Opaque white, so a new builder gives opacity 1, and setOpacity keeps RGB 1,1,1.
   */
  Color modulationColor = new Color(1f, 1f, 1f);
  float fBrightness = 1f;
  float fContrast = 1f;
  float[] colorMatrix = null;
  com.luciad.d.a.a.b lookupTable = null;

  LayerStyleBuilder() {
  }

  /**
   * Copy the configuration parameters of the given <code>LayerStyle</code>.
   *
   * @param aStyle a <code>LayerStyle</code> object
   * @return this layer style builder
   */
  public LayerStyleBuilder copyFrom(LayerStyle aStyle) {
    modulationColor = aStyle.modulationColor;
    fBrightness = aStyle.brightness;
    fContrast = aStyle.contrast;
    // The array is shared, not copied; this holds only because neither class ever writes into a
    // stored matrix in place.
    colorMatrix = aStyle.colorMatrix;
    lookupTable = aStyle.lookupTable;
    return this;
  }

  /**
   * Set the opacity level. The possible values are between 0 and 1, where 0 is fully transparent, and 1 fully opaque.
   * <p>
   * The opacity is stored as the alpha-component of the modulation color; its RGB components are kept.
   * </p>
   * @param aOpacity The opacity level to apply to this style. Values less than 0 or bigger than 1 will be clamped.
   * @return this layer style builder.
   */
  public LayerStyleBuilder setOpacity(float aOpacity) {
    // Only the alpha changes; e.g. on opaque red, opacity 0.5 gives red with alpha 0.5.
    aOpacity = aR.a(aOpacity, 0f, 1f);
    float[] floats = new float[3];
    modulationColor.getRGBColorComponents(floats);
    // Goes through setModulationColor, so opacity and color stay one value, and a later
    // setModulationColor call replaces the opacity too.
    setModulationColor(new Color(floats[0], floats[1], floats[2], aOpacity));
    return this;
  }

  /**
   * Sets the modulation color of the layer.
   * <p/>
   *  A {@code null} parameter will throw an {@code IllegalArgumentException}.
   *
   * @param aColor a {@link Color} to modulate the layer with
   * @return this layer style builder.
   */
  public LayerStyleBuilder setModulationColor(Color aColor) {
    // Rejecting null keeps LayerStyle's constructor, equals and hash from having to handle a
    // missing color.
    if (aColor == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.modulationColor = aColor;
    return this;
  }

  /**
   * Sets the contrast of the layer. Values between 0 and 2 are acceptable, 1 being the default.
   *
   * @param aContrast The contrast of the layer. Values less than 0 or bigger than 2 will be clamped.
   * @return this layer style builder.
   */
  public LayerStyleBuilder setContrast(float aContrast) {
    this.fContrast = aR.a(aContrast, 0f, 2f);
    return this;
  }

  /**
   * Sets the brightness of the layer. Values between 0 and 2 are acceptable, 1 being the default.
   *
   * @param aBrightness The brightness of the layer. Values less than 0 or higher than 2 will be clamped.
   * @return this layer style builder.
   */
  public LayerStyleBuilder setBrightness(float aBrightness) {
    this.fBrightness = aR.a(aBrightness, 0f, 2f);
    return this;
  }

  /**
   * Sets the color matrix of the layer. A copy of the given array is stored.
   *
   * @param aColorMatrix if not <code>null</code> this should contain 20 floats, otherwise an {@code IllegalArgumentException} is thrown.
   *                     Set it to null to reset the color colorMatrix.
   * @return this layer style builder.
   */
  public LayerStyleBuilder setColorMatrix(float[] aColorMatrix) {
    // Only null or exactly 20 values pass; an empty array also throws.
    if (aColorMatrix != null && aColorMatrix.length != 20) {
      throw new IllegalArgumentException("Invalid color colorMatrix : " + Arrays.toString(aColorMatrix) + ". The color colorMatrix should be a length-20 float array.");
    }
    if (aColorMatrix != null) {
      // Copied so later writes to the caller's array cannot change this builder or styles built
      // from it.
      this.colorMatrix = Arrays.copyOf(aColorMatrix, 20);
    } else {
      this.colorMatrix = null;
    }

    return this;
  }

  /**
   * Sets the lookup table of the layer. Set it to null to reset the lookup table.
   *
   * @param aLookupTable a {@code com.luciad.d.a.a.b} to enhance the layer with
   * @return this layer style builder.
   */
  public LayerStyleBuilder setLookupTable(com.luciad.d.a.a.b aLookupTable) {
    this.lookupTable = aLookupTable;
    return this;
  }

  /**
   * Builds and returns a {@link LayerStyle} instance using this layer style builder.
   *
   * @return a {@link LayerStyle} instance.
   */
  public LayerStyle build() {
    return new LayerStyle(this);
  }

  @Override
  public boolean equals(Object o) {
    // Equality is that of the styles the two builders would produce now, so builders with
    // identical settings are equal.
    if (this == o) {
      return true;
    }
    if (o == null || !(o instanceof LayerStyleBuilder)) {
      return false;
    }

    LayerStyleBuilder builder = (LayerStyleBuilder) o;
    return build().equals(builder.build());
  }

  @Override
  public int hashCode() {
    // Builds a new style on each call; the value changes whenever a setter changes the outcome, so
    // a builder used as a hash key must not be modified.
    return build().hashCode();
  }

}
