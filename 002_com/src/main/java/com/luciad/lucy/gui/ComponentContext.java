/*
 * Holds the shared objects that panels, tool bars and similar components are built with: the Lucy
 * environment, a customizer panel factory made from that environment, a pane factory, a component
 * host, a pane manager, an action bar manager and a drop target dispatcher. Alongside these it
 * keeps an ordered list of top-level AWT components that callers add to, remove from and read by
 * index.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;

/**
 * This class provides the context with which components such as panels or toolbars
 * are constructed.
 */
public class ComponentContext {

  /**
   * Kept free of null and duplicate entries by addTopLevelComponent; entries are stored untyped
   * and cast back to Component when read by index.
   */
  private final ArrayList topLevelComponents = new ArrayList();
  private final CompositeCustomizerPanelFactory factory;
  private final PaneFactory owner;

  private final ApplicationPaneManager state = new ApplicationPaneManager();
  private final ActionBarManager registry;
  private ComponentHost settings;
  private final ILcyLucyEnv env;

  private DropTargetEventDispatcher resources = new DropTargetEventDispatcher();

  public ComponentContext(ILcyLucyEnv env, PaneFactory producer, ComponentHost settings) {
    this.env = env;
    factory = new CompositeCustomizerPanelFactory(env);
    owner = producer;
    this.settings = settings;
    registry = new ActionBarManager();
  }

  public PaneFactory getOwner() {
    return owner;
  }

  public ComponentHost getSettings() {
    return settings;
  }

  @Deprecated
  public CompositeCustomizerPanelFactory getFactory() {
    return factory;
  }

  public void addTopLevelComponent(Component component) {
    // Null and already-listed components are ignored, so adding the same component twice leaves a
    // single entry.
    if (component != null && !topLevelComponents.contains(component)) {
      topLevelComponents.add(component);
    }
  }

  public void removeTopLevelComponent(Component component) {
    // Removing a component that is not listed leaves the list unchanged.
    topLevelComponents.remove(component);
  }

  public int getTopLevelCount() {
    return topLevelComponents.size();
  }

  public Component getTopLevelComponent(int index) {
    // Valid indices run from 0 to getTopLevelCount() - 1, so with an empty list every index
    // throws.
    if (index >= 0 && index < topLevelComponents.size()) {
      return (Component) topLevelComponents.get(index);
    } else {
      throw new IllegalArgumentException("Index of top level component is invalid. ");
    }
  }

  public DropTargetEventDispatcher getResources() {
    return resources;
  }

  public ApplicationPaneManager getState() {
    return state;
  }

  public ActionBarManager getRegistry() {
    return registry;
  }

  public List<Component> getTopLevelComponents() {
    // A new list object is created on each call.
    return new TopLevelComponentList(this);
  }
}
