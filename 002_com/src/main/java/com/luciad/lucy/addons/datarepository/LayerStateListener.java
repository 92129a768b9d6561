package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.map.MapComponent2;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayerStateListener implements ILcdLayeredListener{

  private MapComponent2 layer;
  final TLcyDataRepositoryAddOn addOn;

  public LayerStateListener(TLcyDataRepositoryAddOn addOn, MapComponent2 aMapComponent2) {
    this.addOn = addOn;
    layer = aMapComponent2;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayerEvent) {
    // Only event IDs 5, 17 and 3 are handled, and all others are ignored. IDs 5 and 3 touch only
    // models already in the registry. ID 17 removes this map component from every model.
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
