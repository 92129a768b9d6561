/*
 * Keeps a camera settings panel's pitch, yaw, roll and altitude controls in step with the camera
 * of the 3D view held by the add-on model, in both directions. Camera changes reach the controls
 * through a fixed-eye camera adapter and CameraToControlsListener. Angle edits go back through the
 * adapter, while altitude edits move the camera's eye point directly after converting between
 * world and geodetic model coordinates. Each direction detaches the opposite listener while it
 * writes, so an update never echoes back. The bound view, camera and transformation are replaced
 * by updateView whenever the model's "G4JView" property changes.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.glmap.gui.LogSlider;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdCompositeModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Geocentric;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdLinearModelZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianFixedEyeCameraAdapter;
import com.luciad.view.opengl.controller.TLcdGLDragCameraController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class G4JCameraSynchronizer implements Activatable {

  private TLcdGLCartesianFixedEyeCameraAdapter cameraAdapter;
  private CameraSettingsPanel cameraControlPanel;

  private final AddOnModel addOnModel;

  private TLinAngleControl pitchControl;
  private TLinAngleControl yawControl;
  private TLinAngleControl rollControl;
  private LogSlider heightControl;

  private CameraToControlsListener cameraListener = new CameraToControlsListener();
  private YawChangeListener yawListener = new YawChangeListener();
  private RollChangeListener rollListener = new RollChangeListener();
  private PitchChangeListener pitchListener = new PitchChangeListener();
  /**
   * Camera, view and world transformation are null while no view is bound; every control is
   * disabled in that state.
   */
  private ILcdGLCamera camera;
  private ILcdGLView view;
  private ILcdModelXYZWorldTransformation worldTransformation;
  /**
   * Scratch points shared by the camera and height listeners and reused on every event rather than
   * allocated per call.
   */
  private TLcdXYZPoint modelPoint = new TLcdXYZPoint();
  private TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  private HeightChangeListener heightListener = new HeightChangeListener();

  private ThreeDViewController viewPanelController;
  private PropertyChangeListener modelListener;

  /**
   * Controls are seeded from the adapter before their listeners are added, so seeding never pushes
   * values back into the camera.
   */
  public G4JCameraSynchronizer( final CameraSettingsPanel aCameraControlPanel, final ThreeDViewController aThreeDViewPanelController, final AddOnModel aAddOnModel, Properties aSettings ) {
    addOnModel = aAddOnModel;
    cameraControlPanel = aCameraControlPanel;
    cameraControlPanel.setPanelController( this );
    pitchControl = cameraControlPanel.getPitchControl();
    yawControl = cameraControlPanel.getYawControl();
    rollControl = cameraControlPanel.getRollControl();
    heightControl = cameraControlPanel.getAltitudeSlider();
    cameraAdapter = new TLcdGLCartesianFixedEyeCameraAdapter();
    cameraAdapter.addChangeListener( cameraListener );
    viewPanelController = aThreeDViewPanelController;

    // Settings fall back to defaults, so with no "MinPitch" or a value like "abc" the pitch range
    // stays -89 to 89.
    int minPitch = readIntSetting( aSettings, "MinPitch", -89 );
    int maxPitch = readIntSetting( aSettings, "MaxPitch", 89 );
    pitchControl.setMinimumAngle( minPitch );
    pitchControl.setMaximumAngle( maxPitch );
    pitchControl.setAngle( cameraAdapter.getPitch() );
    pitchControl.addChangeListener( pitchListener );
    yawControl.setAngle( cameraAdapter.getYaw() );
    yawControl.addChangeListener( yawListener );
    rollControl.setAngle( cameraAdapter.getRoll() );
    rollControl.addChangeListener( rollListener );
    int minHeight = readIntSetting( aSettings, "MinHeight", 10 );
    // The slider's upper bound is read from the "MaxZoom" key, default 1000000, and its lower
    // bound from "MinHeight", default 10.
    int maxHeight = readIntSetting( aSettings, "MaxZoom", 1000000 );
    heightControl.setMinimum( minHeight );
    heightControl.setMaximum( maxHeight );
    heightControl.setValue( cameraAdapter.getLocation().getZ() );
    heightControl.addChangeListener( heightListener );

    // The current view is bound before the model listener is registered, so an existing view is
    // picked up without waiting for an event.
    updateView( aAddOnModel );

    modelListener = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( evt.getPropertyName().equals( "G4JView" ) ) {
          updateView( aAddOnModel );
        }
      }
    };
    aAddOnModel.addPropertyChangeListener( modelListener );
  }

  /**
   * Picks the world transformation from the view's world reference: a grid reference gets
   * geodetic-to-grid with a linear Z scale of 1.0, a geocentric reference gets
   * geodetic-to-geocentric, and any other throws.
   */
  private void updateView( AddOnModel aAddOnModel ) {
    view = aAddOnModel.getG4JView();
    if ( view != null ) {
      ILcdXYZWorldReference worldReference = view.getXYZWorldReference();
      if ( worldReference instanceof ILcdGridReference ) {
        worldTransformation = new TLcdCompositeModelXYZWorldTransformation( new TLcdGeodetic2Grid(), new TLcdLinearModelZWorldTransformation( 1.0 ) );
      } else if ( worldReference instanceof ILcdGeocentricReference ) {
        worldTransformation = new TLcdGeodetic2Geocentric();
      } else {
        throw new IllegalArgumentException( "Specified 3d view has an unsupported world reference" );
      }
      worldTransformation.setXYZWorldReference( worldReference );
      // The model side is a geodetic reference on a default datum, so model Z is the height shown
      // and set on the altitude slider.
      worldTransformation.setModelReference( new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );
      camera = view.getCamera();
      cameraAdapter.setCamera( camera );
      yawControl.setEnabled( true );
      rollControl.setEnabled( true );
      pitchControl.setEnabled( true );
      heightControl.setEnabled( true );
    } else {
      yawControl.setEnabled( false );
      rollControl.setEnabled( false );
      pitchControl.setEnabled( false );
      heightControl.setEnabled( false );
      worldTransformation = null;
      camera = null;
      cameraAdapter.setCamera( null );
    }
  }

  @Override
  public void activate() {
    // Needs a bound view, because the view is dereferenced to install the drag camera controller.
    viewPanelController.setScaleMode( ILcdGLCamera.ScaleMode.SCALE_EYE_MAINTAIN_DISTANCE );
    view.setController( new TLcdGLDragCameraController() );
  }

  @Override
  public void deactivate() {
  }

  /**
   * A null settings object, a missing or empty key, or a non-integer value each yields the
   * default.
   */
  private int readIntSetting( Properties aSettings, String aKey, int aDefaultValue ) {
    if ( aSettings == null ) {
      return aDefaultValue;
    }
    final String property = aSettings.getProperty( aKey );
    if ( property != null && !property.isEmpty() ) {
      try {
        return Integer.parseInt( property );
      } catch ( NumberFormatException e1 ) {
        return aDefaultValue;
      }
    } else {
      return aDefaultValue;
    }
  }

  /**
   * Unregisters from the model first so no later view change rebinds, then disables the controls
   * and detaches the adapter from the camera.
   */
  public void dispose() {
    addOnModel.removePropertyChangeListener( modelListener );
    modelListener = null;
    yawControl.setEnabled( false );
    rollControl.setEnabled( false );
    pitchControl.setEnabled( false );
    heightControl.setEnabled( false );
    worldTransformation = null;
    camera = null;
    cameraAdapter.setCamera( null );
    cameraAdapter = null;
  }

  private class CameraToControlsListener implements ChangeListener {

    @Override
    public void stateChanged( ChangeEvent e ) {
      double pitch = cameraAdapter.getPitch();
      // The pitch listener is removed around setAngle so the update does not feed back into the
      // adapter; yaw and roll below follow the same pattern.
      pitchControl.removeChangeListener( pitchListener );
      pitchControl.setAngle( pitch );
      pitchControl.addChangeListener( pitchListener );

      double yaw = cameraAdapter.getYaw();
      yawControl.removeChangeListener( yawListener );
      yawControl.setAngle( yaw );
      yawControl.addChangeListener( yawListener );

      double roll = cameraAdapter.getRoll();
      rollControl.removeChangeListener( rollListener );
      rollControl.setAngle( roll );
      rollControl.addChangeListener( rollListener );

      // The eye point is copied and passed through the view's altitude exaggerator before
      // conversion, so the slider shows a model height.
      worldPoint.move3D( camera.getEyePoint() );
      view.getAltitudeExaggerator().exaggerateAltitude( worldPoint, worldPoint, camera.getAltitudeExaggerationFactor(), 1.0 );

      try {
        worldTransformation.worldPoint2modelSFCT( worldPoint, modelPoint );
        // The slider update is deferred to the Swing event thread and reads modelPoint when it
        // runs.
        SwingUtilities.invokeLater( new Runnable() {
          @Override
          public void run() {
            heightControl.removeChangeListener( heightListener );
            heightControl.setValue( modelPoint.getZ() );
            heightControl.addChangeListener( heightListener );
            heightControl.setEnabled( true );
          }
        } );
      } catch ( TLcdOutOfBoundsException e1 ) {
        SwingUtilities.invokeLater( new Runnable() {
          @Override
          public void run() {
            heightControl.setEnabled( false );
          }
        } );
      }
    }

  }

  private class PitchChangeListener implements ChangeListener {

    @Override
    public void stateChanged( ChangeEvent e ) {
      // The adapter's listener is detached while the angle is applied, so the camera change does
      // not rewrite the controls mid-edit.
      cameraAdapter.removeChangeListener( cameraListener );
      cameraAdapter.setPitch( pitchControl.getAngle() );
      cameraAdapter.addChangeListener( cameraListener );
    }
  }

  private class YawChangeListener implements ChangeListener {

    @Override
    public void stateChanged( ChangeEvent e ) {
      cameraAdapter.removeChangeListener( cameraListener );
      cameraAdapter.setYaw( yawControl.getAngle() );
      cameraAdapter.addChangeListener( cameraListener );
    }
  }

  private class RollChangeListener implements ChangeListener {

    @Override
    public void stateChanged( ChangeEvent e ) {
      cameraAdapter.removeChangeListener( cameraListener );
      cameraAdapter.setRoll( rollControl.getAngle() );
      cameraAdapter.addChangeListener( cameraListener );
    }
  }

  /**
   * Moves the eye to the slider height at the same horizontal model position and keeps the
   * eye-to-reference offset. For example, eye (0,0,100) and reference (10,0,90) give dx=10 and
   * dz=-10, so the new reference is the new eye plus (10,0,-10) in world coordinates and the
   * viewing direction is kept.
   */
  private class HeightChangeListener implements ChangeListener {

    @Override
    public void stateChanged( ChangeEvent e ) {
      // Without a bound view there is nothing to move, so the event is ignored.
      if ( worldTransformation != null ) {
        try {
          ILcdPoint eyePoint = camera.getEyePoint();
          ILcdPoint referencePoint = camera.getReferencePoint();
          double dx = referencePoint.getX() - eyePoint.getX();
          double dy = referencePoint.getY() - eyePoint.getY();
          double dz = referencePoint.getZ() - eyePoint.getZ();

          worldPoint.move3D( eyePoint );
          view.getAltitudeExaggerator().exaggerateAltitude( worldPoint, worldPoint, camera.getAltitudeExaggerationFactor(), 1.0 );

          // An out-of-bounds conversion here skips the rest, and the camera is left unchanged.
          worldTransformation.worldPoint2modelSFCT( worldPoint, modelPoint );
          modelPoint.move3D( modelPoint.getX(), modelPoint.getY(), heightControl.getValue() );
          worldTransformation.modelPoint2worldSFCT( modelPoint, worldPoint );
          view.getAltitudeExaggerator().exaggerateAltitude( worldPoint, worldPoint, camera.getAltitudeExaggerationFactor() );
          // Forwards the slider's drag state, so the camera knows when a change is only
          // intermediate.
          camera.setAdjusting( heightControl.getValueIsAdjusting() );

          // Eye and reference changes are collected and applied together, so the camera never
          // holds the new eye with the old reference.
          camera.setCollectChanges( true );
          camera.setEyePoint( worldPoint );
          camera.setReferencePoint( worldPoint.getX() + dx, worldPoint.getY() + dy, worldPoint.getZ() + dz );
          camera.setCollectChanges( false );

          // The camera listener is detached while the collected changes are applied, so the
          // resulting camera event does not reset the slider.
          cameraAdapter.removeChangeListener( cameraListener );
          camera.applyCollectedChanges();
          cameraAdapter.addChangeListener( cameraListener );
        } catch ( TLcdOutOfBoundsException e1 ) {
        }
      }
    }
  }

}
