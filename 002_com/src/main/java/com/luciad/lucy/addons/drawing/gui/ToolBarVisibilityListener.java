/*
 * Binds the drawing tool bar to the map component's Swing component while the tool bar is showing.
 * On every hierarchy change the previous binding is disposed before deciding again, so at most one
 * binding exists at a time.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.Disposable;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

class ToolBarVisibilityListener implements HierarchyListener {
  private Disposable decoration;
  final ALcyProperties context;
  final ToolBarHost toolBar;
  final ALcyDrawingToolBarFactory factory;

  ToolBarVisibilityListener(ALcyDrawingToolBarFactory aFactory, ALcyProperties aContext, ToolBarHost aToolBar) {
    factory = aFactory;
    context = aContext;
    toolBar = aToolBar;
  }

  @Override
  public void hierarchyChanged(HierarchyEvent aEvent) {
    if (aEvent.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
      if (decoration != null) {
        decoration.dispose();
        decoration = null;
      }
      // Goes through the factory's getMapComponent, which TLcyDrawingToolBarFactory overrides. A
      // map component whose component is not a JComponent leaves the tool bar unbound.
      ILcyGenericMapComponent c = factory.getMapComponent(context);

      if (toolBar.getComponent().isShowing() && c.getComponent() instanceof JComponent) {
        decoration = ActionBarUtil.bindComponent(toolBar, (JComponent) c.getComponent());
      }
    }
  }
};
