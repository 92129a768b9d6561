/*
 * Base for the source that a tracking camera constraint follows. Subclasses implement the two
 * getters and call fireTrackingPointChangeEvent whenever either value changes. The constraints
 * listen for that event and fire their own constraint change, so the view transformation applies
 * them again.
 */
package com.luciad.view.lightspeed.camera.tracking;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides the point, in the world reference of a view, that a tracking camera constraint keeps in
 * view, and the orientation of what is tracked. Listeners hear when either changes.
 */
public abstract class ALspTrackingPointProvider {

  /**
   * Copy-on-write, so a listener may add or remove listeners while an event is being fired.
   */
  private final List<ILcdChangeListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Returns the tracked point in world coordinates of the view, or null when there is none.
   */
  public abstract ILcdPoint getTrackingPoint();

  /**
   * Returns the orientation of the tracked object, in degrees clockwise from north, or
   * {@code Double.NaN} when it has none.
   */
  public abstract double getTrackingOrientation();

  public void addTrackingPointChangeListener(ILcdChangeListener aListener) {
    listeners.add(aListener);
  }

  public void removeTrackingPointChangeListener(ILcdChangeListener aListener) {
    listeners.remove(aListener);
  }

  protected void fireTrackingPointChangeEvent() {
    for (ILcdChangeListener listener : listeners) {
      // Each listener gets a new event with this provider as source.
      listener.stateChanged(new TLcdChangeEvent(this));
    }
  }
}
