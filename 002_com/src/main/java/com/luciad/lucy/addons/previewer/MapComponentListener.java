package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.map.MapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

class MapComponentListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final SimulatorPreviewer previewer;

  MapComponentListener(SimulatorPreviewer aPreviewer) {
    previewer = aPreviewer;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    // Type 1 for this previewer's own component: the listener unregisters itself, and layers are
    // kept.
    if (aMapManagerEvent.getType() == 1 &&
        aMapManagerEvent.getMapComponent() == previewer.mapComponent) {
      previewer.workspace.getMapManager().removeListener(this);
      previewer.removeAll(false);
    }
  }
}
