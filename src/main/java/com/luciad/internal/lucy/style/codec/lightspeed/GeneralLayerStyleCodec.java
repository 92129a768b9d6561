/*
 * Copies a LightSpeed layer's style between the layer and a property set: opacity, brightness and
 * contrast from the layer style, plus regular and selected label visibility when the layer paints
 * labels. Every key is the caller's prefix followed by "layer." and a name. encodeLayerStyle reads
 * the layer and writes properties, adding "*.internal" flags unless only public properties are
 * wanted. decodeLayerStyle reads properties and applies them to the layer. The inherited decode
 * routes to encodeLayerStyle and encode routes to decodeLayerStyle, and each of those two first
 * calls the superclass counterpart.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.internal.lucy.style.codec.layer.PrefixedStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspPaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

/**
 * {@link LayerStylePropertiesCodec} for LightSpeed layers.
 */
public class GeneralLayerStyleCodec extends PrefixedStyleCodec {
  public GeneralLayerStyleCodec() {
    super("layer.");
  }

  protected GeneralLayerStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  /**
   * Writes the layer's state into aStyleProperties, and writes nothing for a null layer. For
   * prefix "map." the opacity lands under "map.layer.opacity". Label visibility keys are written
   * only when the layer has a LABEL paint representation, so for other layers any earlier values
   * under those keys stay as they were.
   */
  public void encodeLayerStyle(ILspLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLayer != null) {
      super.decode(aLayer, aPrefix, aStyleProperties);
      encodeLayerStyleValues(aLayer, aPrefix, aStyleProperties);
      if (aLayer instanceof ILspPaintableLayer) {
        ILspPaintableLayer paintableLayer = (ILspPaintableLayer) aLayer;
        if (hasPaintRepresentation(paintableLayer, TLspPaintRepresentation.LABEL)) {
          aStyleProperties.putBoolean(
              aPrefix + "layer." + "defaultLabeled",
              isRepresentationVisible(paintableLayer, TLspPaintRepresentationState.REGULAR_LABEL));
          aStyleProperties.putBoolean(
              aPrefix + "layer." + "selectionLabeled",
              isRepresentationVisible(paintableLayer, TLspPaintRepresentationState.SELECTED_LABEL));
        }
      }

      // Both support flags get the same value. It is true only when the layer is
      // interactive-paintable, has a LABEL representation and returns a non-null label painter;
      // any other layer, including a plain paintable one, is written as false.
      if (!getPublicPropertiesOnly()) {
        boolean hasPainter = false;
        if (aLayer instanceof ILspInteractivePaintableLayer && hasPaintRepresentation((ILspInteractivePaintableLayer) aLayer, TLspPaintRepresentation.LABEL)) {
          ILspInteractivePaintableLayer interactivePaintableLayer = (ILspInteractivePaintableLayer) aLayer;
          hasPainter = interactivePaintableLayer.getPainter(TLspPaintRepresentation.LABEL) != null;
        }
        aStyleProperties.putBoolean(
            aPrefix + "layer." + "defaultLabeledSupported.internal",
            hasPainter
        );
        aStyleProperties.putBoolean(
            aPrefix + "layer." + "selectionLabeledSupported.internal",
            hasPainter
        );
      }
    }
  }

  /**
   * The three enabled flags share one test: each is true unless TLcdLayerTreeNodeUtil reports the
   * layer as an empty node. All three are skipped when only public properties are wanted.
   */
  private void encodeLayerStyleValues(ILspLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    TLspLayerStyle layerStyle = aLayer.getLayerStyle();

    aStyleProperties.putFloat(aPrefix + "layer." + "opacity", layerStyle.getOpacity());
    aStyleProperties.putFloat(aPrefix + "layer." + "brightness", layerStyle.getBrightness());
    aStyleProperties.putFloat(aPrefix + "layer." + "contrast", layerStyle.getContrast());
    if (!getPublicPropertiesOnly()) {
      aStyleProperties.putBoolean(
          aPrefix + "layer." + "opacity.enabled.internal",
          !TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)
      );
      aStyleProperties.putBoolean(
          aPrefix + "layer." + "contrast.enabled.internal",
          !TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)
      );
      aStyleProperties.putBoolean(
          aPrefix + "layer." + "brightness.enabled.internal",
          !TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)
      );
    }
  }

  /**
   * Applies stored properties to the layer and ignores a null layer. Every lookup falls back on
   * the layer's current value, so a key missing from aStyleProperties leaves that aspect
   * unchanged. The "*.internal" support flags written by encodeLayerStyle are not read back.
   */
  public void decodeLayerStyle(ILspLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLayer != null) {
      super.encode(aLayer, aPrefix, aStyleProperties);
      decodeLayerStyleValues(aLayer, aPrefix, aStyleProperties);
      if (aLayer instanceof ILspPaintableLayer) {
        ILspPaintableLayer paintableLayer = (ILspPaintableLayer) aLayer;
        if (hasPaintRepresentation(paintableLayer, TLspPaintRepresentation.LABEL)) {
          boolean defaultVisible = aStyleProperties.getBoolean(
              aPrefix + "layer." + "defaultLabeled",
              isRepresentationVisible(paintableLayer, TLspPaintRepresentationState.REGULAR_LABEL));
          boolean selectionVisible = aStyleProperties.getBoolean(
              aPrefix + "layer." + "selectionLabeled",
              isRepresentationVisible(paintableLayer, TLspPaintRepresentationState.SELECTED_LABEL));
          setRepresentationVisible(paintableLayer, TLspPaintRepresentationState.REGULAR_LABEL, defaultVisible);
          setRepresentationVisible(paintableLayer, TLspPaintRepresentationState.SELECTED_LABEL, selectionVisible);
        }
      }
    }
  }

  /**
   * Starts from the current style via asBuilder, so settings other than these three carry over.
   * Example: with prefix "p." and only "p.layer.opacity"=0.5 stored, a layer at opacity 1,
   * contrast 1.2 and brightness 0.8 ends with opacity 0.5 and the other two unchanged.
   */
  private void decodeLayerStyleValues(ILspLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
    TLspLayerStyle currentLayerStyle = aLayer.getLayerStyle();
    float currentOpacity = currentLayerStyle.getOpacity();
    float currentContrast = currentLayerStyle.getContrast();
    float currentBrightness = currentLayerStyle.getBrightness();
    float opacity = aStyleProperties.getFloat(aPrefix + "layer." + "opacity", currentOpacity);
    float contrast = aStyleProperties.getFloat(aPrefix + "layer." + "contrast", currentContrast);
    float brightness = aStyleProperties.getFloat(aPrefix + "layer." + "brightness", currentBrightness);

    TLspLayerStyle.Builder builder = currentLayerStyle.asBuilder();
    TLspLayerStyle newStyle = builder
        .contrast(contrast)
        .brightness(brightness)
        .opacity(opacity)
        .build();
    aLayer.setLayerStyle(newStyle);
  }

  private boolean isRepresentationVisible(ILspPaintableLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
    return aLayer.isVisible(aPaintRepresentationState);
  }

  private void setRepresentationVisible(ILspPaintableLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState, boolean aVisible) {
    aLayer.setVisible(aPaintRepresentationState, aVisible);
  }

  @Override
  public String toString() {
    return "General layer style codec";
  }

  /**
   * Lets the label handling in both directions skip layers whose paint representations lack the
   * given one.
   */
  private boolean hasPaintRepresentation(ILspPaintableLayer aPaintableLayer, TLspPaintRepresentation aPaintRepresentation) {
    return aPaintableLayer.getPaintRepresentations().contains(aPaintRepresentation);
  }

  /**
   * The cast to ILspLayer makes a layer of another kind fail with ClassCastException. A null layer
   * passes the cast and is then ignored. This override applies properties to the layer.
   */
  @Override
  public void encode(ILcdLayer layer, String s, ALcyProperties properties) {
    decodeLayerStyle((ILspLayer) layer, s, properties);
  }

  /**
   * Same cast rule as encode; this override writes the layer's state into the properties.
   */
  @Override
  public void decode(ILcdLayer layer, String s, ALcyProperties properties) {
    encodeLayerStyle((ILspLayer) layer, s, properties);
  }
}
