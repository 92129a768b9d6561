package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Resets async painting when the view's label painter changes, since cached images hold labels
 * from the old painter.
 */
class ResetOnLabelChangeListener implements PropertyChangeListener {
  private final WeakReference<AsyncPainter> painterRef;
  private final ILcdGXYView view;

  public ResetOnLabelChangeListener(ILcdGXYView view, AsyncPainter painter) {
    this.view = view;
    //create a weak ref to the painter so the view does not hold a full reference on the painter
    painterRef = new WeakReference<AsyncPainter>(painter);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    AsyncPainter painter = painterRef.get();
    // The painter is gone, so the listener removes itself from the view.
    if (painter == null) {
      view.removePropertyChangeListener(this);
      return;
    }

    if (evt.getPropertyName().equals("GXYViewLabelPainter")) {
      try {
        painter.reset();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
