package com.luciad.view.lightspeed.style;

import java.awt.image.IndexColorModel;
import java.util.Objects;

public class JetColorStyleBuilder<B extends JetColorStyleBuilder<B>> extends ALspStyle.Builder {
  /**
   * Built once when the class loads, and shared by every builder that does not replace its color
   * model.
   */
  private static final IndexColorModel defaultColorModel = JetColorStyle.defaultColorModel();

  boolean transparent = false;
  int zOrder = 0;
  IndexColorModel colorModel = defaultColorModel;
  float opacity = 1f;

  /**
   * Set the Z-order of the style.
   *
   * @param zOrder the Z-order.
   *
   * @return This instance of this object.
   */
  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    return (B) this;
  }

  /**
   * Indicates whether this style is opaque or transparent.
   *
   * <p>If this parameter is not set, it defaults to {@code false}.</p>
   *
   * @param transparent Indicates whether this style is opaque or transparent
   *
   * @return This builder
   */
  public B setTransparent(boolean transparent) {
    this.transparent = transparent;
    return (B) this;
  }

  /**
   * Sets the IndexColorModel on this style, overriding the default JetColorStyle index color model.
   *
   * @param colorModel A non-null IndexColorModel.
   *
   * @return This builder
   */
  public B setColorModel(IndexColorModel colorModel) {
    // Rejecting null keeps JetColorStyle.getColorModel non-null, which equals and hashCode rely
    // on.
    Objects.requireNonNull(colorModel, "The IndexColorModel should not be null");
    this.colorModel = colorModel;
    return (B) this;
  }

  /**
   * <p>
   * Replaces the color model with a jet color model that uses the given alpha.
   * </p>
   *
   * @param alpha An alpha in the range {@code [0, 1]}.
   *
   * @return This builder
   */
  public B setAlpha(float alpha) {
    if (alpha < 0 || alpha > 1) {
      throw new IllegalArgumentException("Alpha should be in range [0,1]: " + alpha);
    }

    // Truncates toward zero: 0.5f gives 127 and 1f gives 255. The range check above keeps a within
    // 0..255, as createJetColorModel requires.
    int a = (int) (255 * alpha);
    // Replaces any model set through setColorModel. Whichever of setAlpha and setColorModel runs
    // last wins.
    this.colorModel = JetColorStyle.createJetColorModel(a);

    return (B) this;
  }

  /**
   * Sets the opacity.
   *
   * <p>The opacity defaults to 1.</p>
   *
   * @param opacity The opacity.
   *
   * @return This builder
   */
  public B setOpacity(float opacity) {
    this.opacity = opacity;
    return (B) this;
  }

  /**
   * <p>Copies the style properties of the given style in this builder.</p>
   *
   * @param style a style.
   *
   * @return This builder
   */
  public B copyFrom(ALspStyle style) {
    // Any other style type, and null, leaves the builder unchanged.
    if (style instanceof JetColorStyle) {
      setZOrder(style.getZOrder());
      setTransparent(style.isTransparent());
      setColorModel(((JetColorStyle) style).getColorModel());
      setOpacity(((JetColorStyle) style).getOpacity());
    }
    return (B) this;
  }

  /**
   * Create a JetColorStyle using the settings on this builder.
   *
   * @return A new jet color style
   */
  public JetColorStyle buildJetColorStyle() {
    return new JetColorStyle(this);
  }

  @Override
  public ALspStyle build() {
    return buildJetColorStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }
}
