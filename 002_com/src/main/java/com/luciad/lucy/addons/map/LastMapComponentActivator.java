package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapComponent;

import java.util.List;

class LastMapComponentActivator implements Runnable {

  final SlaveViewManager overviewComponent;
  final List mapComponents;
  final TLcyMapOverviewComponentFactory factory;

  LastMapComponentActivator(TLcyMapOverviewComponentFactory factory, SlaveViewManager overviewComponent, List mapComponents) {
    this.factory = factory;
    this.overviewComponent = overviewComponent;
    this.mapComponents = mapComponents;
  }

  public void run() {
    // Uses the last list element, which must be a MapComponent; an empty list throws
    // IndexOutOfBoundsException.
    overviewComponent.recentreWhenReady((MapComponent) mapComponents.get(mapComponents.size() - 1));
  }
}
