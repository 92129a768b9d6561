/*
 * Returns the builder's precomputed measurement providers only for the object the builder
 * currently tracks, compared by identity; null or any other object yields null.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.c.c;

class LayerSelectionMorpher implements c {
  final CompositeCustomizerBuilder owner;

  LayerSelectionMorpher(CompositeCustomizerBuilder builder){
    owner = builder;
  }

  @Override
  public Object morph(Object object) {
    if (object == null)
      return null;

    // only provide the data sets for the current object
    if (object == owner.lastObject) {
      return owner.layerDataSets;
    } else
      return null;
  }
}
