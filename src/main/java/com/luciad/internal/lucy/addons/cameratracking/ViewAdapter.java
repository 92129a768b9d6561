package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.shape.ILcdPoint;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One side of a camera tracking link: a view (its camera) or a tracked object, seen as a location
 * with a pitch, yaw, roll and view distance. An adapter reports its own changes as change events;
 * the tracking model then updates the other adapters with its values.
 */
public abstract class ViewAdapter {

  private final CopyOnWriteArrayList<ChangeListener> fListeners = new CopyOnWriteArrayList<ChangeListener>();
  private boolean fAdjusting;

  public void addChangeListener(ChangeListener aListener) {
    fListeners.add(aListener);
  }

  public void removeChangeListener(ChangeListener aListener) {
    fListeners.remove(aListener);
  }

  protected void fireChangeEvent() {
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : fListeners) {
      listener.stateChanged(event);
    }
  }

  /**
   * Disconnects this adapter: it no longer reports changes.
   */
  public void dispose() {
    fListeners.clear();
  }

  /**
   * A human readable description of this adapter.
   */
  public abstract String getDescription();

  /**
   * Applies the given values (location in the tracking model's reference, angles in degrees) to what
   * this adapter stands for.
   */
  public abstract void update(ILcdPoint aPoint, double aPitch, double aYaw, double aRoll, double aViewDistance);

  public abstract ILcdPoint getLocation();

  public abstract double getPitch();

  public abstract double getRoll();

  public abstract double getYaw();

  public abstract double getViewDistance();

  /**
   * While adjusting, the changes of this adapter are not passed on to the others.
   */
  public boolean isAdjusting() {
    return fAdjusting;
  }

  public void setAdjusting(boolean aAdjusting) {
    fAdjusting = aAdjusting;
  }
}
