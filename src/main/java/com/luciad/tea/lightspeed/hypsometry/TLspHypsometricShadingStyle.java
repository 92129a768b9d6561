/*
 * Holds what a hypsometric shading layer reads: the shader that turns terrain into values, the
 * indexed color model that maps those values to colors, and the color that fills samples without a
 * value. Instances come only from the builder. Its defaults are a hill-shading shader, a shared
 * 256-level gray model and a fully transparent unknown color. Its setters reject null, so all
 * three fields are always non-null for equals, hashCode and isTransparent.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.IndexColorModel;
import java.util.Objects;

/**
 * Style of a hypsometric shading layer: the shader that derives a value from the terrain, the
 * color model that maps the values to colors, and the color of samples without a known value.
 */
public final class TLspHypsometricShadingStyle extends ALspStyle {

  private static final IndexColorModel DEFAULT_COLOR_MODEL = createGrayColorModel();
  private static final Color DEFAULT_UNKNOWN_VALUE_COLOR = new Color(0, 0, 0, 0);

  private final ALspHypsometricShader shader;
  private final IndexColorModel colorModel;
  private final Color unknownValueColor;

  private TLspHypsometricShadingStyle(Builder<?> aBuilder) {
    // The z-order is always 0 here, whatever the builder holds.
    super(0);
    shader = aBuilder.shader;
    colorModel = aBuilder.colorModel;
    unknownValueColor = aBuilder.unknownValueColor;
  }

  /**
   * Creates a builder with a hill shading shader, a gray color model and transparent unknown values.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  public ALspHypsometricShader getShader() {
    return shader;
  }

  public IndexColorModel getColorModel() {
    return colorModel;
  }

  public Color getUnknownValueColor() {
    return unknownValueColor;
  }

  @Override
  public boolean isTransparent() {
    // The style is transparent when either part can let the background through: a color model with
    // alpha, or an unknown color below full alpha. The default unknown color has alpha 0, so a
    // default style is transparent.
    return colorModel.getTransparency() != Transparency.OPAQUE || unknownValueColor.getAlpha() < 255;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    TLspHypsometricShadingStyle that = (TLspHypsometricShadingStyle) aObject;
    return shader.equals(that.shader) && colorModel.equals(that.colorModel) && unknownValueColor.equals(that.unknownValueColor);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), shader, colorModel, unknownValueColor);
  }

  /**
   * Index i maps to red, green and blue all equal to i, from 0 black to 255 white. The byte cast
   * wraps values above 127 to negative bytes, which the color model reads back as unsigned. With
   * no alpha array the model is opaque.
   */
  private static IndexColorModel createGrayColorModel() {
    byte[] levels = new byte[256];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = (byte) i;
    }
    return new IndexColorModel(8, levels.length, levels, levels, levels);
  }

  /**
   * Builder of {@link TLspHypsometricShadingStyle} instances.
   */
  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    /**
     * Each builder builds its own hill-shading shader as the default.
     */
    private ALspHypsometricShader shader = TLspHypsometricHillShadingShader.newBuilder().build();
    private IndexColorModel colorModel = DEFAULT_COLOR_MODEL;
    private Color unknownValueColor = DEFAULT_UNKNOWN_VALUE_COLOR;

    private Builder() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged.
      if (aStyle instanceof TLspHypsometricShadingStyle) {
        TLspHypsometricShadingStyle style = (TLspHypsometricShadingStyle) aStyle;
        // Copying goes through the public setters, so the null checks also guard the copied
        // values.
        shader(style.getShader()).colorModel(style.getColorModel()).unknownValueColor(style.getUnknownValueColor());
      }
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B shader(ALspHypsometricShader aShader) {
      if (aShader == null) {
        throw new NullPointerException("The shader must not be null");
      }
      shader = aShader;
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B colorModel(IndexColorModel aColorModel) {
      if (aColorModel == null) {
        throw new NullPointerException("The color model must not be null");
      }
      colorModel = aColorModel;
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B unknownValueColor(Color aColor) {
      if (aColor == null) {
        throw new NullPointerException("The unknown value color must not be null");
      }
      unknownValueColor = aColor;
      return (B) this;
    }

    @Override
    public TLspHypsometricShadingStyle build() {
      return new TLspHypsometricShadingStyle(this);
    }
  }
}
