/*
 * Converts density fill styles to string properties and back, on top of the shared handling in the
 * base class. Only the weight is specific to this style: it is stored as a float under the
 * caller's prefix plus "densityFillStyle." plus "weight". supports() accepts only styles whose
 * class is exactly TLspDensityFillStyle. Decoding builds the builder's current style first, so a
 * missing weight key keeps the weight the builder already had.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspDensityFillStyle;

/**
 * Codec for {@link com.luciad.view.lightspeed.style.ALspStyle} objects for {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext}.
 * The supported styles are the ones produced by the {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext density fill style context provider}.
 *
 * This representation uses the prefix <code>densityFillStyle.</code>.
 */
public class DensityFillStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Default constructor, with the <code>densityFillStyle.</code> prefix
   */
  public DensityFillStyleCodec() {
    // The prefix is given to the base class and returned by getPrefix() when keys are formed.
    this("densityFillStyle.");
  }

  protected DensityFillStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    return super.supports(aCustomizableStyleContext) &&
           TLspDensityFillStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);
    TLspDensityFillStyle fillStyle = (TLspDensityFillStyle) aStyle;
    aPropertiesSFCT.putFloat(aPrefix + getPrefix() + "weight", fillStyle.getWeight());
  }

  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, TLspDensityFillStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);
    // Building here captures the weight already in the builder, which serves as the default for
    // getFloat.
    TLspDensityFillStyle fillStyle = aStyleBuilderSFCT.build();
    aStyleBuilderSFCT.weight(aProperties.getFloat(aPrefix + getPrefix() + "weight", fillStyle.getWeight()));
  }

  /**
   * Factory hook used by createStyleBuilder(); subclasses can override it.
   */
  protected TLspDensityFillStyle.Builder newDensityFillBuilder() {
    return TLspDensityFillStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable density fill style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return newDensityFillBuilder();
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Forwards to the typed overload; the cast relies on createStyleBuilder() having produced the
    // builder.
    decodeStyle(aPrefix, aProperties, (TLspDensityFillStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }
}
