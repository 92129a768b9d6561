package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The ActiveMapComponentTracker is a utility class that keeps track of the active
 * MapComponent of the map manager.
 */
public class ActiveMapComponentTracker {

  private ILcyLucyEnv fLucyEnv;
  private ILcyMapComponent activeMapComponent;
  private boolean active = false;
  /**
   * One listener instance is reused so that deactivate removes exactly the object activate added.
   */
  private ActiveMapListener mapManagerListener = new ActiveMapListener();

  /**
   * Plugs this tracker into the given Lucy Environment. If the tracker is active, it starts
   * tracking the active map component of the map manager.
   *
   * @param aLucyEnv the Lucy Environment containing the map manager to listen to.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Only stores the environment; listening starts here only if setActive(true) was called
    // earlier.
    fLucyEnv = aLucyEnv;
    if (active) {
      activate();
    }
  }

  /**
   * Removes this ActiveMapComponentTracker from the given Lucy Environment. It deactivates the
   * tracker and unregisters its listener.
   *
   * @param aLucyEnv the Lucy Environment which should be unplugged from.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // setActive(false) needs fLucyEnv to unregister, so the environment is cleared afterwards.
    setActive(false);
    fLucyEnv = null;
  }

  /**
   * Returns the {@code ILcyLucyEnv} used by this tracker.
   *
   * @return the Lucy Environment containing the active map.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the currently active MapComponent.
   *
   * @return The active MapComponent, or <code>null</code> if there is no active
   * MapComponent.
   */
  public ILcyMapComponent getActiveMapComponent() {
    return activeMapComponent;
  }

  /**
   * Starts or stops tracking the active Map Component.
   *
   * @param active The new value of the active property.
   */
  public void setActive(boolean active) {
    // Repeated calls with the same value do nothing, so the listener is registered at most once.
    if (this.active != active) {
      // Deactivate runs while the flag is still true; activate runs after it is set.
      if (!active) {
        deactivate();
      }
      this.active = active;
      if (this.active) {
        activate();
      }
    }
  }

  /**
   * Returns whether this tracker is active.
   *
   * @return whether this tracker is active.
   */
  public boolean isActive() {
    return active;
  }

  /**
   * Sets the active MapComponent of this tracker.
   *
   * @param aActiveMapComponent the new active MapComponent of this ActiveMapComponentTracker.
   */
  protected void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    activeMapComponent = aActiveMapComponent;
  }

  private void activate() {
    if (fLucyEnv != null) {
      ILcyMapManager map_manager = fLucyEnv.getMapManager();
      map_manager.addPropertyChangeListener(mapManagerListener);
      // Takes the current component right away, because the listener only reports later changes.
      setActiveMapComponent(map_manager.getActiveMapComponent());
    }
  }

  private void deactivate() {
    if (fLucyEnv != null) {
      ILcyMapManager map_manager = fLucyEnv.getMapManager();
      map_manager.removePropertyChangeListener(mapManagerListener);
      // Cleared on deactivation, so getActiveMapComponent returns null while the tracker is
      // inactive.
      setActiveMapComponent(null);
    }
  }

  private class ActiveMapListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Other map manager properties are ignored.
      if ("activeMapComponent".equals(aEvent.getPropertyName())) {
        setActiveMapComponent((ILcyMapComponent) aEvent.getNewValue());
      }
    }
  }

}
