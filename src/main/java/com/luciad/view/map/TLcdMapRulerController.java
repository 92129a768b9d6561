package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>A controller to draw a measurement overlay on a map.
 * Using this controller roughly corresponds to using a measurement/ruler tool on the map.
 * </p>
 * <p>The distances between the measurements are expressed in human readable format automatically.</p>
 *
 */
public class TLcdMapRulerController extends ALcdGXYSmartController implements MouseListener, MouseMotionListener
{
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapRulerController.class
      .getName());
  private TLcdOutOfBoundsException outOfBounds = new TLcdOutOfBoundsException();
  private static int fNextNumber = 1;
  private Color ghostColor = SystemColor.controlShadow;
  private int ghostLineWidth = 2;
  private DistanceDialog distanceDialog = null;
  private int[] pointsX = new int[10];
  private int[] pointsY = new int[10];
  private int pointCount = 0;
  private double lastSegmentDistance = 0.0;
  private double lastSegmentAzimuth = 0.0;
  private double totalDistance = 0.0;
  private boolean drawing = false;
  private boolean drawEqualDistanceCurve = true; // a small arc showing the constant distance between 2 dots
  private boolean popupDialog = true;
  private TLcdIdentityModelXYWorldTransformation identityTransformation;
  private TLcdProjectionPen fProjectionPen;
  private TLcdGridReferenceUtil gridReferenceUtil;
  private ILcd2DEditablePoint fromWorldPoint;
  private ILcd2DEditablePoint toWorldPoint;
  private ILcd2DEditablePoint fromLonLatPoint;
  private ILcd2DEditablePoint toLonLatPoint;
  private boolean drawGeodesicLine = true;
  private ActionListener doubleClickListener;
  private RulerPropertyListener propertyChangeListener = new RulerPropertyListener();

  public TLcdMapRulerController()
  {
    identityTransformation = new TLcdIdentityModelXYWorldTransformation();
    fProjectionPen = new TLcdProjectionPen( false );
    gridReferenceUtil = new TLcdGridReferenceUtil();
    fromWorldPoint = new TLcdXYPoint();
    toWorldPoint = new TLcdXYPoint();
    fromLonLatPoint = new TLcdLonLatPoint();
    toLonLatPoint = new TLcdLonLatPoint();
    initialize();
  }

  /**
   * Constructor.
   *
   * @param aRegisterFlag whether this instance should be registered
   */
  public TLcdMapRulerController( boolean aRegisterFlag ) {
    identityTransformation = new TLcdIdentityModelXYWorldTransformation();
    fProjectionPen = new TLcdProjectionPen( false );
    gridReferenceUtil = new TLcdGridReferenceUtil();
    fromWorldPoint = new TLcdXYPoint();
    toWorldPoint = new TLcdXYPoint();
    fromLonLatPoint = new TLcdLonLatPoint();
    toLonLatPoint = new TLcdLonLatPoint();
    initialize();
    // At design time the name gets a numeric suffix; at run time it stays "Ruler".
    if ( !Beans.isDesignTime() )
      setName( "Ruler" );
    else
      setName( "rulerController" + fNextNumber );

    if ( aRegisterFlag ) {
      registerInstance();
    }
  }

  /**
   * Sets the tracing on the logger.
   *
   * @param aTraceOn true when trace output is enabled,
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    // sLogger is static, so this changes tracing for every instance.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns true when trace output is enabled.
   *
   * @return true when trace output is enabled.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // Initialization
  private void initialize() {
    // The model side of the identity transformation is geodetic on a default datum. Its world side
    // is set per paint in drawGhost.
    identityTransformation.setModelReference( new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );
    setName(  "Ruler" );
    setPanOnMouseDragExit(  false );
    setPanOnMouseMoveExit(  false );
    setIcon( new TLcdGUIIcon((short) 16 ) );

    setShortDescription( "Click with the mouse - Double click to stop" );
  }

  /**
   * Called when this controller starts working on a view that has been
   * added to it by a controller.
   */
  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );
    if ( isPopupDialog() ) {
      // The dialog is created once, and only when the view is an AWT Component inside a Frame.
      // Without it the display methods do nothing, because they check for null.
      if ( distanceDialog == null && aGXYView instanceof Component ) {
        Component view_component = (Component) aGXYView;
        Frame parent_frame = TLcdAWTUtil.findParentFrame( view_component );
        if ( parent_frame != null ) {
          distanceDialog = new DistanceDialog( parent_frame );
          distanceDialog.setLocation( 150, 150 );
        } else {
          sLogger.error( "Cannot find parent Frame for Dialog from:" + aGXYView );
        }
      }
      if ( distanceDialog != null ) {
        distanceDialog.setVisible(  true );
      }
    }
    // Removed again in terminateInteraction; pan and zoom detach it temporarily.
    aGXYView.addPropertyChangeListener( propertyChangeListener );
  }

  /**
   * Called when this controller no longer works on a view in which
   * a different controller will now work.
   */
  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // Close this window
    if ( distanceDialog != null ) {
      // The dialog is hidden, not disposed, so the next startInteraction shows the same instance.
      distanceDialog.setVisible( false );
    }
    resetPoints();
    aGXYView.removePropertyChangeListener( propertyChangeListener );
    aGXYView.repaint();
  }

  class RulerPropertyListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Any view property change, such as a new world reference, invalidates pixel-based points.
      // After the reset all values are 0, so the dialog shows "0mm", "0mm" and "0°".
      resetPoints();
      displayLastSegmentDistance( lastSegmentDistance, null );
      displayTotalDistance( totalDistance + lastSegmentDistance, null );
      displayLastSegmentAzimuth( lastSegmentAzimuth, null );
    }
  }

  // simple nested dialog that displays the distance, total and azimuth
  class DistanceDialog extends Dialog
  {
    // Instance variables
    public Label distanceCaption, distanceValue, totalCaption, totalValue, azimuthCaption, azimuthValue;

    // Constructor
    public DistanceDialog( Frame aParentFrame ) {
      super( aParentFrame, false );
      setTitle(  "Distance" );

      setBackground( SystemColor.control );
      setLayout( new GridLayout( 3, 0, 5, 2 ) );
      distanceCaption = new Label( "Distance:", Label.RIGHT );
      distanceValue = new Label( "", Label.LEFT );
      totalCaption = new Label( "Total:", Label.RIGHT );
      totalValue = new Label( "", Label.LEFT );
      azimuthCaption = new Label( "Azimuth:", Label.RIGHT );
      azimuthValue = new Label( "", Label.LEFT );
      distanceCaption.setBackground( SystemColor.control );
      distanceValue.setBackground( SystemColor.control );
      totalCaption.setBackground( SystemColor.control );
      totalValue.setBackground( SystemColor.control );
      azimuthCaption.setBackground( SystemColor.control );
      azimuthValue.setBackground( SystemColor.control );
      add( distanceCaption );
      add( distanceValue );
      add( totalCaption );
      add( totalValue );
      add( azimuthCaption );
      add( azimuthValue );
      pack();
    }
  }

  // Drawing methods
  private void drawGhost( Graphics aGraphics, int[] aXArray, int[] aYArray, int npoints ) {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "drawGhost:" );

    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();
    // Refreshed on every paint, because the view's world reference can change between paints.
    identityTransformation.setXYWorldReference( wr );
    if ( isDrawGeodesicLine() ) {
      aGraphics.setColor( ghostColor );
      TLcdAWTUtil.changeStrokeToPlainLine( aGraphics, getGhostLineWidth() );

      // Each segment is drawn separately, so one out-of-bounds segment does not hide the others.
      for ( int i = 0; i < npoints - 1; i++ ) {
        if ( sLogger.isTraceEnabled() ) sLogger.trace( " -> [" + aXArray[i + 1] + "," + aYArray[i + 1] + "]" );
        try {
          fProjectionPen.drawLine( aXArray[i],
                                   aYArray[i],
                                   aXArray[i + 1],
                                   aYArray[i + 1],
                                   identityTransformation,
                                   retrieveGXYViewXYWorldTransformation(),
                                   aGraphics );
        } catch ( TLcdOutOfBoundsException e ) {
          // ignore exception
        }
      }
    }

    // Uses the last two points, which form the segment being tracked. When the geodesic line is
    // off, the arc is drawn in whatever colour the Graphics already has.
    if ( isDrawEqualDistanceCurve() && npoints > 1 ) {
      try {
        fProjectionPen.drawArc( aXArray[npoints - 2],
                                aYArray[npoints - 2],
                                aXArray[npoints - 1],
                                aYArray[npoints - 1],
                                360.0, // all
                                identityTransformation,
                                retrieveGXYViewXYWorldTransformation(),
                                aGraphics );
      } catch ( TLcdOutOfBoundsException e ) {
        // ignore exception
      }
    }

    if ( sLogger.isTraceEnabled() ) sLogger.trace( "drawGhost DONE" );
  }

  // Tracking the mouse movements, clicks and drags to use
  // for our ruler control
  @Override
  public void mousePressed( MouseEvent me ) {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "mousePressed: ..." );
    if ( !drawing ) {
      resetPoints();
      drawing = true;
      if ( sLogger.isTraceEnabled() ) sLogger.trace( "mousePressed: start drawing ..." );
    }
  }

  @Override
  public void mouseMoved( MouseEvent me ) {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "mouseMoved: n points[" + pointCount + "]" );

    // Called on every move, whether or not a segment is being tracked.
    setIsDragging( true );
    // Tracking needs a fixed point and a moving end, so at least 2 points. The moving end follows
    // the cursor, and the last segment and dialog are recomputed on every move.
    if ( pointCount > 1 && drawing ) {
      // Panning on exit is enabled only while a segment is tracked, so leaving the view during a
      // measurement scrolls the map.
      setPanOnMouseMoveExit( true ); // enables panning when the mouse leaves the view
      pointsX[pointCount - 1] = me.getX();
      pointsY[pointCount - 1] = me.getY();
      lastSegmentDistance = calculateDistance( pointsX[pointCount - 2], pointsY[pointCount - 2], me.getX(), me.getY() );
      lastSegmentAzimuth = calculateAzimuth( pointsX[pointCount - 2], pointsY[pointCount - 2], me.getX(), me.getY() );
      getGXYView().repaint();
      displayLastSegmentDistance( lastSegmentDistance, me );
      displayTotalDistance( totalDistance + lastSegmentDistance, me );
      displayLastSegmentAzimuth( lastSegmentAzimuth, me );
    } else {
      setPanOnMouseMoveExit( false ); // disables panning when the mouse leaves the view
    }
  }

  @Override
  public void paint( Graphics aGraphics ) {
    //check if we actually drew a ghost
    if ( pointCount > 1 ) {
      drawGhost( aGraphics, pointsX, pointsY, pointCount );
    }
  }

  /**
   * Displays the distance that has been measured on the corresponding label of the
   * dialog.
   *
   * @param aDistance the distance that has been calculated so far.
   * @param me        the MouseEvent.
   */
  protected void displayLastSegmentDistance( double aDistance, MouseEvent me ) {
    if ( distanceDialog != null ) {
      distanceDialog.distanceValue.setText( formatDistance( aDistance, me ) );
    }
  }

  /**
   * Displays the azimuth of the last segment drawn.
   *
   * @param aAzimuth the azimuth to display as a double.
   * @param me the MouseEvent.
   */
  protected void displayLastSegmentAzimuth( double aAzimuth, MouseEvent me ) {
    if ( distanceDialog != null ) {
      distanceDialog.azimuthValue.setText( formatAzimuth( aAzimuth, me ) );
    }
  }

  /**
   * Updates the "Total:" field on the dialog with the total so far.
   *
   * @param aDistance the distance to the last point.
   * @param me        the MouseEvent.
   */
  protected void displayTotalDistance( double aDistance, MouseEvent me ) {
    if ( distanceDialog != null ) {
      distanceDialog.totalValue.setText( formatDistance( totalDistance + lastSegmentDistance, me ) );
    }
  }

  @Override
  public void mouseReleased( MouseEvent me ) {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "mouseReleased ..." );
    // Only the release with click count above 1 stops drawing. The points stay on screen until the
    // next press or reset.
    if ( me.getClickCount() > 1 ) {
      drawing = false;
      if ( sLogger.isTraceEnabled() ) sLogger.trace( "mouseReleased: stop drawing ..." );
      if ( getActionListenerOnDoubleClick() != null ) {
        ActionEvent evt = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "DoubleClick", me.getModifiers() );
        getActionListenerOnDoubleClick().actionPerformed( evt );
      }
    } else {
      try {
        // On the first click, the point is added twice. Entry 0 is the fixed start, and entry 1 is
        // the moving end that mouseMoved overwrites. Each later click appends a new moving end,
        // which freezes the previous one at the click position.
        if ( pointCount == 0 ) {
          addPoint( me.getX(), me.getY() );
        }
        //set the new start point
        addPoint( me.getX(), me.getY() );
        // Folds the just-finished segment into the total. Run only after the point was accepted,
        // so an out-of-bounds click adds nothing.
        totalDistance += lastSegmentDistance;
      } catch ( TLcdOutOfBoundsException e ) {
        // ignore exception
      }
    }
  }

  // TLcdMapRulerController methods

  /**
   * Calculates the distance between two points on the view that are passed in. The points are given
   * in view coordinates (so expressed in pixels). When the view's world reference is a grid reference,
   * the geodesic distance on its ellipsoid is returned; otherwise the distance in pixels is returned.
   *
   * @param aFromX the x coordinate for the point to start.
   * @param aFromY the y coordinate for the point to start.
   * @param aToX   the x coordinate for the end point.
   * @param aToY   the y coordinate for the end point.
   * @return the distance between both points based on the <code>getGXYView().getXYWorldReference()</code>,
   *         or -1 if a point is out of bounds.
   */
  protected double calculateDistance( int aFromX, int aFromY, int aToX, int aToY ) {
    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();

    //make a distinction between a grid reference view and any other view
    try {
      if ( wr instanceof ILcdGridReference ) {
        ILcdGridReference projection_ref = (ILcdGridReference) wr;
        ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();

        //transform both points from view to world coordinates
        vwt.viewXYPoint2worldSFCT( aFromX, aFromY, fromWorldPoint );
        vwt.viewXYPoint2worldSFCT( aToX, aToY, toWorldPoint );

        ILcdEllipsoid el = projection_ref.getGeodeticDatum().getEllipsoid();

        gridReferenceUtil.setGridReference( projection_ref );
        gridReferenceUtil.grid2lonlatSFCT( fromWorldPoint, fromLonLatPoint );
        gridReferenceUtil.grid2lonlatSFCT( toWorldPoint, toLonLatPoint );
        return el.geodesicDistance( fromLonLatPoint, toLonLatPoint );
      } else {
        // Pixel distance. For example, (0,0) to (3,4) gives 5.
        return ( Math.sqrt( ( aToX - aFromX ) * ( aToX - aFromX ) + ( aToY - aFromY ) * ( aToY - aFromY ) ) );
      }
    } catch ( TLcdOutOfBoundsException e ) {
      // ignore the exception
    }
    // Negative, so formatDistance shows an empty string.
    return -1;
  }

  /**
   * Calculates the azimuth of the line drawn.
   *
   * @param aFromX the x coordinate in pixels for the point to start
   * @param aFromY the y coordinate in pixels for the point to start
   * @param aToX   the x coordinate in pixels for the end point
   * @param aToY   the y coordinate in pixels for the end point
   * @return the angle between the two points as a double in radians between 0 and 2*PI,
   *         or 10000 if a point is out of bounds.
   */
  protected double calculateAzimuth( int aFromX, int aFromY, int aToX, int aToY ) {

    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();

    //make a distinction between a grid reference view and any other view
    try {
      if ( wr instanceof ILcdGridReference ) {
        ILcdGridReference projection_ref = (ILcdGridReference) wr;
        ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();

        //transform both points from view to world coordinates
        vwt.viewXYPoint2worldSFCT( aFromX, aFromY, fromWorldPoint );
        vwt.viewXYPoint2worldSFCT( aToX, aToY, toWorldPoint );

        ILcdEllipsoid el = projection_ref.getGeodeticDatum().getEllipsoid();

        gridReferenceUtil.setGridReference( projection_ref );
        gridReferenceUtil.grid2lonlatSFCT( fromWorldPoint, fromLonLatPoint );
        gridReferenceUtil.grid2lonlatSFCT( toWorldPoint, toLonLatPoint );
        return el.forwardAzimuth2D( fromLonLatPoint, toLonLatPoint );
      } else { // no grid reference: compute the bearing in view coordinates
        // Screen y grows downward, so this gives a clockwise angle from view "up". For example,
        // (0,-10) gives atan2 = -π/2, so the bearing is 0; (10,0) gives π/2 (90°). atan2 lies in
        // (-π, π], so adding 2π to negative results keeps the value in [0, 2π).
        double y = ( aToY - aFromY );
        double x = ( aToX - aFromX );
        double bearing = Math.PI / 2 + Math.atan2( y, x );
        if ( bearing < 0 ) {
          bearing = Math.PI * 2 + bearing;
        }
        return bearing;
      }
    } catch ( TLcdOutOfBoundsException e ) {
      // ignore the exception
    }
    // This value is far above 2π, so formatAzimuth shows an empty string for it.
    return 0x2710;
  }

  /**
   * Formats a distance to a user readable string.
   *
   * @param aDistance the distance to be formatted.
   * @param me the MouseEvent.
   * @return the distance in the following form for instance: "34Km" or "105m" or "123mm"
   */
  protected String formatDistance( double aDistance, MouseEvent me ) {
    // Decide on mm, cm, m, km
    if ( aDistance >= 100000 )
      return ( "" + Math.round( aDistance / 1000.0 ) + "Km" );
    else
    if ( aDistance >= 3.0 )
      return ( "" + Math.round( aDistance ) + "m" );
    else
    if ( aDistance >= 0.01 )
      return ( "" + Math.round( aDistance * 100 ) + "cm" );
    else
    if ( aDistance >= 0.0 )
      return ( "" + Math.round( aDistance * 1000 ) + "mm" );

    return "";
  }

  /**
   * Formats an azimuth to a user readable string.
   *
   * @param aAzimuth the azimuth to be formatted.
   * @param me the MouseEvent.
   * @return the azimuth in the form "35°" instead of 0.19325...
   */
  protected String formatAzimuth( double aAzimuth, MouseEvent me ) {
    if ( aAzimuth <= 2 * Math.PI ) {
      if ( aAzimuth >= 0 ) {
        // The cast truncates, for example 1.0 rad (57.3°) gives "57°". Values above 2π give "".
        int ang = (int) ( aAzimuth * ( 180 / Math.PI ) );
        return ( "" + ang + "°" );
      } else
        return ( "" + (int) ( 360 + aAzimuth * ( 180 / Math.PI ) ) + "°" );
    }
    return "";
  }

  /**
   * Pans this controllers GXYView by aDeltaX and aDeltaY.
   *
   * @param aDeltaX the pan in x distance
   * @param aDeltaY the pan in y distance
   */
  @Override
  protected void doPanGXYView( int aDeltaX, int aDeltaY ) {

    // detach from the view's property change notification so the pan
    // does not reset the current measurement
    getGXYView().removePropertyChangeListener( propertyChangeListener );

    super.doPanGXYView( aDeltaX, aDeltaY );

    // shift the stored points along with the view
    for ( int index = 0; index < pointCount; index++ ) {
      pointsX[index] = pointsX[index] + aDeltaX;
      pointsY[index] = pointsY[index] + aDeltaY;
    }

    // ok. re-attach
    getGXYView().addPropertyChangeListener( propertyChangeListener );
  }

  /**
   * Zooms this controllers GXYView by aDoubleFactor.

   * @param aDoubleFactor the zoom factor value (1 is no zoom)
   */
  @Override
  protected void doZoomGXYView( double aDoubleFactor ) {
    //detach from the view's property change notification so the zoom
    //does not reset the current measurement
    getGXYView().removePropertyChangeListener( propertyChangeListener );

    // The pre-zoom origins and scale are captured first, because the stored points must be mapped
    // from the old view-to-world relation to the new one.
    int vox = getGXYView().getViewOrigin().x;
    int voy = getGXYView().getViewOrigin().y;
    double wox = getGXYView().getWorldOrigin().getX();
    double woy = getGXYView().getWorldOrigin().getY();
    double scale = getGXYView().getScale();

    super.doZoomGXYView( aDoubleFactor );

    //move the stored points to their location after the zoom
    Point new_point = new Point();
    for ( int index = 0; index < pointCount; index++ ) {
      updateViewLocationAfterZoomSFCT( scale, vox, voy, wox, woy, pointsX[index], pointsY[index], new_point );
      pointsX[index] = new_point.x;
      pointsY[index] = new_point.y;
    }

    //ok. re-attach
    getGXYView().addPropertyChangeListener( propertyChangeListener );
  }

  /**
   * Converts the click to lon/lat before storing it, so a position outside the projection is
   * rejected. The conversion runs before pointCount++, so a rejected click leaves the count
   * unchanged. Any exception, including the cast when the world reference is not an
   * ILcdGridReference, is rethrown as the shared outOfBounds instance.
   */
  private void addPoint( int aX, int aY ) throws TLcdOutOfBoundsException {
    try {
      retrieveGXYViewXYWorldTransformation().viewXYPoint2worldSFCT( aX, aY, fromWorldPoint );
      ILcdGridReference wr = ( (ILcdGridReference) getGXYView().getXYWorldReference() );
      gridReferenceUtil.setGridReference( wr );
      gridReferenceUtil.grid2lonlatSFCT( fromWorldPoint, fromLonLatPoint );

      pointCount++;
      // Grows both arrays by 10 when full. For example, the 11th point turns length 10 into 20,
      // and the old 10 entries are copied over.
      if ( pointCount > pointsX.length ) {
        int[] old_xs = pointsX;
        int[] old_ys = pointsY;
        pointsX = new int[old_xs.length + 10];
        pointsY = new int[old_ys.length + 10];
        System.arraycopy( old_xs, 0, pointsX, 0, old_xs.length );
        System.arraycopy( old_ys, 0, pointsY, 0, old_ys.length );
      }
      pointsX[pointCount - 1] = aX;
      pointsY[pointCount - 1] = aY;
    } catch ( Exception e ) {
      throw outOfBounds;
    }
  }

  private void resetPoints() {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "resetPoints ..." );
    // New arrays replace the old ones instead of clearing them, so capacity returns to 10.
    pointsX = new int[10];
    pointsY = new int[10];
    pointCount = 0;
    lastSegmentDistance = 0.0;
    lastSegmentAzimuth = 0.0;
    totalDistance = 0.0;
  }

  /**
   * Get the distance that was calculated for the last segment to be added.
   *
   * @return the distance that is calculated.
   */
  public double getLastSegmentDistance() {
    return lastSegmentDistance;
  }

  /**
   * Get the azimuth that was calculated for the last segment to be added.
   *
   * @return the angle measured in radians for the last segment.
   */
  public double getLastSegmentAzimuth() {
    return lastSegmentAzimuth;
  }

  /**
   * Get the total distance that was calculated for all segments so far.
   *
   * @return the distance that is calculated.
   */
  public double getTotalDistance() {
    return totalDistance;
  }

  /**
   * Undo a previous command. Currently does nothing.
   */
  public void undo() {
  }

  public void setGhostColor( Color aGhostColor ) {
    ghostColor = aGhostColor;
  }

  public Color getGhostColor(  ) {
    return ghostColor;
  }

  public void setGhostLineWidth( int aGhostLineWidth ) {
    ghostLineWidth = aGhostLineWidth;
  }

  public int getGhostLineWidth(  ) {
    return ghostLineWidth;
  }

  public boolean isDrawEqualDistanceCurve() {
    return drawEqualDistanceCurve;
  }

  /**
   * When equal to true we will draw an equal distance curve
   * for the last segment.
   *
   * @param aDrawEqualDistanceCurve flag to control the drawing of the equal distance curve.
   */
  public void setDrawEqualDistanceCurve( boolean aDrawEqualDistanceCurve ) {
    this.drawEqualDistanceCurve = aDrawEqualDistanceCurve;
  }

  public boolean isPopupDialog() {
    return popupDialog;
  }

  /**
   * Specifies if we want the controller to be opening a popup window showing
   * the distance and azimuth or not.
   *
   * @param aPopupDialog true to open the popup window.
   */
  public void setPopupDialog( boolean aPopupDialog ) {
    popupDialog = aPopupDialog;
  }

  public void setDrawGeodesicLine( boolean aDrawGeodesicLine ) {
    drawGeodesicLine = aDrawGeodesicLine;
  }

  public boolean isDrawGeodesicLine() {
    return drawGeodesicLine;
  }

  /**
   * Sets the action listener that is notified when the user double clicks.
   * It has to be specified directly, no 'firing' of events.
   * @param aActionListener the ActionListener
   */
  public void setActionListenerOnDoubleClick( ActionListener aActionListener ) {
    doubleClickListener = aActionListener;
  }

  public ActionListener getActionListenerOnDoubleClick() {
    return doubleClickListener;
  }
}
