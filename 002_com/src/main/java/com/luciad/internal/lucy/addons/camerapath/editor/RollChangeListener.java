package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Applies the roll of the {@link AngleInputPanel} to the camera view once the user stops adjusting it.
 */
class RollChangeListener implements ILcdChangeListener {
  final OrientationPanel orientation;

  RollChangeListener( OrientationPanel orientation ) {
    this.orientation = orientation;
  }

  @Override
  public void stateChanged( TLcdChangeEvent aEvent ) {
    AngleInputPanel inputPanel = (AngleInputPanel) aEvent.getSource();
    // Intermediate values during a drag are ignored; only the final roll is written to the view
    // and marked as pending.
    if ( !inputPanel.isAdjusting() ) {
      orientation.getPath().setRoll( inputPanel.getAngle() );
      orientation.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }
}
