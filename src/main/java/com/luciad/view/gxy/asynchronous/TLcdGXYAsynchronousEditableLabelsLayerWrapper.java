package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.util.ILcdFunction;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * A wrapper for a {@link ILcdGXYEditableLabelsLayer} which can paint asynchronously,
 * keeping track of label changes on both the wrapper and the wrapped layer.
 *
 * @see ILcdGXYAsynchronousPaintQueue
 */
public class TLcdGXYAsynchronousEditableLabelsLayerWrapper
    extends TLcdGXYAsynchronousLayerWrapper
    implements ILcdGXYEditableLabelsLayer {

  /**
   * The labels-related state (label locations and editability) of this wrapper.
   */
  private LayerStateSnapshot labelsState;
  /**
   * Records label changes made on this wrapper, per tracked view.
   */
  private AsynchronousLabelChangeTracker synchronousChangeRecorder;
  /**
   * Records label changes made on the decorated layer, per tracked view.
   */
  private AsynchronousLabelChangeTracker asynchronousChangeRecorder;
  /**
   * Last distinct asynchronous view returned by the queue; used to flush pending label changes
   * when the queue is replaced.
   */
  private ILcdGXYView asynchronousView;

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public TLcdGXYAsynchronousEditableLabelsLayerWrapper(ILcdGXYEditableLabelsLayer aDecoratedLayer) {
    this(aDecoratedLayer, null);
  }

  public TLcdGXYAsynchronousEditableLabelsLayerWrapper(ILcdGXYEditableLabelsLayer aDecoratedLayer,
                                                       ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    super(aDecoratedLayer, aPaintQueue);
    // Label locations and editability are kept on this wrapper, separate from the decorated layer.
    labelsState = new LayerStateSnapshot(aDecoratedLayer, this);
    ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) getGXYLayer();
    // Each recorder wraps the superclass tracker for its side, so layer changes and label changes
    // are both tracked.
    asynchronousChangeRecorder = new AsynchronousLabelChangeTracker("Wrapped layer ", layer, super.getAsynchronousGXYLayerChangeTracker());
    synchronousChangeRecorder = new AsynchronousLabelChangeTracker("Wrapper ", this, super.getSynchronousGXYLayerChangeTracker());
  }

  @Override
  public ILcdGXYLayerChangeTracker getSynchronousGXYLayerChangeTracker() {
    return synchronousChangeRecorder;
  }

  @Override
  public ILcdGXYLayerChangeTracker getAsynchronousGXYLayerChangeTracker() {
    return asynchronousChangeRecorder;
  }

  @Override
  public void setAsynchronous(boolean aAsynchronous) throws InterruptedException {
    // Read before the superclass switches modes, so an actual switch to asynchronous can be
    // detected.
    boolean was_asynchronous = isAsynchronous();
    super.setAsynchronous(aAsynchronous);
    // If going from synchronous to asynchronous mode, make sure that state is synchronized
    if (aAsynchronous && !was_asynchronous) {
      synchronizeViews();
    }
  }

  /**
   * Re-registers views that have a distinct asynchronous counterpart, then moves the pending
   * wrapper-side label changes onto the decorated layer's recorder.
   */
  private void synchronizeViews() {
    List<ILcdGXYView> synchronous_views = synchronousChangeRecorder.getViews();
    for (ILcdGXYView synchronous_view : synchronous_views) {
      ILcdGXYView asynchronous_view = synchronous_view;
      if (getGXYAsynchronousPaintQueue() != null) {
        // Mode 16 is the same value trackView passes to the queue.
        asynchronous_view = getGXYAsynchronousPaintQueue().getGXYAsynchronousView(this, 16, synchronous_view);
      }
      if (synchronous_view != asynchronous_view) {
        trackView(synchronous_view);
      }
    }
    // All views are handled. Move the changes accumulated during the synchronous painting to the
    // asynchronous recorder tracking the wrapped layer.
    ILcdGXYLayerChanges changes = synchronousChangeRecorder.snapshotChanges();
    asynchronousChangeRecorder.applyChanges(changes);
  }

  /**
   * Registers a view with both recorders. An asynchronous view that differs from the given view
   * gets translations in both directions, so changes recorded against one are applied to the
   * other.
   */
  void trackView(ILcdGXYView aView) {
    ILcdGXYAsynchronousPaintQueue queue = getGXYAsynchronousPaintQueue();
    if (queue == null) {
      return;
    }
    ILcdGXYView async_view = queue.getGXYAsynchronousView(this, 16, aView);
    if (async_view != aView) {
      asynchronousView = async_view;
    }
    // Computed before the removals below, because they would make every view look untracked.
    boolean copy_changes = !synchronousChangeRecorder.getViews().contains(aView);
    // Removes both the view and its counterpart first, so re-tracking the same view never adds it
    // twice.
    asynchronousChangeRecorder.removeView(aView);
    synchronousChangeRecorder.removeView(aView);
    asynchronousChangeRecorder.removeView(async_view);
    synchronousChangeRecorder.removeView(async_view);

    if (isAsynchronous() && aView != async_view) {
      // View is asynchronous: label changes are to be tracked with synchronous and asynchronous
      // counterpart view.
      synchronousChangeRecorder.addView(aView);
      asynchronousChangeRecorder.addViewTranslation(aView, async_view);
      asynchronousChangeRecorder.addView(async_view);
      synchronousChangeRecorder.addViewTranslation(async_view, aView);
    } else {
      // Not asynchronous, or synchronous view: track view in both change recorders.
      synchronousChangeRecorder.addView(aView);
      asynchronousChangeRecorder.addView(aView);
    }
    // Recorder is initialized for a new view. If the view was not yet tracked before, copy the
    // current state captured by the synchronous recorder into the asynchronous recorder.
    if (copy_changes) {
      final ILcdGXYLayerChanges changes = synchronousChangeRecorder.snapshotChanges();
      // Applied on the layer's queue instead of directly, so the decorated layer is not modified
      // while an asynchronous paint is running.
      invokeLaterOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          asynchronousChangeRecorder.applyChanges(changes);
        }
      });
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // Keep track of views
    trackView(aGXYView);
    // Paint asynchronously
    super.paint(aGraphics, aMode, aGXYView);
  }

  @Override
  public void setGXYAsynchronousPaintQueue(ILcdGXYAsynchronousPaintQueue aQueue) {
    // Pending label changes for the old asynchronous view are fired on the old queue, before it is
    // replaced.
    if (asynchronousView != null) {
      // Let the old queue fire the changes collected for its asynchronous view.
      final ILcdGXYView oldView = asynchronousView;
      getGXYAsynchronousPaintQueue().invokeLater(new Runnable() {
        @Override
        public void run() {
          ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) getGXYLayer();
          layer.getLabelLocations().fireCollectedChanges(oldView);
        }
      });
      asynchronousView = null;
    }
    super.setGXYAsynchronousPaintQueue(aQueue);
    // Views are remapped against the new queue.
    synchronizeViews();
  }

  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(final Object aObject) {
    // With no pending asynchronous work, the decorated layer is read directly without locking.
    if ((getGXYAsynchronousPaintQueue() == null) || getGXYAsynchronousPaintQueue().isEmpty()) {
      // Queue is either empty or non-existent, so we read the value directly in a one-shot.
      return ((ILcdGXYEditableLabelsLayer) getGXYLayer()).getGXYLabelEditor(aObject);
    }
    // Create a runnable that can safely retrieve a copied editor.
    ResultTask runnable = new ResultTask() {
      public Object computeResult() {
        // Runs under runLocked, so the decorated layer is not read while a paint is in progress.
        ILcdGXYLabelEditor originalEditor = ((ILcdGXYEditableLabelsLayer) TLcdGXYAsynchronousEditableLabelsLayerWrapper.this.getGXYLayer()).getGXYLabelEditor(aObject);
        if (originalEditor == null) {
          return null;
        }
        // Clone so that the caller gets its own editor
        ILcdGXYLabelEditor editor = (ILcdGXYLabelEditor) originalEditor.clone();
        if (editor == null) {
          // A clone method that returns null is reported as an error, not passed on to the caller.
          throw new RuntimeException("Cannot clone editor " + originalEditor.getClass());
        }
        // Set object on the editor.
        editor.setObject(aObject);
        return editor;
      }
    };
    runLocked(runnable);
    return (ILcdGXYLabelEditor) runnable.getResult();
  }

  @Override
  public ALcdLabelLocations getLabelLocations() {
    return labelsState.getLabelLocations();
  }

  void setLabelLocations(ALcdLabelLocations aLabelLocations) {
    labelsState.setLabelLocations(aLabelLocations);
  }

  /**
   * Returns whether the decorated layer's labels support editing.
   *
   * @return true if the decorated layer's labels support editing.
   */
  @Override
  public boolean isLabelsEditableSupported() {
    return ((ILcdGXYEditableLabelsLayer) getGXYLayer()).isLabelsEditableSupported();
  }

  @Override
  public boolean isLabelsEditable() {
    return labelsState.isLabelsEditable();
  }

  @Override
  public void setLabelsEditable(boolean aLabelsEditable) {
    // No event is fired when the value does not change.
    if (aLabelsEditable == isLabelsEditable()) {
      return;
    }

    // Built before the state changes, so the old value is still available.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "labelsEditable", isLabelsEditable() ? Boolean.TRUE : Boolean.FALSE, aLabelsEditable ? Boolean.TRUE : Boolean.FALSE);
    // Apply the state change.
    labelsState.setLabelsEditable(aLabelsEditable);
    // Fire the change to registered property change listeners
    firePropertyChangeEvent(event);

  }

  @Override
  public int applyOnInteract(final ILcdFunction aFunction, final Graphics aGraphics, final int aPaintMode, final ILcdGXYView aGXYView) {
    final ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) getGXYLayer();
    final ResultTask runnable = new ResultTask() {
      @Override
      public Object computeResult() {
        return labels_layer.applyOnInteract(aFunction, aGraphics, aPaintMode, aGXYView);
      }
    };
    try {
      // Runs on the layer's queue and blocks until done, so the result is available afterwards.
      invokeAndWaitOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          runnable.run();
        }
      });
    } catch (InterruptedException e) {
      // Restore the interrupted state
      Thread.currentThread().interrupt();
    }
    // Unboxes the Integer returned by the decorated layer.
    return (Integer) runnable.getResult();
  }

  @Override
  public int applyOnInteractLabels(final ILcdFunction aLabelFunction, final Graphics aGraphics, final int aPaintMode, final ILcdGXYView aGXYView) {
    final ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) getGXYLayer();
    // The decorated layer builds label identifiers that name itself; each is rebuilt with this
    // wrapper as layer before it reaches the caller's function.
    final ILcdFunction convert_layer_function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aLabel) throws IllegalArgumentException {
        // The label identifier has the wrapped layer, convert it so that it has the wrapper as layer.
        TLcdLabelIdentifier label = (TLcdLabelIdentifier) aLabel;
        TLcdLabelIdentifier converted_identifier = new TLcdLabelIdentifier(
            TLcdGXYAsynchronousEditableLabelsLayerWrapper.this, label.getDomainObject(),
            label.getLabelIndex(), label.getSubLabelIndex());
        return aLabelFunction.applyOn(converted_identifier);
      }
    };
    final ResultTask runnable = new ResultTask() {
      @Override
      public Object computeResult() {
        return labels_layer.applyOnInteractLabels(convert_layer_function, aGraphics, aPaintMode, aGXYView);
      }
    };
    try {
      invokeAndWaitOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          runnable.run();
        }
      });
    } catch (InterruptedException e) {
      // Restore the interrupted state
      Thread.currentThread().interrupt();
    }
    return (Integer) runnable.getResult();
  }

}
