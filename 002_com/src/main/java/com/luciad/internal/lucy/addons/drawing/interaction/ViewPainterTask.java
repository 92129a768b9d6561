package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

/**
 * Deferred painter removal; only used with ILspView views, because run() casts the view to k_2.
 */
class ViewPainterTask implements Runnable {
  final ILcdView view;
  final ILcdSelectionListener painter;

  ViewPainterTask(ILcdView aView, ILcdSelectionListener aPainter) {
    view = aView;
    painter = aPainter;
  }

  @Override
  public void run() {
    ((ILspView) view).b(painter);
  }
}
