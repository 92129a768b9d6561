package com.luciad.lucy.addons.genericmap;

import com.luciad.util.W;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

import java.util.Enumeration;
import java.util.Set;

/**
 * A SelectionSynchronizer is a selection listener that, while active, applies the changes of the selection it is
 * added to, to all synchronization targets that {@link #findSyncTargets} returns for that selection.
 * <p/>
 * Via an override of isValidSelection, the selection synchronizer verifies that it was added to a supported
 * selection.
 */
abstract class SelectionSynchronizer<T extends W> implements ILcdSelectionListener {

  private boolean active = true;

  public void selectionChanged( TLcdSelectionChangedEvent aChanges ) {
    // changes caused by the synchronization itself are ignored
    if ( isActive() ) {
      W selection = aChanges.dNG();
      if ( !isValidSelection( selection ) ) {
        // Checked only while active. An unsupported selection is an error, not silently skipped.
        throw new IllegalArgumentException( "The ALcySelectionSynchronizationListener is added to an invalid ILcdSelection [" + selection + "]" );
      }
      // Turned off while the targets are updated, so the selection events they raise are not
      // synchronized back and do not recurse.
      setActive( false );

      // This cast relies on isValidSelection accepting only instances of T.
      Set<? extends T> syncTargets = findSyncTargets( (T) selection );
      // The source is taken out of the set so it never gets its own change back. findSyncTargets
      // must therefore return a set that supports remove.
      syncTargets.remove( selection );
      for ( T target : syncTargets ) {
        // New enumerations are fetched for each target because the loops below use them up.
        Enumeration added = aChanges.selectedElements();
        Enumeration removed = aChanges.geq();

        //update each synchronization target with the added and removed objects
        beginSync( target );

        while ( added.hasMoreElements() ) {
          addObject( target, added.nextElement() );
        }

        // For every target, additions are applied before removals.
        while ( removed.hasMoreElements() ) {
          removeObject( target, removed.nextElement() );
        }

        endSync( target );
      }
      // Reached only if no callback threw. An exception leaves the synchronizer inactive.
      setActive( true );
    }
  }

  /**
   * Find all of the synchronization targets for the given selection.
   *
   * @return a set of T that are synchronization targets for the given selection
   */
  protected abstract Set<? extends T> findSyncTargets( T aSelection );

  /**
   * Add an object that is part of the selection change to the given target T
   *
   * @param aTarget a target T on which to operate
   * @param aObject an object that was added to the selection.
   */
  protected abstract void addObject( T aTarget,
                                     Object aObject );

  /**
   * Remove an object that is part of the selection change from aTarget.
   *
   * @param aTarget a target T on which to operate
   * @param aObject an object that was removed from the selection.
   */
  protected abstract void removeObject( T aTarget,
                                        Object aObject );

  /**
   * Called before the objects of a selection change are added to and removed from the target.
   *
   * @param aTarget the target that is going to be synchronized
   */
  protected abstract void beginSync( T aTarget );

  /**
   * Called after the objects of a selection change have been added to and removed from the target.
   *
   * @param aTarget the target that has been synchronized.
   */
  protected abstract void endSync( T aTarget );

  /**
   * Returns whether this <code>SelectionSynchronizer</code> is active.
   * A synchronization will only be performed when the selection synchronizer is active.
   * <p/>
   * A new synchronizer is active.
   *
   * @return true if the selection synchronizer is active, false otherwise.
   *
   * @see #setActive(boolean)
   */
  public boolean isActive() {
    return active;
  }

  /**
   * Sets whether or not this <code>SelectionSynchronizer</code> is active.
   *
   * @param aActive true if the selection synchronization is active, false otherwise.
   *
   * @see #isActive()
   */
  public void setActive( boolean aActive ) {
    active = aActive;
  }

  /**
   * Verify that the given selection and associated T is valid for this type of
   * SelectionSynchronizer (e.g. all objects in the selection can only be of a specific
   * sub-type...)
   *
   * @param aSelection a selection to be verified
   *
   * @return true if the selection is valid for use with this class of selection synchronizer,
   * false otherwise.
   */
  protected abstract boolean isValidSelection( W aSelection );
}
