package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For one view, tracks which paintable layers are currently painting and passes painter state
 * changes on to its own listeners.
 */
public class PaintQueueManager {

  public PaintQueueManager( ILcdGXYView aView ) {
    // Copy-on-write, so a listener may add or remove listeners while an event is being fired
    // without disturbing the loop.
    fListeners = new CopyOnWriteArrayList<PaintStateListener>();
    // Synchronized, because it is changed from painter callbacks and read through isPainting.
    fUpdating = Collections.synchronizedSet( new HashSet<PaintableLayer>() );
    fQueued = new Vector<PaintableLayer>();
    fView = aView;
    // The view holds this listener from here on, and the listener holds this manager strongly.
    fView.addLayeredListener( new LayeredStateListener( this ) );
  }

  final ILcdGXYView fView;

  public ILcdGXYView getGXYView() {
    return fView;
  }

  /**
   * Returns <code>true</code> if the layer is currently updating.
   */
  public boolean isPainting( ILcdGXYLayer aLayer ) {
    return fUpdating.contains( aLayer );
  }

  /**
   * Returns <code>true</code> if a non-empty paint queue is associated with this layer.
   */
  public boolean isAsynchronous( ILcdGXYLayer aLayer ) {
    if ( !( aLayer instanceof PaintableLayer ) ) {
      return false;
    }
    PaintableLayer layer = (PaintableLayer) aLayer;
    return layer.getPainter() != null && !layer.getPainter().isEmpty();
  }

  /**
   * Adds a listener for layer state changes.
   *
   * @param aListener The listener to add.
   */
  public void addListener( PaintStateListener aListener ) {
    fListeners.add( aListener );
  }

  /**
   * Removes a listener that was listening for layer state changes.
   *
   * @param aListener The listener to remove.
   */
  public void removeListener( PaintStateListener aListener ) {
    fListeners.remove( aListener );
  }


  final void fireStateChanged( PaintableLayer aWrapper,
                               int aState, ILcdGXYView aView ) {
    for ( PaintStateListener listener : fListeners ) {
      // Each listener receives its own event instance.
      listener.asynchronousPaintStateChanged(
          new AsynchronousPaintStateEvent( this, aState, aWrapper, aView )
      );
    }
  }

  private CopyOnWriteArrayList<PaintStateListener> fListeners;
  final Set<PaintableLayer> fUpdating;
  final Vector<PaintableLayer> fQueued;
  final AsyncPaintListener propertyListener = new AsyncPaintListener( this );
}
