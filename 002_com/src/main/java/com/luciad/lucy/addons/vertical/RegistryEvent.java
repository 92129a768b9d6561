package com.luciad.lucy.addons.vertical;

import java.awt.Component;
import java.util.EventObject;

/**
 * Event which will be fired by a {@link ComponentRegistry} when a Component has
 * been added to it or removed from it.
 */
public class RegistryEvent extends EventObject {
  /**
   * Values returned by getID.
   */
  public static final int ADDED = 0;
  public static final int REMOVED = 1;

  private int eventType;
  private Component component;
  private ComponentRegistry registry;

  /**
   * @param aEventType one of {@link #ADDED} or {@link #REMOVED}
   * @param aComponent the component which was added or removed
   * @param aRegistry the registry that sends this event
   */
  public RegistryEvent(int aEventType, Component aComponent, ComponentRegistry aRegistry) {
    // The registry is the EventObject source, so getSource and getRegistry return the same object.
    super(aRegistry);
    // The type is stored unchecked; values other than ADDED and REMOVED are kept as given.
    eventType = aEventType;
    component = aComponent;
    registry = aRegistry;
  }

  /**
   * Returns the event id - one of {@link #ADDED} or {@link #REMOVED}
   */
  public int getID() {
    return eventType;
  }

  /**
   * Returns the component which was added or removed.
   */
  public Component getComponent() {
    return component;
  }

  /**
   * Returns the registry that sent this event.
   */
  public ComponentRegistry getRegistry() {
    return registry;
  }
}
