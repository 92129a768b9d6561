/*
 * Stores each new "value" of a location field as point fIndex of the panel's CameraView, then
 * marks the panel as having pending changes.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to point value changes, and changes the point in the camera view.
 */
class PointValueListener implements PropertyChangeListener {
  final EyePositionPanel editor;

  private int fIndex;

  public PointValueListener( EyePositionPanel editor, int index ) {
    this.editor = editor;
    this.fIndex = index;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    // The new value must be an ILcdPoint; index 0 is the eye and 1 the target, as wired by
    // EyePositionPanel.
    editor.getPath().setPoint( fIndex, (ILcdPoint) aPropertyChangeEvent.getNewValue() );
    editor.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
  }
}
