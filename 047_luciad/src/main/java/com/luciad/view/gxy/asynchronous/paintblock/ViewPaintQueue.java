/*
 * Binds a paint queue to one GXY view while passing all painting, picking, task and reset calls to
 * the wrapped queue. Paint state events from the wrapped queue are re-issued with this object as
 * source to listeners registered here, so those listeners never see the wrapped queue.
 */
package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.PaintStateListener;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.awt.Graphics;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paint queue bound to a specific {@link GXYView}, which delegates all work to a wrapped paint queue.
 */
class ViewPaintQueue implements AsyncPainter {

  private ILcdGXYView view;
  private AsyncPainter wrappedQueue;
  /**
   * A copy-on-write list, so PaintStateForwarder can iterate it while listeners are added or
   * removed.
   */
  CopyOnWriteArrayList<PaintStateListener> listeners = new CopyOnWriteArrayList<PaintStateListener>();

  ViewPaintQueue(ILcdGXYView aView, AsyncPainter aWrappedQueue) {
    view = aView;
    wrappedQueue = aWrappedQueue;
    // Registering the forwarder here is the only link from the wrapped queue's events to listeners
    // added through addPaintStateListener.
    wrappedQueue.addPaintStateListener(new PaintStateForwarder(this));
  }

  public ILcdGXYView getGXYView() {
    return view;
  }

  public AsyncPainter getWrappedQueue() {
    return wrappedQueue;
  }

  @Override
  public void paintLayer(Graphics g, PaintableLayer layer, int paintMode, ILcdGXYView view) {
    wrappedQueue.paintLayer(g, layer, paintMode, view);
  }

  @Override
  public ILcdGXYView pickView(PaintableLayer layer, int paintMode, ILcdGXYView view) {
    return wrappedQueue.pickView(layer, paintMode, view);
  }

  @Override
  public void reset() throws InterruptedException {
    wrappedQueue.reset();
  }

  @Override
  public boolean isEmpty() {
    return wrappedQueue.isEmpty();
  }

  @Override
  public void submit(Runnable runnable) {
    wrappedQueue.submit(runnable);
  }

  @Override
  public void invokeLater(Runnable runnable) {
    wrappedQueue.invokeLater(runnable);
  }

  @Override
  public void invokeAndWait(Runnable runnable) throws InterruptedException {
    wrappedQueue.invokeAndWait(runnable);
  }

  @Override
  public void addPaintStateListener(PaintStateListener aListener) {
    // Listeners are kept locally and are not passed to the wrapped queue; they receive only the
    // forwarded events.
    listeners.add(aListener);
  }

  @Override
  public void removePaintStateListener(PaintStateListener aListener) {
    listeners.remove(aListener);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Yields the simple class name and a colon, followed by the wrapped queue's text when there is
    // one.
    sb.append(getClass().getSimpleName()).append(":");
    if (wrappedQueue != null) {
      sb.append(wrappedQueue.toString());
    }
    return sb.toString();
  }
}
