package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.util.ChangeEvent;
import com.luciad.util.ChangeListener;

/**
 * Applies the roll of the {@link AngleInputPanel} to the camera view once the user stops adjusting it.
 */
class RollChangeListener implements ChangeListener {
  final OrientationPanel orientation;

  RollChangeListener( OrientationPanel orientation ) {
    this.orientation = orientation;
  }

  @Override
  public void stateChanged( ChangeEvent aEvent ) {
    AngleInputPanel inputPanel = (AngleInputPanel) aEvent.getSource();
    // Intermediate values during a drag are ignored; only the final roll is written to the view
    // and marked as pending.
    if ( !inputPanel.isAdjusting() ) {
      orientation.getPath().setRoll( inputPanel.getAngle() );
      orientation.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }
}
