/*
 * Keeps change listeners for a vertical-view model in a Swing EventListenerList. A subclass calls
 * fireChangeModel after a change, and the base class tells each ChangeListener. The event object
 * is created once and shared by every firing, which is possible because its only content is the
 * source, and that is always this model.
 */
package com.luciad.view.vertical;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Abstract base class for an {@link ILcdVVModel}: it holds the change listeners and lets
 * subclasses notify them of a model change through {@link #fireChangeModel()}.
 */
public abstract class ALcdVVModel implements ILcdVVModel {

  /**
   * EventListenerList stores each listener next to its class. The same listener may be added
   * twice, and it is then notified twice.
   */
  private final EventListenerList fListeners = new EventListenerList();

  /**
   * The event this model fires, created on the first firing and reused afterwards.
   */
  private ChangeEvent fChangeEvent = null;

  public void addChangeListener( ChangeListener aListener ) {
    fListeners.add( ChangeListener.class, aListener );
  }

  public void removeChangeListener( ChangeListener aListener ) {
    fListeners.remove( ChangeListener.class, aListener );
  }

  /**
   * Sends a change event, with this model as its source, to all registered change listeners.
   */
  protected void fireChangeModel() {
    // getListenerList returns alternating class and listener entries. Walking from the end tells
    // the most recently added listener first.
    Object[] listeners = fListeners.getListenerList();
    for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if ( listeners[ i ] == ChangeListener.class ) {
        // The event is created lazily, so no event object is made while no ChangeListener is
        // registered.
        if ( fChangeEvent == null ) {
          fChangeEvent = new ChangeEvent( this );
        }
        ( ( ChangeListener ) listeners[ i + 1 ] ).stateChanged( fChangeEvent );
      }
    }
  }
}
