/*
 * Holds change listeners and calls stateChanged on each one, in the order they were added, on the
 * thread that calls fireChange.
 */
package com.luciad.util;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeSupport implements ChangeSource {
  private final CopyOnWriteArrayList<ChangeListener2> listeners = new CopyOnWriteArrayList<ChangeListener2>();

  /* (non-Javadoc)
   * @see com.luciad.util.ChangeSource#addChangeListener(com.luciad.util.ChangeListener2)
   */
  public void addChangeListener( ChangeListener2 changeListener ) {
    listeners.add( changeListener );
  }

  /* (non-Javadoc)
   * @see com.luciad.util.ChangeSource#removeChangeListener(com.luciad.util.ChangeListener2)
   */
  public void removeChangeListener( ChangeListener2 changeListener ) {
    listeners.remove( changeListener );
  }

  public void fireChange(ChangeEvent2 changeEvent2){
    // The iteration works on a snapshot, so adding or removing a listener during firing only
    // affects later events.
    for (ChangeListener2 listener : listeners) {
      listener.stateChanged( changeEvent2 );
    }
  }
}
