/*
 * Describes one paint request on a GXY view: the asynchronous layer wrappers and paint modes to
 * paint, and the layer changes still to be applied before painting. prepare takes each layer's
 * pending changes from its synchronous tracker, wraps them in ChangeApplier runnables and captures
 * the view state, which paint needs. paint runs the queued runnables against the asynchronous
 * trackers, paints each mode not yet handled onto the buffer set, then sends the asynchronous
 * trackers' changes back to the synchronous trackers on the view's paint thread. mergeFrom copies
 * another job's pending changes in front of this job's, and abortModes can stop the mode being
 * painted.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * @exclude
 */
public class PaintJob {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PaintJob.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private final HashSet modes = new HashSet();

  private final HashSet layers = new HashSet();

  /**
   * Keeps layers in the order they were first added; the layers set only guards against
   * duplicates, and this ordered list is what gets painted.
   */
  private final LinkedList layerOrder = new LinkedList();

  /**
   * Modes paint has already handled, whether painted or skipped as aborted, so a later paint call
   * on this job does not handle them again.
   */
  private final Set paintedModes = new HashSet();

  private final Set abortedModes = new HashSet();

  /**
   * Non-null only while paint handles a mode, so abortModes can tell whether that mode is already
   * being painted.
   */
  private Integer currentMode = null;

  private final TLinGXYAsynchronousPaintQueueSupport queueSupport;

  private final ILcdGXYView view;

  private final ILinGXYAsynchronousPaintBufferSet buffers;

  private boolean finalMode = false;

  private boolean complete = false;

  private TLinGXYViewState viewState;

  private final int id;

  private static int instanceCount = 0;

  private final LinkedList pendingChanges = new LinkedList();

  private final long creationTime;

  public PaintJob( TLinGXYAsynchronousPaintQueueSupport aQueueSupport, ILcdGXYView aView, ILinGXYAsynchronousPaintBufferSet aBuffer ) {
    queueSupport = aQueueSupport;
    view = aView;
    buffers = aBuffer;
    id = instanceCount;
    // Wraps: after Integer.MAX_VALUE - 1 the next id is 0 again.
    instanceCount = ( instanceCount + 1 ) % Integer.MAX_VALUE;
    creationTime = System.currentTimeMillis();
  }

  public synchronized void addLayerMode( ILcdGXYAsynchronousLayerWrapper aAsynchronousLayer, int aMode ) {
    if ( !layers.contains( aAsynchronousLayer ) ) {
      layerOrder.add( aAsynchronousLayer );
      layers.add( aAsynchronousLayer );
    }
    // Modes are stored boxed, so adding a mode twice keeps one entry.
    modes.add( new Integer( aMode ) );
  }

  public synchronized boolean containsMode( int aMode ) {
    return modes.contains( new Integer( aMode ) );
  }

  /**
   * Each change from aPaint is put after the one inserted before it, so they end up before this
   * job's own changes and in aPaint's order.
   */
  public synchronized void mergeFrom( PaintJob aPaint ) {
    // Locks this job, then aPaint. Example: aPaint holds [A, B] and this job [C]; A goes in at
    // index 0 giving [A, C], then B at index 1 giving [A, B, C].
    synchronized ( aPaint ) {
      Iterator requests = aPaint.pendingChanges.iterator();
      int index = 0;
      while ( requests.hasNext() ) {
        pendingChanges.add( index++, requests.next() );
      }
    }
  }

  /**
   * Queues the changes of the synchronous layers and captures the view state; does nothing once the state is captured.
   */
  public synchronized void prepare() {
    if ( viewState != null ) return;
    Iterator i = layers.iterator();
    while ( i.hasNext() ) {
      ILcdGXYAsynchronousLayerWrapper layer = (ILcdGXYAsynchronousLayerWrapper) i.next();
      // getChanges empties the synchronous tracker, so each change is taken once and held in the
      // runnable until paint applies it.
      Runnable synchronizeRunnable = new ChangeApplier( layer.getSynchronousGXYLayerChangeTracker().getChanges(), layer );
      pendingChanges.add( synchronizeRunnable );
    }
    // The buffer set's asynchronous view must be a TLinGXYAsynchronousView, or this cast throws
    // ClassCastException.
    TLinGXYAsynchronousView asynchronousView = (TLinGXYAsynchronousView) buffers.getAsynchronousView();
    asynchronousView.ensureLayerSynchronization();
    // Captured after the layer changes are queued; paint uses this one state for every mode, so
    // paint must not run before prepare.
    viewState = new TLinGXYViewState( view );
  }

  private static class ChangeApplier implements Runnable {

    private final ILcdGXYAsynchronousLayerWrapper layer;

    private final ILcdGXYLayerChanges changes;

    public ChangeApplier( ILcdGXYLayerChanges aChanges, ILcdGXYAsynchronousLayerWrapper aLayer ) {
      changes = aChanges;
      layer = aLayer;
    }

    public void run() {
      // Locks the layer wrapper while its asynchronous tracker applies the changes.
      synchronized ( layer ) {
        layer.getAsynchronousGXYLayerChangeTracker().applyChanges( changes );
      }
    }
  }

  public synchronized Iterator iterateModes() {
    // Iterates over a copy, so modes added while the caller iterates don't disturb the iteration.
    return ( (Set) modes.clone() ).iterator();
  }

  public synchronized Iterator iterateLayers() {
    return ( (Set) layers.clone() ).iterator();
  }

  public int getID() {
    return id;
  }

  public TLinGXYViewState getViewState() {
    return viewState;
  }

  public void applyChanges() {
    List layerChangeRequests;
    synchronized ( this ) {
      // Copied and cleared under the lock but run outside it, so changes queued meanwhile by
      // prepare or mergeFrom wait for the next call.
      layerChangeRequests = (List) pendingChanges.clone();
      pendingChanges.clear();
    }
    Iterator changeRequests = layerChangeRequests.iterator();
    while ( changeRequests.hasNext() ) {
      Runnable changeRequest = (Runnable) changeRequests.next();
      changeRequest.run();
    }
  }

  public void paint() {
    boolean snapshotFinal;
    Set modeSnapshot;
    Set layerSnapshot;
    List orderSnapshot;
    synchronized ( this ) {
      // Read once before painting, so a markFinal arriving after this point does not mark this run
      // complete.
      snapshotFinal = finalMode;
      modeSnapshot = (Set) modes.clone();
      layerSnapshot = (Set) layers.clone();
      orderSnapshot = (List) layerOrder.clone();
    }
    applyChanges();
    Iterator modeIterator = modeSnapshot.iterator();
    while ( modeIterator.hasNext() ) {
      Integer mode = (Integer) modeIterator.next();
      if ( !paintedModes.contains( mode ) ) {
        boolean skip = false;
        synchronized ( this ) {
          currentMode = mode;
          // Clears any abort left by the previous mode before this mode starts.
          buffers.resetAbort();
          if ( abortedModes.contains( mode ) ) skip = true;
        }
        // A mode aborted before its turn is still recorded as handled, so it is skipped on every
        // later paint too.
        paintedModes.add( mode );
        if ( !skip ) {
          buffers.paintOnBuffer( viewState, mode, orderSnapshot );
        }
        synchronized ( this ) {
          currentMode = null;
        }
      }
    }
    if ( snapshotFinal ) complete = true;

    Iterator i = layerSnapshot.iterator();
    while ( i.hasNext() ) {
      final ILcdGXYAsynchronousLayerWrapper decorator = (ILcdGXYAsynchronousLayerWrapper) i.next();
      // Changes made to the asynchronous layer during painting are taken now and replayed onto the
      // synchronous tracker later on the view's paint thread.
      ILcdGXYLayerChanges layerChanges = decorator.getAsynchronousGXYLayerChangeTracker().getChanges();
      TLinThreadInvocationUtil.invokeLaterInPaintThread( view, new Runnable() {

        public void run() {
          decorator.getSynchronousGXYLayerChangeTracker().applyChanges( layerChanges );
        }
      } );
    }
  }

  public void markFinal() {
    finalMode = true;
  }

  public boolean isFinal() {
    return finalMode;
  }

  public boolean isComplete() {
    return complete;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public void abortModes( Iterator aModes ) {
    synchronized ( this ) {
      while ( aModes.hasNext() ) {
        abortedModes.add( aModes.next() );
      }
      // Only a mode being painted right now needs buffers.abort; modes that are still waiting are
      // skipped by paint.
      if ( abortedModes.contains( currentMode ) ) {
        buffers.abort();
      }
    }
  }

}
