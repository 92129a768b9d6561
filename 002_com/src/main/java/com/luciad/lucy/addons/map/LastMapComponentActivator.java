package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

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
    // Uses the last list element, which must be a ILcyGenericMapComponent; an empty list throws
    // IndexOutOfBoundsException.
    overviewComponent.recentreWhenReady((ILcyGenericMapComponent) mapComponents.get(mapComponents.size() - 1));
  }
}
