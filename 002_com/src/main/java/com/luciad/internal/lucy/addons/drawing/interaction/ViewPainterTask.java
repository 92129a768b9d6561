package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.util.X;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

/**
 * Deferred painter removal; only used with k_2 views, because run() casts the view to k_2.
 */
class ViewPainterTask implements Runnable {
  final ILcdView view;
  final X painter;

  ViewPainterTask(ILcdView aView, X aPainter) {
    view = aView;
    painter = aPainter;
  }

  @Override
  public void run() {
    ((ILspView) view).b(painter);
  }
}
