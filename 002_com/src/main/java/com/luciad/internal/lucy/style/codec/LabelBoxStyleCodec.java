/*
 * Converts a label box style to and from flat string properties for one zoom style. encodeStyle
 * writes padding, frame, fill and halo values under keys formed as key modifier plus key prefix
 * plus a suffix. decodeStyle reads them back into a builder. A second pair of methods keeps an
 * integer copy of the frame thickness and an on/off flag for it. When decoding, that pair replaces
 * whatever frame thickness decodeStyle set. createDefaultContext supplies the builder that
 * decoding starts from.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.styling.LabelBoxStyle;
import com.luciad.view.lightspeed.styling.LabelBoxStyleBuilder;
import com.luciad.view.lightspeed.styling.Style;

public class LabelBoxStyleCodec extends CustomizableStyleCodec<LabelBoxStyleBuilder> {

  /**
   * Construct a new LabelBoxStyleCodec.
   */
  public LabelBoxStyleCodec() {
    // The default prefix gives keys such as "labelBoxStyle.padding", or "m.labelBoxStyle.padding"
    // when the key modifier is "m.".
    this("labelBoxStyle.");
  }

  /**
   * Construct new label box style codec with the specified keyPrefix.
   *
   * @param aKeyPrefix the key prefix for the properties.
   */
  protected LabelBoxStyleCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean accepts(StyleLayerBinding aStyleLayerBinding) {
    // Uses exact class equality, so a subclass of LabelBoxStyle is rejected even when the base
    // codec accepts the binding.
    return super.accepts(aStyleLayerBinding) && LabelBoxStyle.class.equals(aStyleLayerBinding.getStyle().getValue().getClass());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void encodeStyle(Style aZoomStyle, String aKeyModifier, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    super.encodeStyle(aZoomStyle, aKeyModifier, aProperties, aStyleLayerBinding);
    // The cast assumes accepts has already filtered the binding to a LabelBoxStyle; any other
    // style type throws ClassCastException here.
    LabelBoxStyle labelBoxStyle = (LabelBoxStyle) aZoomStyle;
    aProperties.setInt(aKeyModifier + getKeyPrefix() + "padding", labelBoxStyle.getPadding());
    aProperties.setFloat(aKeyModifier + getKeyPrefix() + "frame.thickness", labelBoxStyle.getFrameThickness());
    aProperties.setColor(aKeyModifier + getKeyPrefix() + "frame.color", labelBoxStyle.getFrameColor());
    aProperties.setBoolean(aKeyModifier + getKeyPrefix() + "fill.enabled", labelBoxStyle.isFilled());
    aProperties.setColor(aKeyModifier + getKeyPrefix() + "fill.color", labelBoxStyle.getFillColor());
    aProperties.setFloat(aKeyModifier + getKeyPrefix() + "halo.thickness", labelBoxStyle.getHaloThickness());
    aProperties.setColor(aKeyModifier + getKeyPrefix() + "halo.color", labelBoxStyle.getHaloColor());
  }

  @Override
  protected void encodeInternalFlags(Style aStyle, String aKeyModifier, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    super.encodeInternalFlags(aStyle, aKeyModifier, aProperties, aStyleLayerBinding);
    LabelBoxStyle labelBoxStyle = (LabelBoxStyle) aStyle;

    //Internal properties that store the frame marker state and its thickness as an integer
    boolean enabled = Float.compare(0.f, labelBoxStyle.getFrameThickness()) != 0;
    aProperties.setBoolean(aKeyModifier + getKeyPrefix() + "frame.marker.internal.enabled.internal", enabled);
    if (enabled) {
      int frameMarker = (int) labelBoxStyle.getFrameThickness();
      aProperties.setInt(aKeyModifier + getKeyPrefix() + "frame.marker.internal.thicknessAsInt.internal", frameMarker);
    } else if (!aProperties.containsKey(aKeyModifier + getKeyPrefix() + "frame.marker.internal.thicknessAsInt.internal")) {
      //Store a thickness of 1 when no thickness was stored yet
      aProperties.setInt(aKeyModifier + getKeyPrefix() + "frame.marker.internal.thicknessAsInt.internal", 1);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void decodeStyle(String aKeyModifier, TLcyStringProperties aProperties, LabelBoxStyleBuilder aStyleContext, StyleLayerBinding aStyleLayerBinding) {
    super.decodeStyle(aKeyModifier, aProperties, aStyleContext, aStyleLayerBinding);
    // Built only to read the builder's current values; each key missing from the properties falls
    // back to them, which leaves that setting unchanged.
    LabelBoxStyle labelBoxStyle = aStyleContext.build();
    aStyleContext.padding(aProperties.getInt(aKeyModifier + getKeyPrefix() + "padding", labelBoxStyle.getPadding()));
    aStyleContext.frameThickness(aProperties.getFloat(aKeyModifier + getKeyPrefix() + "frame.thickness", labelBoxStyle.getFrameThickness()));
    aStyleContext.frameColor(aProperties.getColor(aKeyModifier + getKeyPrefix() + "frame.color", labelBoxStyle.getFrameColor()));
    aStyleContext.filled(aProperties.getBoolean(aKeyModifier + getKeyPrefix() + "fill.enabled", labelBoxStyle.isFilled()));
    aStyleContext.fillColor(aProperties.getColor(aKeyModifier + getKeyPrefix() + "fill.color", labelBoxStyle.getFillColor()));
    aStyleContext.haloThickness(aProperties.getFloat(aKeyModifier + getKeyPrefix() + "halo.thickness", labelBoxStyle.getHaloThickness()));
    aStyleContext.haloColor(aProperties.getColor(aKeyModifier + getKeyPrefix() + "halo.color", labelBoxStyle.getHaloColor()));
  }

  @Override
  protected void decodeInternalFlags(String aKeyModifier, TLcyStringProperties aProperties, LabelBoxStyleBuilder aStyleContext, StyleLayerBinding aStyleLayerBinding) {
    super.decodeInternalFlags(aKeyModifier, aProperties, aStyleContext, aStyleLayerBinding);
    // Snapshot of the builder so far, including any frame thickness already applied, used as the
    // fallback for both internal keys.
    LabelBoxStyle labelBoxStyle = aStyleContext.build();

    //The internal properties override the frame thickness read from the regular key

    boolean enabled = aProperties.getBoolean(aKeyModifier + getKeyPrefix() + "frame.marker.internal.enabled.internal",
                                             Float.compare(0.f, labelBoxStyle.getFrameThickness()) != 0);
    float frameMarker = 0.0f;
    if (enabled) {
      // The integer key wins over the float one, so a stored thickness of 2.5 with an integer copy
      // of 2 decodes as 2.0.
      frameMarker = aProperties.getInt(aKeyModifier + getKeyPrefix() + "frame.marker.internal.thicknessAsInt.internal", (int) labelBoxStyle.getFrameThickness());
    }
    // When disabled the thickness is forced to 0, whatever the regular "frame.thickness" key held.
    aStyleContext.frameThickness(frameMarker);
  }

  /**
   * Create default context for label box style.
   */
  @Override
  protected LabelBoxStyleBuilder createDefaultContext() {
    // Halo thickness is reset to 0 so a decoded style has no halo unless "halo.thickness" is
    // stored.
    return LabelBoxStyle.newBuilder().haloThickness(0f);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "Customizable label box style context codec";
  }
}
