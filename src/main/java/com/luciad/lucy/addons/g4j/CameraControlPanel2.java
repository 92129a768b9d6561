/*
 * Builds a Swing panel that drives a GL view's camera through four MotionPad controls (pan, yaw,
 * pitch, zoom) and shows the camera's location, altitude and azimuth in three labels. Each pad is
 * bound to an action of the composite controller that the add-on creates. A CameraInfoUpdater
 * listens to the view's camera and rewrites the labels using the Lucy environment's default
 * formats. A FormatChangeListener on the environment re-runs that update when one of those formats
 * changes. When the panel starts showing, it installs the controller and registers both listeners;
 * when it hides, or when the model reports a "G4JView" change, the environment listener is
 * removed.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.TLcdGLCompositeController;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that offers user interaction possibilities with a camera.
 * <p>
 * The panel contains a pad with a number of <i>MotionPads</i>
 * </p>
 */

class CameraControlPanel2 extends JPanel
{
  private MotionPad panButton;
  private MotionPad yawButton;
  private MotionPad pitchButton;
  private MotionPad zoomButton;

  /**
   * Parallel arrays: index i of controlButtons, buttonIcons, buttonSizes and buttonTooltips
   * describes the same pad, in the order pan, yaw, pitch, zoom. createButtonPanel pairs them by
   * index, so all four arrays must keep the same length and order.
   */
  private MotionPad[] controlButtons;
  private TLcdSWIcon[] buttonIcons;
  private Dimension[] buttonSizes;
  private String[] buttonTooltips;

  /**
   * Base unit in pixels for the pad sizes: pan is 3x3 units (72x72), yaw is 3x1 (72x24), and pitch
   * and zoom are 1x3 (24x72).
   */
  private static int BUTTON_SIZE = 24;

  /**
   * The pads take their actions from the controller held here at construction. The hierarchy
   * listener later installs whatever getCompositeController returns when the panel shows.
   */
  private TLcdGLCompositeController compositeController;
  /**
   * Registered on the environment each time the panel shows, and removed when it hides or when the
   * model fires a "G4JView" property change.
   */
  private FormatChangeListener envListener;

  private JLabel positionLabel;
  private JLabel altitudeLabel;
  private JLabel azimuthLabel;

  /**
   * Bound to the camera the add-on's view had at construction time; it is added to that camera as
   * a change listener on every show.
   */
  private CameraInfoUpdater cameraInfoUpdater;

  /**
   * Constructs a camera control panel for the given add-on.
   */

  public CameraControlPanel2( final ILcyLucyEnv aLucyEnv, final TLcyG4JAddOn aAddOn ) {
    // The view is captured once here; the hierarchy listener installs the controller on this
    // captured view, but reads the camera from aAddOn.getGLView() again on each show.
    final ILcdGLView aGLView = aAddOn.getGLView();
    // Must run before the pads are built, because each MotionPad is handed an action obtained from
    // getCompositeController().
    setCompositeController( aAddOn.createCameraController( aLucyEnv ) );

    panButton = new MotionPad( aLucyEnv, aGLView, getCompositeController().getPanAction(), 4.0, 36, 36 );
    // Yaw and pitch share the controller's rotate action and differ only in their last two
    // arguments.
    yawButton = new MotionPad( aLucyEnv, aGLView, getCompositeController().getRotateAction(), 6.0, 36, 0 );
    pitchButton = new MotionPad( aLucyEnv, aGLView, getCompositeController().getRotateAction(), 6.0, 0, 36 );
    double zoom_scale = 6.0;

    zoomButton = new MotionPad( aLucyEnv, aGLView, getCompositeController().getZoomAction(), zoom_scale, 0, 36 );
    controlButtons = new MotionPad[]{ panButton, yawButton, pitchButton, zoomButton };

    buttonIcons = new TLcdSWIcon[]{
        new TLcdSWIcon( new TLcdImageIcon( "lucy/g4j/images/ctrl_pan.gif" ) ), //pan
        new TLcdSWIcon( new TLcdImageIcon( "lucy/g4j/images/ctrl_yaw.gif" ) ), //yaw
        new TLcdSWIcon( new TLcdImageIcon( "lucy/g4j/images/ctrl_pitch.gif" ) ), //pitch
        new TLcdSWIcon( new TLcdImageIcon( "lucy/g4j/images/ctrl_zoom.gif" ) ) //zoom
    };

    buttonSizes = new Dimension[]{
        new Dimension( BUTTON_SIZE * 3, BUTTON_SIZE * 3 ),  //pan
        new Dimension( BUTTON_SIZE * 3, BUTTON_SIZE ),      //yaw
        new Dimension( BUTTON_SIZE, BUTTON_SIZE * 3 ),      //pitch
        new Dimension( BUTTON_SIZE, BUTTON_SIZE * 3 )       //zoom
    };

    buttonTooltips = new String[]{
        TLcyLang.getString( "Pan: click and drag to move the camera" ), //pan
        TLcyLang.getString( "Yaw: click and drag to rotate the camera left and right" ), //yaw
        TLcyLang.getString( "Pitch: click and drag to tilt the camera up and down" ), //pitch
        TLcyLang.getString( "Zoom: click and drag to zoom in and out" ) //zoom
    };

    // One row, two equal cells: the buttons are right-aligned in the left half and the labels
    // left-aligned in the right half, so the two groups meet at the centre.
    setLayout( new GridLayout( 1, 2 ) );
    JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
    buttons.add( createButtonPanel() );
    add( buttons );

    JPanel labels = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    labels.add( createLabelPanel() );
    add( labels );

    // createLabelPanel must already have run, because it is what assigns positionLabel,
    // altitudeLabel and azimuthLabel; before that call these fields are still null.
    cameraInfoUpdater = new CameraInfoUpdater(
        aAddOn,
        aAddOn.getGLView().getCamera(),
        positionLabel,
        altitudeLabel,
        azimuthLabel
    );

    // Gets the environment through the add-on's model and keeps the updater so a format change can
    // refresh the labels.
    envListener = new FormatChangeListener(
        ModelServiceLocator.getModel( aAddOn ).getLucyEnv(),
        cameraInfoUpdater
    );

    // The listener removes itself from the model once it sees a "G4JView" change.
    ModelServiceLocator.getModel( aAddOn ).addPropertyChangeListener( new ViewRemovalListener() );

    addHierarchyListener( new HierarchyListener() {
      @Override
      public void hierarchyChanged( HierarchyEvent aEvent ) {
        // Only changes to the showing state matter; other hierarchy changes, such as reparenting,
        // are ignored.
        if ( ( aEvent.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0 ) {
          // Without a view neither activation nor deactivation runs, so listener registration is
          // left as it was.
          if ( aAddOn.getGLView() == null ) {
            return;
          }
          if ( isShowing() ) {
            //activated
            TLcdGLCompositeController compositeController = getCompositeController();
            aGLView.setController( compositeController );
            ILcdGLView glView = aAddOn.getGLView();

            ILcdGLCamera camera = glView.getCamera();
            // Adds the updater to the camera of the current view, which need not be the camera
            // given to the updater's constructor.
            camera.addChangeListener( cameraInfoUpdater );

            ILcyLucyEnv env = ModelServiceLocator.getModel( aAddOn ).getLucyEnv();
            env.addPropertyChangeListener( envListener );

            //Make sure the UI is updated with the correct labels
            int x = glView.getWidth() / 2;
            // For an 800x600 view, the press, the zero-delta drag and the release all happen at
            // (400, 580), at the horizontal centre and 20 px above the bottom edge.
            int y = glView.getHeight() - 20;
            compositeController.getPanAction().mousePressed( glView, x, y );
            compositeController.getPanAction().interact( glView, x, y, 0.0, 0.0 );
            compositeController.getPanAction().mouseReleased( glView, x, y );
          }
          else {
            //deactivated
            ILcyLucyEnv env = ModelServiceLocator.getModel( aAddOn ).getLucyEnv();
            // Only the environment listener is removed here; the controller and the camera
            // listener are left in place.
            env.removePropertyChangeListener( envListener );
          }
        }
      }
    } );

  }

  /**
   * Creates the panel with the control buttons.
   *
   * @return JPanel a JPanel containing all CameraControl buttons, and nothing
   *         else.
   */
  private JPanel createButtonPanel() {
    // Lays out a 5-column by 4-row grid: yaw spans columns 1-3 of row 0; pitch is column 0 and
    // zoom is column 4, both spanning rows 1-3; pan fills columns 1-3 of rows 1-3. The pads are
    // not stretched, because fill is NONE.
    JPanel container = new JPanel( new GridBagLayout() );

    GridBagConstraints c = new GridBagConstraints(
        1,                         //gridx
        1,                         //gridy
        3,                         //gridwidth
        3,                         //gridheight
        1.0,                       //weightX
        1.0,                       //weightY
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.NONE,   //fill
        new Insets( 2, 2, 2, 2 ),  //insets (top, left, bottom, right)
        0,                         //ipadx
        0                          //ipady
    );
    container.add( panButton, c );

    c = new GridBagConstraints(
        1,                         //gridx
        0,                         //gridy
        3,                         //gridwidth
        1,                         //gridheight
        1.0,                       //weightX
        1.0,                       //weightY
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.NONE,   //fill
        new Insets( 2, 2, 2, 2 ),  //insets (top, left, bottom, right)
        0,                         //ipadx
        0                          //ipady
    );
    container.add( yawButton, c );

    c = new GridBagConstraints(
        0,                         //gridx
        1,                         //gridy
        1,                         //gridwidth
        3,                         //gridheight
        1.0,                       //weightX
        1.0,                       //weightY
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.NONE,   //fill
        new Insets( 2, 2, 2, 2 ),  //insets (top, left, bottom, right)
        0,                         //ipadx
        0                          //ipady
    );
    container.add( pitchButton, c );

    c = new GridBagConstraints(
        4,                         //gridx
        1,                         //gridy
        1,                         //gridwidth
        3,                         //gridheight
        1.0,                       //weightX
        1.0,                       //weightY
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.NONE,   //fill
        new Insets( 2, 2, 2, 2 ),  //insets (top, left, bottom, right)
        0,                         //ipadx
        0                          //ipady
    );
    container.add( zoomButton, c );

    // Applies icon, tooltip and a fixed minimum, preferred and maximum size to each pad; this
    // relies on the parallel arrays matching controlButtons in length and order.
    for ( int i = 0; i < controlButtons.length; i++ ) {
      controlButtons[i].setIcon( buttonIcons[i] );
      controlButtons[i].setMinimumSize( buttonSizes[i] );
      controlButtons[i].setPreferredSize( buttonSizes[i] );
      controlButtons[i].setMaximumSize( buttonSizes[i] );
      controlButtons[i].setToolTipText( buttonTooltips[i] );
    }

    return container;

  }

  /**
   * Creates the panel showing the camera information.
   *
   * @return JPanel a JPanel containing all information on the camera.
   */
  private JPanel createLabelPanel() {
    // Three rows, each with a right-aligned caption in column 0 and a value label spanning columns
    // 1-4, which fills horizontally. "###" is the placeholder until the first update, and the same
    // text the updater writes when a conversion fails.
    JPanel container = new JPanel( new GridBagLayout() );

    JLabel l_position = new JLabel( "Location:", SwingConstants.RIGHT );
    positionLabel = new JLabel( "###", SwingConstants.LEFT );
    JLabel l_elevation = new JLabel( "Altitude:", SwingConstants.RIGHT );
    altitudeLabel = new JLabel( "###", SwingConstants.LEFT );
    JLabel l_azimuth = new JLabel( "Azimuth:", SwingConstants.RIGHT );
    azimuthLabel = new JLabel( "###", SwingConstants.LEFT );
    // A single Insets instance is shared by all six constraints.
    Insets insets = new Insets( 4, 2, 2, 4 ); //( top, left, bottom, right )

    GridBagConstraints c;
    c = new GridBagConstraints( //label A
                                0,                          // top left Xpos
                                0,                          // top left Ypos
                                1,                          // Xsize
                                1,                          // Ysize
                                1.0,
                                1.0,                        // Xweight, Yweight
                                GridBagConstraints.CENTER,  // position
                                GridBagConstraints.NONE,    // size strategy (NONE|BOTH|HORIZONTAL|VERTICAL)
                                insets,                     // insets
                                0,                          // PadX
                                0 );                        // PadY
    container.add( l_position, c );
    c = new GridBagConstraints( //value A
                                1,                          // top left Xpos
                                0,                          // top left Ypos
                                4,                          // Xsize
                                1,                          // Ysize
                                1.0,
                                1.0,                        // Xweight, Yweight
                                GridBagConstraints.CENTER,  // position
                                GridBagConstraints.HORIZONTAL,    // size strategy (NONE|BOTH|HORIZONTAL|VERTICAL)
                                insets,                     // insets
                                0,                          // PadX
                                0 );                        // PadY
    container.add( positionLabel, c );
    c = new GridBagConstraints( //label B
                                0,                          // top left Xpos
                                1,                          // top left Ypos
                                1,                          // Xsize
                                1,                          // Ysize
                                1.0,
                                1.0,                        // Xweight, Yweight
                                GridBagConstraints.CENTER,  // position
                                GridBagConstraints.NONE,    // size strategy (NONE|BOTH|HORIZONTAL|VERTICAL)
                                insets,                     // insets
                                0,                          // PadX
                                0 );                        // PadY
    container.add( l_elevation, c );
    c = new GridBagConstraints( //value B
                                1,                          // top left Xpos
                                1,                          // top left Ypos
                                4,                          // Xsize
                                1,                          // Ysize
                                1.0,
                                1.0,                        // Xweight, Yweight
                                GridBagConstraints.CENTER,  // position
                                GridBagConstraints.HORIZONTAL,    // size strategy (NONE|BOTH|HORIZONTAL|VERTICAL)
                                insets,                     // insets
                                0,                          // PadX
                                0 );                        // PadY
    container.add( altitudeLabel, c );
    c = new GridBagConstraints( //label C
                                0,                          // top left Xpos
                                2,                          // top left Ypos
                                1,                          // Xsize
                                1,                          // Ysize
                                1.0,
                                1.0,                        // Xweight, Yweight
                                GridBagConstraints.CENTER,  // position
                                GridBagConstraints.NONE,    // size strategy (NONE|BOTH|HORIZONTAL|VERTICAL)
                                insets,                     // insets
                                0,                          // PadX
                                0 );                        // PadY
    container.add( l_azimuth, c );
    c = new GridBagConstraints( //value C
                                1,                          // top left Xpos
                                2,                          // top left Ypos
                                4,                          // Xsize
                                1,                          // Ysize
                                1.0,
                                1.0,                        // Xweight, Yweight
                                GridBagConstraints.CENTER,  // position
                                GridBagConstraints.HORIZONTAL,    // size strategy (NONE|BOTH|HORIZONTAL|VERTICAL)
                                insets,                     // insets
                                0,                          // PadX
                                0 );                        // PadY
    container.add( azimuthLabel, c );

    return container;
  }

  public TLcdGLCompositeController getCompositeController() {
    return compositeController;
  }

  public void setCompositeController( TLcdGLCompositeController aCompositeController ) {
    this.compositeController = aCompositeController;
  }

  /**
   * Camera change listener that converts the eye point from the view's world reference to geodetic
   * coordinates for the location and altitude labels, and computes the azimuth from the eye point
   * to the reference point. It is also called directly with a null event when formats change, and
   * it never reads the event.
   */
  private static class CameraInfoUpdater implements ChangeListener
  {
    private final TLcyG4JAddOn addOn;
    private final ILcdGLCamera camera;
    private final JLabel positionLabel;
    private final JLabel altitudeLabel;
    private final JLabel azimuthLabel;
    /**
     * Scratch points filled in place by the SFCT calls on each update; after the location labels
     * are set, geoPoint is overwritten again during the geocentric azimuth step.
     */
    private TLcdXYZPoint geoPoint = new TLcdXYZPoint();
    private TLcdXYZPoint refGeoPoint = new TLcdXYZPoint();

    /**
     * A static geodetic reference on a default-constructed datum, shared by every updater as the
     * conversion target.
     */
    private final static TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference( new TLcdGeodeticDatum() );

    public CameraInfoUpdater( TLcyG4JAddOn aAddOn, ILcdGLCamera aCamera, JLabel aPosition, JLabel aElevation, JLabel aAzimuth ) {
      addOn = aAddOn;
      camera = aCamera;
      positionLabel = aPosition;
      altitudeLabel = aElevation;
      azimuthLabel = aAzimuth;
    }

    @Override
    public void stateChanged( ChangeEvent e ) {
      // With no view there is no world reference to convert from, so the labels keep their
      // previous text.
      if ( addOn.getGLView() == null ) {
        return;
      }
      ILcyLucyEnv env =
          ModelServiceLocator.getModel( addOn ).getLucyEnv();
      ILcdPoint pos = camera.getEyePoint();
      ILcdPoint ref = camera.getReferencePoint();
      try {
        // The transformation is rebuilt on every change, so it always uses the view's current
        // world reference.
        TLcdGeoReference2GeoReference m2w = new TLcdGeoReference2GeoReference(
            (ILcdGeoReference) addOn.getGLView().getXYZWorldReference(), geodeticReference );
        m2w.sourcePoint2destinationSFCT( pos, geoPoint );
        positionLabel.setText( env.getDefaultLonLatPointFormat().format( geoPoint ) );
        double elevation = geoPoint.getZ();
        altitudeLabel.setText( env.getDefaultAltitudeFormat().formatAltitude( elevation ) );
      }
      catch ( Exception e1 ) {
        positionLabel.setText( "###" );
        altitudeLabel.setText( "###" );
      }
      double azimuth;
      //azimuth should have 0deg == North; 90deg == E; etc...
      if ( addOn.getGLView().getXYZWorldReference() instanceof ILcdGeocentricReference ) {
        ILcdEllipsoid ell = ( (ILcdGeocentricReference) addOn.getGLView().getXYZWorldReference() ).getGeodeticDatum().getEllipsoid();
        ell.geoc2llhSFCT( pos, geoPoint );
        ell.geoc2llhSFCT( ref, refGeoPoint );
        azimuth = ell.forwardAzimuth2D( geoPoint, refGeoPoint );
      }
      else {
        azimuth = TLcdCartesian.forwardAzimuth2D( pos, ref );
      }
      azimuthLabel.setText( env.getDefaultAzimuthFormat().format( azimuth ) );
    }
  }

  /**
   * Registered on the environment with the updater as its target; propertyChangeImpl casts the
   * object it is handed to CameraInfoUpdater, which assumes it is the object given to the super
   * constructor.
   */
  private static class FormatChangeListener extends WeakPropertyChangeListener
  {
    public FormatChangeListener( ILcyLucyEnv aLucyEnv, CameraInfoUpdater aObject ) {
      super( aLucyEnv, aObject );
    }

    public void updateFormats( CameraInfoUpdater aToModify, PropertyChangeEvent evt ) {
      // Only these four environment properties trigger a refresh; every other property change is
      // ignored.
      if ( "defaultLonLatPointFormat".equals( evt.getPropertyName() ) ||
           "defaultUserAltitudeUnit".equals( evt.getPropertyName() )
           || "defaultAzimuthFormat".equals( evt.getPropertyName() )
           || "defaultAltitudeFormat".equals( evt.getPropertyName() ) ) {
        // A null event is enough here, because stateChanged never reads its event.
        aToModify.stateChanged( null );
      }
    }

    @Override
    public void propertyChangeImpl( Object o, PropertyChangeEvent event ) {
      updateFormats( (CameraInfoUpdater) o, event );
    }
  }

  /**
   * An inner class, so it can reach the panel's envListener. It reacts only to "G4JView" and
   * unregisters both itself and the environment listener.
   */
  private class ViewRemovalListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( "G4JView".equals( evt.getPropertyName() ) ) {
        AddOnModel model = (AddOnModel) evt.getSource();
        // The model is taken from the event source, so it is the model that fired the change that
        // gets cleaned up.
        model.removePropertyChangeListener( this );
        ILcyLucyEnv env = model.getLucyEnv();
        env.removePropertyChangeListener( envListener );
      }
    }
  }
}
