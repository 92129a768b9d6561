/*
 * Shows yaw, pitch and roll controls and keeps them in step with the CameraView held as this
 * customizer's object. Loading from the object first detaches the change listeners, then pushes
 * the view's angles into the controls, then reattaches the listeners, so these updates are not
 * treated as user edits. When the user settles on a value, the matching listener writes it into
 * the CameraView and fires a changesPending property change for the enclosing editor. A listener
 * on the Lucy environment applies the default azimuth format to all three controls at construction
 * and again whenever that format changes.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControlPanel;
import com.luciad.internal.lucy.gui.customizer.ObjectCustomizerPanel;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.text.Format;

import javax.swing.JPanel;

/**
 * Customizer panel that contains the angles of a {@link CameraView CameraView}.
 */
class CameraViewAnglesPanel extends ObjectCustomizerPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( CameraViewAnglesPanel.class.getName() );

  /**
   * Created in createPanels, which the constructor runs before initGUI and addListeners because
   * both use these panels.
   */
  private TLinAngleControlPanel yawPanel;
  private TLinAngleControlPanel pitchPanel;
  private TLinAngleControlPanel rollPanel;

  /**
   * Kept as single instances so removeListeners detaches exactly the objects addListeners
   * attached.
   */
  private YawListener yawListener = new YawListener();
  private PitchListener pitchListener = new PitchListener();
  private RollListener rollListener = new RollListener();

  public CameraViewAnglesPanel( final ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    createPanels( aLucyEnv );
    initGUI();
    addListeners();
  }

  public CameraView getCameraView() {
    return (CameraView) getObject();
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Detached first so setting the angles below does not fire the listeners, write back into the
    // view or mark changes pending.
    removeListeners();

    CameraView camera_view = getCameraView();
    // With no object the controls keep their previous angles and the listeners are not reattached.
    if ( camera_view != null ) {
      yawPanel.setAngle( camera_view.getYaw() );
      pitchPanel.setAngle( camera_view.getPitch() );
      rollPanel.setAngle( camera_view.getRoll() );

      setMinimumSize( getPreferredSize() );

      addListeners();
    }
  }

  private void createPanels( ILcyLucyEnv aLucyEnv ) {
    // Yaw and roll are unbounded, while pitch is limited to the range -90 to 90.
    yawPanel = new TLinAngleControlPanel( "Yaw", TLinAngleControl.Type.YAW, -Double.MAX_VALUE, Double.MAX_VALUE, aLucyEnv );
    pitchPanel = new TLinAngleControlPanel( "Pitch", TLinAngleControl.Type.PITCH, -90D, 90D, aLucyEnv );
    rollPanel = new TLinAngleControlPanel( "Roll", TLinAngleControl.Type.ROLL, -Double.MAX_VALUE, Double.MAX_VALUE, aLucyEnv );
    // The listener's constructor applies the current default azimuth format at once, so the three
    // panels must already exist here.
    aLucyEnv.addPropertyChangeListener( new AzimuthFormatListener( aLucyEnv, this ) );
  }

  private void initGUI() {
    // Zero rows with two columns lets the grid add rows as needed: yaw and pitch share the first
    // row, roll sits alone on the second, with 5-pixel gaps.
    JPanel angle_control_panel = new JPanel( new GridLayout( 0, 2, 5, 5 ));
    angle_control_panel.add( yawPanel );
    angle_control_panel.add( pitchPanel );
    angle_control_panel.add( rollPanel );
    setLayout( new BorderLayout() );
    add( angle_control_panel, BorderLayout.WEST );
  }

  private void setAzimuthFormat( Format aFormat ) {
    yawPanel.setAngleFormat( aFormat );
    pitchPanel.setAngleFormat( aFormat );
    rollPanel.setAngleFormat( aFormat );
  }

  private void addListeners() {
    // Removing first means a repeated call does not register a listener twice.
    removeListeners();
    yawPanel.addChangeListener( yawListener );
    pitchPanel.addChangeListener( pitchListener );
    rollPanel.addChangeListener( rollListener );
  }

  private void removeListeners() {
    yawPanel.removeChangeListener( yawListener );
    pitchPanel.removeChangeListener( pitchListener );
    rollPanel.removeChangeListener( rollListener );
  }

  /**
   * Writes the yaw only once the control stops adjusting, so a drag does not update the camera
   * view at every intermediate value; the pitch and roll listeners follow the same pattern.
   */
  private class YawListener implements ILcdChangeListener {
    @Override
    public void stateChanged( TLcdChangeEvent aEvent ) {
      TLinAngleControlPanel angle_control = ( TLinAngleControlPanel ) aEvent.getSource();
      if ( !angle_control.isAdjusting() ) {
        getCameraView().setYaw( angle_control.getAngle() );
        // Old value FALSE and new value TRUE differ, so the event is delivered; the editor panel
        // reads the new value to set its pending state.
        firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
      }
    }
  }

  private class PitchListener implements ILcdChangeListener {
    @Override
    public void stateChanged( TLcdChangeEvent aEvent ) {
      TLinAngleControlPanel angle_control = ( TLinAngleControlPanel ) aEvent.getSource();
      if ( !angle_control.isAdjusting() ) {
        getCameraView().setPitch( angle_control.getAngle() );
        firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
      }
    }
  }

  private class RollListener implements ILcdChangeListener {
    @Override
    public void stateChanged( TLcdChangeEvent aEvent ) {
      TLinAngleControlPanel angle_control = ( TLinAngleControlPanel ) aEvent.getSource();
      if ( !angle_control.isAdjusting() ) {
        getCameraView().setRoll( angle_control.getAngle() );
        firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
      }
    }
  }

  /**
   * Static, so it holds no implicit reference to the panel; the panel is handed to the superclass
   * and comes back as the object passed to propertyChangeImpl.
   */
  private static class AzimuthFormatListener extends WeakPropertyChangeListener {
    public AzimuthFormatListener( ILcyLucyEnv aLucyEnv, CameraViewAnglesPanel aObject ) {
      super( aLucyEnv, aObject );
      aObject.setAzimuthFormat( getLucyEnv().getDefaultAzimuthFormat() );
    }

    public void applyAzimuthFormat(CameraViewAnglesPanel aToModify, PropertyChangeEvent aEvent){
      // The property name is matched case-insensitively, and any other environment property change
      // is ignored.
      if ("defaultAzimuthFormat".equalsIgnoreCase(aEvent.getPropertyName())){
        aToModify.setAzimuthFormat(getLucyEnv().getDefaultAzimuthFormat());
        aToModify.firePropertyChange("changesPending", Boolean.FALSE, Boolean.TRUE);
      }
    }

    @Override
    public void propertyChangeImpl( Object anObject, PropertyChangeEvent aEvent ) {
      applyAzimuthFormat( (CameraViewAnglesPanel) anObject, aEvent );
    }
  }

}
