package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import javax.swing.SwingUtilities;

class OverviewMapManagerListener implements MapManagerListener<ILcdView, ILcdLayer> {

  final SlaveViewManager overviewComponent;

  private final TLcyCombinedMapManager mapManager;

  public OverviewMapManagerListener(SlaveViewManager aOverviewComponent, TLcyCombinedMapManager aMapManager) {
    overviewComponent = aOverviewComponent;
    mapManager = aMapManager;
  }

  /**
   * Disposes the overview component and detaches from the map manager given at construction.
   */
  public void dispose() {
    overviewComponent.dispose();
    mapManager.removeMapManagerListener(this);
  }

  /**
   * Adds the view of an added map to the overview, or removes the view of a removed map from it.
   *
   * @param evt the map manager event
   */
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> evt) {
    // Without a slave view there is nothing to update. The listener then removes itself, but only
    // when the source is a TLcyCombinedMapManager.
    if (overviewComponent.getSlaveView() != null) {
      ILcdView view = evt.getMapComponent().getMapView();
      // Type 0 adds the view as a master and type 1 removes it; other types are ignored.
      if (evt.getId() == 0) {
        overviewComponent.addMasterView(view);
        //schedule the recentring of the overview on the event dispatch thread
        SwingUtilities.invokeLater(new OverviewMapComponentNotifier(this, evt));
      } else if (evt.getId() == 1) {
        overviewComponent.removeMasterView(view);
      }
    } else if (evt.getSource() instanceof TLcyCombinedMapManager) {
      ((TLcyCombinedMapManager) evt.getSource()).removeMapManagerListener(this);
    }
  }
}
