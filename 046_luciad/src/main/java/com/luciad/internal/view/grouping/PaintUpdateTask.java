package com.luciad.internal.view.grouping;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.access.DefaultQueryAccessor;
import com.luciad.util.access.QueryAccessor;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Coalesces schedule calls. At most one run is queued; a schedule during a run sets pending, and
 * the run resubmits itself when it ends.
 */
class PaintUpdateTask implements Runnable {

  private final PaintGroupController group;

  private boolean pending;

  private boolean idle;

  private boolean disposed;

  final AbstractLayerPainter owner;

  public PaintUpdateTask(AbstractLayerPainter abstractPainter, PaintGroupController paintGroupController) {
    this.owner = abstractPainter;
    this.pending = false;
    this.idle = true;
    this.group = paintGroupController;
  }

  @Override
  public void run() {
    ILcdModel model = owner.layer.getModel();
    // Without a model, a fresh object serves as the lock target, so this access shares no lock
    // with other tasks.
    Object lockable = null == model ? new TLinIdentityString("dummy lock (model is null)") : model;
    // Update access when removals are tracked, otherwise query access.
    try (QueryAccessor accessor = owner.trackRemovals ? DefaultQueryAccessor.accessForUpdate(lockable) : DefaultQueryAccessor.accessForQuery(lockable)) {
      // Synchronize with calling methods
      synchronized (owner.lock) {
        // Get the latest context to paint
        AsyncLayerContext context;
        TLspContext view;
        PaintState2 state;
        // Synchronize with scheduling logic to avoid too early dispose
        synchronized (this) {
          // If this painter is disposed, don't paint
          if (disposed) {
            return;
          }
          // Create a new AsyncLayerContext instance for the layer and its view
          context = AsyncLayerContext.forLayerView(owner.layer, owner.view);
          view = ViewScaleUtils.getParentReference(context);
          // Get the current state to paint for
          state = group.getState();
          // There are no immediate follow-ups at this point anymore.
          pending = false;
        }
        // Clear the model-changed marker
        group.consumeModelChanged();
        // Update on the given context
        PaintGroupUpdate updateContext = group.createUpdate();
        try {
          // The state is non-null here because scheduleUpdate only schedules once a state exists.
          owner.doPaint(context, view, state.bounds, state.visible, updateContext);
          // Commit all changes done to the transaction
          group.commitUpdate(updateContext);
        } catch (Exception e) {
          AbstractLayerPainter.LOGGER.error("Error while updating paint groups for layer " + owner.layer, e);
          // A failed paint discards the transaction instead of committing a partial update.
          updateContext.dispose();
        }
      }
    } finally {
      // Update our paint state to get standard paint handling
      try {
        owner.paintState.refresh();
      } catch (Exception e) {
        AbstractLayerPainter.LOGGER.error("Error while updating paint groups for layer " + owner.layer, e);
      }
      boolean submit = false;
      synchronized (this) {
        // Pending set during the run means another request arrived; resubmit instead of going idle
        // so it is not lost.
        if (!disposed && pending) {
          submit = true;
        } else {
          idle = true;
        }
      }
      // Make sure we do not lose any scheduling
      if (submit) {
        submit();
      }
    }
  }

  public void schedule() {
    boolean submit = false;
    synchronized (this) {
      if (disposed != true) {
        pending = true;
        // Submit for processing
        submit = idle;
        idle = false;
      }
    }
    // Make sure we do not lose any scheduling
    if (submit) {
      submit();
    }
  }

  /**
   * Submits this task to the owner's invalidation queue.
   */
  private void submit() {
    owner.invalidateQueue.submit(this, owner.view, true);
  }

  public synchronized boolean isIdle() {
    return !idle;
  }

  public synchronized void dispose() {
    disposed = true;
  }
}
