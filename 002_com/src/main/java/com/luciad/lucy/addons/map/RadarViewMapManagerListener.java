package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.MapComponent;
import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Updates the radar views when map components are added or removed.
 */
class RadarViewMapManagerListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final TLcyMapRadarViewAddOn addOn;

  RadarViewMapManagerListener(TLcyMapRadarViewAddOn addOn) {
    this.addOn = addOn;
  }

  public void mapManagerChanged(MapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    MapComponent mapComponent = aEvent.getMapComponent();
    // Type 0 is handled only while the add-on is enabled; MapComponent2 maps get a radar view, and
    // other maps trigger a full refresh. Type 1 ignores that flag.
    if (aEvent.getType() == 0) {
      if (addOn.enabled) {
        if (mapComponent instanceof MapComponent2) {
          addOn.addMap((MapComponent2) mapComponent);
        } else {
          TLcdAWTUtil.invokeAndWait(new RadarViewRefreshTask(this));
        }
      }
    } else if (aEvent.getType() == 1) {
      if (mapComponent instanceof MapComponent2) {
        MapComponent2 mapComponent2 = (MapComponent2) mapComponent;
        // The compass grid and radar view entries for the removed map are dropped; the radar view
        // is disposed before its entry is removed.
        addOn.compassGrids.remove(mapComponent2);
        addOn.radarViews.get(mapComponent2).dispose();
        addOn.radarViews.remove(mapComponent2);
      }
      // Runs for every type 1 event, including maps that are not MapComponent2, and waits on the
      // event dispatch thread.
      TLcdAWTUtil.invokeAndWait(new ViewRefreshRunnable(this));
    }
  }
}
