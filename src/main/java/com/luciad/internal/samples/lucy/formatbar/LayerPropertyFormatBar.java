/*
 * Keeps per-layer key/value settings for a format bar over a tree-layered view, with setValue and
 * getValue2 acting on the bar's current layer from getLayer. Values sit in a map of maps keyed
 * first by layer, a layer's entries are dropped when the view removes it, and property changes are
 * fired only for the current layer.
 */
package com.luciad.internal.samples.lucy.formatbar;

import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class LayerPropertyFormatBar<S extends ILcdView & ILcdTreeLayered> extends ALcyFormatBar {

  // First level key is the layer, second level key is the key
  private Map<ILcdLayer, Map<String, Object>> layerValues = new HashMap<>();

  public LayerPropertyFormatBar(S aView) {
    // Drops a layer's stored values when the view reports LAYER_REMOVED, so entries do not outlive
    // that event.
    aView.addLayeredListener(new ILcdLayeredListener() {
      public void layeredStateChanged(TLcdLayeredEvent aE) {
        switch (aE.getID()) {
        case TLcdLayeredEvent.LAYER_REMOVED:
          layerValues.remove(aE.getLayer());
          break;
        }
      }
    });
  }

  public void setValue(String aKey, Object aValue) {
    setLayerValue(getLayer(), aKey, aValue);
  }

  public void setLayerValue(ILcdLayer aLayer, String aKey, Object aValue) {
    // The inner map is created on the first write for a layer; HashMap also accepts a null layer
    // as a key.
    Map<String, Object> values = layerValues.get(aLayer);
    if (values == null) {
      values = new HashMap<String, Object>();
      layerValues.put(aLayer, values);
    }
    Object oldValue = values.get(aKey);
    values.put(aKey, aValue);
    // Writes to a layer that is not current are stored silently, so a bar showing another layer
    // receives no property change for them.
    if (aLayer == getLayer()) {
      firePropertyChange(aKey, oldValue, aValue);
    }
  }

  public Object getValue2(String aKey) {
    return getLayerValue(getLayer(), aKey);
  }

  public Object getLayerValue(ILcdLayer aLayer, String aKey) {
    Map<String, Object> values = layerValues.get(aLayer);
    // Returns null both for a layer with no stored values and for a missing key, the same as for a
    // stored null.
    if (values == null)
      return null;
    return values.get(aKey);
  }
}
