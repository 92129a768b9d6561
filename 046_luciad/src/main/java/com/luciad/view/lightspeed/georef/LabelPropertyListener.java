/*
 * Reacts to any property change, whatever its name or values, by passing the source style's
 * current style to StyleUpdater for label painting.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.controls.lightspeed.coordinates.styles.StyleUpdater;
import com.luciad.internal.view.grid.labels.PaintRepresentation;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LabelPropertyListener implements PropertyChangeListener {

  final XYGridLayerBuilder owner;

  LabelPropertyListener(XYGridLayerBuilder owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The cast means the listener must only be registered on EnableableStyle sources, else
    // ClassCastException.
    EnableableStyle source = (EnableableStyle) evt.getSource();
    StyleUpdater.update(source.getStyle(), PaintRepresentation.LABEL);
  }
}
