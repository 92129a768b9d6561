/*
 * Base class for the participants that a MultiViewMediator keeps in step. Subclasses report their
 * location and orientation, apply update, and call fireChangeEvent when they move by themselves.
 * The mediator registers one ChangeListener per adapter and reads isAdjusting to skip adapters the
 * user is moving.
 */
package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.shape.ILcdPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A view, or a map object, that camera tracking keeps in step with the others: its location, the pitch, yaw
 * and roll of its line of sight (degrees) and its view distance. It tells its listeners when it changes by
 * itself, and follows the others through {@link #update}. While it is adjusting (being moved by the user), it
 * is not made to follow.
 */
public abstract class ViewAdapter {

  /**
   * Copy-on-write, so fireChangeEvent iterates over a snapshot; listeners added or removed during
   * a firing take effect from the next one.
   */
  private final List<ChangeListener> fListeners = new CopyOnWriteArrayList<ChangeListener>();
  private boolean fAdjusting;

  /**
   * @return what the adapter stands for, for the user
   */
  public abstract String getDescription();

  /**
   * Makes the adapter follow: moves it to the location (in the tracking model's reference; null keeps its
   * location) with the given orientation and view distance.
   */
  public abstract void update(ILcdPoint aPoint, double aPitch, double aYaw, double aRoll, double aViewDistance);

  /**
   * @return the location, in the tracking model's reference, or null when it has none
   */
  public abstract ILcdPoint getLocation();

  public abstract double getPitch();

  public abstract double getYaw();

  public abstract double getRoll();

  public abstract double getViewDistance();

  public boolean isAdjusting() {
    return fAdjusting;
  }

  public void setAdjusting(boolean aAdjusting) {
    fAdjusting = aAdjusting;
  }

  public void addChangeListener(ChangeListener aListener) {
    fListeners.add(aListener);
  }

  public void removeChangeListener(ChangeListener aListener) {
    fListeners.remove(aListener);
  }

  /**
   * Tells the listeners that the adapter changed by itself.
   */
  protected void fireChangeEvent() {
    // One event, with this adapter as its source, is shared by all listeners; the mediator uses
    // that source to find which adapter changed.
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : fListeners) {
      listener.stateChanged(event);
    }
  }

  /**
   * Releases what the adapter holds: its listeners.
   */
  public void dispose() {
    // After clearing, a mediator that still holds this adapter no longer hears its changes, though
    // it can still call update on it.
    fListeners.clear();
  }
}
