/*
 * Runnable that calls d with the listener on the view cast to ILspView; DrawingAddOnUtils hands it
 * to invokeNowOrLater for Lightspeed views only.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.model.ILcdModelListener;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

class ViewModelListenerRemover implements Runnable {
  final ILcdView view;
  final ILcdModelListener listener;

  ViewModelListenerRemover(ILcdView aView, ILcdModelListener aListener) {
    view = aView;
    listener = aListener;
  }

  @Override
  public void run() {
    ((ILspView) view).d(listener);
  }
}
