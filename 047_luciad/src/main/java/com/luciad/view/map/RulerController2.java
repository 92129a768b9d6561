/*
 * Measures distances and angles on a map view: the user clicks a chain of points and a rubber-band
 * polyline follows the cursor. Each mouse release adds a point. Each mouse move replaces the last
 * point with the cursor, repaints the view image and the ghost, and recomputes the current segment
 * from the last fixed point. The formatted values go into an optional dialog. A release within the
 * double-click interval of the previous one ends the measurement, resets state and notifies an
 * optional listener; view property changes and terminateInteraction also reset it.
 */
package com.luciad.view.map;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.shape.geodesic.aj;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.aM;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.C;
import com.luciad.view.graphics.N;
import com.luciad.view.graphics.R;
import com.luciad.view.gxy.interaction.b;
import com.luciad.gui.H;
import com.luciad.gui.r;
import com.luciad.contour.isoline.d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;

public class RulerController2 extends b implements MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(RulerController2.class.getName());

  /**
   * Created once and rethrown by addPoint for every failure, so no new exception is built per
   * rejected point.
   */
  private aM pointException = new aM();

  private static int instanceCount = 1;

  private int minX, minY, maxX, maxY;

  private Color ghostColor = SystemColor.controlShadow;
  private int ghostLineWidth = 2;
  private RulerDialog2 distanceDialog = null;

  private long lastClickTime = -1;
  private long doubleClickInterval = 300;
  /**
   * View coordinates of the measured points; only the first pointCount entries are valid, and
   * while measuring the last one is the moving cursor end, not a clicked point.
   */
  private int[] pointXs = new int[10];
  private int[] pointYs = new int[10];
  private int pointCount = 0;
  /**
   * Package-private so RulerPropertyListener can read it; holds the value from the latest
   * mouseMoved, which mouseReleased adds to totalDistance.
   */
  double segmentDistance = 0.0;
  double segmentAngle = 0;
  double totalDistance = 0.0;
  private boolean equalDistanceCurveEnabled = false;
  private boolean dialogEnabled = true;

  private TLcdIdentityModelXYWorldTransformation worldTransformation = new TLcdIdentityModelXYWorldTransformation();
  private n ghostPainter = new n(false);
  /**
   * Scratch points shared by addPoint, computeDistance and computeAngle; each call overwrites
   * them, so their values are only meaningful within one call.
   */
  private TLcdXYPoint startWorldPoint = new TLcdXYPoint();
  private TLcdXYPoint endWorldPoint = new TLcdXYPoint();

  private aj startModelPoint = new aj();
  private aj endModelPoint = new aj();
  private boolean ghostVisible = true;
  private ActionListener doubleClickListener;

  private RulerPropertyListener propertyListener = new RulerPropertyListener( this );

  public RulerController2() {
    this( false );
  }

  public RulerController2( boolean autoRegister) {
    // Default model reference; the constructors taking an ILcdModelReference replace it right
    // after this runs.
    worldTransformation.setModelReference(new TLcdLambert1972BelgiumGridReference());
    if (!Beans.isDesignTime()) {
      setName( "Ruler" );
    } else {
      setName( "rulerController" + instanceCount );
    }
    setIcon( new H( ( short ) 16 ) );
    setShortDescription( "Click with the mouse - Double click to stop" );
    if (autoRegister)
      registerInstance();
  }

  public RulerController2( ILcdModelReference modelReference ) {
    this();
    this.worldTransformation.setModelReference(modelReference);
  }

  public RulerController2( ILcdModelReference modelReference, boolean autoRegister) {
    this( autoRegister );
    this.worldTransformation.setModelReference(modelReference);
  }

  @Override
  public void startInteraction( N view ) {
    super.startInteraction( view );
    // With the dialog disabled no dialog is created, so the update*Label methods do nothing unless
    // a dialog already exists from an earlier interaction.
    if( isDialogEnabled() ) {
      // The dialog is built once and reused across interactions; terminateInteraction only hides
      // it. It is created only when the view is a Component and a parent Frame is obtained.
      if( distanceDialog == null ) {
        if( view instanceof Component ) {
          Frame frame = r.f( ( Component ) view );
          if( frame != null ) {
            distanceDialog = new RulerDialog2( this, frame );
            distanceDialog.setLocation( 150, 150 );
          } else {
            sLogger.error( "Cannot find parent Frame for Dialog from:"+view);
          }
        }
      }
      if( distanceDialog != null ) {
        distanceDialog.setVisible( true );
      }
    }
    // Paired with the removal in terminateInteraction, so a listener is not left on the view after
    // the interaction ends.
    view.addPropertyChangeListener( propertyListener );
  }

  @Override
  public void terminateInteraction( N view ) {
    if( distanceDialog != null ) {
      distanceDialog.setVisible( false );
    }
    eraseGhost();
    reset();
    view.removePropertyChangeListener( propertyListener );
  }

  private void drawGhost( Graphics g, int[] xPoints, int[] yPoints, int nPoints ) {
    R targetTransformation = retrieveGXYViewXYWorldTransformation();
    worldTransformation.c(getGXYView().dmj());
    if( isGhostVisible() ) {
      g.setColor( ghostColor );
      r.b( g, getGhostLineWidth() );
      // Draws one segment per consecutive pair, so nPoints points give nPoints - 1 segments; a
      // segment that fails to transform is skipped and the rest are still drawn.
      for( int i = 0; i < nPoints - 1; i++ ) {
        try {
          ghostPainter.a( xPoints[ i ], yPoints[ i ], xPoints[ i + 1 ], yPoints[ i + 1 ], worldTransformation, targetTransformation, g );
        } catch( aM ex ) {
          ;
        }
      }
    }
    // The curve is drawn only around the last segment, from the last fixed point to the cursor
    // end.
    if( isDrawEqualDistanceCurve() && nPoints > 1 ) {
      try {
        ghostPainter.b( xPoints[ nPoints - 2 ], yPoints[ nPoints - 2 ], xPoints[ nPoints - 1 ], yPoints[ nPoints - 1 ], 360.0, worldTransformation, targetTransformation, g );
      } catch( aM ex ) {
        ;
      }
    }
  }

  /**
   * Covers the ghost by redrawing, at the origin, the image the view returns; the Graphics is
   * disposed because it was obtained here.
   */
  final void eraseGhost() {
    Graphics g = getGXYView().getGraphics();
    if( g != null ) {
      restoreBackground( g );
      g.dispose();
    }
  }

  private void restoreBackground( Graphics g ) {
    g.drawImage( this.getGXYView().a(), 0, 0, null );
  }

  @Override
  public void mouseMoved( MouseEvent e ) {
    // Nothing happens before the first click, because the first click stores two points and only
    // then is pointCount above 1.
    if( pointCount > 1 ) {
      // Overwrites the moving end point instead of appending, so the array grows only on clicks.
      pointXs[ pointCount - 1 ] = e.getX();
      pointYs[ pointCount - 1 ] = e.getY();
      Graphics g = getGXYView().getGraphics();
      if( g != null ) {
        try {
          restoreBackground( g );
          // The background is restored before drawing, so the ghost from the previous move is
          // removed first.
          drawGhost( g, pointXs, pointYs, pointCount );
        }
        finally {
          g.dispose();
        }
        minX = Math.min( minX, e.getX() );
        minY = Math.min( minY, e.getY() );
        maxX = Math.max( maxX, e.getX() );
        maxY = Math.max( maxY, e.getY() );
      }
      // The segment runs from the last clicked point, at pointCount - 2, to the cursor.
      segmentDistance = computeDistance( pointXs[ pointCount - 2 ], pointYs[ pointCount - 2 ], e.getX(), e.getY() );
      segmentAngle = computeAngle( pointXs[ pointCount - 2 ], pointYs[ pointCount - 2 ], e.getX(), e.getY() );
      updateDistanceLabel( segmentDistance, e );
      // The total shown is the committed total plus the segment still being dragged.
      updateTotalLabel( totalDistance + segmentDistance, e );
      updateAngleLabel( segmentAngle, e );
    }
  }

  /**
   * Method called to update the label that shows the distance in the dialog for
   * this measure tool.
   */
  protected void updateDistanceLabel( double distance, MouseEvent e ) {
    if( distanceDialog != null ) {
      distanceDialog.distanceValueLabel.setText( formatDistance( distance, e ) );
    }
  }

  protected void updateAngleLabel( double angle, MouseEvent e ) {
    if( distanceDialog != null ) {
    	distanceDialog.angleValueLabel.setText( formatAngle( angle, e ) );
    }
  }

  protected void updateTotalLabel( double distance, MouseEvent e ) {
    if( distanceDialog != null ) {
      distanceDialog.totalValueLabel.setText( formatDistance( totalDistance + segmentDistance, e ) );
    }
  }

  @Override
  public void mouseDragged( MouseEvent e ) {
  }

  @Override
  public void mouseClicked( MouseEvent e ) {
  }

  @Override
  public void mouseEntered( MouseEvent e ) {
  }

  @Override
  public void mouseExited( MouseEvent e ) {
  }

  @Override
  public void mousePressed( MouseEvent e ) {
  }

  /**
   * A single click adds a point to the measurement; a double click ends it.
   */
  @Override
  public void mouseReleased( MouseEvent e ) {
    long now = System.currentTimeMillis();
    // For example, with the default 300 ms, releases 250 ms apart end the measurement, while
    // releases 400 ms apart add a second point.
    if( (now - lastClickTime) < doubleClickInterval ) {
      // The first release of a double click has already added a point; reset discards it along
      // with the rest.
      eraseGhost();
      reset();
      if( getDoubleClickListener() != null ) {
        ActionEvent actionEvent = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "DoubleClick", e.getModifiers() );
        getDoubleClickListener().actionPerformed( actionEvent );
      }
    } else {
      try {
        // The first click stores the point twice: one copy stays fixed and the other becomes the
        // end that mouseMoved moves.
        if (pointCount == 0 ) {
          addPoint(e.getX(), e.getY());
        }
        addPoint(e.getX(), e.getY());
        // Commits the segment measured by the latest mouseMoved; after a failed addPoint this step
        // is skipped and the total is unchanged.
        totalDistance += segmentDistance;
      } catch (aM ex) {
      }
    }
    // Updated on every release, so three quick releases reset twice.
    lastClickTime = now;
  }

  protected double computeDistance( int x1, int y1, int x2, int y2 ) {
    // Convert both view points to model points and calculate the distance.
    C sourceBounds = getGXYView().dmj();
    try {
  	  R targetTransformation = retrieveGXYViewXYWorldTransformation();
  	  targetTransformation.a(x1, y1, startWorldPoint);
  	  targetTransformation.a(x2, y2, endWorldPoint);
  	  worldTransformation.c(sourceBounds);
  	  worldTransformation.d(startWorldPoint, startModelPoint);
  	  worldTransformation.d(endWorldPoint, endModelPoint);
      return d.D( startModelPoint, endModelPoint );
    } catch( aM ex ) {
      // A negative result makes formatDistance return an empty string.
      return -1.0d;
    }
  }

  /**
   * Formats a distance in meters as kilometers, meters or centimeters.
   * @param distance the distance in meters
   * @param e the mouse event that triggered the update, may be null
   * @return the formatted distance, or an empty string for a negative distance
   */
  protected String formatDistance( double distance, MouseEvent e ) {
    // For example, 150000 gives "150Km", 42.4 gives "42m" and 2.5 gives "250cm"; values from 3 up
    // to 100000 stay in metres.
    if( distance >= 100000d ) {
      return "" + Math.round( (double) distance / 1000 ) + "Km";
    } else if( distance >= 3.0d ) {
      return "" + Math.round( distance ) + "m";
    } else if( distance >= 0d ) {
      return "" + Math.round( distance * 100.0d ) + "cm";
    } else {
      return "";
    }
  }

  protected double computeAngle( int x1, int y1, int x2, int y2 ) {
    // Convert both view points to model points and calculate the angle.
    C sourceBounds = getGXYView().dmj();
    try {
  	  R targetTransformation = retrieveGXYViewXYWorldTransformation();
  	  targetTransformation.a(x1, y1, startWorldPoint);
  	  targetTransformation.a(x2, y2, endWorldPoint);
  	  worldTransformation.c(sourceBounds);
  	  worldTransformation.d(startWorldPoint, startModelPoint);
  	  worldTransformation.d(endWorldPoint, endModelPoint);
      double dx = endModelPoint.getX() - startModelPoint.getX();
      // atan2 of the model y and x differences gives the direction counterclockwise from the model
      // x axis, in the range -PI to PI.
      double angle = Math.atan2(endModelPoint.getY() - startModelPoint.getY(), dx);
      if (angle < 0) {
        // For example, dx = 0 and dy = -1 gives -PI/2, which becomes 3PI/2, shown as 270 degrees.
        angle = 2 * Math.PI + angle; //Need to convert it to the range 0..2PI
      }
      return angle;
    } catch( aM ex ) {
      // This value is above 2PI, so formatAngle shows it as an empty string.
      return 10000;
    }
  }

  protected String formatAngle( double angle, MouseEvent e ) {
    // 57.29577951308232 converts radians to degrees
    if( angle <= Math.PI*2 && angle >= 0.0D) {
      // The int cast truncates rather than rounds, so 45.9 degrees shows as "45°".
      return "" + (int) ( angle * 57.29577951308232 ) + "\u00B0";
    } else if( angle <= Math.PI*2 && angle < 0.0D) {
      return "" + (int) (360.0 + angle * 57.29577951308232 ) + "\u00B0";
    } else {
      return "";
    }
  }

  /**
   * Adds a view point to the measurement.
   * @param x the x coordinate in the view
   * @param y the y coordinate in the view
   * @throws aM if the point cannot be transformed
   */
  private void addPoint( int x, int y ) throws aM {
    // If either transformation throws, the point is not stored and pointCount is unchanged.
    try {
  	  R targetTransformation = retrieveGXYViewXYWorldTransformation();
  	  targetTransformation.a(x, y, startWorldPoint);
  	  worldTransformation.c(getGXYView().dmj());
  	  worldTransformation.d(startWorldPoint, startModelPoint);

      if( pointCount == 0 ) {
        minX = x;
        minY = y;
        maxX = x;
        maxY = y;
      }
      pointCount++;

      // Grows by 10 slots at a time; for example, the 11th point turns 10 slots into 20 and copies
      // the first 10.
      if( pointCount > pointXs.length ) {
        // The array has to be grown
        int[] oldPointXs = pointXs;
        int[] oldPointYs = pointYs;
        pointXs = new int[ oldPointXs.length + 10 ];
        pointYs = new int[ oldPointYs.length + 10 ];
        System.arraycopy( oldPointXs, 0, pointXs, 0, oldPointXs.length );
        System.arraycopy( oldPointYs, 0, pointYs, 0, oldPointYs.length );
      }
      pointXs[ pointCount - 1 ] = x;
      pointYs[ pointCount - 1 ] = y;
    } catch (Exception e) {
      throw pointException;
    }
  }

  /**
   * Resets the measurement state, so a new measurement can be started.
   */
  final void reset() {
    // Fresh 10-slot arrays drop any growth; lastClickTime and the dialog labels are left
    // unchanged.
    pointXs = new int[ 10 ];
    pointYs = new int[ 10 ];
    pointCount = 0;
    segmentDistance = 0.0;
    segmentAngle = 0;
    totalDistance = 0.0;
  }

  public double getSegmentDistance() {
    return segmentDistance;
  }

  public double getSegmentAngle() {
    return segmentAngle;
  }

  public double getTotalDistance() {
    return totalDistance;
  }

  public void undo() {
  }

  public void setGhostColor( Color ghostColor ) {
    this.ghostColor = ghostColor;
  }

  public Color getGhostColor() {
    return ghostColor;
  }

  public void setGhostLineWidth( int ghostLineWidth ) {
    this.ghostLineWidth = ghostLineWidth;
  }

  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  public boolean isDrawEqualDistanceCurve() {
    return equalDistanceCurveEnabled;
  }

  public void setDrawEqualDistanceCurve( boolean equalDistanceCurveEnabled ) {
    this.equalDistanceCurveEnabled = equalDistanceCurveEnabled;
  }

  public boolean isDialogEnabled() {
    return this.dialogEnabled;
  }

  public void setDialogEnabled( boolean enabled ) {
    this.dialogEnabled = enabled;
  }

  public void setGhostVisible( boolean visible ) {
    this.ghostVisible = visible;
  }

  public boolean isGhostVisible() {
    return ghostVisible;
  }

  public void setDoubleClickListener( ActionListener doubleClickListener ) {
    this.doubleClickListener = doubleClickListener;
  }

  public ActionListener getDoubleClickListener() {
    return this.doubleClickListener;
  }

}
