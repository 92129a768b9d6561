/*
 * An abstract factory for a toolbar and a status bar built for a given map view.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;

public abstract class ComponentFactory {
  public abstract Component createToolbar(ILspView aMapView);

  public abstract Component createStatusBar(ILspView aMapView);
}
