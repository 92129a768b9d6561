/*
 * Property listener that acts when a view's XYWorldReference property changes: it rebuilds that
 * view's grid updater through ElementPainter.buildModel and stores it in the painter's viewModels,
 * replacing the old one.
 */
package com.luciad.view.map;

import com.luciad.internal.view.adaptivegrid.AdaptiveGridUpdater;
import com.luciad.util.WeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;

class ReferenceListener extends WeakPropertyChangeListener {
  public ReferenceListener(ElementPainter painter) {
    super(painter);
  }

  protected void onReferenceChanged(ElementPainter painter, PropertyChangeEvent propertyChangeEvent) {
    if ("XYWorldReference".equals(propertyChangeEvent.getPropertyName())) {
      ILcdGXYView view = (ILcdGXYView) propertyChangeEvent.getSource();
      AdaptiveGridUpdater updater = painter.buildModel(view.getReference());
      painter.viewModels.put(view, updater);
    }
  }

  @Override
  protected void propertyChangeImpl(Object o, PropertyChangeEvent propertyChangeEvent) {
    // The object supplied by the base class is cast to ElementPainter, the type given to the
    // constructor.
    onReferenceChanged((ElementPainter) o, propertyChangeEvent);
  }
}
