/*
 * Runs the wrapped layer's applyOnInteract as a task that produces a result.
 * AsynchronousLayerWrapper runs it through paint3, either on its paint queue or on the calling
 * thread, and then reads the returned count with getResult.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;

/**
 * Task that performs {@link AsynchronousLayerWrapper#applyOnInteract} on the wrapped layer.
 */
class ApplyOnInteractTask extends ResultTask {
  final ILcdFunction interactor;
  final Rectangle rectangle;
  final boolean pickOnly;
  final ILcdGXYView view;

  final AsynchronousLayerWrapper wrapper;

  ApplyOnInteractTask(AsynchronousLayerWrapper wrapper, ILcdFunction interactor, Rectangle rectangle, boolean pickOnly, ILcdGXYView view) {
    this.wrapper = wrapper;
    this.interactor = interactor;
    this.rectangle = rectangle;
    this.pickOnly = pickOnly;
    this.view = view;
  }

  @Override
  @SuppressWarnings("boxing")
  public Object computeResult() {
    // The int result is boxed into an Object here, which is what the suppressed "boxing" warning
    // covers.
    return wrapper.wrappedLayer.applyOnInteract(interactor, rectangle, pickOnly, view);
  }
}
