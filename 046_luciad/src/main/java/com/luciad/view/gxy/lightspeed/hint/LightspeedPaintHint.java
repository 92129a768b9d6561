/*
 * Decorates a paint hint. Every set getter and setter passes straight to the base hint, while the
 * property map is a private copy taken at construction, with an extra "lightspeedMode" entry.
 * Setting a set through this hint therefore changes the base hint. Properties added to the base
 * hint later are not seen here unless they are copied in, as WeakPaintHintProvider does with
 * putAll.
 */
package com.luciad.view.gxy.lightspeed.hint;

import com.luciad.view.gxy.asynchronous.hint.PaintHint;
import com.luciad.view.gxy.asynchronous.hint.PaintHintParameter;
import com.luciad.view.gxy.asynchronous.hint.PaintHintProperty;
import com.luciad.view.gxy.asynchronous.hint.PaintHintSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Paint hint for Lightspeed, which delegates to another paint hint
 * instance, but introduces the "lightspeedMode" property, set to the given value.
 */
class LightspeedPaintHint extends PaintHint {
  /**
   * Exposed by getBaseHint so that WeakPaintHintProvider can check, by identity, whether a cached
   * wrapper still belongs to the current delegate hint.
   */
  private final PaintHint baseHint;
  private final Map<String, PaintHintProperty> properties;

  public LightspeedPaintHint(PaintHint aBaseHint, boolean aLightspeed) {
    baseHint = aBaseHint;
    // Because this is a copy, changes to this map never reach the base hint's own properties.
    properties = new HashMap<String, PaintHintProperty>(aBaseHint.getProperties());
    // Put after the copy, so it replaces any "lightspeedMode" entry the base hint already had; the
    // flag is wrapped as a one-element array.
    properties.put("lightspeedMode", new PaintHintParameter(new Object[]{aLightspeed}));
  }

  @Override
  public PaintHintSet getAnnotationSet() {
    return baseHint.getAnnotationSet();
  }

  public PaintHint getBaseHint() {
    return baseHint;
  }

  @Override
  public PaintHintSet getBusinessSet() {
    return baseHint.getBusinessSet();
  }

  @Override
  public PaintHintParameter getEditableLayerHint() {
    return baseHint.getEditableLayerHint();
  }

  @Override
  public PaintHintParameter getGeoArtPaintHint() {
    return baseHint.getGeoArtPaintHint();
  }

  @Override
  public PaintHintParameter getLabelPaintHint() {
    return baseHint.getLabelPaintHint();
  }

  @Override
  public Map<String, PaintHintProperty> getProperties() {
    // Returns the live map rather than a copy, so callers can add entries to it.
    return properties;
  }

  @Override
  public PaintHintSet getLabelSet() {
    return baseHint.getLabelSet();
  }
  
  @Override
  public PaintHintSet getLabelAndAnnotationSet() {
    return baseHint.getLabelAndAnnotationSet();
  }

  @Override
  public PaintHintSet getGeoArtSet() {
    return baseHint.getGeoArtSet();
  }

  @Override
  public void setAnnotationSet(PaintHintSet aAnnotationSet) {
    baseHint.setAnnotationSet(aAnnotationSet);
  }

  @Override
  public void setBusinessSet(PaintHintSet aBusinessSet) {
    baseHint.setBusinessSet(aBusinessSet);
  }

  @Override
  public void setEditableLayerHint(PaintHintParameter aEditableLayer) {
    baseHint.setEditableLayerHint(aEditableLayer);
  }

  @Override
  public void setGeoArtPaintHint(PaintHintParameter aGeoArtPaintHint) {
    baseHint.setGeoArtPaintHint(aGeoArtPaintHint);
  }

  @Override
  public void setLabelPaintHint(PaintHintParameter aLabelPaintHint) {
    baseHint.setLabelPaintHint(aLabelPaintHint);
  }

  @Override
  public void setLabelSet(PaintHintSet aLabelSet) {
    baseHint.setLabelSet(aLabelSet);
  }

  @Override
  public void setLabelAndAnnotationSet(PaintHintSet aLabelAndAnnotationSet) {
    baseHint.setLabelAndAnnotationSet(aLabelAndAnnotationSet);
  }

  @Override
  public void setGeoArtSet(PaintHintSet aGeoArtSet) {
    baseHint.setGeoArtSet(aGeoArtSet);
  }

}
