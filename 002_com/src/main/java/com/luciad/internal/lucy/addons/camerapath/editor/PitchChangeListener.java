package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Applies the pitch of the {@link AngleInputPanel} to the camera view once the user stops adjusting it.
 */
class PitchChangeListener implements ILcdChangeListener {
  final OrientationPanel orientation;

  PitchChangeListener( OrientationPanel orientation ) {
    this.orientation = orientation;
  }

  @Override
  public void stateChanged( TLcdChangeEvent aEvent ) {
    AngleInputPanel inputPanel = (AngleInputPanel) aEvent.getSource();
    // Intermediate values during a drag are ignored; only the final pitch is written to the view
    // and marked as pending.
    if ( !inputPanel.isAdjusting() ) {
      orientation.getPath().setPitch( inputPanel.getAngle() );
      orientation.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }
}
