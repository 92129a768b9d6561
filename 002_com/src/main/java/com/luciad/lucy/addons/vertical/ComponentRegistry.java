package com.luciad.lucy.addons.vertical;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A simple registry of components that allows listeners to listen for addition
 * or removal of components.
 */
public class ComponentRegistry {
  /**
   * Each Vector call is synchronized on its own; fireEvent copies the listener list under that
   * same lock.
   */
  private final Vector listeners = new Vector();
  private final Vector components = new Vector();

  /**
   * @return the number of components in the registry
   */
  public int getComponentCount() {
    return components.size();
  }

  /**
   * Returns the component on the specified index */
  public Component getComponent(int aN) {
    // Throws for aN outside 0 to getComponentCount() - 1.
    return (Component) components.elementAt(aN);
  }

  /**
   * Adds a component to the registry and notifies all {@link RegistryListener}
   * instances of the addition.
   * @param aComponent the component to be added to the registry
   */
  public void addComponent(Component aComponent) {
    // Duplicates are allowed, and an ADDED event is fired each time.
    components.add(aComponent);
    fireEvent(new RegistryEvent(RegistryEvent.ADDED, aComponent, this));
  }

  /**
   * Removes a component from the registry and notifies all
   * {@link RegistryListener} instances of its removal.
   *
   * @param aComponent the component to be removed
   */
  public void removeComponent(Component aComponent) {
    // Removes only the first occurrence. A REMOVED event is fired even if the component was not
    // registered.
    components.remove(aComponent);
    fireEvent(new RegistryEvent(RegistryEvent.REMOVED, aComponent, this));
  }

  /**
   * Adds a {@link RegistryListener} to be notified of any added or removed component.
   * @param aListener the listener instance
   */
  public void addListener(RegistryListener aListener) {
    listeners.add(aListener);
  }

  /**
   * Removes a {@link RegistryListener} so it is no longer notified of added or removed components.
   * @param aListener the listener instance
   */
  public void removeListener(RegistryListener aListener) {
    listeners.remove(aListener);
  }

  private void fireEvent(RegistryEvent aEvent) {
    Vector existingListeners;
    synchronized (listeners) {
      // The snapshot lets listeners add or remove themselves during delivery without affecting
      // this round. A listener added now is first notified on the next event.
      existingListeners = (Vector) listeners.clone();
    }

    Enumeration e = existingListeners.elements();
    while (e.hasMoreElements()) {
      ((RegistryListener) e.nextElement()).registryChanged(aEvent);
    }
  }
}
