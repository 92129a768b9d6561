package com.luciad.view.lightspeed.camera;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Allows to constrain a view world transformation (orientation).
 */
public abstract class ALspCameraConstraint<T extends ALspViewXYZWorldTransformation> {

  /**
   * Copy-on-write lets listeners add or remove themselves while an event is being fired without a
   * ConcurrentModificationException.
   */
  private List<ILcdChangeListener> constraintListeners = new CopyOnWriteArrayList<ILcdChangeListener>();

  /**
   * Adds the given listener to be notified when this constraint changes.
   *
   * @param aListener the listener
   */
  public void addConstraintChangeListener( ILcdChangeListener aListener ) {
    constraintListeners.add( aListener );
  }

  /**
   * Removes the given listener as a change listener from this constraint.
   *
   * @param aListener the listener
   */
  public void removeConstraintChangeListener( ILcdChangeListener aListener ) {
    constraintListeners.remove( aListener );
  }

  /**
   * Notifies this constraint's listeners of a change.
   */
  protected void fireConstraintChangeEvent() {
    for ( ILcdChangeListener listener : constraintListeners ) {
      // A new event object is created per listener, so no listener can observe changes another
      // made to a shared event.
      listener.stateChanged( new TLcdChangeEvent( this ) );
    }
  }

  /**
   * Applies the constraint to the given view world transform.
   *
   * @param aSource the source view transformation
   * @param aTarget the target view transformation whose computed values will be constrained
   */
  public abstract void constrain( T aSource, T aTarget );
}
