package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.view.lightspeed.k_2;

import java.awt.Component;

/**
 * Subclasses build the toolbar and status bar components shown for one map view.
 */
public abstract class ComponentFactory {
  public abstract Component createToolbar(k_2 aMapView);

  public abstract Component createStatusBar(k_2 aMapView);
}
