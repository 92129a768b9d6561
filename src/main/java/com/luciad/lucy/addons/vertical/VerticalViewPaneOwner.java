/*
 * Holds a vertical view component and the manager it was added to, both supplied through setters,
 * and cleans them up when its application pane is disposed. On disposal it first disposes any
 * control bar found for the component, then removes the component from the manager.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Component;
import java.util.EventObject;

/**
 * A class that cleans up the vertical view when the pane is disposed.
 */
class VerticalViewPaneOwner implements ILcyApplicationPaneOwner {

  private TLcyVerticalViewManager verticalViewManager;
  private Component verticalViewComponent;

  public VerticalViewPaneOwner() {
  }

  public TLcyVerticalViewManager getVerticalViewManager() {
    return verticalViewManager;
  }

  public void setVerticalViewManager(TLcyVerticalViewManager aVerticalViewManager) {
    verticalViewManager = aVerticalViewManager;
  }

  public Component getVerticalViewComponent() {
    return verticalViewComponent;
  }

  public void setVerticalViewComponent(Component aVerticalViewComponent) {
    verticalViewComponent = aVerticalViewComponent;
  }

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    // Cleanup needs both values; if either setter was never called or was given null, disposal
    // does nothing.
    if (verticalViewComponent != null && verticalViewManager != null) {

      // A component may have no control bar, so the lookup can return null and only the removal
      // below runs.
      VerticalControlBar controlBar = VerticalControlBar.findControlBar(verticalViewComponent);
      if (controlBar != null) {
        controlBar.dispose();
      }

      verticalViewManager.removeVerticalViewComponent(verticalViewComponent);
    }
  }
}
