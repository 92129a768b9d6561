/*
 * Refits the overview to the active map each time its component is resized, once the component has
 * been showing at least once.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OverviewResizeListener extends ComponentAdapter {

  /**
   * Sticky flag: once a resize happens while the component is showing it stays true, so later
   * resizes while hidden still refit.
   */
  private boolean shown;

  final SlaveViewManager overviewComponent;
  final TLcyMapOverviewComponentFactory factory;

  OverviewResizeListener(TLcyMapOverviewComponentFactory factory, SlaveViewManager overviewComponent) {
    this.factory = factory;
    this.overviewComponent = overviewComponent;
  }

  public void componentResized(ComponentEvent e) {
    shown = shown || e.getComponent().isShowing();
    // Requires a manager with at least one master view; when there is no active map nothing is
    // refitted.
    if (overviewComponent != null && overviewComponent.getMasterViewCount() > 0 && shown) {
      ILcyGenericMapComponent activeMapComponent = factory.getLucyEnv().getCombinedMapManager().getActiveMapComponent();
      if (activeMapComponent != null) {
        ILcdView masterView = activeMapComponent.getMapView();
        //Recenter and fit the overview size to the master size.
        overviewComponent.fitToMaster(masterView, factory.isAutoScaleOverview());
      }
    }
  }
}
