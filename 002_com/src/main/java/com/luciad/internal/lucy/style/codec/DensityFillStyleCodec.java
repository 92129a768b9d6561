/*
 * Saves and restores the weight of a density fill style as a float under the codec's prefix and
 * style name, on top of whatever the base codec stores. It applies only when the style object is
 * exactly a DensityFillStyle. Decoding lets the base codec fill the builder first and then uses
 * the builder's current weight as the fallback when the key is absent.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.DensityFillStyle;
import com.luciad.view.lightspeed.style.DensityFillStyleBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

/**
 * A Lucy style codec that can be used to save and load a {@link DensityFillStyle}.
 *
 * It uses the {@link StyleKeys style keys}.
 */
public class DensityFillStyleCodec extends CustomizableStyleCodec {

  /**
   * Creates a new <code>DensityFillStyleCodec</code>
   */
  public DensityFillStyleCodec() {
    // Default prefix for density fill styles; the protected constructor lets subclasses use
    // another prefix.
    this(StyleKeys.densityFillStylePrefix);
  }

  protected DensityFillStyleCodec(String stylePrefix) {
    super(stylePrefix);
  }

  @Override
  public boolean isApplicable(StyleLayerBinding aStyleLayerBinding) {
    // Class equality, so subclasses of DensityFillStyle are not handled by this codec.
    return super.isApplicable(aStyleLayerBinding) &&
           DensityFillStyle.class.equals(aStyleLayerBinding.getStyle().getStyleObject().getClass());
  }

  @Override
  protected void encodeContext(ALspStyle aStyle, String aStyleObjectPrefix, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    super.encodeContext(aStyle, aStyleObjectPrefix, aProperties, aStyleLayerBinding);
    DensityFillStyle densityFill = (DensityFillStyle) aStyle;
    aProperties.setFloat(aStyleObjectPrefix + getStyleName() + StyleKeys.densityFillWeight, densityFill.getWeight());
  }

  protected void decodeContext(String aStyleObjectPrefix, TLcyStringProperties aProperties, DensityFillStyleBuilder aContextBuilder, StyleLayerBinding aStyleLayerBinding) {
    // The builder is built only to read its current weight, which becomes the default when no
    // weight was saved.
    super.decodeContext(aStyleObjectPrefix, aProperties, aContextBuilder, aStyleLayerBinding);
    DensityFillStyle densityFill = aContextBuilder.build();
    aContextBuilder.weight(aProperties.getFloat(aStyleObjectPrefix + getStyleName() + StyleKeys.densityFillWeight, densityFill.getWeight()));
  }

  protected DensityFillStyleBuilder createDensityFillStyleBuilder() {
    return DensityFillStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable density fill style context codec";
  }

  @Override
  protected StyleContext createStyleContext() {
    return createDensityFillStyleBuilder();
  }

  @Override
  protected void decodeContext(String aStyleObjectPrefix, TLcyStringProperties aProperties, StyleContext aContext, StyleLayerBinding aStyleLayerBinding) {
    decodeContext(aStyleObjectPrefix, aProperties, (DensityFillStyleBuilder) aContext, aStyleLayerBinding);
  }

}
