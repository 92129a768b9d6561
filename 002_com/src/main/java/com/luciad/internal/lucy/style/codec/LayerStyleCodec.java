/*
 * Stores and restores a layer's opacity, brightness and contrast as properties whose keys follow
 * the caller's prefix. For labelable layers that have a LABEL paint representation, it also stores
 * the default and selection label visibility. The StyleTarget save and load overrides cast the
 * target to Layer and forward to encodeLayer and decodeLayer. Those first run the parent codec's
 * save or load and then handle the layer keys. Reading falls back to the layer's current values
 * for absent keys. When isEnabled() returns false, saving also writes .internal flags.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.style.layer.AbstractStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.StyleTarget;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.LabelableLayer;
import com.luciad.view.lightspeed.layer.PainterLayer;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.LabelingFlag;
import com.luciad.view.lightspeed.layer.style.LayerStyle;

public class LayerStyleCodec extends AbstractStyleCodec {

  public LayerStyleCodec() {
    // "layer." is the style name passed to the parent codec.
    super("layer.");
  }

  protected LayerStyleCodec(String aStyleName) {
    super(aStyleName);
  }

  public void encodeLayer(Layer aLayer, String aPrefix, ALcyProperties aProperties) {
    // A null layer is skipped entirely, with no keys written.
    if (aLayer != null) {
      // Calling through super runs the parent's save; the save override in this class only
      // forwards back to encodeLayer.
      super.save(aLayer, aPrefix, aProperties);
      encodeLayerStyle(aLayer, aPrefix, aProperties);
      if (aLayer instanceof LabelableLayer) {
        final LabelableLayer labelableLayer = (LabelableLayer) aLayer;

        // Without a LABEL representation no label keys are written, so a later load keeps the
        // layer's current label visibility.
        if (hasPaintRepresentation(labelableLayer, PaintRepresentation.LABEL)) {
          aProperties.setBoolean(aPrefix + "layer.defaultLabeled", isLayerVisible(labelableLayer, LabelingFlag.DEFAULT_LABEL));
          aProperties.setBoolean(aPrefix + "layer.selectionLabeled", isLayerVisible(labelableLayer, LabelingFlag.SELECTION_LABEL));
        }
      }

      if (!isEnabled()) {
        // Support is true only for a PainterLayer that has a LABEL representation and a non-null
        // painter for it. Both label flags get the same value.
        boolean supported = false;
        if (aLayer instanceof PainterLayer && hasPaintRepresentation((PainterLayer) aLayer, PaintRepresentation.LABEL)) {
          supported = ((PainterLayer) aLayer).getPainter(PaintRepresentation.LABEL) != null;
        }

        aProperties.putBoolean(aPrefix + "layer.defaultLabeledSupported.internal", supported);
        aProperties.putBoolean(aPrefix + "layer.selectionLabeledSupported.internal", supported);
      }
    }
  }

  private void encodeLayerStyle(Layer aLayer, String aPrefix, ALcyProperties aProperties) {
    LayerStyle layerStyle = aLayer.getLayerStyle();
    // With prefix "x." this key is "x.layer.opacity". The brightness and contrast keys follow the
    // same pattern.
    aProperties.setFloat(aPrefix + "layer.opacity", layerStyle.getOpacity());
    aProperties.setFloat(aPrefix + "layer.brightness", layerStyle.getBrightness());
    aProperties.setFloat(aPrefix + "layer.contrast", layerStyle.getContrast());

    if (!isEnabled()) {
      // Each of the three flags is the negation of ModelResultFilter.isRestricted for this layer,
      // so all three always hold the same value.
      aProperties.setBoolean(aPrefix + "layer.opacity.enabled.internal", !ModelResultFilter.isRestricted(aLayer));
      aProperties.setBoolean(aPrefix + "layer.contrast.enabled.internal", !ModelResultFilter.isRestricted(aLayer));
      aProperties.setBoolean(aPrefix + "layer.brightness.enabled.internal", !ModelResultFilter.isRestricted(aLayer));
    }
  }

  public void decodeLayer(Layer aLayer, String aPrefix, ALcyProperties aProperties) {
    if (aLayer != null) {
      super.load(aLayer, aPrefix, aProperties);
      decodeLayerStyle(aLayer, aPrefix, aProperties);
      if (aLayer instanceof LabelableLayer) {
        LabelableLayer labelableLayer = (LabelableLayer) aLayer;
        if (hasPaintRepresentation(labelableLayer, PaintRepresentation.LABEL)) {
          // Each default is the layer's current visibility, so a missing key leaves that flag
          // unchanged.
          boolean defaultLabeled = aProperties.getBoolean(aPrefix + "layer.defaultLabeled", isLayerVisible(labelableLayer, LabelingFlag.DEFAULT_LABEL));
          boolean selectionLabeled = aProperties.getBoolean(aPrefix + "layer.selectionLabeled", isLayerVisible(labelableLayer, LabelingFlag.SELECTION_LABEL));
          // Both flags are written back even when their values did not change.
          setLayerVisible(labelableLayer, LabelingFlag.DEFAULT_LABEL, defaultLabeled);
          setLayerVisible(labelableLayer, LabelingFlag.SELECTION_LABEL, selectionLabeled);
        }
      }
    }
  }

  private void decodeLayerStyle(Layer aLayer, String aPrefix, ALcyProperties aProperties) {
    LayerStyle currentStyle = aLayer.getLayerStyle();
    float opacity = currentStyle.getOpacity();
    float contrast = currentStyle.getContrast();
    float brightness = currentStyle.getBrightness();
    opacity = aProperties.getFloat(aPrefix + "layer.opacity", opacity);
    contrast = aProperties.getFloat(aPrefix + "layer.contrast", contrast);
    brightness = aProperties.getFloat(aPrefix + "layer.brightness", brightness);
    // The new style is built from the current one through toBuilder, so settings other than these
    // three are kept.
    LayerStyle newStyle = currentStyle
        .toBuilder()
        .withContrast(contrast)
        .withBrightness(brightness)
        .withOpacity(opacity)
        .build();

    aLayer.setLayerStyle(newStyle);
  }

  private boolean isLayerVisible(LabelableLayer aLayer, LabelingFlag aLabelingFlag) {
    return aLayer.isVisible(aLabelingFlag);
  }

  private void setLayerVisible(LabelableLayer aLayer, LabelingFlag aLabelingFlag, boolean aIsVisible) {
    aLayer.setVisible(aLabelingFlag, aIsVisible);
  }

  @Override
  public String toString() {
    return "General layer style codec";
  }

  private boolean hasPaintRepresentation(LabelableLayer aLayer, PaintRepresentation aPaintRepresentation) {
    return aLayer.getPaintRepresentations().contains(aPaintRepresentation);
  }


  @Override
  public void load(StyleTarget aStyleTarget, String aKeyPrefix, ALcyProperties aStyleProperties) {
    decodeLayer((Layer) aStyleTarget, aKeyPrefix, aStyleProperties);
  }

  @Override
  public void save(StyleTarget aStyleTarget, String aKeyPrefix, ALcyProperties aStyleProperties) {
    encodeLayer((Layer) aStyleTarget, aKeyPrefix, aStyleProperties);
  }
}
