package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapComponentManager2;
import com.luciad.lucy.map.MapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import javax.swing.SwingUtilities;

class OverviewMapManagerListener implements MapManagerListener<ILcdView, ILcdLayer> {

  final SlaveViewManager overviewComponent;

  private final MapComponentManager2 mapManager;

  public OverviewMapManagerListener(SlaveViewManager aOverviewComponent, MapComponentManager2 aMapManager) {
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
  public void mapManagerChanged(MapManagerEvent<? extends ILcdView, ? extends ILcdLayer> evt) {
    // Without a slave view there is nothing to update. The listener then removes itself, but only
    // when the source is a MapComponentManager2.
    if (overviewComponent.getSlaveView() != null) {
      ILcdView view = evt.getMapComponent().getMapView();
      // Type 0 adds the view as a master and type 1 removes it; other types are ignored.
      if (evt.getType() == 0) {
        overviewComponent.addMasterView(view);
        //schedule the recentring of the overview on the event dispatch thread
        SwingUtilities.invokeLater(new OverviewMapComponentNotifier(this, evt));
      } else if (evt.getType() == 1) {
        overviewComponent.removeMasterView(view);
      }
    } else if (evt.getSource() instanceof MapComponentManager2) {
      ((MapComponentManager2) evt.getSource()).removeMapManagerListener(this);
    }
  }
}
