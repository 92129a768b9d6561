package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly, so a queued task does not keep a closed view alive; a collected view
 * means the task is never dispatched.
 */
class ViewRunnable implements Runnable {
  final WeakReference<ILcdGXYView> view;
  private final Runnable runnable;

  public ViewRunnable(ILcdGXYView view, Runnable runnable) {
    this.view = new WeakReference<ILcdGXYView>(view);
    this.runnable = runnable;
  }

  @Override
  public void run() {
    runnable.run();
  }
}
