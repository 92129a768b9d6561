package com.luciad.lucy.map;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An abstracted container for {@link MapComponent}s. {@link MapManagerEvent}s are fired
 * when map components are added to or removed from this manager.
 *
 * @param <S> The type of map supported
 * @param <T> The type of layer supported
 */
public abstract class MapManager<S extends ILcdView, T extends ILcdLayer> implements ILcdPropertyChangeSource {

  private static final Logger LOGGER = LoggerFactory.getLogger(MapManager.class.getName());

  private PropertyChangeSupport propertyChangeSupport;

  /**
   * Copy-on-write lets a listener add or remove listeners while an event is being fired without
   * disturbing the loop.
   */
  private final CopyOnWriteArrayList<MapManagerListener<? super S, ? super T>> mapManagerListeners = new CopyOnWriteArrayList<MapManagerListener<? super S, ? super T>>();
  private final Vector<MapComponent<S, T>> mapComponents = new Vector<MapComponent<S, T>>();
  private MapComponent<S, T> activeMapComponent;

  protected MapManager() {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeSupport != null) {
      propertyChangeSupport.removePropertyChangeListener(listener);
    }
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (propertyChangeSupport != null) {
      propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * Add a new MapManagerListener. It won't receive events for existing map components.
   * Equivalent to <code>addMapManagerListener(listener, false)</code>.
   * @param listener the MapManager listener to add.
   */
  public void addMapManagerListener(MapManagerListener<? super S, ? super T> listener) {
    addMapManagerListener(listener, false);
  }

  /**
   * Adds a MapManagerListener, optionally receiving events for existing map components.
   * @param mapManagerListener the MapManager listener to add.
   * @param fireAdded Indicates if the listener should be notified of existing map components.
   */
  public void addMapManagerListener(MapManagerListener<? super S, ? super T> mapManagerListener, boolean fireAdded) {
    if (fireAdded) {
      // Past additions are replayed to this listener before it is registered, so it gets each
      // existing component once and none of them is left out.
      for (MapComponent mapComponent : mapComponents) {
        mapManagerListener.mapManagerChanged(new MapManagerEvent(MapManagerEvent.ADDED, mapComponent, this));
      }
    }
    mapManagerListeners.add(mapManagerListener);
  }

  public void removeMapManagerListener(MapManagerListener<? super S, ? super T> mapManagerListener) {
    mapManagerListeners.remove(mapManagerListener);
  }

  public int getMapComponentCount() {
    return mapComponents.size();
  }

  public MapComponent<S, T> getMapComponent(int index) {
    return mapComponents.elementAt(index);
  }

  public List<MapComponent<S, T>> getMapComponents() {
    // Read-only view backed by the live vector, so it reflects later additions and removals.
    return Collections.unmodifiableList(mapComponents);
  }

  /**
   * No duplicate check is made, so adding the same component twice stores it twice and fires ADDED
   * twice.
   */
  public void addMapComponent(MapComponent<S, T> mapComponent) {
    mapComponents.add(mapComponent);
    fireMapManagerChanged(new MapManagerEvent<S, T>(MapManagerEvent.ADDED, mapComponent, this));
    // Make sure that there is always an active window if one exists.
    if (getMapComponentCount() == 1 && activeMapComponent == null) {
      setActiveMapComponent(mapComponent);
    }
  }

  public void removeMapComponent(MapComponent<S, T> mapComponent) {
    // The component is removed and the active one cleared before REMOVED is fired, so listeners
    // already see the updated manager. The event is fired even if the component was never present.
    mapComponents.removeElement(mapComponent);
    MapManagerEvent event = new MapManagerEvent(MapManagerEvent.REMOVED, mapComponent, this);
    if (mapComponent != null && activeMapComponent == mapComponent) {
      setActiveMapComponent(null);
    }
    fireMapManagerChanged(event);
  }

  public void fireMapManagerChanged(MapManagerEvent<S, T> mapManagerEvent) {
    for (MapManagerListener listener : mapManagerListeners) {
      listener.mapManagerChanged(mapManagerEvent);
    }
  }

  public MapComponent<S, T> getActiveMapComponent() {
    return activeMapComponent;
  }

  public void setActiveMapComponent(MapComponent<S, T> activeMapComponent) {
    // Compared by identity; setting the current value again logs nothing and fires nothing.
    if (this.activeMapComponent != activeMapComponent) {
      MapComponent oldActive = this.activeMapComponent;
      this.activeMapComponent = activeMapComponent;
      String mapComponentName = activeMapComponent == null ? null : activeMapComponent.getName();
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("setActiveMapComponent: active map component[" + mapComponentName +
                     "], nr[" + System.identityHashCode(this.activeMapComponent) + "]");
      }
      firePropertyChange("activeMapComponent", oldActive, activeMapComponent);
    }
  }

  /**
   * Return if the given map component is maintained by this MapManager instance.
   * @param mapComponent the map component to test.
   * @return true if the given map component is maintained by this MapManager instance.
   */
  public boolean containsMapComponent(MapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent) {
    return mapComponents.contains(mapComponent);
  }
}
