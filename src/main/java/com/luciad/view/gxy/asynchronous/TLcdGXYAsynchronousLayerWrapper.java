/*
 * Wraps an ILcdGXYLayer so that views can use it while its painting and other work run through an
 * ILcdGXYAsynchronousPaintQueue. The wrapper keeps its own observable state (label, visibility,
 * selection, listeners) in an ObservableLayerState, and two change trackers reconcile that state
 * with the wrapped layer. Work on the wrapped layer always follows one sequence: push the
 * wrapper-side changes onto the layer, run the work, then pull the layer's changes back into the
 * wrapper. When the wrapper is asynchronous and has a queue, that work is handed to the queue;
 * otherwise it runs on the calling thread or the Swing thread. Painter, editor, label painter and
 * pen clones are made while holding the wrapped layer's monitor and then the tracker's monitor,
 * the same order LockingRunnable uses inside the model read lock.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.asynchronous.ObservableLayerState;
import com.luciad.internal.view.gxy.asynchronous.LayerChangeTracker;
import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.internal.view.gxy.asynchronous.SynchronousLayerChangeTracker;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * <p>
 * Wrapper that allows an {@link ILcdGXYLayer} to be painted asynchronously by means of an
 * {@link ILcdGXYAsynchronousPaintQueue}.
 * </p>
 * <p>
 * The state of the wrapper and of the wrapped layer is kept in sync through a synchronous and an
 * asynchronous {@link ILcdGXYLayerChangeTracker}. While the paint queue is not empty, painters,
 * editors and label painters of the wrapped layer are returned as clones. Pens are always cloned.
 * </p>
 * @see ILcdGXYAsynchronousLayerWrapper
 * @see ILcdGXYAsynchronousPaintQueue
 */
public class TLcdGXYAsynchronousLayerWrapper implements ILcdGXYLayer, ILcdGXYAsynchronousLayerWrapper {

  /**
   * Not final because setTraceOn replaces it with the logger returned by TLinFilteredLogger; being
   * static, that replacement is seen by every instance of this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYAsynchronousLayerWrapper.class.getName());

  /**
   * The layer that does the real work; the constructor guarantees it is never itself an
   * ILcdGXYAsynchronousLayerWrapper.
   */
  private final ILcdGXYLayer decoratedLayer;
  /**
   * May be null. In that case paint throws while the wrapper is asynchronous, and each invoke
   * method falls back to running without the queue.
   */
  private ILcdGXYAsynchronousPaintQueue paintQueue = null;
  /**
   * Starts true, so a wrapper built without a queue must get one, or be switched to synchronous,
   * before paint is called.
   */
  private boolean asynchronous = true;
  /**
   * Holds the wrapper's own listener lists and layer properties; the selection, label, icon, scale
   * range and flag methods read and write here rather than on the wrapped layer.
   */
  private final ObservableLayerState delegate;
  /**
   * Built over delegate, so it records changes made on the wrapper side; its changes are applied
   * to the other tracker before work on the wrapped layer runs.
   */
  private final ILcdGXYLayerChangeTracker synchronousChangeTracker;
  /**
   * Built over the wrapped layer; its changes are applied back to the wrapper-side tracker after
   * work runs. Its monitor is the inner lock in runLocked and LockingRunnable, and the only lock
   * in invokeNowOnGXYLayer.
   */
  private final ILcdGXYLayerChangeTracker asynchronousChangeTracker;

  /**
   * Constructs a wrapper around an existing layer without a paint queue.
   *
   * @param aDecoratedLayer the layer to be wrapped.
   */
  public TLcdGXYAsynchronousLayerWrapper(ILcdGXYLayer aDecoratedLayer) {
    // Leaves the queue null, so with the default asynchronous flag a queue must be set before this
    // wrapper is painted.
    this(aDecoratedLayer, null);
  }

  /**
   * Constructs a wrapper around an existing layer with a given paint queue.
   *
   * @param aDecoratedLayer the layer to be wrapped.
   * @param aPaintQueue     the paint queue to use.
   */
  public TLcdGXYAsynchronousLayerWrapper(ILcdGXYLayer aDecoratedLayer, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    // Nested wrappers are rejected with an IllegalArgumentException before any field is assigned.
    if (aDecoratedLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      throw new IllegalArgumentException("Cannot wrap an ILcdGXYAsynchronousLayerWrapper.");
    }
    decoratedLayer = aDecoratedLayer;
    // Created before the trackers because the wrapper-side tracker constructed below observes it.
    delegate = new ObservableLayerState(aDecoratedLayer, this);
    paintQueue = aPaintQueue;
    // The tracker returned as asynchronous observes the wrapped layer, while the one returned as
    // synchronous observes delegate.
    asynchronousChangeTracker = new SynchronousLayerChangeTracker(decoratedLayer);
    synchronousChangeTracker = new LayerChangeTracker(delegate);
  }

  /**
   * Switches tracing of the logger of this class on or off.
   *
   * @param aTraceOn whether tracing is on or off
   */
  public void setTraceOn(boolean aTraceOn) {
    // The logger field is static, so switching trace through one wrapper affects all instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is on or off.
   *
   * @return whether tracing is on or off
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Return the paint queue associated with this layer wrapper.
   *
   * @return paint queue
   */
  @Override
  public ILcdGXYAsynchronousPaintQueue getGXYAsynchronousPaintQueue() {
    return paintQueue;
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdGXYLayer getGXYLayer() {
    return decoratedLayer;
  }

  /**
   * Sets the asynchronous flag to the given value, and resets the current queue.
   *
   * @param aAsynchronous the new asynchronous flag.
   * @throws InterruptedException if interrupted while resetting the queue
   */
  @Override
  public void setAsynchronous(boolean aAsynchronous) throws InterruptedException {
    // An unchanged value is a no-op: no queue reset and no event.
    if (aAsynchronous == asynchronous) {
      return;
    }
    if (paintQueue != null) {
      // The reset happens before the flag changes. If it throws InterruptedException, the flag
      // keeps its old value and no event fires.
      paintQueue.reset();
    }
    // Built before the assignment so the event carries the old value; switching to synchronous
    // gives old true and new false.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "asynchronous", asynchronous ? Boolean.TRUE : Boolean.FALSE, aAsynchronous ? Boolean.TRUE : Boolean.FALSE);
    asynchronous = aAsynchronous;
    firePropertyChangeEvent(event);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isAsynchronous() {
    return asynchronous;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setGXYAsynchronousPaintQueue(ILcdGXYAsynchronousPaintQueue aQueue) {
    // Compared by identity; passing the current queue again neither resets it nor fires an event.
    if (aQueue == paintQueue) {
      return;
    }
    ILcdGXYAsynchronousPaintQueue oldValue = paintQueue;
    // The new queue is stored before the old one is reset. An interrupt during that reset only
    // restores the thread's interrupt flag, and the event below still fires.
    paintQueue = aQueue;
    //If there was a queue, reset it.
    try {
      if (oldValue != null) {
        oldValue.reset();
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    firePropertyChangeEvent(new PropertyChangeEvent(this, "GXYAsynchronousPaintQueue", oldValue, aQueue));
  }

  /**
   * @inheritDoc
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aView) {
    if (asynchronous) {
      if (paintQueue == null) {
        // Both branches throw; the check on the view only selects the message.
        if (aView.containsLayer(this)) {
          throw new RuntimeException("No paint queue for asynchronous paint requests.");
        } else {
          throw new RuntimeException("No paint queue for asynchronous paint requests and the view does not contain layer " + this);
        }
      }
      // The whole paint is handed to the queue, which receives this wrapper rather than the
      // wrapped layer.
      paintQueue.paint(aGraphics, this, aMode, aView);
    }
    else {
      // Synchronous path. The wrapper's changes are pushed first so the wrapped layer paints with
      // the wrapper's current state, and changes made during the paint are pulled back afterwards.
      getAsynchronousGXYLayerChangeTracker().applyChanges(getSynchronousGXYLayerChangeTracker().getChanges());
      decoratedLayer.paint(aGraphics, aMode, aView);
      getSynchronousGXYLayerChangeTracker().applyChanges(getAsynchronousGXYLayerChangeTracker().getChanges());
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    // Listeners attach to delegate, not to the wrapped layer; wrapped-layer events reach them when
    // relayed, as in invokeAndWaitOnGXYLayer.
    delegate.addSelectionListener(aSelectionListener);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.removeSelectionListener(aSelectionListener);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Fires a property change to all property change listeners added to this layer.
   *
   * @param aEvent the event to be fired.
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    // Fires through delegate, so it reaches listeners added to this wrapper, not those added to
    // the wrapped layer.
    delegate.firePropertyChangeEvent(aEvent);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void clearSelection(int aDispatchEventMode) {
    delegate.clearSelection(aDispatchEventMode);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void fireCollectedSelectionChanges() {
    delegate.fireCollectedSelectionChanges();
  }

  /**
   * @inheritDoc
   */
  @Override
  public int getSelectionCount() {
    return delegate.getSelectionCount();
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isSelected(Object aObject) {
    return delegate.isSelected(aObject);
  }

  /**
   * @inheritDoc
   */
  @Override
  public Enumeration selectedObjects() {
    return delegate.selectedObjects();
  }

  /**
   * @inheritDoc
   */
  @Override
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    // When the wrapper is not selectable, the call returns before delegate is touched, so nothing
    // changes and no selection event is fired.
    if (!isSelectable()) {
      return;
    }

    delegate.selectObject(aObject, aSelection, aDispatchEventMode);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isSelectableSupported() {
    return delegate.isSelectableSupported();
  }

  /**
   * @inheritDoc
   */
  @Override
  public int applyOnInteract(final ILcdFunction aFunction,
                             final Rectangle aBounds,
                             final boolean aStrictInteract,
                             final ILcdGXYView aGXYView) {
    // ResultTask keeps what computeResult returns, so the value can be read with getResult after
    // the task has run, possibly on another thread.
    final ResultTask runnable = new ResultTask() {
      @Override
      public Object computeResult() {
        return decoratedLayer.applyOnInteract(aFunction, aBounds, aStrictInteract, aGXYView);
      }
    };

    try {
      // Goes through invokeAndWaitOnGXYLayer so the call sees the wrapper's pending changes and
      // its own changes flow back. With a queue and the asynchronous flag set, it runs on the
      // queue and this thread waits.
      invokeAndWaitOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          runnable.run();
        }
      });
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    // The wrapped layer returns an int, which computeResult boxes into an Integer; it is unboxed
    // here.
    return ((Integer) runnable.getResult()).intValue();
  }

  /**
   * @inheritDoc
   */
  @Override
  public int applyOnInteract(final ILcdFunction aFunction,
                             final Graphics aGraphics,
                             final int aPaintMode,
                             final ILcdGXYView aGXYView) {
    // Runs on the wrapped layer like the bounds variant above.
    final ResultTask runnable = new ResultTask() {
      @Override
      public Object computeResult() {
        // The Graphics and paint mode are passed through unchanged to the wrapped layer's own
        // applyOnInteract.
        return decoratedLayer.applyOnInteract(aFunction, aGraphics, aPaintMode, aGXYView);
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
      Thread.currentThread().interrupt();
    }
    return ((Integer) runnable.getResult()).intValue();
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdBounds getBounds(final int aMode,
                              final ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    final ResultTask runnable = new ResultTask() {
      @Override
      public Object computeResult() {
        // TLcdNoBoundsException is checked, so it is wrapped in a RuntimeException to let it leave
        // computeResult.
        try {
          return decoratedLayer.getBounds(aMode, aGXYView);
        } catch (TLcdNoBoundsException e) {
          throw new RuntimeException(e);
        }
      }
    };

    try {
      // Runs on the calling thread under the layer and tracker monitors, not through the queue and
      // without pushing or pulling changes.
      runLocked(runnable);
    }
    catch (RuntimeException e) {
      // Only the wrapping done above is undone; any other runtime exception is rethrown unchanged.
      if (e.getCause() instanceof TLcdNoBoundsException) {
        throw (TLcdNoBoundsException) e.getCause();
      } else {
        throw e;
      }
    }
    return ((ILcdBounds) runnable.getResult());
  }

  /**
   * Returns the painter for the given domain object.
   *
   * @param aObject the domain object.
   * @return the painter for the given domain object.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(final Object aObject) {
    // Clones are made only while the queue still holds work, so the caller gets its own instance
    // rather than the one the wrapped layer returns. With no queue, or an empty one, the wrapped
    // layer's painter is returned directly and no lock is taken.
    if (paintQueue != null && !paintQueue.isEmpty()) {
      ResultTask runnable = new ResultTask() {
        @Override
        public Object computeResult() {
          final ILcdGXYPainter originalPainter = decoratedLayer.getGXYPainter(aObject);
          // A missing painter for the object yields null rather than an exception.
          if (originalPainter == null) {
            return null;
          }
          // A clone method that returns null counts as unclonable and fails with a
          // RuntimeException naming the painter class.
          final ILcdGXYPainter painter = (ILcdGXYPainter) originalPainter.clone();
          if (painter == null) {
            throw new RuntimeException("Cannot clone painter " + originalPainter.getClass());
          }
          // The original's current object is copied to the clone, so the clone is bound to the
          // same domain object.
          painter.setObject(originalPainter.getObject());
          return painter;
        }
      };

      // Runs under both monitors, so the wrapped layer's lookup and the clone do not interleave
      // with other work that holds them.
      runLocked(runnable);

      return (ILcdGXYPainter) runnable.getResult();
    } else {
      return decoratedLayer.getGXYPainter(aObject);
    }
  }

  /**
   * Returns the editor for the given domain object.
   *
   * @param aObject the domain object.
   * @return the editor for the given domain object.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(final Object aObject) {
    // Follows the same rule as getGXYPainter: an editor clone bound to the original's object while
    // the queue holds work, and the wrapped layer's own editor otherwise.
    if (paintQueue != null && !paintQueue.isEmpty()) {
      ResultTask runnable = new ResultTask() {
        @Override
        public Object computeResult() {
          // The trace line is written only when tracing is enabled, once the locks are held.
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Sync OK.");
          }
          final ILcdGXYEditor originalEditor = decoratedLayer.getGXYEditor(aObject);
          if (originalEditor == null) {
            return null;
          }
          final ILcdGXYEditor editor = (ILcdGXYEditor) originalEditor.clone();
          if (editor == null) {
            throw new RuntimeException("Cannot clone editor " + originalEditor.getClass());
          }
          editor.setObject(originalEditor.getObject());
          return editor;
        }
      };

      runLocked(runnable);

      return (ILcdGXYEditor) runnable.getResult();
    } else {
      return decoratedLayer.getGXYEditor(aObject);
    }
  }

  /**
   * Returns the label painter for the given domain object.
   *
   * @param aObject the domain object.
   * @return the label painter for the given domain object.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(final Object aObject) {
    // Follows the same clone-while-busy rule as getGXYPainter, for label painters; null from the
    // wrapped layer again yields null.
    if (paintQueue != null && !paintQueue.isEmpty()) {
      ResultTask runnable = new ResultTask() {
        @Override
        public Object computeResult() {
          final ILcdGXYLabelPainter originalLabelPainter = decoratedLayer.getGXYLabelPainter(aObject);
          if (originalLabelPainter == null) {
            return null;
          }
          final ILcdGXYLabelPainter painter = (ILcdGXYLabelPainter) originalLabelPainter.clone();
          if (painter == null) {
            throw new RuntimeException("Cannot clone painter " + originalLabelPainter.getClass());
          }
          painter.setObject(originalLabelPainter.getObject());
          return painter;
        }
      };

      runLocked(runnable);

      return (ILcdGXYLabelPainter) runnable.getResult();
    } else {
      return decoratedLayer.getGXYLabelPainter(aObject);
    }
  }

  // Runs the given runnable while holding the locks on the decorated layer and the asynchronous change tracker.
  void runLocked(Runnable aRunnable) {
    // Locks are always taken in the order layer, then tracker, matching LockingRunnable. Keeping
    // one order means no two threads can each hold one of these monitors while waiting for the
    // other.
    synchronized (decoratedLayer) {
      synchronized (getAsynchronousGXYLayerChangeTracker()) {
        aRunnable.run();
      }
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdModel getModel() {
    // Read straight from the wrapped layer, with no locks and no tracker involvement.
    return decoratedLayer.getModel();
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isEditableSupported() {
    return delegate.isEditableSupported();
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isLabeledSupported() {
    return delegate.isLabeledSupported();
  }

  /**
   * @inheritDoc
   */
  @Override
  public void stopPainting() {
    // Forwarded directly on the calling thread without taking any lock, so it can reach the
    // wrapped layer while the queue is painting it.
    decoratedLayer.stopPainting();
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdGXYPen getGXYPen() {
    // Unlike painters, the pen is cloned on every call, whatever the queue state, and always under
    // runLocked.
    ResultTask runnable = new ResultTask() {
      @Override
      public Object computeResult() {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Sync OK.");
        }
        final ILcdGXYPen originalPen = decoratedLayer.getGXYPen();
        // A null pen yields null; a clone returning null fails with a RuntimeException naming the
        // pen class.
        if (originalPen == null) {

          return null;
        }
        ILcdGXYPen pen = (ILcdGXYPen) originalPen.clone();
        if (pen == null) {
          throw new RuntimeException("Cannot clone pen " + originalPen.getClass());
        }
        return pen;
      }
    };

    runLocked(runnable);

    return (ILcdGXYPen) runnable.getResult();
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdIcon getIcon() {
    return delegate.getIcon();
  }

  /**
   * @inheritDoc
   */
  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdInterval getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  /**
   * @inheritDoc
   */
  @Override
  public Class getModelXYWorldTransfoClass() {
    return delegate.getModelXYWorldTransfoClass();
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdInterval getScaleRange() {
    return delegate.getScaleRange();
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setIcon(ILcdIcon aIcon) {
    delegate.setIcon(aIcon);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setLabel(String aLabel) {
    delegate.setLabel(aLabel);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isEditable() {
    return delegate.isEditable();
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setEditable(boolean aEditable) {
    delegate.setEditable(aEditable);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isLabeled() {
    return delegate.isLabeled();
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setLabeled(boolean aLabeled) {
    delegate.setLabeled(aLabeled);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isSelectable() {
    return delegate.isSelectable();
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setSelectable(boolean aSelectable) {
    delegate.setSelectable(aSelectable);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isVisible() {
    return delegate.isVisible();
  }

  /**
   * @inheritDoc
   */
  @Override
  public void setVisible(boolean aVisible) {
    delegate.setVisible(aVisible);
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdGXYLayerChangeTracker getSynchronousGXYLayerChangeTracker() {
    return synchronousChangeTracker;
  }

  /**
   * @inheritDoc
   */
  @Override
  public ILcdGXYLayerChangeTracker getAsynchronousGXYLayerChangeTracker() {
    return asynchronousChangeTracker;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void invokeLaterOnGXYLayer(final ILcdGXYAsynchronousLayerRunnable aInvocation) {
    ILcdGXYAsynchronousPaintQueue queue = getGXYAsynchronousPaintQueue();
    if (queue != null && asynchronous) {
      // Changes are captured on the calling thread at submission time, so wrapper changes made
      // after this call are not seen by this invocation.
      final ILcdGXYLayerChanges layerChanges = getSynchronousGXYLayerChangeTracker().getChanges();
      //get a view from the queue, used to apply the tracked changes back to the wrapper in the paint thread
      final ILcdGXYView view = queue.getGXYAsynchronousView(this, 0, null);
      // The invocation runs later on the queue. The changes it makes are returned to the wrapper
      // side in a separate task posted to the captured view, so they arrive only after this
      // runnable has finished.
      queue.invokeLater(new LockingRunnable(new Runnable() {  //ensure synchronization by locking this layer, its model, and this tracker
        @Override
        public void run() {
          // The captured wrapper changes reach the wrapped layer before the invocation sees it.
          getAsynchronousGXYLayerChangeTracker().applyChanges(layerChanges);
          aInvocation.run(getGXYLayer());
          // Collected while still holding the locks, so the set reflects exactly what the
          // invocation changed on top of the applied changes.
          final ILcdGXYLayerChanges newLayerChanges = getAsynchronousGXYLayerChangeTracker().getChanges();
          TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new Runnable() {
            @Override
            public void run() {
              getSynchronousGXYLayerChangeTracker().applyChanges(newLayerChanges);
            }
          });
        }
      }));
    }
    else {
      // Without a queue, or when synchronous, the same push, run and pull sequence runs
      // immediately on the calling thread, and the method returns only after the invocation.
      getAsynchronousGXYLayerChangeTracker().applyChanges(getSynchronousGXYLayerChangeTracker().getChanges());
      aInvocation.run(getGXYLayer());
      getSynchronousGXYLayerChangeTracker().applyChanges(getAsynchronousGXYLayerChangeTracker().getChanges());
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public void invokeLaterOnGXYLayerInEDT(final ILcdGXYAsynchronousLayerRunnable aInvocation) {
    ILcdGXYAsynchronousPaintQueue queue = getGXYAsynchronousPaintQueue();

    if (queue != null && asynchronous) {
      getGXYAsynchronousPaintQueue().invokeLaterInEDT(new LockingRunnable(new Runnable() {  //ensure synchronization by locking this layer, its model, and this tracker
        @Override
        public void run() {
          // Unlike invokeLaterOnGXYLayer, wrapper changes are read when the runnable executes, not
          // at submission, and both trackers are updated within the same locked step.
          final ILcdGXYLayerChanges layerChanges = getSynchronousGXYLayerChangeTracker().getChanges();
          getAsynchronousGXYLayerChangeTracker().applyChanges(layerChanges);
          aInvocation.run(getGXYLayer());
          final ILcdGXYLayerChanges newLayerChanges = getAsynchronousGXYLayerChangeTracker().getChanges();
          getSynchronousGXYLayerChangeTracker().applyChanges(newLayerChanges);
        }
      }));
    }
    else {
      // The fallback goes through invokeNowOrLaterInSwingThread and takes none of the model, layer
      // or tracker locks.
      TLinThreadInvocationUtil.invokeNowOrLaterInSwingThread(new Runnable() {
        @Override
        public void run() {
          getAsynchronousGXYLayerChangeTracker().applyChanges(getSynchronousGXYLayerChangeTracker().getChanges());
          aInvocation.run(getGXYLayer());
          getSynchronousGXYLayerChangeTracker().applyChanges(getAsynchronousGXYLayerChangeTracker().getChanges());
        }
      });
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public void invokeNowOnGXYLayer(ILcdGXYAsynchronousLayerRunnable aInvocation) {
    // Runs on the calling thread holding only the tracker monitor. No changes are pushed or
    // pulled, so the invocation sees the wrapped layer exactly as it stands.
    synchronized (getAsynchronousGXYLayerChangeTracker()) {
      aInvocation.run(decoratedLayer);
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public void invokeAndWaitOnGXYLayer(final ILcdGXYAsynchronousLayerRunnable aInvocation) throws InterruptedException {
    //Directly propagates property change events of the decorated layer to this wrapper
    final PropertyChangeListener directPropertyChangePropagator = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Each property change of the wrapped layer during the invocation is relayed at once. The
        // wrapper state is pulled first with delegate's events muted, then one event is fired with
        // the wrapper as source and the original name and values.
        final TLcdGXYAsynchronousLayerWrapper wrapper = TLcdGXYAsynchronousLayerWrapper.this;
        delegate.setFirePropertyChangeEvents(false);        //temporarily disable property change event firing while applying the changes
        wrapper.getSynchronousGXYLayerChangeTracker().applyChanges(getAsynchronousGXYLayerChangeTracker().getChanges()); // make sure the state of this wrapper is updated before firing the event
        delegate.setFirePropertyChangeEvents(true);
        firePropertyChangeEvent(new PropertyChangeEvent(
            wrapper,
            evt.getPropertyName(),
            evt.getOldValue(),
            evt.getNewValue()
        ));
      }

    };
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Both directions are reconciled before the listener is attached, so the invocation starts
        // from the wrapper's latest state.
        getAsynchronousGXYLayerChangeTracker().applyChanges(getSynchronousGXYLayerChangeTracker().getChanges());
        getSynchronousGXYLayerChangeTracker().applyChanges(getAsynchronousGXYLayerChangeTracker().getChanges());

        // The listener is removed in finally so an exception from the invocation cannot leave it
        // attached. The closing pull after it picks up any remaining wrapped-layer changes.
        getGXYLayer().addPropertyChangeListener(directPropertyChangePropagator);
        try {
          aInvocation.run(getGXYLayer());
        } finally{
          getGXYLayer().removePropertyChangeListener(directPropertyChangePropagator);
        }
        getSynchronousGXYLayerChangeTracker().applyChanges(getAsynchronousGXYLayerChangeTracker().getChanges());
      }
    };
    ILcdGXYAsynchronousPaintQueue queue = getGXYAsynchronousPaintQueue();
    // With a queue and the asynchronous flag set, the queue runs the work while this thread waits;
    // otherwise it runs through invokeAndWaitInSwingThread.
    if (queue != null && asynchronous) {
      getGXYAsynchronousPaintQueue().invokeAndWait(runnable);
    } else {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new Runnable() {
        @Override
        public void run() {
          runnable.run();
        }
      });
    }
  }

  /**
   * Forwards each ILcdGXYPainter call to the held painter, but first blocks in
   * awaitPaintQueueEmpty, so no call reaches the painter while the queue still holds work.
   */
  private class PainterWrapper implements ILcdGXYPainter {
    private ILcdGXYPainter painter;

    public PainterWrapper(ILcdGXYPainter aPainter) {
      painter = aPainter;
    }

    @Override
    public void setObject(Object aObject) {
      awaitPaintQueueEmpty();
      painter.setObject(aObject);
    }

    @Override
    public Object getObject() {
      awaitPaintQueueEmpty();
      return painter.getObject();
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      painter.paint(aGraphics, aMode, aGXYContext);
    }

    @Override
    public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      awaitPaintQueueEmpty();
      painter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
    }

    @Override
    public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return painter.isTouched(aGraphics, aMode, aGXYContext);
    }

    @Override
    public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
      awaitPaintQueueEmpty();
      painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    }

    @Override
    public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return painter.supportSnap(aGraphics, aGXYContext);
    }

    @Override
    public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return painter.snapTarget(aGraphics, aGXYContext);
    }

    @Override
    public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return painter.getCursor(aGraphics, aMode, aGXYContext);
    }

    @Override
    public String getDisplayName() {
      awaitPaintQueueEmpty();
      return painter.getDisplayName();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      awaitPaintQueueEmpty();
      painter.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      awaitPaintQueueEmpty();
      painter.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public Object clone() {
      awaitPaintQueueEmpty();
      try {
        // super.clone copies only the field reference, so the copy gets a clone of the held
        // painter. A CloneNotSupportedException from super.clone becomes a RuntimeException.
        PainterWrapper clone = (PainterWrapper) super.clone();
        clone.painter = (ILcdGXYPainter) painter.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cannot clone editor " + painter.getClass(), e);
      }
    }
  }

  /**
   * A blocking forwarder for ILcdGXYEditor, built the same way as PainterWrapper; edit also waits
   * for an empty queue before it reaches the held editor.
   */
  private class EditorWrapper implements ILcdGXYEditor {
    private ILcdGXYEditor editor;

    public EditorWrapper(ILcdGXYEditor aEditor) {
      editor = aEditor;
    }

    @Override
    public void setObject(Object aObject) {
      awaitPaintQueueEmpty();
      editor.setObject(aObject);
    }

    @Override
    public Object getObject() {
      awaitPaintQueueEmpty();
      return editor.getObject();
    }

    @Override
    public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return editor.edit(aGraphics, aMode, aGXYContext);
    }

    @Override
    public int getCreationClickCount() {
      awaitPaintQueueEmpty();
      return editor.getCreationClickCount();
    }

    @Override
    public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return editor.acceptSnapTarget(aGraphics, aGXYContext);
    }

    @Override
    public String getDisplayName() {
      awaitPaintQueueEmpty();
      return editor.getDisplayName();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      awaitPaintQueueEmpty();
      editor.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      awaitPaintQueueEmpty();
      editor.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public Object clone() {
      awaitPaintQueueEmpty();
      try {
        // Shallow copy first, then the held editor is replaced by its own clone, so the two
        // wrappers do not share an editor.
        EditorWrapper clone = (EditorWrapper) super.clone();
        clone.editor = (ILcdGXYEditor) editor.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cannot clone editor " + editor.getClass(), e);
      }
    }
  }

  /**
   * A blocking forwarder for ILcdGXYLabelPainter2. It covers the snap, cursor and location calls
   * as well as the label and sub-label index calls, each waiting for an empty queue first.
   */
  private class LabelPainter2Wrapper implements ILcdGXYLabelPainter2 {
    private ILcdGXYLabelPainter2 labelPainter;

    public LabelPainter2Wrapper(ILcdGXYLabelPainter2 aGXYLabelPainter) {
      labelPainter = aGXYLabelPainter;
    }

    @Override
    public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
      awaitPaintQueueEmpty();
      labelPainter.setLabelLocation(aLabelLocation);
    }

    @Override
    public void setObject(Object aObject) {
      awaitPaintQueueEmpty();
      labelPainter.setObject(aObject);
    }

    @Override
    public TLcdLabelLocation getLabelLocation() {
      awaitPaintQueueEmpty();
      return labelPainter.getLabelLocation();
    }

    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      labelPainter.paintLabel(aGraphics, aMode, aGXYContext);
    }

    @Override
    public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
      awaitPaintQueueEmpty();
      return labelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    }

    @Override
    public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return labelPainter.isLabelTouched(aGraphics, aMode, aGXYContext);
    }

    @Override
    public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
      awaitPaintQueueEmpty();
      labelPainter.labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    }

    @Override
    public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return labelPainter.supportLabelSnap(aGraphics, aGXYContext);
    }

    @Override
    public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return labelPainter.labelSnapTarget(aGraphics, aGXYContext);
    }

    @Override
    public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return labelPainter.getLabelCursor(aGraphics, aMode, aGXYContext);
    }

    @Override
    public String getDisplayName() {
      awaitPaintQueueEmpty();
      return labelPainter.getDisplayName();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      awaitPaintQueueEmpty();
      labelPainter.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      awaitPaintQueueEmpty();
      labelPainter.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public Object clone() {
      awaitPaintQueueEmpty();
      try {
        // Shallow copy first, then the held label painter is replaced by its own clone and cast
        // back to ILcdGXYLabelPainter2.
        LabelPainter2Wrapper clone = (LabelPainter2Wrapper) super.clone();
        clone.labelPainter = (ILcdGXYLabelPainter2) labelPainter.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cannot clone editor " + labelPainter.getClass(), e);
      }
    }

    @Override
    public Object getObject() {
      awaitPaintQueueEmpty();
      return labelPainter.getObject();
    }

    @Override
    public void setLocationIndex(int aLocationIndex) {
      awaitPaintQueueEmpty();
      labelPainter.setLocationIndex(aLocationIndex);
    }

    @Override
    public int getLocationIndex() {
      awaitPaintQueueEmpty();
      return labelPainter.getLocationIndex();
    }

    @Override
    public int getPossibleLocationCount(Graphics aGraphics) {
      awaitPaintQueueEmpty();
      return labelPainter.getPossibleLocationCount(aGraphics);
    }

    @Override
    public void setLabelIndex(int aLabelIndex) {
      awaitPaintQueueEmpty();
      labelPainter.setLabelIndex(aLabelIndex);
    }

    @Override
    public int getLabelIndex() {
      awaitPaintQueueEmpty();
      return labelPainter.getLabelIndex();
    }

    @Override
    public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      return labelPainter.getLabelCount(aGraphics, aGXYContext);
    }

    @Override
    public int getSubLabelIndex() {
      awaitPaintQueueEmpty();
      return labelPainter.getSubLabelIndex();
    }

    @Override
    public void setSubLabelIndex(int aSubLabelIndex) {
      awaitPaintQueueEmpty();
      labelPainter.setSubLabelIndex(aSubLabelIndex);
    }

    @Override
    public int getSubLabelCount(int aLabelIndex) {
      awaitPaintQueueEmpty();
      return labelPainter.getSubLabelCount(aLabelIndex);
    }
  }

  /**
   * A blocking forwarder for the smaller ILcdGXYLabelPainter interface; it has no snap, cursor or
   * sub-label calls, unlike LabelPainter2Wrapper.
   */
  private class LabelPainterWrapper implements ILcdGXYLabelPainter {
    private ILcdGXYLabelPainter labelPainter;

    public LabelPainterWrapper(ILcdGXYLabelPainter aGXYLabelPainter) {
      labelPainter = aGXYLabelPainter;
    }

    @Override
    public void setObject(Object aObject) {
      awaitPaintQueueEmpty();
      labelPainter.setObject(aObject);
    }

    @Override
    public Object getObject() {
      awaitPaintQueueEmpty();
      return labelPainter.getObject();
    }

    @Override
    public void setLocationIndex(int aLocationIndex) {
      awaitPaintQueueEmpty();
      labelPainter.setLocationIndex(aLocationIndex);
    }

    @Override
    public int getLocationIndex() {
      awaitPaintQueueEmpty();
      return labelPainter.getLocationIndex();
    }

    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      awaitPaintQueueEmpty();
      labelPainter.paintLabel(aGraphics, aMode, aGXYContext);
    }

    @Override
    public int getPossibleLocationCount(Graphics aGraphics) {
      awaitPaintQueueEmpty();
      return labelPainter.getPossibleLocationCount(aGraphics);
    }

    @Override
    public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
      awaitPaintQueueEmpty();
      return labelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    }

    @Override
    public Object clone() {
      awaitPaintQueueEmpty();
      try {
        // Shallow copy first, then the held label painter is replaced by its own clone, so copies
        // never share one instance.
        LabelPainterWrapper clone = (LabelPainterWrapper) super.clone();
        clone.labelPainter = (ILcdGXYLabelPainter) labelPainter.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cannot clone editor " + labelPainter.getClass(), e);
      }
    }
  }

  // Blocks until the paint queue is empty, logging an error once if it has to wait.
  private void awaitPaintQueueEmpty() {
    // warned is local, so each waiting call logs at most one error, however long it polls.
    boolean warned = false;
    // The queue is fetched again on every pass, so replacing it while a call waits changes which
    // queue is polled.
    while (!getGXYAsynchronousPaintQueue().isEmpty()) {
      try {
        if (!warned) {
          sLogger.error("Asynchronous painter wrapper reused across view paints.");
          warned = true;
        }
        // Polls once per millisecond instead of waiting on a signal from the queue.
        Thread.sleep(1);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Wraps queued work so it runs holding, from outer to inner, the model's read lock, the wrapped
   * layer's monitor and the asynchronous tracker's monitor.
   */
  private class LockingRunnable implements Runnable {
    private final Runnable runnable;

    public LockingRunnable(Runnable aRunnable) {
      runnable = aRunnable;
    }

    @Override
    public void run() {
      // The model is fetched when the work runs, not when it is queued. Try-with-resources
      // releases the read lock even if the work throws, after both monitors have been released.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(getGXYLayer().getModel())) {
        synchronized (getGXYLayer()) {
          synchronized (getAsynchronousGXYLayerChangeTracker()) {
            runnable.run();
          }
        }
      }
    }
  }
}
