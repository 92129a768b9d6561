package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.graphics.GXYView;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly, so a queued task does not keep a closed view alive; a collected view
 * means the task is never dispatched.
 */
class ViewRunnable implements Runnable {
  final WeakReference<GXYView> view;
  private final Runnable runnable;

  public ViewRunnable(GXYView view, Runnable runnable) {
    this.view = new WeakReference<GXYView>(view);
    this.runnable = runnable;
  }

  @Override
  public void run() {
    runnable.run();
  }
}
