/*
 * A model listener that acts only while the layer manager decodes with bounds: it passes
 * mapComponent.eLq().eLw() to the manager as the area of interest and then re-decodes the layers
 * in the background.
 */
package com.luciad.internal.lucy.addons.vpf;

class ModelChangeListener implements com.luciad.model.ILcdModelListener {
  final VpfLayerPanel owner;

  ModelChangeListener(VpfLayerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void modelChanged(com.luciad.model.TLcdModelChangedEvent event) {
    if ( owner.layerManager.isDecodeWithBounds() ) {
      owner.layerManager.setAreaOfInterest(owner.mapComponent.eLq().eLw());
      owner.layerManager.updateLayersInBackground();
    }
  }

}
