/*
 * Edits the eye and target of a CameraView, points 0 and 1, with a location field and an altitude
 * field each, and shows yaw, pitch and roll through a nested OrientationPanel. Field listeners
 * write each edit straight into the CameraView returned by getPath and fire "changesPending"; the
 * orientation panel's "changesPending" events are re-fired from this panel, so one listener here
 * hears every edit. updateFromObject loads the fields with listeners detached, and setContext
 * keeps both panels on the same context.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.customizer.EncoderResultFilter;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.threed.Point3D;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Panel to edit the eye position and the orientation of a camera view.
 */
class EyePositionPanel extends EncoderResultFilter {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(EyePositionPanel.class.getName());

  private FormattedValueField eyeXField;
  private FormattedValueField eyeZField;
  private FormattedValueField targetXField;
  private FormattedValueField targetZField;
  private OrientationPanel orientationPanel;

  /**
   * The index is the CameraView point each listener edits: 0 for the eye, 1 for the target.
   */
  private PointValueListener eyePointListener = new PointValueListener( this, 0 );
  private PointValueListener targetPointListener = new PointValueListener( this, 1 );
  private PointZListener eyeZListener = new PointZListener( this, 0 );
  private PointZListener targetZListener = new PointZListener( this, 1 );
  private PropertyForwarder orientationListener = new PropertyForwarder( this );

  public EyePositionPanel( ILcyLucyEnv lucyEnv ) {
    super( lucyEnv );
    createControls( lucyEnv );
    initGUI();
    addListeners();
  }

  public CameraView getPath() {
    return (CameraView) getObject();
  }

  @Override
  public void setContext( Object aSourceEncoder, ILcdLayer aEncoderLayer, ILcdView aDeviceView, Object result ) {
    super.setContext( aSourceEncoder, aEncoderLayer, aDeviceView, result );
    orientationPanel.setContext( aSourceEncoder, aEncoderLayer, aDeviceView, result );
  }

  @Override
  protected void updateFromObject() {
    // Detached while the fields are filled so that value events caused by setFormat are not
    // written back into the path or reported as pending changes.
    removeListeners();
    CameraView path = getPath();
    if ( path != null ) {
      Point3D eyePoint = (Point3D) path.getPoint( 0 );
      Point3D targetPoint = (Point3D) path.getPoint( 1 );

      // The altitude format references a copy of the eye point, set before either altitude field
      // is filled, so the target altitude is formatted against the eye point too.
      getFormats().getAltitudeFormat().setReferencePoint( eyePoint.cloneAs3DEditablePoint() );
      eyeXField.setFormat( getFormats().getLocationFormat(), eyePoint );
      targetXField.setFormat( getFormats().getLocationFormat(), targetPoint );
      eyeZField.setFormat( getFormats().getAltitudeFormat(), eyePoint.getZ() );
      targetZField.setFormat( getFormats().getAltitudeFormat(), targetPoint.getZ() );

      orientationPanel.updateFromObject();

      setMinimumSize( getPreferredSize() );
      // Listeners come back only when a path exists; with no path they stay detached and the panel
      // is disabled below.
      addListeners();
    }

    Class[] panelsToExclude = {
        JLabel.class,
        JSeparator.class
    };
    // Runs for a null path as well, disabling every input except labels and separators; with a
    // path, inputs are enabled only if the panel is editable.
    ComponentLabels.setEnabled( this, getPath() != null && isPanelEditable(), panelsToExclude );
  }

  private void createControls( ILcyLucyEnv lucyEnv ) {
    // These start with the point format; updateFromObject switches them to the location format
    // once a path is loaded.
    eyeXField = new FormattedValueField( getFormats().getPointFormat(), lucyEnv );
    targetXField = new FormattedValueField( getFormats().getPointFormat(), lucyEnv );

    eyeZField = new FormattedValueField( getFormats().getAltitudeFormat(), lucyEnv );
    targetZField = new FormattedValueField( getFormats().getAltitudeFormat(), lucyEnv );
    eyeZField.setColumns( 5 );
    targetZField.setColumns( 5 );

    orientationPanel = new OrientationPanel( lucyEnv );
  }

  private void initGUI() {
    JPanel positionPanel = new JPanel( new GridBagLayout() );

    GridBagConstraints c = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    positionPanel.add( new JLabel( "Eye position" ), c );
    c.gridx++;
    positionPanel.add( eyeXField, c );
    c.gridx++;
    positionPanel.add( Box.createHorizontalStrut( 5 ), c );
    c.gridx++;
    positionPanel.add( eyeZField, c );
    c.gridx++;
    // Only the glue takes extra width in the first row, keeping the fields at their preferred
    // size; weightx is reset so later cells do not stretch.
    c.weightx = 1;
    positionPanel.add( Box.createHorizontalGlue(), c );
    c.weightx = 0;
    c.gridx = 0;
    c.gridy++;
    positionPanel.add( new JLabel( "Target position" ), c );
    c.gridx++;
    positionPanel.add( targetXField, c );
    c.gridx++;
    positionPanel.add( Box.createHorizontalStrut( 5 ), c );
    c.gridx++;
    positionPanel.add( targetZField, c );

    setLayout( new BorderLayout( 5, 5 ) );
    add( positionPanel, BorderLayout.NORTH );
    add( orientationPanel, BorderLayout.CENTER );
  }

  private void addListeners() {
    // Removing first keeps each listener registered at most once, however often this runs.
    removeListeners();

    eyeXField.addPropertyChangeListener( "value", eyePointListener );
    targetXField.addPropertyChangeListener( "value", targetPointListener );
    eyeZField.addPropertyChangeListener( "value", eyeZListener );
    targetZField.addPropertyChangeListener( "value", targetZListener );
    orientationPanel.addPropertyChangeListener( "changesPending", orientationListener );
  }

  private void removeListeners() {
    eyeXField.removePropertyChangeListener( "value", eyePointListener );
    targetXField.removePropertyChangeListener( "value", targetPointListener );
    eyeZField.removePropertyChangeListener( "value", eyeZListener );
    targetZField.removePropertyChangeListener( "value", targetZListener );
    orientationPanel.removePropertyChangeListener( "changesPending", orientationListener );
  }
}
