/*
 * Queues property change events from any thread and delivers them later, in enqueue order, through
 * a PropertyChangeSupport bound to the source. flush takes the whole queue as a snapshot and fires
 * it, and fireAndFlush also delivers any events queued before it.
 */
package com.luciad.internal.lightspeed.viewsupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

public class PropertyChangeBuffer {
  private final Object source;
  private final ArrayList<PropertyChangeEvent> pendingEvents = new ArrayList<PropertyChangeEvent>();
  private final PropertyChangeSupport changeSupport;

  public PropertyChangeBuffer( Object aSource ) {
    changeSupport = new PropertyChangeSupport( aSource );
    source = aSource;
  }

  public <T> void fireAndFlush( final String name, final T oldVal, final T newVal ) {
    enqueue( name, oldVal, newVal );
    flush();
  }

  public <T> void enqueue( final String name, final T oldVal, final T newVal ) {
    synchronized ( pendingEvents ) {
      pendingEvents.add( new PropertyChangeEvent( source, name, oldVal, newVal ) );
    }
  }

  public void flush() {
    // Holding the support lock keeps concurrent flushes from interleaving, so batches reach
    // listeners in order.
    synchronized ( changeSupport ) {
      final ArrayList<PropertyChangeEvent> metacopy;

      synchronized ( pendingEvents ) {
        // The queue lock is released before firing, so listeners and other threads can enqueue
        // during delivery; those events wait for the next flush.
        metacopy = new ArrayList<PropertyChangeEvent>( pendingEvents );
        pendingEvents.clear();
      }

      for ( final PropertyChangeEvent pEvent : metacopy ) {
        changeSupport.firePropertyChange( pEvent );
      }
    }
  }

  public void addPropertyChangeListener( final PropertyChangeListener listener ) {
    changeSupport.addPropertyChangeListener( listener );
  }

  public void removePropertyChangeListener( final PropertyChangeListener listener ) {
    changeSupport.removePropertyChangeListener( listener );
  }
}
