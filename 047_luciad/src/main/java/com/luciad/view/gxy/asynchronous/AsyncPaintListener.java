/*
 * Tells a PaintQueueManager when its layers start or stop updating, and re-attaches itself when a
 * layer gets a new painter. Paint-state events update the manager's updating set and are then
 * passed on from the view's paint thread. The manager is held only weakly, so layers and painters
 * that still hold this listener do not keep the manager alive. Once the manager is gone, each
 * callback unregisters the listener from whatever sent the event.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class AsyncPaintListener implements PaintStateListener,
                                    PropertyChangeListener {

  /**
   * Creates a new listener that refers weakly to the given manager.
   *
   * @param aManager The manager.
   */
  public AsyncPaintListener( PaintQueueManager aManager ) {
    // The manager holds this listener strongly, so a strong reference back would let every layer
    // or painter holding the listener keep the manager reachable.
    fManager = new WeakReference<PaintQueueManager>( aManager );
  }

  /**
   * Returns null once the manager has been collected, and then unregisters from the sending
   * painter; the cast assumes the event source is an AsyncPainter.
   */
  private PaintQueueManager getManager( AsynchronousPaintStateEvent aEvent ) {
    PaintQueueManager manager = fManager.get();
    //remove myself from painter
    if ( manager == null ) {
      ( (AsyncPainter) aEvent.getSource() ).removePaintStateListener( this );
    }
    return manager;
  }

  @Override
  public void asynchronousPaintStateChanged( AsynchronousPaintStateEvent aEvent ) {
    //check if layer is started updating
    PaintQueueManager manager = getManager( aEvent );
    if ( manager == null ) {
      return;
    }
    PaintableLayer layer = aEvent.getLayer();
    // Only events for the manager's own view change the updating set, which isPainting reads:
    // state 1 adds the layer, state 2 removes it, and other states leave it as is. Every event is
    // still forwarded below, whatever its view.
    if ( aEvent.getGXYView() == manager.getGXYView() ) {
      if ( aEvent.getState() == 1 ) {
        manager.fUpdating.add( layer );
      }
      else if ( aEvent.getState() == 2 ) {
        manager.fUpdating.remove( layer );
      }
    }

    //queue up notification on the view
    TLinThreadInvocationUtil.invokeLaterInPaintThread( manager.fView,
                                      new PaintCompletionTask( this, aEvent, manager, layer ) );
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {


    //check if queue was modified
    PaintableLayer layer = (PaintableLayer) aEvent.getSource();
    PaintQueueManager manager = fManager.get();
    if ( manager == null ) {
      layer.removePropertyChangeListener( this );
      return;
    }
    // The property name is matched ignoring case; a layer without a painter has nothing to
    // re-register on.
    if ( "GXYAsynchronousPaintQueue".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
      if ( layer.getPainter() == null ) {
        return;
      }
      //wrap in a weak reference
      final WeakReference<AsyncPainter> queue =
          new WeakReference<AsyncPainter>( layer.getPainter() );
      // The queued task holds the painter weakly, so it does not keep a discarded painter alive
      // until it runs. The re-registration itself is then handed to the painter through submit.
      TLinThreadInvocationUtil.invokeLaterInPaintThread( manager.fView,
                                        new Runnable() {
                                          public void run() {
                                            final AsyncPainter painter = queue.get();
                                            if ( painter == null ) {
                                              return;
                                            }
                                            painter.submit( new Runnable() {
                                              public void run() {
                                                // Removing first keeps repeated queue-change events
                                                // from stacking extra registrations of this
                                                // listener.
                                                painter.removePaintStateListener( AsyncPaintListener.this );
                                                painter.addPaintStateListener( AsyncPaintListener.this );
                                              }
                                            } );
                                          }
                                        } );
    }
  }

  private final WeakReference<PaintQueueManager> fManager;
}
