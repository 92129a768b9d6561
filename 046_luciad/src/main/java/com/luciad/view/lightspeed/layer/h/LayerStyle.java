package com.luciad.view.lightspeed.layer.h;

import java.awt.Color;
import java.util.Arrays;

/**
 * Represents a layer style.<p>
 * An instance should be created using the builder, available via {@code LayerStyle.newBuilder()}
 * Or use the method toBuilder to create a builder with the properties copied over from the existing style.
 * <p/>
 */
public final class LayerStyle {
  final Color modulationColor;
  private final float opacity;
  final float brightness;
  final float contrast;
  final float[] colorMatrix;
  final com.luciad.d.a.a.b lookupTable;
  private final int cachedHash;

  LayerStyle(LayerStyleBuilder aLayerStyleBuilder) {
    modulationColor = aLayerStyleBuilder.modulationColor;
    // Opacity is not stored on its own but read from the modulation color's alpha, e.g. alpha 128
    // of 255 gives about 0.502.
    opacity = aLayerStyleBuilder.modulationColor.getRGBComponents(null)[3];
    brightness = aLayerStyleBuilder.fBrightness;
    contrast = aLayerStyleBuilder.fContrast;
    colorMatrix = aLayerStyleBuilder.colorMatrix;
    lookupTable = aLayerStyleBuilder.lookupTable;
    // Computed once because every field is final and the color matrix is only reachable through
    // copies, so the hash cannot go stale.
    cachedHash = computeHash();
  }

  /**
   * Return the opacity level of this TLspLayerStyle. The range of the returned value is 0 to 1,
   * with 0 being fully transparent, and 1 being fully opaque.
   *
   * @return the opacity level of this style.
   */
  public float getOpacity() {
    return opacity;
  }

  /**
   * Returns the modulation color of the layer. Default is opaque white (255,255,255,255).
   *
   * @return the modulation color of the layer
   */
  public Color getModulationColor() {
    return modulationColor;
  }

  /**
   * Returns the brightness of the layer. Values are in the range [0-2] and default is 1.
   *
   * @return the brightness of the layer
   * @see #getContrast
   */
  public float getBrightness() {
    return brightness;
  }

  /**
   * Returns the contrast of the layer. Values are in the range [0-2] and default is 1.
   *
   * @return the contrast of the layer
   * @see #getBrightness
   */
  public float getContrast() {
    return contrast;
  }

  /**
   * Returns a copy of the color matrix of the layer.
   *
   * @return the color colorMatrix of the layer if the color matrix was set otherwise null
   */
  public float[] getColorMatrix() {
    // A copy keeps callers from changing the matrix in place, which would break equals and the
    // cached hash.
    return colorMatrix != null ? Arrays.copyOf(colorMatrix, 20) : null;
  }

  /**
   * Returns the lookup table of the layer.
   *
   * @return the lookup table of the layer if the lookup table was set otherwise null
   */
  public com.luciad.d.a.a.b getLookupTable() {
    return lookupTable;
  }

  public static LayerStyleBuilder newBuilder() {
    return new LayerStyleBuilder();
  }

  public LayerStyleBuilder toBuilder() {
    return new LayerStyleBuilder().copyFrom(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LayerStyle)) return false;

    LayerStyle that = (LayerStyle) o;

    // Null-aware check: two null tables match, and a null table never matches a non-null one.
    if (lookupTable != null && !lookupTable.equals(that.lookupTable) || lookupTable == null && that.lookupTable != null) return false;
    if (!Arrays.equals(colorMatrix, that.colorMatrix)) return false;
    // modulationColor is never null here, because the builder starts with white and rejects null;
    // opacity needs no check of its own since it is this color's alpha.
    if (!modulationColor.equals(that.modulationColor)) return false;
    if (contrast != that.contrast) return false;
    if (brightness != that.brightness) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHash() {
    int result = 45643;
    long temp;

    // Each float is widened to double and its 64 bits folded into 32, the same way for every
    // field.
    temp = modulationColor != null ? modulationColor.hashCode() : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(brightness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(contrast);
    result = 31 * result + (int) (temp ^ (temp >>> 32));

    // The matrix adds to the hash only when set, so a style without one hashes like one built with
    // the matrix reset to null.
    if (colorMatrix != null) {
      for (int i = 0; i < colorMatrix.length; i++) {
        temp = Double.doubleToLongBits(colorMatrix[i]);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
      }
    }

    if (lookupTable != null) {
      temp = lookupTable.hashCode();
      result = 31 * result + (int) (temp ^ (temp >>> 32));
    }

    return result;
  }

  @Override
  public String toString() {
    return "TLspLayerStyle{" + "modulationColor=" + modulationColor + ", opacity=" + opacity + ", brightness=" + brightness + ", contrast=" + contrast + ", colorMatrix=" +
           Arrays.toString(colorMatrix) + ", lookupTable=" + lookupTable + '}';
  }
}
