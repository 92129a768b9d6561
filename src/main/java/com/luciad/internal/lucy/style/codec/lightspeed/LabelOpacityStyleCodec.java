/*
 * Stores and restores the single color of a TLspLabelOpacityStyle under namespace plus a
 * "labelOpacityStyle." prefix. decodeStyle casts the builder and hands it to decodeProperties,
 * which falls back to the builder's current color when no "color" key is stored.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;

/**
 * Codec for {@code com.luciad.view.lightspeed.style.TLspLabelOpacityStyle} in a
 * {@code TLcyLspCustomizableStyleContext}.
 */
public class LabelOpacityStyleCodec extends AbstractCustomizableStyleContextCodec {
  public LabelOpacityStyleCodec() {
    super("labelOpacityStyle.");
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Only an exact TLspLabelOpacityStyle is supported; subclasses are rejected by the class
    // equality check.
    return super.supports(aStyleContext) && TLspLabelOpacityStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aNameSpace, TLcyStringProperties aStringProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodeStyle(aStyle, aNameSpace, aStringProperties, aStyleContext);

    TLspLabelOpacityStyle colorStyle = (TLspLabelOpacityStyle) aStyle;
    // Writes the only style-specific key; decodeProperties reads it back under the same suffix.
    aStringProperties.putColor(aNameSpace + getPrefix() + "color", colorStyle.getColor());
  }

  protected void decodeProperties(String aNameSpace,
                                  TLcyStringProperties aStringProperties,
                                  TLspLabelOpacityStyle.Builder aStyleBuilder,
                                  TLcyLspCustomizableStyleContext aStyleContext) {
    // Calls the superclass decodeStyle directly, because calling this class's override would
    // recurse.
    super.decodeStyle(aNameSpace, aStringProperties, aStyleBuilder, aStyleContext);

    // The snapshot provides the builder's current color as the default for a missing key.
    TLspLabelOpacityStyle colorStyle = aStyleBuilder.build();
    aStyleBuilder.color(aStringProperties.getColor(aNameSpace + getPrefix() + "color", colorStyle.getColor()));
  }

  protected TLspLabelOpacityStyle.Builder createLabelOpacityBuilder() {
    return TLspLabelOpacityStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable label opacity style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createLabelOpacityBuilder();
  }

  @Override
  protected void decodeStyle(String aNameSpace,
                             TLcyStringProperties aStringProperties,
                             ALspStyle.Builder aStyleBuilder,
                             TLcyLspCustomizableStyleContext aStyleContext) {
    // The cast assumes the builder came from createStyleBuilder, which returns a
    // TLspLabelOpacityStyle.Builder.
    decodeProperties(aNameSpace, aStringProperties, (TLspLabelOpacityStyle.Builder) aStyleBuilder, aStyleContext);
  }
}
