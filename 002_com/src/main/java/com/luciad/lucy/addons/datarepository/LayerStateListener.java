/*
 * Keeps the add-on's model registry in step with layer changes in the view of one map component,
 * the one passed to the constructor.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayerStateListener implements ILcdLayeredListener{

  private ILcyMapComponent layer;
  final TLcyDataRepositoryAddOn addOn;

  public LayerStateListener(TLcyDataRepositoryAddOn addOn, ILcyMapComponent aMapComponent2) {
    this.addOn = addOn;
    layer = aMapComponent2;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayerEvent) {
    // For event id 5 the layer's model loses this map component, for id 17 every model does, and
    // for id 3 a registered model gains it. Models not in the registry are left alone.
    if (aLayerEvent.getID() == 5) {
      if (addOn.modelRegistry.isRegistered(aLayerEvent.getLayer().getModel())) {
        addOn.modelRegistry.removeLayerFromModel(aLayerEvent.getLayer().getModel(), layer);
      }
    } else if (aLayerEvent.getID() == 17) {
      addOn.modelRegistry.removeLayer(layer);
    } else {
      if ((aLayerEvent.getID() == 3) &&
          addOn.modelRegistry.isRegistered(aLayerEvent.getLayer().getModel())) {
        addOn.modelRegistry.addLayerToModel(aLayerEvent.getLayer().getModel(), layer);
      }
    }
  }

}
