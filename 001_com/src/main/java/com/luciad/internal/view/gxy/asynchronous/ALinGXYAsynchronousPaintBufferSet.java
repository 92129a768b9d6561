package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Abstract implementation of <code>ILinGXYAsynchronousPaintBufferSet</code> which adds support
 * for <code>ILcdGXYAsynchronousPaintListener</code>s.</p>
 */
public abstract class ALinGXYAsynchronousPaintBufferSet implements ILinGXYAsynchronousPaintBufferSet {
  // Global variables

  /**
   * Holds all <code>ILcdGXYAsynchronousPaintListeners</code> registered with this instance.
   */
  private Vector listeners = new Vector();

  /**
   * The object that raises the GXY asynchronous paint events.
   */
  private final Object eventSource;

  // Implementations for ILinGXYAsynchronousPaintBufferSet

  /**
   * Adds an <code>ILcdGXYAsynchronousPaintListener</code> to the list of listeners to be notified
   * of <code>TLcdGXYAsynchronousPaintEvent</code>s.
   *
   * @param aListener The <code>ILcdGXYAsynchronousPaintListener</code> to add.
   */
  @Override
  public void addGXYAsynchronousPaintListener( ILcdGXYAsynchronousPaintListener aListener ) {
    // Vector allows duplicates, so adding the same listener twice makes it notified twice per
    // event.
    listeners.add( aListener );
  }

  /**
   * Removes an <code>ILcdGXYAsynchronousPaintListener</code> from the list of listeners to be
   * notified of <code>TLcdGXYAsynchronousPaintEvent</code>s.
   *
   * @param aListener The <code>ILcdGXYAsynchronousPaintListener</code> to remove.
   */
  @Override
  public void removeGXYAsynchronousPaintListener( ILcdGXYAsynchronousPaintListener aListener ) {
    // Removes only the first occurrence; a listener added twice stays registered once.
    listeners.remove( aListener );
  }

  /**
   * Construct an instance with the given event source as the source for any
   * <code>TLcdGXYAsynchronousPaintEvent</code>s it raises.
   * @param aEventSource The object that is the source of any raised
   * <code>TLcdGXYAsynchronousPaintEvent</code> events.
   */
  public ALinGXYAsynchronousPaintBufferSet( Object aEventSource ) {
    eventSource = aEventSource;
  }

  // Miscellaneous

  /**
   * Calls all <code>ILcdGXYAsynchronousPaintListeners</code> that are registered at the moment of
   * the call. The listeners are notified from a copy of the listener list.
   *
   * @param aLayer          The layer that is being painted at the moment of the callback(s).
   * @param aState          The state of the asynchronous rendering in this callback.
   * @param aSynchronousView The view.  Is the final argument in any {@link
   * TLcdGXYAsynchronousPaintEvent}s.
   */
  protected void notifyGXYAsynchronousPaintListeners( ILcdGXYAsynchronousLayerWrapper aLayer, int aState, ILcdGXYView aSynchronousView ) {
    // Iterating a clone lets a listener add or remove listeners during its callback without
    // disturbing this loop.
    Vector listeners = (Vector) this.listeners.clone();
    Enumeration enumeration = listeners.elements();
    while ( enumeration.hasMoreElements() ) {
      ILcdGXYAsynchronousPaintListener listener = (ILcdGXYAsynchronousPaintListener) enumeration.nextElement();
      // Each listener receives its own event instance, all carrying the same source, state, layer
      // and view.
      listener.asynchronousPaintStateChanged( new TLcdGXYAsynchronousPaintEvent( eventSource, aState, aLayer, aSynchronousView ) );
    }
  }
}
