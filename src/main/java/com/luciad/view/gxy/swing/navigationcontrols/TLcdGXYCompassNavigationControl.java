package com.luciad.view.gxy.swing.navigationcontrols;

import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.swing.navigationcontrols.ALcdCompassNavigationControl;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Timer;

/**
 * <p>{@link ALcdCompassNavigationControl} implementation for two-dimensional views.</p>
 */
public class TLcdGXYCompassNavigationControl
    extends ALcdCompassNavigationControl {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYCompassNavigationControl.class.getName());

  private static final double PAN_FACTOR = 56.0;
  private static final double ANGLE_TOLERANCE = 0.0001;
  private static final int MAX_ITERATIONS = 20;

  private ILcdGXYView view;
  /**
   * The timer fires every 50 ms on the Swing event thread. Each tick pans by the compass's current
   * point offset until interactionTerminated stops it.
   */
  private Timer timer = new Timer( 50, new PanTimerAction() );
  private TLcdGeodetic2Grid grid;
  private ILcdEllipsoid fEllipsoid = new TLcdEllipsoid();
  /**
   * These scratch points are reused by computeViewBearing, so that method must not run on two
   * threads at once or re-enter itself.
   */
  private TLcdLonLatHeightPoint centerLonLat = new TLcdLonLatHeightPoint();
  private TLcdLonLatHeightPoint offsetLonLat = new TLcdLonLatHeightPoint();
  private TLcdXYPoint centerWorld = new TLcdXYPoint();
  private TLcdXYPoint offsetWorld = new TLcdXYPoint();
  private TLcdXYPoint centerView = new TLcdXYPoint();
  private TLcdXYPoint offsetView = new TLcdXYPoint();
  private boolean adjustingRotation = false;

  /**
   * Creates a new compass for two-dimensional views.
   *
   * @param aImagePath the path to the images that are to be used to draw the compass.
   * @param aGXYView   the view that this component is to be attached to.
   * @throws java.io.IOException if an I/O error occurs while reading the images.
   */
  public TLcdGXYCompassNavigationControl( String aImagePath, ILcdGXYView aGXYView ) throws IOException {
    super( aImagePath );

    view = aGXYView;
    // For transforming between world coordinates and ellipsoidal coordinates
    grid = new TLcdGeodetic2Grid( new TLcdGeodeticReference(), view.getXYWorldReference() );
    PropertyChangeListener viewListener = new ViewChangeListener();
    view.addPropertyChangeListener( viewListener );
  }

  @Override
  protected void angleChanged() {
    try {
      // The view origin moves to the view's center before the rotation is adjusted. The world
      // origin is shifted to compensate, so the map does not jump.
      centerViewOrigin();
      alignRotation();
    } catch (ClassCastException e) {
      sLogger.warn( "Rotation not possible for this view!" );
    }
  }

  private void centerViewOrigin() {
    // Set view origin to view's center.
    int x = view.getWidth() / 2;
    int y = view.getHeight() / 2;
    // The origins are only touched when they are not already at the view's center.
    if (view.getViewOrigin().x != x || view.getViewOrigin().y != y) {
      Point viewPoint = new Point( x, y );
      ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
      // Update world origin to compensate
      view.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT( viewPoint, worldPoint );
      view.setViewOrigin( viewPoint, false );
      view.setWorldOrigin( worldPoint, false );
    }
  }

  /**
   * Starts panning.
   */
  @Override
  protected void interactionStarted() {
    if ( !timer.isRunning() ) {
      timer.start();
    }
  }

  /**
   * Stops panning.
   */
  @Override
  protected void interactionTerminated() {
    timer.stop();
  }

  /**
   * Returns the angle in radians between the view's up direction and north, plus the magnetic
   * declination when a map is set. Example: north straight up gives offset dx 0 and dy -1 (view y
   * grows downward), so atan2 is -π/2, plus π/2 gives 0.
   */
  private double computeViewBearing() {
    double bearing;
    try {
      // Compute the angle between the view's up direction and north.
      int x = view.getWidth() / 2;
      int y = view.getHeight() / 2;

      // The angle is computed as follows. Compute the center of the view and a point slightly north
      // of the center. Transform both points to view coordinates and compute the angle between them.

      // Center of the view in world coordinates.
      view.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(
          new TLcdXYPoint( x, y ), centerWorld );
      // Center of the view in lon/lat.
      grid.worldPoint2modelSFCT( centerWorld, centerLonLat );
      // A point slightly north of the center of the view in lon/lat.
      fEllipsoid.geodesicPointSFCT( centerLonLat, 1, 0, offsetLonLat );
      // Center and offset translated back to world.
      grid.modelPoint2worldSFCT( centerLonLat, centerWorld );
      grid.modelPoint2worldSFCT( offsetLonLat, offsetWorld );
      // World converted to view.
      view.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT( centerWorld, centerView );
      view.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT( offsetWorld, offsetView );

      // Compute the angle between the two view points
      double viewAngle = Math.atan2( offsetView.getY() - centerView.getY(), offsetView.getX() - centerView.getX() ) + Math.PI / 2.0;
      // This angle is counter clockwise, but the angle needs to be clockwise
      bearing = -viewAngle;

      // Correct for magnetic north
      ILcdMagneticNorthMap magneticNorthMap = getMagneticNorthMap();
      if (magneticNorthMap != null) {
        // Get difference between geographic and magnetic north (in degrees)
        double alpha = magneticNorthMap.retrieveDeclinationAt( centerLonLat );
        // Convert to radians and 'correct' for our angle
        bearing -= alpha * (Math.PI / 180);
      }
    } catch (TLcdOutOfBoundsException e) {
      // If the center cannot be transformed, the angle falls back to the view's own rotation,
      // converted from degrees to radians and negated.
      if (view instanceof ILcdRotationCapableGXYView) {
        return ((ILcdRotationCapableGXYView) view).getRotation() * (Math.PI / 180) * -1.0;
      }
      // A view that cannot rotate and cannot be transformed reports 0.
      return 0.0;

    }
    return -bearing; //negate, we need clockwise
  }

  /**
   * Changes the rotation of the view itself so that the angle returned reflects real north.
   */
  private void alignRotation() {
    // A single correction may not land exactly, because the bearing depends on the projection at
    // the center. It retries up to 20 times until within 0.0001 rad. Example: a diff of 0.01 rad
    // takes about 0.573° off the rotation.
    if (view instanceof ILcdRotationCapableGXYView) {
      for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
        double diff = getAngle() - computeViewBearing();
        if (Math.abs( diff ) < ANGLE_TOLERANCE) {
          return;
        }
        diff = Math.toDegrees( diff );
        double newRotation = TLcdCartesian.normalizeAngle( ( (ILcdRotationCapableGXYView) view ).getRotation() - diff );
        // The flag stops ViewChangeListener from calling setAngle with an intermediate bearing,
        // which would overwrite the target angle.
        adjustingRotation = true;
        ( (ILcdRotationCapableGXYView) view ).setRotation( newRotation );
        adjustingRotation = false;
      }
    }
  }

  private class PanTimerAction implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent e ) {
      // The point offset is scaled by 56 and negated, and the int cast truncates toward zero.
      // Example: an x of 0.5 pans -28 pixels per tick, while any |offset × 56| below 1 does not
      // pan.
      double panStateX = -getPoint().getX() * PAN_FACTOR;
      double panStateY = -getPoint().getY() * PAN_FACTOR;
      view.pan( (int) panStateX, (int) panStateY, true );
    }
  }

  private class ViewChangeListener
      implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if (adjustingRotation) {
        return;
      }
      // Each of these properties can change where north points on screen.
      if ( "rotation".equals( evt.getPropertyName() ) ||
           "viewOrigin".equals( evt.getPropertyName() ) ||
           "worldOrigin".equals( evt.getPropertyName() ) ||
           "scale".equals( evt.getPropertyName() ) ) {
        setAngle( computeViewBearing() );
      } else if ( "XYWorldReference".equals( evt.getPropertyName() ) ) {
        // The transformation must follow the new world reference before the bearing is recomputed.
        grid.setXYWorldReference( view.getXYWorldReference() );
        setAngle( computeViewBearing() );
      }
    }
  }
}
