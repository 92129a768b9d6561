/*
 * Applies a new altitude from a field to point fIndex of the panel's CameraView, keeping that
 * point's x and y, then marks pending changes.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to height value changes, and moves the 3D point in the camera view.
 */
class PointZListener implements PropertyChangeListener {
  final EyePositionPanel editor;

  private int fIndex;

  public PointZListener( EyePositionPanel editor, int index ) {
    this.editor = editor;
    this.fIndex = index;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    ILcdPoint point = editor.getPath().getPoint( fIndex );
    // Only z changes: point (4, 51, 100) with new value 250 becomes (4, 51, 250); the new value
    // must be a Number.
    editor.getPath().move3DPoint( fIndex,
                                  point.getX(),
                                  point.getY(),
                                  ( (Number) aPropertyChangeEvent.getNewValue() ).doubleValue() );
    editor.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
  }
}
