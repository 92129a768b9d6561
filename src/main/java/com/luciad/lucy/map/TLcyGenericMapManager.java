/*
 * Keeps an ordered list of map components, at most one of them active, and reports changes on two
 * channels: map manager listeners get added and removed events, and property change listeners get
 * "activeMapComponent" changes. Adding the first component while none is active makes it active.
 * Removing the active component clears the active one before listeners hear of the removal.
 * Property change support is created on the first listener registration, so earlier property
 * changes reach no one.
 */
package com.luciad.lucy.map;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map manager manages general views, layers and view components.
 */
public abstract class TLcyGenericMapManager<S extends ILcdView, T extends ILcdLayer>
    implements ILcdPropertyChangeSource {

  /**
   * Used only to trace active component changes when debug logging is on.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyGenericMapManager.class.getName());

  /**
   * Stays null until the first property change listener is added, which is why the remove and fire
   * methods check it.
   */
  private PropertyChangeSupport fPropertyChangeSupport;

  /**
   * Dispatch iterates a snapshot, so a listener may add or remove listeners while an event is
   * being delivered.
   */
  private final CopyOnWriteArrayList<ILcyGenericMapManagerListener<? super S, ? super T>> listeners
      = new CopyOnWriteArrayList<ILcyGenericMapManagerListener<? super S, ? super T>>();

  // Map components
  private final Vector<ILcyGenericMapComponent<S, T>> mapComponents
      = new Vector<ILcyGenericMapComponent<S, T>>();

  /**
   * May be null; only setActiveMapComponent assigns it.
   */
  private ILcyGenericMapComponent<S, T> activeComponent;

  protected TLcyGenericMapManager() {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (fPropertyChangeSupport == null) {
      fPropertyChangeSupport = new PropertyChangeSupport(this);
    }
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    if (fPropertyChangeSupport != null) {
      fPropertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
    }
  }

  /**
   * Adds a new map manager listener.
   */
  public void addMapManagerListener(ILcyGenericMapManagerListener<? super S, ? super T> aMapManagerListener) {
    // Passes false, so the new listener gets no events for components already present.
    addMapManagerListener(aMapManagerListener, false);
  }

  /**
   * Adds a new map manager listener.
   *
   * @param aFireEventForExistingMaps <code>true</code> if an event should be fired for every existing map in the map manager.
   */
  public void addMapManagerListener(ILcyGenericMapManagerListener<? super S, ? super T> aListener, boolean aFireEventForExistingMaps) {
    // Replayed events go to this listener alone and are sent before it is registered, so other
    // listeners see no duplicates.
    if (aFireEventForExistingMaps) {
      for (ILcyGenericMapComponent<S, T> mapComponent : mapComponents) {
        aListener.mapManagerChanged(new TLcyGenericMapManagerEvent<S, T>(TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED, mapComponent, this));
      }
    }

    listeners.add(aListener);
  }

  /**
   * Removes a map manager listener.
   */
  public void removeMapManagerListener(ILcyGenericMapManagerListener<? super S, ? super T> aMapManagerListener) {
    listeners.remove(aMapManagerListener);
  }

  public int getMapComponentCount() {
    return mapComponents.size();
  }

  public ILcyGenericMapComponent<S, T> getMapComponent(int aIndex) {
    return mapComponents.elementAt(aIndex);
  }

  /**
   * Adds a map component to the map manager.
   */
  public void addMapComponent(ILcyGenericMapComponent<S, T> aMapComponent) {
    // The Vector keeps duplicates, so adding the same component twice stores it twice and fires
    // two added events.
    mapComponents.add(aMapComponent);

    TLcyGenericMapManagerEvent<S, T> map_component_event = new TLcyGenericMapManagerEvent<S, T>(TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED, aMapComponent, this);
    fireMapManagerEvent(map_component_event);

    // Example: in an empty manager, adding A gives count 1 with no active component, so A becomes
    // active; adding B gives count 2, so A stays active. If the active component was cleared while
    // others remained, a later add does not activate anything.
    if (getMapComponentCount() == 1 && activeComponent == null) {
      setActiveMapComponent(aMapComponent);
    }
  }

  /**
   * Removes an associated map component from the map manager.
   */
  public void removeMapComponent(ILcyGenericMapComponent<S, T> aMapComponent) {
    // Removes only the first occurrence; an absent component changes nothing, but the removed
    // event below is still fired.
    mapComponents.removeElement(aMapComponent);

    TLcyGenericMapManagerEvent<S, T> map_component_event = new TLcyGenericMapManagerEvent<S, T>(TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED, aMapComponent, this);

    // The null guard stops a null argument from matching a null active component.
    if (aMapComponent != null && activeComponent == aMapComponent) {
      setActiveMapComponent(null);
    }

    // Fired after the active component is cleared, so listeners already see
    // getActiveMapComponent() without the removed component.
    fireMapManagerEvent(map_component_event);
  }

  /**
   * Fires an event to all listeners, indicating that the internals of the map manager have changed.
   */
  protected void fireMapManagerEvent(TLcyGenericMapManagerEvent<S, T> aMapManagerEvent) {
    for (ILcyGenericMapManagerListener<? super S, ? super T> editor : listeners) {
      editor.mapManagerChanged(aMapManagerEvent);
    }
  }

  /**
   * Returns the active map component.
   */
  public ILcyGenericMapComponent<S, T> getActiveMapComponent() {
    return activeComponent;
  }

  /**
   * Sets the active map component.
   */
  public void setActiveMapComponent(ILcyGenericMapComponent<S, T> aActiveMapComponent) {
    // Compares by identity, so setting the current component again fires no property change.
    if (activeComponent != aActiveMapComponent) {
      ILcyGenericMapComponent<S, T> old_active_map = activeComponent;
      activeComponent = aActiveMapComponent;
      String map_name = aActiveMapComponent == null ? null : aActiveMapComponent.getMapName();

      if (LOGGER.isDebugEnabled()) {
        // The identity hash tells apart components that share a map name.
        LOGGER.debug("setActiveMapComponent: active map component[" + map_name + "], nr[" + System.identityHashCode(activeComponent) + "]");
      }

      firePropertyChange("activeMapComponent", old_active_map, aActiveMapComponent);
    }
  }

  public boolean containsMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // Uses equals, as the Vector does, not the identity checks used elsewhere.
    return mapComponents.contains(aMapComponent);
  }

}
