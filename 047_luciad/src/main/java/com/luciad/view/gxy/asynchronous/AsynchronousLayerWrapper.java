/*
 * Wraps one layer so that painting and other work on it can move onto an AsyncPainter queue. When
 * asynchronous is on and a queue is set, paint and paint3 hand their work to the queue; otherwise
 * they run it on the calling thread. addPaintRequest and removePaintRequest do the same, but fall
 * back to the calling thread instead of throwing when no queue is set. Most layer properties, the
 * selection and the listeners live in the LayerState delegate, not in the wrapped layer.
 * Synchronous paths copy a snapshot of getLabelState into getPendingLabelState before touching the
 * wrapped layer, and copy it back afterwards. Reads that reach into the wrapped layer go through
 * runSynchronized.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.PaintQueueUtil;
import com.luciad.internal.view.gxy.asynchronous.LayerLabelStateSource;
import com.luciad.internal.view.gxy.layerstate.LayerState;
import com.luciad.internal.view.gxy.layerstate.LayerStateTracker;
import com.luciad.internal.view.gxy.asynchronous.ResultRunnable;
import com.luciad.model.ILcdModel;
import com.luciad.range.Provider;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ModelGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * A decorating layer that paints the wrapped layer through a paint queue when asynchronous painting is on,
 * and paints it directly on the calling thread otherwise.
 */
public class AsynchronousLayerWrapper implements ILcdGXYLayer, PaintableLayer {

  /**
   * This field is static, so setTraceOn replaces the logger for every wrapper instance, not only
   * this one.
   */
  static Logger sLogger = LoggerFactory.getLogger(AsynchronousLayerWrapper.class.getName());
  final ILcdGXYLayer wrappedLayer;
  private AsyncPainter paintQueue = null;
  /**
   * Starts true, so a wrapper built without a queue throws from paint until a queue is set or this
   * flag is switched off.
   */
  private boolean asynchronous = true;
  /**
   * Holds the selection, the listeners and the icon, label, scale range and visible, editable,
   * labeled and selectable state that the interface methods below delegate to.
   */
  final LayerState delegate;
  /**
   * Built over the delegate and returned by getLabelState.
   */
  private final LabelStateSource delegateState;
  /**
   * Built over the wrapped layer and returned by getPendingLabelState; runSynchronized and
   * cancelPaintRequest also use it as a lock object.
   */
  private final LabelStateSource layerState;

  /**
   * Creates and initializes a new asynchronous wrapper layer for the given layer, providing no painting queue.
   *
   * @param layer the layer to wrap.
   */
  public AsynchronousLayerWrapper(ILcdGXYLayer layer) {
    this(layer, null);
  }

  /**
   * Creates and initializes a new asynchronous wrapper layer for the given layer, providing the specified painting queue.
   *
   * @param layer the layer to wrap.
   * @param paintQueue the paint queue for the paint requests.
   */
  public AsynchronousLayerWrapper(ILcdGXYLayer layer, AsyncPainter paintQueue) {
    // Rejects any PaintableLayer, and this class is one, so wrappers are never nested.
    if (layer instanceof PaintableLayer) {
      throw new IllegalArgumentException("Cannot wrap an ILcdGXYAsynchronousLayerWrapper.");
    }
    wrappedLayer = layer;
    delegate = new LayerState(layer, this);
    this.paintQueue = paintQueue;
    // Instances that are also a LabelLocationLayer skip this check. For all others a warning is
    // logged when the wrapped ModelGXYLayer's label painter provider is a GXYLabelEditor2, and
    // construction still succeeds.
    if (!(LabelLocationLayer.class.isInstance(this))) { //NOSONAR
      // warn object that is not capable to handle editable labels
      if (wrappedLayer instanceof ModelGXYLayer && ((ModelGXYLayer) wrappedLayer).getGXYLabelPainterProvider() instanceof GXYLabelEditor2) {
        sLogger.warn("TLcdGXYAsynchronousLayerWrapper does not support ILcdGXYEditableLabelsLayer layers, use TLcdGXYAsynchronousEditableLabelsLayerWrapper instead. Labeling functionality may be limited or broken.");
      }
    }

    layerState = new LayerLabelStateSource(wrappedLayer);
    // Must come after delegate is assigned, because the tracker is built over it.
    delegateState = new LayerStateTracker(delegate);
  }

  /**
   * @see #isTraceOn
   */
  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, traceOn);
  }

  /**
   * Indicates if tracing is turned on or not.
   *
   * @return true if the tracing of the various thread dependent invocations is turned on, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AsyncPainter getPainter() {
    return paintQueue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdGXYLayer getGXYLayer() {
    return wrappedLayer;
  }

  /**
   * Switches asynchronous painting on or off. The paint queue, if any, is reset first.
   */
  @Override
  public void setAsynchronous(boolean asynchronous) throws InterruptedException {

    // Setting the current value again does nothing: no queue reset and no event.
    if (asynchronous == this.asynchronous) {
      return;
    }

    // The reset happens before the flag changes. If it is interrupted, the exception propagates,
    // the flag keeps its old value and no event is fired.
    if (paintQueue != null) {
      // Be sure there's no pending paint request
      // Note: reset throws an InterruptedException
      paintQueue.reset();
    }

    // The event is built before the assignment so that it carries the old value, for example true
    // then false.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "asynchronous", this.asynchronous, asynchronous);
    this.asynchronous = asynchronous;
    // Listeners registered through addPropertyChangeListener receive the event, because both go
    // through the delegate.
    firePropertyChangeEvent(event);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isPainting() {
    return asynchronous;
  }

  /**
   * Assigns a painting queue to this layer.
   * If a queue was already assigned, that queue is reset.
   *
   * @param newPainter The painting queue that will paint this layer. If the painting queue
   *                   is <code>null</code>, then this object will not be able to process asynchronous paint requests.
   */
  @Override
  public void setPainter(AsyncPainter newPainter) {
    // Setting the current queue again does nothing, so the queue is not reset and no event is
    // fired.
    if (newPainter == paintQueue) {
      return;
    }

    AsyncPainter oldPainter = paintQueue;
    paintQueue = newPainter;
    // The old queue is reset only after the field already points to the new one. If the reset is
    // interrupted, the interrupt flag is restored and the change event is still fired.
    try {
      if (oldPainter != null) {
        oldPainter.reset();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    firePropertyChangeEvent(new PropertyChangeEvent(this, "GXYAsynchronousPaintQueue", oldPainter, newPainter));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paint(Graphics g, int iMode, ILcdGXYView aGXYView) {
    // In asynchronous mode a queue is required and the paint is handed to it; in synchronous mode
    // the wrapped layer paints on this thread.
    if (asynchronous) {
      if (paintQueue == null) {
        // Only the message differs; the longer one also reports that the view does not contain
        // this layer.
        if (aGXYView.containsLayer(this)) {
          throw new RuntimeException("No paint queue for asynchronous paint requests.");
        } else {
          throw new RuntimeException("No paint queue for asynchronous paint requests and the view does not contain layer " + this);
        }
      }
      paintQueue.paintLayer(g, this, iMode, aGXYView);
    } else {
      // Copies the current label state into the pending source, paints, and then copies the
      // pending state back, so whatever the pending source holds after painting becomes the label
      // state.
      getPendingLabelState().applyState(getLabelState().takeSnapshot());
      wrappedLayer.paint(g, iMode, aGXYView);
      getLabelState().applyState(getPendingLabelState().takeSnapshot());
    }
  }

  @Override
  public void addSelectionListener(SelectionListener<Object> selectionListener) {
    delegate.addSelectionListener(selectionListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener<Object> selectionListener) {
    delegate.removeSelectionListener(selectionListener);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    delegate.addPropertyChangeListener(propertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    delegate.removePropertyChangeListener(propertyChangeListener);
  }

  protected void firePropertyChangeEvent(PropertyChangeEvent e) {
    delegate.firePropertyChangeEvent(e);
  }

  @Override
  public void clearSelection(int laid) {
    delegate.clearSelection(laid);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    delegate.fireCollectedSelectionChanges();
  }

  @Override
  public int getSelectionCount() {
    return delegate.getSelectionCount();
  }

  @Override
  public boolean isSelected(Object o) {
    return delegate.isSelected(o);
  }

  @Override
  public Enumeration<Object> selectedObjects() {
    return delegate.selectedObjects();
  }

  @Override
  public void selectObject(Object object, boolean selected, int laid) {
    // Selection requests on a non-selectable layer are dropped silently and never reach the
    // delegate.
    if (!isSelectable()) {
      return;
    }

    delegate.selectObject(object, selected, laid);
  }

  @Override
  public boolean isSelectableSupported() {
    return delegate.isSelectableSupported();
  }

  @Override
  public int applyOnInteract(ILcdFunction applicable, Rectangle rectangle, boolean addToSelection, ILcdGXYView view) {
    // The addToSelection argument is stored in the task's pickOnly field.
    ResultRunnable applyOnInteractTask = new ApplyOnInteractTask(this, applicable, rectangle, addToSelection, view);
    try {
      // paint3 either waits on the queue's invokeAndWait or runs the task right here, so the
      // result is read after the task has run. On interruption the interrupt flag is restored and
      // the result is still read.
      paint3(new LayerRunAdapter(this, applyOnInteractTask));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return (Integer) applyOnInteractTask.getResult();
  }

  @Override
  public ILcdBounds getBounds(int boundsType, ILcdGXYView gxyView) throws TLcdNoBoundsException {
    ResultRunnable task = new BoundsFetcher(this, boundsType, gxyView);
    try {
      // The fetch runs under both locks of runSynchronized. A RuntimeException whose cause is a
      // TLcdNoBoundsException is unwrapped so callers get the declared checked exception; any
      // other RuntimeException passes through unchanged.
      runSynchronized(task);
    } catch (RuntimeException e) {
      if (e.getCause() instanceof TLcdNoBoundsException) {
        throw (TLcdNoBoundsException) e.getCause();
      } else {
        throw e;
      }
    }
    return (ILcdBounds) task.getResult();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aModelElement) {
    // With no queue, or a queue whose isEmpty is true, the wrapped layer is asked directly.
    // Otherwise the painter comes from a PainterCloner run under runSynchronized. The editor and
    // label painter getters below follow the same rule.
    if (paintQueue == null || paintQueue.isEmpty()) {
      return wrappedLayer.getGXYPainter(aModelElement);
    } else {
      ResultRunnable clone = new PainterCloner(this, aModelElement);
      runSynchronized(clone);
      return (ILcdGXYPainter) clone.getResult();
    }
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aModelElement) {
    if (paintQueue == null || paintQueue.isEmpty()) {
      return wrappedLayer.getGXYEditor(aModelElement);
    } else {
      ResultRunnable clone = new EditorCloner(this, aModelElement);
      runSynchronized(clone);
      return (ILcdGXYEditor) clone.getResult();
    }
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aModelElement) {
    if (paintQueue == null || paintQueue.isEmpty()) {
      return wrappedLayer.getGXYLabelPainter(aModelElement);
    } else {
      ResultRunnable clone = new LabelPainterCloner(this, aModelElement);
      runSynchronized(clone);
      return (GXYLabelPainter) clone.getResult();
    }
  }

  /**
   * Locks the wrapped layer first, then the pending label state, and runs the task on the calling
   * thread. Keep this lock order wherever both locks are taken together.
   */
  void runSynchronized(Runnable task) {
    synchronized (wrappedLayer) {
      synchronized (getPendingLabelState()) {
        task.run();
      }
    }
  }

  @Override
  public ILcdModel getModel() {
    return wrappedLayer.getModel();
  }

  @Override
  public boolean isEditableSupported() {
    return delegate.isEditableSupported();
  }

  @Override
  public boolean isLabeledSupported() {
    return delegate.isLabeledSupported();
  }

  @Override
  public void stopPainting() {
    wrappedLayer.stopPainting();
  }

  @Override
  public GXYPen getGXYPen() {
    // Unlike the painter getters, the pen is always fetched under runSynchronized, whether or not
    // a queue exists or holds work.
    ResultRunnable getGXYPen = new PenFetcher(this);
    runSynchronized(getGXYPen);
    return (GXYPen) getGXYPen.getResult();
  }

  @Override
  public ILcdIcon getIcon() {
    return delegate.getIcon();
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  @Override
  public Provider<MapScale> getLabelMapScaleRange() {
    return delegate.getLabelMapScaleRange();
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return delegate.getModelXYWorldTransfoClass();
  }

  @Override
  public ILcdInterval getScaleRange() {
    return delegate.getScaleRange();
  }

  @Override
  public Provider<MapScale> getMapScaleRange() {
    return delegate.getMapScaleRange();
  }

  @Override
  public void setIcon(ILcdIcon newIcon) {
    delegate.setIcon(newIcon);
  }

  @Override
  public void setLabel(String aLabel) {
    delegate.setLabel(aLabel);
  }

  @Override
  public boolean isEditable() {
    return delegate.isEditable();
  }

  @Override
  public void setEditable(boolean isEditable) {
    delegate.setEditable(isEditable);
  }

  @Override
  public boolean isLabeled() {
    return delegate.isLabeled();
  }

  @Override
  public void setLabeled(boolean isLabeled) {
    delegate.setLabeled(isLabeled);
  }

  @Override
  public boolean isSelectable() {
    return delegate.isSelectable();
  }

  @Override
  public void setSelectable(boolean isSelectable) {
    delegate.setSelectable(isSelectable);
  }

  @Override
  public boolean isVisible() {
    return delegate.isVisible();
  }

  @Override
  public void setVisible(boolean isVisible) {
    delegate.setVisible(isVisible);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LabelStateSource getLabelState() {
    // Synchronous paths copy a snapshot of this source into the pending source before the wrapped
    // layer runs.
    return delegateState;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LabelStateSource getPendingLabelState() {
    return layerState;
  }

  @Override
  public void addPaintRequest(ItemRunnable request) {
    // Read once into a local, so the null check, pickView and submit all use the same queue even
    // if setPainter runs meanwhile.
    AsyncPainter paintQueue = getPainter();
    // Unlike paint, a missing queue does not throw here. The request runs on this thread, wrapped
    // in the same two label state copies as synchronous paint.
    if (paintQueue == null || !asynchronous) {
      getPendingLabelState().applyState(getLabelState().takeSnapshot());
      request.run(getGXYLayer());
      getLabelState().applyState(getPendingLabelState().takeSnapshot());
    } else {
      // schedule the request on the paint queue
      LabelState state = getLabelState().takeSnapshot();
      // The label state snapshot just above is taken on the submitting thread. It travels in the
      // StateSwapRunnable together with the view the queue picks for this layer.
      ILcdGXYView gxyView = paintQueue.pickView(this, 0, null);
      StateSwapRunnable paint = new StateSwapRunnable(this, state, request, gxyView);
      LockedRunnable lockedRunnable = new LockedRunnable(this, paint);
      paintQueue.submit(lockedRunnable);
    }
  }

  @Override
  public void removePaintRequest(ItemRunnable request) {
    // In the synchronous case the request runs through PaintQueueUtil.execute inside a
    // StateSyncRunnable. In the asynchronous case it is wrapped in a StateCaptureRunnable and a
    // LockedRunnable and queued with invokeLater.
    if (getPainter() == null || !asynchronous) {
      StateSyncRunnable stateSyncRunnable = new StateSyncRunnable(this, request);
      PaintQueueUtil.execute(stateSyncRunnable);
    } else {
      StateCaptureRunnable stateCaptureRunnable = new StateCaptureRunnable(this, request);
      LockedRunnable lockedRunnable = new LockedRunnable(this, stateCaptureRunnable);
      getPainter().invokeLater(lockedRunnable);
    }
  }

  @Override
  public void cancelPaintRequest(ItemRunnable request) {
    // Runs at once on the calling thread, whatever the asynchronous flag. It holds only the
    // pending label state lock, not the wrapped layer lock.
    synchronized (getPendingLabelState()) {
      request.run(wrappedLayer);
    }
  }

  @Override
  public void paint3(ItemRunnable syncRunnable) throws InterruptedException {
    // The forwarder and the given runnable are combined into one ListenerScopedRunnable. It runs
    // directly when synchronous; otherwise it goes through invokeAndWait, whose
    // InterruptedException reaches the caller.
    PropertyForwarder forwarder = new PropertyForwarder(this);
    ListenerScopedRunnable scopedRunnable = new ListenerScopedRunnable(this, forwarder, syncRunnable);
    if (getPainter() == null || !asynchronous) {
      scopedRunnable.run();
    } else {
      getPainter().invokeAndWait(scopedRunnable);
    }
  }

  /**
   * Requires a non-null painter. Polls every millisecond until the queue reports empty and logs
   * the error only on the first pass. An interrupt during the sleep restores the interrupt flag,
   * and the loop keeps polling.
   */
  final void awaitPaintQueueEmpty() {
    boolean logged = false;
    while (!getPainter().isEmpty()) {
      try {
        if (!logged) {
          sLogger.error("Asynchronous painter wrapper reused across view paints.");
          logged = true;
        }
        Thread.sleep(1);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

}
