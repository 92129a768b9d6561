/*
 * Turns every property change of a WMS layer into a change event on its WmsLayerState, with the
 * state as source, so the style's listeners hear of any layer change.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.util.TLcdChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WmsLayerPropertyListener implements PropertyChangeListener {

  final WmsLayerState layerState;
  final WmsClientFormat format;

  WmsLayerPropertyListener(WmsLayerState aState, WmsClientFormat aFormat) {
    layerState = aState;
    format = aFormat;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    layerState.changeSupport.fireChangeEvent(new TLcdChangeEvent(layerState));
  }

}
