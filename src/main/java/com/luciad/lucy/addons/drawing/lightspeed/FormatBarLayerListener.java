/*
 * Moves the format bar to the layer reported by a drawingLayer property change on the drawing
 * settings.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FormatBarLayerListener implements PropertyChangeListener {
  final DrawingFormatBar formatBar;

  FormatBarLayerListener( DrawingFormatBar aFormatBar ) {
    formatBar = aFormatBar;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    // Only a layer that differs from the bar's current one is set, so a change the bar itself
    // pushed to the settings does not loop back.
    if ( evt.getNewValue() != formatBar.getLayer() ) {
      formatBar.setLayer( (ILcdLayer) evt.getNewValue() );
    }
  }
}
