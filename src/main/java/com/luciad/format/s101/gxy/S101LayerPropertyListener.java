/*
 * Passes every property change it receives to the layer's invalidate(), holding that layer through
 * a weak-reference listener base class.
 */
package com.luciad.format.s101.gxy;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

final class S101LayerPropertyListener extends ALcdWeakPropertyChangeListener<S101GXYLayer> {

  S101LayerPropertyListener(S101GXYLayer aLayer) {
    super(aLayer);
  }

  @Override
  protected void propertyChangeImpl(S101GXYLayer aLayer, PropertyChangeEvent aEvent) {
    aLayer.invalidate();
  }
}
