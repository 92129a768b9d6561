package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.asynchronous.DefaultAsyncLayerService;
import com.luciad.lucy.map.asynchronous.AsyncLayerService;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default implementation of a MapLayers, capable of managing MapComponents.
 */
public class MapComponentManager implements MapLayers {

  private static Logger sLogger = LoggerFactory.getLogger(MapComponentManager.class.getName());

  /**
   * The copy-on-write list lets listeners add or remove listeners while an event is being fired,
   * without affecting the iteration in progress.
   */
  private final CopyOnWriteArrayList<MapManagerListener> listeners = new CopyOnWriteArrayList<MapManagerListener>();
  private final Vector<MapComponent2> mapComponents = new Vector<MapComponent2>();
  private MapComponent2 activeMapComponent;
  private PropertyChangeSupport propertyChangeSupport;
  private AsyncLayerService asynchronous = new DefaultAsyncLayerService();

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    // The support object is created lazily on the first registration. Until then, firing is a
    // no-op.
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    if (propertyChangeSupport != null) {
      propertyChangeSupport.removePropertyChangeListener(l);
    }
  }

  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    if (propertyChangeSupport != null) {
      propertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
    }
  }

  /**
   * Adds the given listener to this map manager, without notifying it of the
   * existing map components.
   */
  @Override
  public void addMapManagerListener(MapManagerListener l) {
    addManagerListener(l, false);
  }

  /**
   * Adds a listener to this manager, optionally notifying it of the presence
   * of all the existing map components.
   */
  public void addManagerListener(MapManagerListener l, boolean aNotifyExistingMaps) {
    //Notify the listener about all the existing maps
    if (aNotifyExistingMaps) {
      // Existing maps are replayed before the listener is added, so no ADDED event reaches it
      // twice.
      for (MapComponent2 mapComponent : mapComponents) {
        l.mapManagerChanged(new MapManagerEvent2(MapManagerEvent2.ADDED, mapComponent, this));
      }
    }
    //And start listening
    listeners.add(l);
  }

  /**
   * Removes the given listener from this map manager.
   */
  @Override
  public void removeMapManagerListener(MapManagerListener l) {
    listeners.remove(l);
  }

  /**
   * Returns the number of map components managed by this object.
   */
  @Override
  public int getMapComponentCount() {
    return mapComponents.size();
  }

  /**
   * Returns the map components at given index.
   *
   * @param aIndex the index of the map component.
   */
  @Override
  public MapComponent2 getMapComponent(int aIndex) {
    return mapComponents.elementAt(aIndex);
  }

  /**
   * Adds a map component to this object's list of map components. This list is used to notify
   * listeners of changes.
   */
  @Override
  public void addMapComponent(MapComponent2 aMapComponent) {
    // Duplicates are not rejected; adding the same component twice lists it twice.
    mapComponents.addElement(aMapComponent);
    // Listeners learn of the map before it may become active.
    fireMapManagerChanged(new MapManagerEvent2(MapManagerEvent2.ADDED, aMapComponent, this));

    //Make this the active map component
    if (getMapComponentCount() == 1 && activeMapComponent == null) {
      setActiveMapComponent(aMapComponent);
    }
  }

  /**
   * Removes a map component from this object's list of map components. This list is used to notify
   * listeners of changes.
   */
  @Override
  public void removeMapComponent(MapComponent2 aMapComponent) {
    mapComponents.removeElement(aMapComponent);
    MapManagerEvent2 event = new MapManagerEvent2(MapManagerEvent2.REMOVED, aMapComponent, this);
    // The REMOVED event is built and fired even for null or unknown components.
    if (aMapComponent != null) {
      // The active map is cleared before REMOVED is fired, so listeners already see no active map.
      if (activeMapComponent == aMapComponent) {
        //No active map component
        setActiveMapComponent(null);
      }
    }
    fireMapManagerChanged(event);
  }

  /**
   * Distributes the <code>MapManagerEvent2</code> to all registered listeners.
   */
  protected void fireMapManagerChanged(MapManagerEvent2 aEvent) {
    for (MapManagerListener listener : listeners) {
      listener.mapManagerChanged(aEvent);
    }
  }


  /**
   * Returns the active map component.
   */
  @Override
  public MapComponent2 getActiveMapComponent() {
    return activeMapComponent;
  }

  /**
   * Sets the active map component of this manager.
   */
  @Override
  public void setActiveMapComponent(MapComponent2 aMapComponent) {
    if (activeMapComponent != aMapComponent) {
      MapComponent2 oldModel = activeMapComponent;
      activeMapComponent = aMapComponent;
      // A null active map is logged with an empty name.
      String mname = activeMapComponent == null ? "" : activeMapComponent.getDisplayName();

      if (sLogger.isDebugEnabled()) sLogger.debug("setActiveMapComponent: active map component[" + mname + "], nr[" + System.identityHashCode(activeMapComponent) + "]");
      firePropertyChange("activeMapComponent", oldModel, aMapComponent);
    }
  }

  public AsyncLayerService getAsynchronous() {
    return asynchronous;
  }

  /**
   * Specifies the asynchronous style layer processing algorithm to be used.
   *
   * @param asynchronous the asynchronous style layer processing algorithm to be used.
   */
  public void setAsynchronous(AsyncLayerService asynchronous) {
    this.asynchronous = asynchronous;
    // Null is never stored; passing null restores a fresh default service.
    if (this.asynchronous == null) this.asynchronous = new DefaultAsyncLayerService(); //the default
  }
}
