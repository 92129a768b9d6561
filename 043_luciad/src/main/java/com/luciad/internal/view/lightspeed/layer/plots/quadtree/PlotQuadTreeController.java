/*
 * Keeps a plot quad-tree model in step with a view by merging requests into pending flags on one
 * UpdateTask: transformation changes, style changes, invalidations, cache clears and selection
 * changes. Each worker setter records its request under the worker's lock and then calls
 * scheduleRun, which has at most one run submitted at a time. That run goes to the view's task
 * executor, or runs inline when no view is known. run copies and clears the pending state under
 * the lock, applies it to the delegate outside the lock, then reschedules to pick up work that
 * arrived meanwhile. Only one view can be registered; registering queues the layer's current
 * selection, and unregistering queues its deselection and a cache clear.
 */
package com.luciad.internal.view.lightspeed.layer.plots.quadtree;

import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class PlotQuadTreeController implements ILcdSelectionListener {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PlotQuadTreeController.class );

  /**
   * Holds all pending work and its lock; the controller itself only tracks the registered view.
   */
  private final UpdateTask worker;

  // Access only through the calls of the controller
  private final ILspLayer layer;
  /**
   * Set by registerView and cleared by unregisterView; scheduleRun copies it into the worker when
   * the worker holds no view of its own.
   */
  private ILspView view;

  public PlotQuadTreeController( ILspLayer layer, DefaultTransformingModel delegate) {
    this.layer = layer;
    worker = new UpdateTask( delegate );
  }

  /*
  Only a single view can be registered at a time.
   */

  public void registerView( ILspView view ) {
    synchronized ( this ) {
      if ( this.view != null ) {
        throw new IllegalStateException( "Already registered to view " + view );
      }
      this.view = view;

      // Queues every object the layer currently has selected as newly selected, so the delegate
      // starts from the layer's selection.
      worker.updateSelection(
          Collections.list( layer.selectedObjects() ),
          new ArrayList<Object>()
      );
    }
  }

  public void unregisterView( ILspView view ) {
    synchronized ( this ) {
      if ( this.view != view ) {
        throw new IllegalStateException( "Not registered to view " + view );
      }
      // deselect everything that is currently selected in the layer
      worker.updateSelection(
          new ArrayList<Object>(),
          Collections.list( layer.selectedObjects() )
      );
      // clearCache also drops any node, invalidate or selection work that no run has taken yet,
      // and forgets the last transformation.
      worker.clearCache();

      // Clearing this allows a later registerView; the worker keeps its own copy of the view until
      // it has no work left.
      this.view = null;
    }
  }

  public List<TLspPaintGroup> getPaintGroups(TLspPaintState aPaintState) {
    return worker.getPaintGroups(aPaintState);
  }

  /*
  Methods to be called from UI thread, they will trigger an asynchronous update when the view is not draping
   */

  public void update( TLspContext context ) {
    // when draping, don't do anything
    if ( TLinContextUtilities.isDraping( context ) ) {
      // Nothing is queued while draping, so lastTransformId keeps the identifier of the last
      // non-draped transformation.
      return;
    }

    // The worker queues a node update only when the view-to-world transformation identifier
    // differs from the last one seen.
    worker.update( context );
  }

  /**
   * Forgets the last known view transformation and schedules a node update without a context.
   */
  public void resetViewState() {
    worker.resetViewState();
  }

  public TLspPaintProgress getProgress() {
    // No fraction is computed: COMPLETE only when nothing is pending and no run is submitted,
    // otherwise INDETERMINATE.
    return worker.isDone() ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  public void selectionChanged( TLcdSelectionChangedEvent selectionEvent ) {
    // Changes are merged into the pending sets, so an object selected and then deselected before a
    // run cancels out.
    worker.updateSelection(
        Collections.list( selectionEvent.selectedElements() ),
        Collections.list( selectionEvent.deselectedElements() )
    );
  }

  /*
  Methods that should be called manually: they will not be detected internally
   */
  public void invalidate() {
    worker.invalidate();
  }

  public void updateStyles( Collection<TLspPlotStyle> styles, ALspStyleTargetProvider styleTargetProvider ) {
    // A style change also queues a node update, which the run applies after the styles.
    worker.updateStyles(styles, styleTargetProvider);
  }

  /**
   * Every field is guarded by this object's lock; setters only record flags and data, and run
   * alone calls the delegate's mutating methods.
   */
  private class UpdateTask implements Runnable {
    private final DefaultTransformingModel delegate;

    /*
    Details about the update task:
     */
    private boolean updateNodesPending;
    /**
     * Identifier of the last view-to-world transformation seen, compared with equals; null means
     * none is known.
     */
    private Object lastTransformId;

    /**
     * Copies of the controller's view and layer, taken when work is first submitted and cleared
     * once the worker is idle; run builds its context from them.
     */
    private ILspView view;
    private ILspLayer layer;
    /**
     * When true, a node update passes a null context to the delegate; resetViewState sets it and
     * update clears it.
     */
    private boolean invisible = true;

    private boolean invalidatePending;
    private boolean clearCachePending;

    private boolean styleChanged;
    private Collection<TLspPlotStyle> styles;
    private ALspStyleTargetProvider styleTargetProvider;

    private boolean selectionPending;
    private TLcdIdentityHashSet<Object> toSelect;
    private TLcdIdentityHashSet<Object> toDeselect;

    /**
     * True from submission until a run finishes, so at most one run is queued or executing.
     */
    private boolean submitted;
    private Future future;

    public UpdateTask(DefaultTransformingModel delegate) {
      this.delegate = delegate;
    }

    /*
    Executing the actual work
     */
    public void run() {
      /*
      Start by copying all things we need to act on. Keep it short
       */
      Collection<TLspPlotStyle> styles = null;
      ALspStyleTargetProvider stp = null;
      boolean invisible = false;
      TLcdIdentityHashSet<Object> toSelect = null;
      TLcdIdentityHashSet<Object> toDeselect = null;

      TLinAsynchronousContext context;
      boolean clearCache;
      boolean invalidate;
      boolean styleChanged;
      boolean updateNodes;
      boolean updateSelection;
      // Pending state is copied and reset under the lock so setters can keep queuing while the
      // delegate works, and each request is applied only once.
      synchronized ( this ) {
        context = TLinAsynchronousContext.get(layer, view);
        clearCache = clearCachePending;
        clearCachePending = false;
        invalidate = invalidatePending;
        invalidatePending = false;

        styleChanged = this.styleChanged;
        if ( styleChanged ) {
          styles = this.styles;
          stp = this.styleTargetProvider;
          this.styles = null;
          this.styleTargetProvider = null;
          this.styleChanged = false;
        }

        updateNodes = updateNodesPending;
        if ( updateNodes ) {
          invisible = this.invisible;
          updateNodesPending = false;
        }

        updateSelection = selectionPending;
        if ( updateSelection ) {
          // The sets are handed over and the fields nulled, so the next updateSelection builds
          // fresh sets instead of changing the ones being applied.
          toSelect = this.toSelect;
          toDeselect = this.toDeselect;
          this.toDeselect = null;
          this.toSelect = null;
          selectionPending = false;
        }

      }

      /*
      Perform the actual updates
       */
      if ( clearCache ) {
        // Fixed order: clear the cache, apply styles, invalidate, update nodes, then apply the
        // selection to the resulting nodes.
        delegate.clearCache(context);
      }

      if ( styleChanged ) {
        delegate.updateStyles( context, styles, stp );
      }

      if ( invalidate ) {
        delegate.invalidate(context);
      }

      if ( updateNodes ) {
        // A null context here follows resetViewState, when no transformation is known.
        delegate.update(invisible ? null : context);
      }

      if ( updateSelection ) {
        delegate.updateSelection(toSelect, toDeselect, context);
      }

      /*
      Update parameters for work submitted / done
       */
      synchronized ( this ) {
        // submitted must be false before scheduleRun, or work queued during this run would never
        // be submitted.
        submitted = false;
        future = null;
      }
      scheduleRun();
    }

    /*
    Managing the actual work in some running thread
     */
    public synchronized boolean isDone() {
      return !hasPendingWork() && !submitted;
    }

    private boolean hasPendingWork() {
      return clearCachePending || invalidatePending || styleChanged || updateNodesPending || selectionPending;
    }

    public void update( TLspContext context ) {
      synchronized ( this ) {
        // Calling this repeatedly with the same transformation queues one node update; only a new
        // identifier sets the flag again.
        Object v2wIdentifier = context.getViewXYZWorldTransformation().getIdentifier();
        if ( !v2wIdentifier.equals( lastTransformId ) ) {
          lastTransformId = v2wIdentifier;
          updateNodesPending = true;
          invisible = false;
        }
      }

      scheduleRun();
    }

    public void resetViewState() {
      synchronized ( this ) {
        // If no transformation is known there is nothing to forget and no node update is queued.
        if (lastTransformId != null) {
          lastTransformId = null;
          updateNodesPending = true;
          invisible = true;
        }
      }

      scheduleRun();
    }

    public void updateStyles( Collection<TLspPlotStyle> styles, ALspStyleTargetProvider styleTargetProvider ) {
      synchronized ( this ) {
        this.styleChanged = true;
        this.styles = styles;
        this.styleTargetProvider = styleTargetProvider;
        updateNodesPending = true;
      }

      scheduleRun();
    }

    public void invalidate() {
      synchronized ( this ) {
        invalidatePending = true;
        updateNodesPending = true;
      }

      scheduleRun();
    }

    public void clearCache() {
      synchronized (this) {
        // Forgetting the transformation makes the next update call queue a node update even if the
        // transformation is unchanged.
        lastTransformId = null;
        updateNodesPending = false;
        selectionPending = false;
        invalidatePending = false;
        toDeselect = null;
        toSelect = null;
        clearCachePending = true;
      }

      scheduleRun();
    }

    /**
     * Merges a change into the pending sets by identity. Example: pending toSelect {a} and
     * toDeselect {}, then deselected [a]: a leaves toSelect, both sets are empty and
     * selectionPending becomes false.
     */
    public void updateSelection( ArrayList<Object> selected, ArrayList<Object> deselected ) {
      synchronized ( this ) {
        if ( this.toSelect == null ) {
          // First change since the last run: the lists are copied, and duplicates collapse by
          // identity.
          this.toSelect = new TLcdIdentityHashSet<>( selected );
          this.toDeselect = new TLcdIdentityHashSet<>( deselected );
        } else {
          // toDeselect is normally set together with toSelect, but guard against null anyway
          if ( this.toDeselect == null ) {
            this.toDeselect = new TLcdIdentityHashSet<>();
          }

          for ( Object o: selected ) {
            if ( !this.toDeselect.remove( o ) ) {
              this.toSelect.add( o );
            }
          }

          for ( Object o: deselected ) {
            if ( !this.toSelect.remove( o ) ) {
              this.toDeselect.add( o );
            }
          }
        }


        selectionPending = !( toSelect.isEmpty() && toDeselect.isEmpty() );
      }

      scheduleRun();
    }

    public List<TLspPaintGroup> getPaintGroups(TLspPaintState aPaintState) {
      synchronized (this) {
        // Taken under the worker's lock, which excludes setters and snapshots but not the delegate
        // calls that run makes outside the lock.
        return delegate.getPaintGroups(aPaintState);
      }
    }

    private void scheduleRun() {
      boolean submit = false;
      ILspView view = null;
      synchronized (this) {
        if ( hasPendingWork() && !submitted ) {
          submit = true;
          submitted = true;

          // The controller's view and layer are copied only when the worker has none, so all runs
          // in one busy period use the same view.
          if ( this.view == null ) {
            this.view = PlotQuadTreeController.this.view;
            this.layer = PlotQuadTreeController.this.layer;
          }
          view = this.view;
        } else if ( !hasPendingWork() && !submitted ) {
          this.view = null;
          this.layer = null;
        }
      }

      if ( submit ) {
        Future future;
        // With no view, run executes on the calling thread; run calls scheduleRun itself, so all
        // pending work is drained before this returns.
        if ( view == null ) {
          future = null;
          run();
        } else {
          future = view.getServices().getTaskExecutor().execute( new TLspTaskExecutorRunnable(PlotQuadTreeController.this, this, true) );
        }

        synchronized ( this ) {
          // If the run has already finished, as after an inline run, submitted is false and the
          // future is not kept.
          if ( submitted ) {
            this.future = future;
          }
        }
      }
    }
  }
}
