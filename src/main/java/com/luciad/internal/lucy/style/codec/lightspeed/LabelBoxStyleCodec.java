/*
 * Converts a TLspLabelBoxStyle to and from string properties whose keys are the namespace plus a
 * "labelBoxStyle." prefix plus a suffix. Encoding writes padding, frame, fill and halo settings as
 * public keys, and a frame marker flag with an integer thickness as internal keys. The decodeStyle
 * and decodePrivateStyle overrides cast the generic builder and pass it to decodeProperties and
 * decodeFrameMarker. Each of those takes a snapshot of the builder with build() and uses its
 * current values as defaults for absent keys. Builders come from createLabelBoxBuilder, which
 * starts with zero halo thickness.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;

/**
 * Codec for {@code com.luciad.view.lightspeed.style.TLspLabelBoxStyle} in a
 * {@code TLcyLspCustomizableStyleContext}.
 */
public class LabelBoxStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Uses the default prefix, so with a namespace of "a." the padding key becomes
   * "a.labelBoxStyle.padding".
   */
  public LabelBoxStyleCodec() {
    this("labelBoxStyle.");
  }

  /**
   * Lets subclasses store the same keys under a different prefix.
   */
  protected LabelBoxStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Compares exact classes, so a subclass of TLspLabelBoxStyle is not supported even though the
    // cast in the encode methods would accept it.
    return super.supports(aStyleContext) && TLspLabelBoxStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aNameSpace, TLcyStringProperties aStringProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodeStyle(aStyle, aNameSpace, aStringProperties, aStyleContext);

    TLspLabelBoxStyle labelBoxStyle = (TLspLabelBoxStyle) aStyle;
    // Each key is namespace + getPrefix() + suffix, and decodeProperties reads the same seven
    // suffixes back.
    aStringProperties.putInt(aNameSpace + getPrefix() + "padding", labelBoxStyle.getPadding());
    aStringProperties.putFloat(aNameSpace + getPrefix() + "frame.thickness", labelBoxStyle.getFrameThickness());
    aStringProperties.putColor(aNameSpace + getPrefix() + "frame.color", labelBoxStyle.getFrameColor());
    aStringProperties.putBoolean(aNameSpace + getPrefix() + "fill.enabled", labelBoxStyle.isFilled());
    aStringProperties.putColor(aNameSpace + getPrefix() + "fill.color", labelBoxStyle.getFillColor());

    aStringProperties.putFloat(aNameSpace + getPrefix() + "halo.thickness", labelBoxStyle.getHaloThickness());
    aStringProperties.putColor(aNameSpace + getPrefix() + "halo.color", labelBoxStyle.getHaloColor());
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aNameSpace, TLcyStringProperties aStringProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodePrivateStyle(aStyle, aNameSpace, aStringProperties, aStyleContext);


    TLspLabelBoxStyle labelBoxStyle = (TLspLabelBoxStyle) aStyle;
    // The marker counts as enabled for any thickness other than 0.0F, including -0.0F and NaN,
    // because Float.compare tells the two zeros apart.
    boolean lFrameMarkerEnabled = Float.compare(0.0F, labelBoxStyle.getFrameThickness()) != 0;
    aStringProperties.putBoolean(aNameSpace + getPrefix() + "frame.marker.internal.enabled.internal", lFrameMarkerEnabled);
    if (lFrameMarkerEnabled) {
      // intValue truncates, so a thickness of 2.7F is stored as 2 and 0.5F is stored as 0 even
      // though the marker is enabled.
      aStringProperties.putInt(aNameSpace + getPrefix() + "frame.marker.internal.thicknessAsInt.internal", new Float(labelBoxStyle.getFrameThickness()).intValue());
    } else if (!aStringProperties.containsKey(aNameSpace + getPrefix() + "frame.marker.internal.thicknessAsInt.internal")) {
      // Keep an already stored thickness, otherwise default to 1
      aStringProperties.putInt(aNameSpace + getPrefix() + "frame.marker.internal.thicknessAsInt.internal", 1);
    }
  }

  protected void decodeProperties(String aNameSpace,
                                  TLcyStringProperties aStringProperties,
                                  TLspLabelBoxStyle.Builder aStyleBuilder,
                                  TLcyLspCustomizableStyleContext aStyleContext) {
    super.decodeStyle(aNameSpace, aStringProperties, aStyleBuilder, aStyleContext);

    // The snapshot supplies the current builder values as defaults, so a missing key leaves that
    // setting unchanged.
    TLspLabelBoxStyle labelBoxStyle = aStyleBuilder.build();
    aStyleBuilder.padding(aStringProperties.getInt(aNameSpace + getPrefix() + "padding", labelBoxStyle.getPadding()));
    aStyleBuilder.frameThickness(aStringProperties.getFloat(aNameSpace + getPrefix() + "frame.thickness", labelBoxStyle.getFrameThickness()));
    aStyleBuilder.frameColor(aStringProperties.getColor(aNameSpace + getPrefix() + "frame.color", labelBoxStyle.getFrameColor()));
    aStyleBuilder.filled(aStringProperties.getBoolean(aNameSpace + getPrefix() + "fill.enabled", labelBoxStyle.isFilled()));
    aStyleBuilder.fillColor(aStringProperties.getColor(aNameSpace + getPrefix() + "fill.color", labelBoxStyle.getFillColor()));
    aStyleBuilder.haloThickness(aStringProperties.getFloat(aNameSpace + getPrefix() + "halo.thickness", labelBoxStyle.getHaloThickness()));
    aStyleBuilder.haloColor(aStringProperties.getColor(aNameSpace + getPrefix() + "halo.color", labelBoxStyle.getHaloColor()));
  }

  protected void decodeFrameMarker(String aNameSpace,
                                   TLcyStringProperties aStringProperties,
                                   TLspLabelBoxStyle.Builder aStyleBuilder,
                                   TLcyLspCustomizableStyleContext aStyleContext) {
    // Calls the superclass decodePrivateStyle directly; calling the override would loop back into
    // this method.
    super.decodePrivateStyle(aNameSpace, aStringProperties, aStyleBuilder, aStyleContext);

    TLspLabelBoxStyle labelBoxStyle = aStyleBuilder.build();
    // If no flag is stored, the marker is enabled only when the builder already holds a nonzero
    // frame thickness.
    boolean lDefaultEnabled = Float.compare(0.0F, labelBoxStyle.getFrameThickness()) != 0;
    boolean lFrameMarkerEnabled = aStringProperties.getBoolean(aNameSpace + getPrefix() + "frame.marker.internal.enabled.internal", lDefaultEnabled);

    int lDefaultThickness = new Float(labelBoxStyle.getFrameThickness()).intValue();
    // With the flag false the thickness is forced to 0.0F whatever is stored; with the flag true
    // and an int of 3 stored, the thickness becomes 3.0F.
    float lFrameThickness = lFrameMarkerEnabled ? new Integer(aStringProperties.getInt(aNameSpace + getPrefix() + "frame.marker.internal.thicknessAsInt.internal", lDefaultThickness)).floatValue() : 0.0F;

    // Replaces any frame thickness already in the builder, including a decimal value read from
    // "frame.thickness".
    aStyleBuilder.frameThickness(lFrameThickness);
  }

  protected TLspLabelBoxStyle.Builder createLabelBoxBuilder() {
    // The zero halo thickness is the default that decodeProperties keeps when no "halo.thickness"
    // key is stored.
    return TLspLabelBoxStyle.newBuilder().haloThickness(0.0F);
  }

  @Override
  public String toString() {
    return "Customizable label box style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    // Routes through the typed factory so that subclasses can override createLabelBoxBuilder
    // instead.
    return createLabelBoxBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aNameSpace,
                                    TLcyStringProperties aStringProperties,
                                    ALspStyle.Builder aStyleBuilder,
                                    TLcyLspCustomizableStyleContext aStyleContext) {
    // The cast relies on the builder having been created by createStyleBuilder; any other builder
    // type throws ClassCastException.
    decodeFrameMarker(aNameSpace, aStringProperties, (TLspLabelBoxStyle.Builder) aStyleBuilder, aStyleContext);
  }

  @Override
  protected void decodeStyle(String aNameSpace,
                             TLcyStringProperties aStringProperties,
                             ALspStyle.Builder aStyleBuilder,
                             TLcyLspCustomizableStyleContext aStyleContext) {
    // Same cast rule as decodePrivateStyle; the typed work happens in decodeProperties.
    decodeProperties(aNameSpace, aStringProperties, (TLspLabelBoxStyle.Builder) aStyleBuilder, aStyleContext);
  }
}
