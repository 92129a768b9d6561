/*
 * StyledLayerCustomizerFactory runs its selection through this class to decide whether the layers
 * can be styled, and it also hands this class to a MorphingCustomizerPanel.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.c.c;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Morphs layer contexts, or arrays of them, into their lightspeed layers.
 * The object is returned unchanged when a layer cannot be extracted.
 */
class LayerExtractor implements c {

  LayerExtractor(StyledLayerCustomizerFactory aFactory) {
    factory = aFactory;
  }

  @Override
  public Object morph(Object aObject) {
    if (aObject == null) {
      return aObject;
    }
    // All or nothing: a single element without a lightspeed layer makes the original array come
    // back, never a partly filled ILspLayer[]. An empty array yields an empty ILspLayer[].
    if (aObject instanceof Object[]) {
      Object[] array = (Object[]) aObject;
      ILspLayer[] layers = new ILspLayer[array.length];
      for (int i = 0; i < array.length; i++) {
        ILspLayer layer = extractLayer(array[i]);
        if (layer != null) {
          layers[i] = layer;
        } else {
          return aObject;
        }
      }
      return layers;
    } else {
      ILspLayer layer = extractLayer(aObject);
      return layer != null ? layer : aObject;
    }
  }

  private ILspLayer extractLayer(Object aObject) {
    // Both the context type and the type of its layer are checked, so a context that holds another
    // kind of layer yields null.
    if (!(aObject instanceof LayerContext) || !(((LayerContext) aObject).getLayer() instanceof ILspLayer)) {
      return null;
    }
    return (ILspLayer) ((LayerContext) aObject).getLayer();
  }

  final StyledLayerCustomizerFactory factory;
}
