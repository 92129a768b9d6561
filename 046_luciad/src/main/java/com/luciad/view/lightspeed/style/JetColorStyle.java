package com.luciad.view.lightspeed.style;

import com.luciad.format.raster.TLcdJetIndexColorModelFactory;

import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * <p>
 * Style that holds an index color model, by default a jet color model, and an opacity.
 * </p>
 */
public class JetColorStyle extends ALspStyle {

  private final boolean transparent;
  private final IndexColorModel colorModel;
  private final float opacity;

  /**
   * Creates a new builder to create styles.
   */
  public static JetColorStyleBuilder<?> createBuilder() {
    return new JetColorStyleBuilder<>();
  }

  /**
   * Creates a new builder based on the current appearance of the given style.
   * @return an appearance builder with values as currently used for the given style.
   */
  public JetColorStyleBuilder<?> toBuilder() {
    return createBuilder().copyFrom(this);
  }

  /**
   * The color model is never null here: the builder's default is non-null and setColorModel
   * rejects null.
   */
  protected JetColorStyle(JetColorStyleBuilder builder) {
    super(builder.zOrder);
    transparent = builder.transparent;
    colorModel = builder.colorModel;
    opacity = builder.opacity;
  }

  /**
   * Indicates whether this style is transparent.
   *
   * @return {@code true} if this style is transparent, {@code false} otherwise.
   * @see JetColorStyleBuilder#setTransparent(boolean)
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the color model of this style.
   *
   * @return A non-null color model.
   * @see JetColorStyleBuilder#setColorModel(java.awt.image.IndexColorModel)
   */
  public IndexColorModel getColorModel() {
    return colorModel;
  }

  /**
   * Returns the opacity of this style.
   *
   * @return the opacity.
   * @see JetColorStyleBuilder#setOpacity(float)
   */
  public float getOpacity() {
    return opacity;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    if (!super.equals(obj)) return false;

    JetColorStyle that = (JetColorStyle) obj;

    // Float.compare treats NaN as equal to NaN and tells 0.0f and -0.0f apart.
    return transparent == that.transparent &&
           Float.compare(that.opacity, opacity) == 0 &&
           colorModel.equals(that.colorModel);

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + colorModel.hashCode();
    // Both +0.0f and -0.0f hash to 0, because != treats them as equal. Unequal styles may share a
    // hash, so the contract still holds.
    result = 31 * result + (opacity != +0.0f ? Float.floatToIntBits(opacity) : 0);
    return result;
  }

  static IndexColorModel defaultColorModel() {
    // An alpha of 255 makes every entry opaque except index 0.
    return createJetColorModel(255);
  }

  /**
   * Builds a 256-entry, 8-bit palette from control colors at indices 0, 1, 10, 20, 30 and 255. The
   * alpha must lie in 0..255, or java.awt.Color throws IllegalArgumentException.
   */
  static IndexColorModel createJetColorModel(int alpha) {
    TLcdJetIndexColorModelFactory cmf = new TLcdJetIndexColorModelFactory();
    cmf.setBitCount(8);
    cmf.setSize(0x100);
    // Index 0 keeps alpha 0 whatever the argument, so that entry is always fully transparent.
    cmf.setColor(0, new Color(0, 0, 255, 0));
    cmf.setColor(1, new Color(0, 0, 255, alpha));
    cmf.setColor(10, new Color(0, 255, 255, alpha));
    cmf.setColor(20, new Color(255, 255, 0, alpha));
    cmf.setColor(30, new Color(255, 200, 0, alpha));
    cmf.setColor(255, new Color(255, 0, 0, alpha));

    return (IndexColorModel) cmf.createColorModel();
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
