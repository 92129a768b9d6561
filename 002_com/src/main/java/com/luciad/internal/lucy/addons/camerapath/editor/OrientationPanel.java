/*
 * Edits a CameraView's yaw, pitch and roll with three AngleInputPanels whose change listeners
 * write the final angle into getPath() and fire "changesPending". An AzimuthFormatListener
 * registered with the Lucy environment keeps all three controls formatted with the default azimuth
 * format. updateFromObject loads the angles with listeners detached, so loading is not reported as
 * an edit.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.internal.lucy.gui.anglecontrol.ControlType;
import com.luciad.internal.lucy.gui.customizer.EncoderResultFilter;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.Format;

import javax.swing.JPanel;

class OrientationPanel extends EncoderResultFilter {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(OrientationPanel.class.getName());

  private AngleInputPanel yawControl;
  private AngleInputPanel pitchControl;
  private AngleInputPanel rollControl;

  private YawChangeListener yawListener = new YawChangeListener( this );
  private PitchChangeListener pitchListener = new PitchChangeListener( this );
  private RollChangeListener rollListener = new RollChangeListener( this );

  public OrientationPanel( ILcyLucyEnv lucyEnv ) {
    super( lucyEnv );
    createAngleControls(lucyEnv);
    initGUI();
    addListeners();
  }

  public CameraView getPath() {
    return (CameraView) getObject();
  }

  @Override
  protected void updateFromObject() {

    removeListeners();
    CameraView path = getPath();
    // With a null path the controls keep their previous angles and the listeners stay detached.
    if ( path != null ) {
      yawControl.setAngle( path.getYaw() );
      pitchControl.setAngle( path.getPitch() );
      rollControl.setAngle( path.getRoll() );

      setMinimumSize( getPreferredSize() );
      addListeners();
    }
  }

  private void createAngleControls( ILcyLucyEnv aLucyEnv ) {
    yawControl = new AngleInputPanel( "Yaw", ControlType.YAW, -Double.MAX_VALUE, Double.MAX_VALUE, aLucyEnv );
    // Pitch is limited to -90 through 90, while yaw and roll are bounded only by plus or minus
    // Double.MAX_VALUE.
    pitchControl = new AngleInputPanel( "Pitch", ControlType.PITCH, -90.0, 90.0, aLucyEnv );
    rollControl = new AngleInputPanel( "Roll", ControlType.ROLL, -Double.MAX_VALUE, Double.MAX_VALUE, aLucyEnv );
    // Must follow creation of the controls, because the listener's constructor immediately calls
    // setAzimuthFormat on them.
    aLucyEnv.addPropertyChangeListener( new AzimuthFormatListener( aLucyEnv, this ) );
  }

  private void initGUI() {

    // Two columns with as many rows as needed: yaw and pitch share the first row, roll sits alone
    // on the second.
    JPanel controlPanel = new JPanel( new GridLayout( 0, 2, 5, 5 ) );
    controlPanel.add( yawControl );
    controlPanel.add( pitchControl );
    controlPanel.add( rollControl );

    setLayout( new BorderLayout() );
    // Placed west so the grid keeps its preferred width instead of stretching across the panel.
    add( controlPanel, BorderLayout.WEST );

  }

  final void setAzimuthFormat( Format aFormat ) {
    yawControl.setFormat( aFormat );
    pitchControl.setFormat( aFormat );
    rollControl.setFormat( aFormat );
  }

  private void addListeners() {
    removeListeners();

    yawControl.addChangeListener( yawListener );
    pitchControl.addChangeListener( pitchListener );
    rollControl.addChangeListener( rollListener );
  }

  private void removeListeners() {
    yawControl.removeChangeListener( yawListener );
    pitchControl.removeChangeListener( pitchListener );
    rollControl.removeChangeListener( rollListener );
  }

}
