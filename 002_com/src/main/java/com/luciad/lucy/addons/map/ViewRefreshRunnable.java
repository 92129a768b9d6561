/*
 * Asks the radar view add-on of the owning map manager listener to refresh its maps each time it
 * runs.
 */
package com.luciad.lucy.addons.map;

class ViewRefreshRunnable
  implements Runnable
{
  ViewRefreshRunnable(RadarViewMapManagerListener radarviewmapmanagerlistener)
  {
    owner = radarviewmapmanagerlistener;
  }
  
  public void run()
  {
    owner.addOn.refreshMaps();
  }
  
  final RadarViewMapManagerListener owner;
}
