/*
 * Adapts Lightspeed views to the layer panel factory. Selectable layers come from the view's
 * layers() enumeration, wrapped so that each element is cast to ILspLayer. Selection listeners are
 * handed to the view through its method a. Both overrides cast the given ILcdView to ILspView, so
 * any other view type throws ClassCastException.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.LayerPanelFactory;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Enumeration;

class LightspeedLayerControl extends LayerPanelFactory {

  final TLcyLspMapLayerControlFactory factory;

  LightspeedLayerControl(TLcyLspMapLayerControlFactory aFactory) {
    super();
    factory = aFactory;
  }

  public void applyLayerSettings(ILspView aGXYLayer, ILcdSelectionListener aLayerSettings) {
    aGXYLayer.a(aLayerSettings);
  }

  /**
   * Returns an enumeration of the layers of the given view, or null if no view is given.
   */
  public Enumeration<ILspLayer> getLayerEnumeration(ILspView aGXYLayer) {
    // A null view yields null rather than an empty enumeration, so callers of getSelectableLayers
    // must check for it.
    if (aGXYLayer != null) {
      Enumeration enumeration = aGXYLayer.layers();
      return new LayerEnumeration(this, enumeration);
    }
    return null;
  }

  @Override
  public Enumeration getSelectableLayers(ILcdView aLayer) {
    return getLayerEnumeration((ILspView) aLayer);
  }

  @Override
  public void addSelectionListener(ILcdView aLayer, ILcdSelectionListener aSelection) {
    applyLayerSettings((ILspView) aLayer, aSelection);
  }
}
