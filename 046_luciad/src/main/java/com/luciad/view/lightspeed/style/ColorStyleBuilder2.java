package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builder pattern for {@link ColorStyle2}.
 */
public final class ColorStyleBuilder2<B extends ColorStyleBuilder2<B>> extends ALspStyle.Builder implements DecorationsBuilder {

  /**
   * Defaults to opaque white, with no forced transparency and no decorations.
   */
  Color color = Color.white;
  boolean transparent = false;
  List<EffectsHint> items = Collections.emptyList();

  /**
   * Signals whether this style is transparent. The style is also transparent when its color is not fully opaque.
   *
   * @param aTransparent whether the style is transparent.
   */
  @SuppressWarnings("unchecked")
  public B transparent(boolean aTransparent) {
    this.transparent = aTransparent;
    return (B) this;
  }

  /**
   * Sets the opacity value.
   *
   * @param aOpacity the opacity value, between 0.0f and 1.0f included.
   */
  public B opacity(float aOpacity) {
    // Keeps the current RGB and replaces only alpha. Calling color() afterwards discards it.
    // Values outside [0, 1] make the Color constructor throw.
    float[] rgbComponents = new float[4];
    color.getRGBComponents(rgbComponents);
    color(new Color(rgbComponents[0], rgbComponents[1], rgbComponents[2], aOpacity));
    return (B) this;
  }

  /**
   * Sets the color.
   *
   * @param aColor the desired color. This cannot be <code>null</code>.
   */
  @SuppressWarnings("unchecked")
  public B color(Color aColor) {
    if (aColor == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.color = aColor;
    return (B) this;
  }

  /**
   * Sets the decoration items.
   *
   * @param aItems the items.
   */
  @SuppressWarnings("unchecked")
  public B items(EffectsHint... aItems) {
    // Replaces the previous items. The list is backed by the caller's array until build copies it.
    items = Arrays.asList(aItems);
    return (B) this;
  }

  /**
   * transparent copies the derived flag, so a style that was transparent only through its alpha
   * stays transparent after an opaque color is set. Other style types are ignored.
   */
  @SuppressWarnings("unchecked")
  public B copyFrom(ALspStyle aStyle) {
    if (aStyle instanceof ColorStyle2) {
      ColorStyle2 colorStyle = (ColorStyle2) aStyle;
      this.color(colorStyle.getColor())
              .transparent(colorStyle.isTransparent())
              .items(colorStyle.getItems().toArray(new EffectsHint[colorStyle.getItems().size()]));
    }
    return (B) this;
  }

  public ColorStyle2 buildColorStyle() {
    return new ColorStyle2(this);
  }

  @Override
  public ALspStyle build() {
    return buildColorStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle aStyle) {
    return copyFrom(aStyle);
  }

  @Override
  public DecorationsBuilder withItems(EffectsHint[] aItems) {
    return items(aItems);
  }
}
