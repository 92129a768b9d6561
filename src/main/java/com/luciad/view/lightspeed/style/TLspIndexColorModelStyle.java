/*
 * Maps the values a painter accumulates to colors through an IndexColorModel and a float scale
 * factor, with the z-order fixed at 0. A static default palette is built once when the class loads
 * and is shared by every builder that keeps it. The builder collects the model and factor, and
 * build() copies them into final fields. asBuilder() refills a fresh builder through all(), and
 * transparency is read from the color model's own Transparency value.
 */
package com.luciad.view.lightspeed.style;

import java.awt.Transparency;
import java.awt.image.IndexColorModel;

/**
 * <p>Style that maps the values a painter accumulates, such as the densities of the
 * {@link ALspDensityStyle density styles}, to colors: a value, multiplied by the scale factor, is the index
 * into the index color model.</p>
 * <p>Without a color model of its own, the style uses a default palette of 256 entries: index 0 is fully
 * transparent, and the next entries run from blue through cyan, green and yellow to red, becoming more
 * opaque.</p>
 */
public class TLspIndexColorModelStyle extends ALspStyle {

  /**
   * Built once during class initialisation and handed to every builder as its starting color
   * model.
   */
  private static final IndexColorModel DEFAULT_INDEX_COLOR_MODEL = createDefaultIndexColorModel();

  private final IndexColorModel indexColorModel;
  private final float scaleFactor;

  TLspIndexColorModelStyle(Builder<?> aBuilder) {
    // The z-order is always 0, whatever else the builder holds.
    super(0);
    indexColorModel = aBuilder.indexColorModel;
    scaleFactor = aBuilder.scaleFactor;
  }

  /**
   * Creates a new builder instance, with the default palette and a scale factor of 1.
   * @return a newly created builder for {@link TLspIndexColorModelStyle} instances.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Returns a builder that holds the settings of this style.
   * @return a builder with the settings of this style
   */
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  /**
   * Returns the index color model that maps the scaled values to colors.
   * @return the index color model, never null
   */
  public IndexColorModel getIndexColorModel() {
    return indexColorModel;
  }

  /**
   * Returns the factor with which values are multiplied before they index the color model.
   * @return the scale factor
   */
  public float getScaleFactor() {
    return scaleFactor;
  }

  @Override
  public boolean isTransparent() {
    // The default palette has alpha values from 0 to 255, so it is not OPAQUE and styles using it
    // report themselves transparent.
    return indexColorModel.getTransparency() != Transparency.OPAQUE;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!super.equals(o)) {
      return false;
    }
    // The cast relies on super.equals having returned false for objects of another class.
    TLspIndexColorModelStyle that = (TLspIndexColorModelStyle) o;
    return Float.compare(that.scaleFactor, scaleFactor) == 0 && indexColorModel.equals(that.indexColorModel);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + indexColorModel.hashCode();
    // Any zero scale factor hashes to 0, since -0.0f != +0.0f is false and both zeros take the 0
    // branch.
    result = 31 * result + (scaleFactor != +0.0f ? Float.floatToIntBits(scaleFactor) : 0);
    return result;
  }

  /**
   * Fills 256 entries of an 8-bit model; index 0 keeps the zeroed arrays and so stays fully
   * transparent black.
   */
  private static IndexColorModel createDefaultIndexColorModel() {
    int size = 256;
    byte[] r = new byte[size];
    byte[] g = new byte[size];
    byte[] b = new byte[size];
    byte[] a = new byte[size];
    // Stops of the ramp for the indices 1 to 255: blue, cyan, green, yellow, red.
    int[][] stops = {{0, 0, 255}, {0, 255, 255}, {0, 255, 0}, {255, 255, 0}, {255, 0, 0}};
    for (int i = 1; i < size; i++) {
      // t runs from 0 at i = 1 to 4 at i = 255; s picks the ramp segment and f the position within
      // it. For i = 128, t = 127 / 254 * 4 = 2.0, so s = 2, f = 0 and the entry is pure green with
      // alpha round(128 + 63.5) = 192.
      double t = (i - 1) / (double) (size - 2) * (stops.length - 1);
      // The clamp keeps s + 1 inside the stops at i = 255, where t = 4: s becomes 3 with f = 1,
      // giving exactly red.
      int s = Math.min((int) t, stops.length - 2);
      double f = t - s;
      // Values above 127 wrap in the signed byte, but IndexColorModel reads the component arrays
      // as unsigned.
      r[i] = (byte) Math.round(stops[s][0] + f * (stops[s + 1][0] - stops[s][0]));
      g[i] = (byte) Math.round(stops[s][1] + f * (stops[s + 1][1] - stops[s][1]));
      b[i] = (byte) Math.round(stops[s][2] + f * (stops[s + 1][2] - stops[s][2]));
      // From half transparent at index 1 to opaque at index 255.
      a[i] = (byte) Math.round(128 + 127 * (i - 1) / (double) (size - 2));
    }
    return new IndexColorModel(8, size, r, g, b, a);
  }

  /**
   * Builder for {@link TLspIndexColorModelStyle} instances.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private IndexColorModel indexColorModel = DEFAULT_INDEX_COLOR_MODEL;
    private float scaleFactor = 1.0f;

    @Override
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged.
      if (aStyle instanceof TLspIndexColorModelStyle) {
        TLspIndexColorModelStyle style = (TLspIndexColorModelStyle) aStyle;
        // The getters of a built style never return null, so the null check in indexColorModel()
        // does not fire here.
        indexColorModel(style.getIndexColorModel()).scaleFactor(style.getScaleFactor());
      }
      return (B) this;
    }

    /**
     * Sets the index color model that maps the scaled values to colors.
     * @param aIndexColorModel the index color model, not null
     * @return this builder
     */
    public B indexColorModel(IndexColorModel aIndexColorModel) {
      if (aIndexColorModel == null) {
        throw new NullPointerException("The index color model must not be null");
      }
      indexColorModel = aIndexColorModel;
      return (B) this;
    }

    /**
     * Sets the factor with which values are multiplied before they index the color model.
     * @param aScaleFactor the scale factor
     * @return this builder
     */
    public B scaleFactor(float aScaleFactor) {
      // Not range-checked; the value is stored as given.
      scaleFactor = aScaleFactor;
      return (B) this;
    }

    @Override
    public TLspIndexColorModelStyle build() {
      return new TLspIndexColorModelStyle(this);
    }
  }
}
