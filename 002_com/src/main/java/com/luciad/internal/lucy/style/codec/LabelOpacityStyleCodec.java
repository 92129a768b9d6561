/*
 * Converts a label opacity style to and from string properties; the only value of its own is one
 * color under the "labelOpacityStyle." prefix, added to whatever the base codec stores. Decoding
 * starts from a plain builder and keeps its current color when no key is present.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.styling.LabelOpacityStyle;
import com.luciad.view.lightspeed.styling.LabelOpacityStyleBuilder;
import com.luciad.view.lightspeed.styling.Style;

public class LabelOpacityStyleCodec extends CustomizableStyleCodec<LabelOpacityStyleBuilder> {

  /**
   * Construct a new LabelOpacityStyleCodec.
   */
  public LabelOpacityStyleCodec() {
    super("labelOpacityStyle.");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean accepts(StyleLayerBinding aStyleLayerBinding) {
    // Exact class match: subclasses of LabelOpacityStyle are not accepted.
    return super.accepts(aStyleLayerBinding) && LabelOpacityStyle.class.equals(aStyleLayerBinding.getStyle().getValue().getClass());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void encodeStyle(Style aZoomStyle, String aKeyModifier, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    super.encodeStyle(aZoomStyle, aKeyModifier, aProperties, aStyleLayerBinding);
    LabelOpacityStyle labelOpacityStyle = (LabelOpacityStyle) aZoomStyle;
    aProperties.setColor(aKeyModifier + getKeyPrefix() + "color", labelOpacityStyle.getColor());
  }

  /**
   * {@inheritDoc}
   */
  protected void decodeStyle(String aKeyModifier, TLcyStringProperties aProperties, LabelOpacityStyleBuilder aStyleContext, StyleLayerBinding aStyleLayerBinding) {
    super.decodeStyle(aKeyModifier, aProperties, aStyleContext, aStyleLayerBinding);
    // Built only to supply the current color as the fallback when the "color" key is absent.
    LabelOpacityStyle labelOpacityStyle = aStyleContext.build();
    aStyleContext.color(aProperties.getColor(aKeyModifier + getKeyPrefix() + "color", labelOpacityStyle.getColor()));
  }

  /**
   * Create default context for this style.
   */
  @Override
  protected LabelOpacityStyleBuilder createDefaultContext() {
    // An unmodified builder, so every value that is not stored keeps the builder's own default.
    return LabelOpacityStyle.newBuilder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "Customizable label opacity style context codec";
  }
}
