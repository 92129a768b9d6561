/*
 * Watches a ComponentRegistry for the removal of a tracked component. It then takes the tracked
 * action off the action bar of the factory's environment, using the stored action context, and
 * unregisters itself so it acts only once.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Class that removes an action from the action bar when a vertical view is removed.
 */
class ComponentRemovalListener implements RegistryListener {
  final Component component;
  final ILcdAction action;
  final ALcyProperties actionContext;
  final ComponentRegistry registry;
  final TLcyVerticalViewComponentFactory factory;

  ComponentRemovalListener(TLcyVerticalViewComponentFactory aFactory, Component aComponent, ILcdAction aAction, ALcyProperties aActionContext, ComponentRegistry aRegistry) {
    factory = aFactory;
    component = aComponent;
    action = aAction;
    actionContext = aActionContext;
    registry = aRegistry;
  }

  @Override
  public void registryChanged(RegistryEvent aEvent) {
    // isDescendingFrom is true when the tracked component is the removed component or lies inside
    // it, so removing an enclosing panel also triggers. ADDED events are ignored.
    if (SwingUtilities.isDescendingFrom(component, aEvent.getComponent()) && aEvent.getID() == RegistryEvent.REMOVED) {
      ActionBarUtil.removeAction(action, null, factory.fLucyEnv.getUserInterfaceManager().getActionBarManager(), actionContext);
      // Removing itself during notification is allowed because ComponentRegistry fires events to a
      // cloned listener list.
      registry.removeListener(this);
    }
  }
}
