package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.util.ChangeEvent;
import com.luciad.util.ChangeListener;

/**
 * Applies the pitch of the {@link AngleInputPanel} to the camera view once the user stops adjusting it.
 */
class PitchChangeListener implements ChangeListener {
  final OrientationPanel orientation;

  PitchChangeListener( OrientationPanel orientation ) {
    this.orientation = orientation;
  }

  @Override
  public void stateChanged( ChangeEvent aEvent ) {
    AngleInputPanel inputPanel = (AngleInputPanel) aEvent.getSource();
    // Intermediate values during a drag are ignored; only the final pitch is written to the view
    // and marked as pending.
    if ( !inputPanel.isAdjusting() ) {
      orientation.getPath().setPitch( inputPanel.getAngle() );
      orientation.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }
}
