package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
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

  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    ILcyGenericMapComponent mapComponent = aEvent.getMapComponent();
    // Type 0 is handled only while the add-on is enabled; ILcyMapComponent maps get a radar view, and
    // other maps trigger a full refresh. Type 1 ignores that flag.
    if (aEvent.getId() == 0) {
      if (addOn.enabled) {
        if (mapComponent instanceof ILcyMapComponent) {
          addOn.addMap((ILcyMapComponent) mapComponent);
        } else {
          TLcdAWTUtil.invokeAndWait(new RadarViewRefreshTask(this));
        }
      }
    } else if (aEvent.getId() == 1) {
      if (mapComponent instanceof ILcyMapComponent) {
        ILcyMapComponent mapComponent2 = (ILcyMapComponent) mapComponent;
        // The compass grid and radar view entries for the removed map are dropped; the radar view
        // is disposed before its entry is removed.
        addOn.compassGrids.remove(mapComponent2);
        addOn.radarViews.get(mapComponent2).dispose();
        addOn.radarViews.remove(mapComponent2);
      }
      // Runs for every type 1 event, including maps that are not ILcyMapComponent, and waits on the
      // event dispatch thread.
      TLcdAWTUtil.invokeAndWait(new ViewRefreshRunnable(this));
    }
  }
}
