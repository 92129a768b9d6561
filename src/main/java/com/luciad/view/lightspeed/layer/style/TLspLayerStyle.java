package com.luciad.view.lightspeed.layer.style;

import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.internal.util.TLinMath;

import java.awt.Color;
import java.util.Arrays;

/**
 * Configures some layer styling properties that modulate how all the objects are painted.
 */
public final class TLspLayerStyle {

  private final Color modulationColor;
  private final float opacity;
  private final float fBrightness;
  private final float fContrast;
  private final float[] colorMatrix;
  private final TLcdColorLookupTable colorLookupTable;
  private final int hashCodeValue;

  private TLspLayerStyle(Builder aBuilder) {
    this.modulationColor = aBuilder.modulationColor;
    // Opacity is not stored separately in the builder. It is always read from the alpha of the
    // modulation color, so the two cannot disagree. For example, new Color(1f, 1f, 1f, 0.5f) gives
    // an opacity of 0.5.
    this.opacity = aBuilder.modulationColor.getRGBComponents(null)[3];

    this.fBrightness = aBuilder.fBrightness;
    this.fContrast = aBuilder.fContrast;
    // The array is shared with the builder instead of being copied. This holds up because
    // Builder.colorMatrix always stores a fresh copy and the getter hands out copies.
    this.colorMatrix = aBuilder.colorMatrix;
    this.colorLookupTable = aBuilder.colorLookupTable;

    // The hash is computed once because every field is final. Code that changes the colorMatrix
    // array in place would leave this cached value stale.
    this.hashCodeValue = computeHash();
  }

  /**
   * The opacity of a layer to be drawn. Note: Opacity is merely an alias
   * for the alpha value of the <code>modulationColor</code> property.
   *
   * @return a value in the range 0 to 1.
   * @see #getModulationColor()
   */
  public float getOpacity() {
    return opacity;
  }

  /**
   * The modulation color of the layer to be drawn. Each pixel of the painted representation is blended with this color.
   * This color has precedence over the 'colorMatrix' property which means that the modulationColor is applied after the 'colorMatrix'.
   * This color holds the opacity information as well.
   *
   * @return the modulation color of this style.
   */
  public Color getModulationColor() {
    return modulationColor;
  }

  /**
   * The brightness of a layer to be drawn.
   *
   * @return a value in the range 0 to 2, where 1 is the brightness of the unmodified layer.
   */
  public float getBrightness() {
    return fBrightness;
  }

  /**
   * The contrast of a layer to be drawn.
   *
   * @return a value in the range 0 to 2, where 1 is the contrast of the unmodified layer.
   */
  public float getContrast() {
    return fContrast;
  }

  /**
   * This color matrix is a 5x4 color matrix, where each value in the matrix multiplies the color of its column, and adds/subtracts the row. R G B and Alpha correspond to the following indices:
   * <table><tr><td>R: 0	</td><td>1	</td><td>2   	</td><td>3    </td><td>4 </td>
   * <tr><td>5     	</td><td>6   	</td><td>7   	</td><td>8    </td><td>9 </td>
   * <tr><td>10     	</td><td>11   	</td><td>12   	</td><td>13   </td><td>14</td>
   * <tr><td>15     	</td><td>16   	</td><td>17   	</td><td>18   </td><td>19</td></table>
   *
   * @return a copy of the array of 20 floats containing the color matrix, or null if the default color matrix is used.
   */
  public float[] getColorMatrix() {
    // A copy is returned so callers cannot change the array shared with this style and its
    // builders.
    return colorMatrix != null ? Arrays.copyOf(colorMatrix, 20) : null;
  }

  /**
   * An RGBA lookup table.
   *
   * @return a color lookup table, or null if no LUT was set.
   */
  public TLcdColorLookupTable getColorLookupTable() {
    return colorLookupTable;
  }

  /**
   * <p>
   * Creates a new builder for a style.
   * </p>
   * <p>
   * Initially a layerStyle built by this builder will be an identity layerStyle:<br>
   * opacity is set to 1.0<br>
   * the modulation color is pure white<br>
   * the contrast is set to the default value 1.0<br>
   * the brightness is set to the default value 1.0<br>
   * the color matrix is <code>null</code>, which indicates the default color matrix<br>
   * the lookup table is <code>null</code>.
   * </p>
   *
   * @return a new builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * A builder for a new style, initialized with the properties of this style.
   *
   * @return A builder for this style.
   */
  public Builder asBuilder() {
    // The new builder shares the color matrix array with this style. That is fine because
    // colorMatrix() replaces the array rather than writing into it.
    return new Builder().all(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof TLspLayerStyle)) {
      return false;
    }
    TLspLayerStyle other = (TLspLayerStyle) obj;

    // The lookup tables are compared by equals, and two null tables count as equal. Opacity is
    // left out of the comparison because it comes from modulationColor, which is compared.
    if ((colorLookupTable != null && !colorLookupTable.equals(other.colorLookupTable)) || (colorLookupTable == null && other.colorLookupTable != null)) {
      return false;
    }

    // The floats are compared with ==, so NaN values never compare equal.
    return Arrays.equals(colorMatrix, other.colorMatrix)
           && modulationColor.equals(other.modulationColor)
           && fContrast == other.fContrast
           && fBrightness == other.fBrightness;
  }

  @Override
  public int hashCode() {
    return hashCodeValue;
  }

  private int computeHash() {
    int prime = 31;
    int result = 45643;
    // Each float is widened to double before its bits are folded, which gives the same result for
    // equal floats. modulationColor is never null once the builder's null check has run, so the 0
    // branch is only a precaution.
    long temp = modulationColor != null ? modulationColor.hashCode() : 0;
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fBrightness);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fContrast);
    result = prime * result + (int) (temp ^ (temp >>> 32));

    if (colorMatrix != null) {
      for (int i = 0; i < colorMatrix.length; i++) {
        temp = Double.doubleToLongBits(colorMatrix[i]);
        result = prime * result + (int) (temp ^ (temp >>> 32));
      }
    }

    if (colorLookupTable != null) {
      temp = colorLookupTable.hashCode();
      result = prime * result + (int) (temp ^ (temp >>> 32));
    }

    return result;
  }

  @Override
  public String toString() {
    return "TLspLayerStyle{" +
           "modulationColor=" + modulationColor +
           ", opacity=" + opacity +
           ", brightness=" + fBrightness +
           ", contrast=" + fContrast +
           ", colorMatrix=" + Arrays.toString(colorMatrix) +
           ", lookupTable=" + colorLookupTable +
           '}';
  }

  /**
   * A builder for constructing style instances.
   */
  public static final class Builder {
    /**
     * The default is opaque white. With brightness and contrast at 1 and no matrix or lookup
     * table, the built style leaves colors as they are.
     */
    private Color modulationColor = new Color(1f, 1f, 1f);
    private float fBrightness = 1.f;
    private float fContrast = 1.f;
    private float[] colorMatrix = null;
    private TLcdColorLookupTable colorLookupTable = null;

    private Builder() {
    }

    /**
     * Initializes this builder with the properties of the given style.
     *
     * @param aLayerStyle The layerStyle to initialize this builder with. May not be <code>null</code>.
     * @return This builder.
     */
    public Builder all(TLspLayerStyle aLayerStyle) {
      // The color matrix array is shared, not copied. Later colorMatrix calls replace the
      // reference, so the source style is never changed.
      this.modulationColor = aLayerStyle.modulationColor;
      this.fBrightness = aLayerStyle.fBrightness;
      this.fContrast = aLayerStyle.fContrast;
      this.colorMatrix = aLayerStyle.colorMatrix;
      this.colorLookupTable = aLayerStyle.colorLookupTable;
      return this;
    }

    /**
     * Sets the opacity of the style that is built by this builder.
     * <p>
     * This method is an alias for {@link #modulationColor}, keeping modulationColor's RGB values, and setting the alpha values to the given opacity value.
     * </p>
     *
     * @param aOpacity the opacity of the style. Values outside the range 0 to 1 are clamped.
     * @return This builder.
     */
    public Builder opacity(float aOpacity) {
      // The RGB channels of the current modulation color are kept and only its alpha is replaced.
      // For example, opacity(1.5f) is clamped to 1, and red at 0.3 alpha becomes red at 1.0 alpha.
      aOpacity = TLinMath.clamp(aOpacity, 0.f, 1.f);
      float[] components = new float[3];
      modulationColor.getRGBColorComponents(components);
      // Going through modulationColor() keeps opacity and color in a single field, so the most
      // recent call to either method decides the alpha.
      modulationColor(new Color(components[0], components[1], components[2], aOpacity));
      return this;
    }

    /**
     * Sets the modulation color to be used for any paint representation that is built by this builder.
     * Each pixel of the painted representation is blended with this color.
     * This color has precedence over the 'colorMatrix' property which means that the modulationColor is applied after the 'colorMatrix'.
     * The opacity information can be modified by {@link #opacity(float)}.
     *
     * @param aColor A color. May not be <code>null</code>.
     * @return this builder.
     */
    public Builder modulationColor(Color aColor) {
      if (aColor == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      modulationColor = aColor;
      return this;
    }

    /**
     * Sets the contrast of the style that is built by this builder
     *
     * @param aContrast the contrast used for new painted representation. Values outside the range 0 to 2 are clamped.
     * @return this builder.
     */
    public Builder contrast(float aContrast) {
      // For example, contrast(3) is stored as 2 and contrast(-1) as 0.
      this.fContrast = TLinMath.clamp(aContrast, 0.f, 2.f);
      return this;
    }

    /**
     * Sets the brightness of the style that is built by this builder
     *
     * @param aBrightness the brightness used for new painted representation. Values outside the range 0 to 2 are clamped.
     * @return this builder.
     */
    public Builder brightness(float aBrightness) {
      this.fBrightness = TLinMath.clamp(aBrightness, 0.f, 2.f);
      return this;
    }

    /**
     * This color matrix is a 5x4 color matrix, where each value in the matrix multiplies the color of its column, and adds/subtracts the row. R G B and Alpha correspond to the following indices:
     * <table><tr><td>R: 0	</td><td>1	</td><td>2   	</td><td>3    </td><td>4 </td>
     * <tr><td>5     	</td><td>6   	</td><td>7   	</td><td>8    </td><td>9 </td>
     * <tr><td>10     	</td><td>11   	</td><td>12   	</td><td>13   </td><td>14</td>
     * <tr><td>15     	</td><td>16   	</td><td>17   	</td><td>18   </td><td>19</td></table>
     *
     * @param aColorMatrix Sets the color matrix to be used for any paint representations that is built by this builder. May be <code>null</code>. A non-null color matrix should be a
     *                     length-20 array.
     * @return this builder.
     */
    public Builder colorMatrix(float[] aColorMatrix) {
      // A null matrix stands for the default matrix. Any other length is rejected, so the copy
      // below never pads or cuts the array.
      if (aColorMatrix != null && aColorMatrix.length != 20) {
        throw new IllegalArgumentException(
            "Invalid color colorMatrix : " + Arrays.toString(aColorMatrix) +
            ". The color colorMatrix should be a length-20 float array."
        );
      }
      if (aColorMatrix != null) {
        // The array is copied so that later changes by the caller reach neither this builder nor
        // any style already built from it.
        colorMatrix = Arrays.copyOf(aColorMatrix, 20);
      }
      else {
        colorMatrix = null;
      }
      return this;
    }

    /**
     * Specifies an RGBA lookup table to apply to the layer.
     *
     * @param aLookupTable the color lookup table.
     * @return this builder.
     */
    public Builder colorLookupTable(TLcdColorLookupTable aLookupTable) {
      this.colorLookupTable = aLookupTable;
      return this;
    }

    /**
     * Builds the new style.
     *
     * @return the built style
     */
    public TLspLayerStyle build() {
      return new TLspLayerStyle(this);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (obj == null || !(obj instanceof Builder)) {
        return false;
      }

      Builder otherBuilder = (Builder) obj;
      // Two builders are equal when the styles they would build are equal. A new style is built on
      // each call, so this costs as much as a build.
      return build().equals(otherBuilder.build());
    }

    @Override
    public int hashCode() {
      return build().hashCode();
    }

  }
}
