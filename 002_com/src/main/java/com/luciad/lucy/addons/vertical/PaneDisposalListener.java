package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Component;
import java.util.EventObject;

/**
 * Disposes the vertical view panel of a component and removes the component
 * from the registry when its application pane is disposed.
 */
class PaneDisposalListener implements ILcyApplicationPaneOwner {

  private ComponentRegistry viewRegistry;
  private Component component;

  public PaneDisposalListener() {
  }

  public ComponentRegistry getViewRegistry() {
    return viewRegistry;
  }

  public void setViewRegistry(ComponentRegistry aViewRegistry) {
    viewRegistry = aViewRegistry;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component aComponent) {
    component = aComponent;
  }

  @Override
  public void applicationPaneDisposing(EventObject aEventObject) {
    // Does nothing until configurePane has set both the registry and the component. The panel is
    // disposed first; the component leaves the registry even without one.
    if (component != null && viewRegistry != null) {
      VerticalViewPanel viewPanel = VerticalViewPanel.findViewPanel(component);
      if (viewPanel != null) {
        viewPanel.dispose();
      }
      viewRegistry.removeComponent(component);
    }
  }
}
