package com.luciad.view.lightspeed.camera;

import com.luciad.util.ILcdChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class defines an abstract camera constraint.
 * It is used to constrain movement of a 3D view camera.
 */
public abstract class ALspCameraConstraint <T extends ALspViewXYZWorldTransformation> {

  // Constraint listeners that need to be notified about a change in constraint
  private List < ILcdChangeListener > constraintChangeListeners = new CopyOnWriteArrayList < ILcdChangeListener >();

  /**
   * Adds a change listener that will be notified about a change in the constraint.
   *
   * @param aListener the change listener that will be notified when the constraint changes.
   */
  public void addConstraintChangeListener( ILcdChangeListener aListener ) {
    // The copy-on-write list lets listeners be added while another thread iterates it for
    // notification. Nothing here rejects a listener already present, so adding one twice registers
    // it twice.
    constraintChangeListeners.add( aListener );
  }

  /**
   * Checks if it is possible to apply the specified xyzWorldTransformation.
   * If not, it alters the given aNewXYZWorldTransformation.
   *
   * @param aCurrent The current view transformation.
   * @param aNew     The new view transformation. This object is set to a constrained transformation.
   */
  public abstract void constrain( T aCurrent, T aNew );
}
