package com.luciad.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * This class resets the asynchronous paint queues of a gxy view when the Lucy environment
 * reports a specific status change.
 */
class AsyncPaintQueueResetter implements ILcyLucyEnvListener {
  /**
   * Held weakly so that registering this listener does not keep the view alive; once the view is
   * collected, events are ignored.
   */
  private final WeakReference<ILcdGXYView> viewRef;

  /**
   * Creates an AsyncPaintQueueResetter, which contains a weak reference to the given gxy view.
   * This ensures that when the gxy view is no longer used it can be properly garbage collected.
   *
   * @param aView The gxy view of which the asynchronous paint queue needs to be retrieved.
   */
  public AsyncPaintQueueResetter( ILcdGXYView aView ) {
    viewRef = new WeakReference<ILcdGXYView>( aView );
  }

  @Override
  public void lucyEnvStatusChanged( final TLcyLucyEnvEvent aEvent ) throws TLcyVetoException {
    // Null after the view has been garbage collected, in which case nothing is reset.
    ILcdGXYView view = viewRef.get();
    // Reset paint queues on status event DISPOSED.  We need to
    // execute this code in the AWT event thread since we are messing with the swing classes.
    if ( view != null && aEvent.getID() == TLcyLucyEnvEvent.DISPOSED ) {
      TLcdAWTUtil.invokeNowOrLater( new Runnable() {
        @Override
        public void run() {
          Enumeration layers = view.layers();

          // store asynchronous paint queues we've already encountered and reset
          Set<ILcdGXYAsynchronousPaintQueue> paintQueues = new HashSet<ILcdGXYAsynchronousPaintQueue>();

          while ( layers.hasMoreElements() ) {
            // Assumes every layer in a GXY view is an ILcdGXYLayer; any other element throws
            // ClassCastException.
            ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();

            // Only asynchronous wrappers carry a paint queue, and wrappers without a queue are
            // skipped.
            if ( layer instanceof ILcdGXYAsynchronousLayerWrapper ) {
              ILcdGXYAsynchronousPaintQueue paintQueue = ( (ILcdGXYAsynchronousLayerWrapper) layer ).getGXYAsynchronousPaintQueue();
              if ( paintQueue != null ) {
                // Several layers may share one queue; the set keeps it once so each queue is reset
                // only once.
                paintQueues.add( paintQueue );
              }
            }
          }

          // reset each unique asynchronous paint queue encountered
          for ( ILcdGXYAsynchronousPaintQueue paintQueue : paintQueues ) {
            try {
              // An interrupt stops only this queue's reset; the remaining queues are still reset.
              paintQueue.reset();
            } catch ( InterruptedException e ) {
              // we were interrupted while resetting, no problem
            }
          }

        }
      } );
    }
  }
}
