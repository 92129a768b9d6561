package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Applies the yaw of the {@link AngleInputPanel} to the camera view once the user stops adjusting it.
 */
class YawChangeListener implements ILcdChangeListener {
  final OrientationPanel orientation;

  YawChangeListener( OrientationPanel orientation ) {
    this.orientation = orientation;
  }

  @Override
  public void stateChanged( TLcdChangeEvent aEvent ) {
    AngleInputPanel inputPanel = (AngleInputPanel) aEvent.getSource();
    // Intermediate values during a drag are ignored; only the final yaw is written to the view and
    // marked as pending.
    if ( !inputPanel.isAdjusting() ) {
      orientation.getPath().setYaw( inputPanel.getAngle() );
      orientation.firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }
}
