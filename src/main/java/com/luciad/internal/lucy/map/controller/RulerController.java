/*
 * Measures distances, azimuths and enclosed area on a GXY map view as the user clicks a chain of
 * points. Each release adds a world point, or a point snapped to a nearby target on a snappable
 * layer. The first release adds two points so that the last entry can follow the cursor in
 * mouseMoved, which recomputes the live segment's length and azimuth and the area. paint writes
 * those values into an optional non-modal dialog and draws the segments plus a full 360-degree arc
 * around the last fixed point. A quick second release or a popup trigger ends the chain and
 * notifies an optional listener. The points and totals are shared state cleared by
 * resetMeasurement, which runs when a new chain starts, when interaction ends, and on view
 * property changes other than the controller's own pans and zooms.
 */
package com.luciad.internal.lucy.map.controller;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.lucy.luciadx.view.map.GXYSnapper;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.lucy.text.AzimuthFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;
import com.luciad.view.map.TLcdProjectionPen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The mouse listener methods are overridden mainly to drop middle-button events before the
 * smart-controller base handles them; the measuring itself lives in mousePressed, mouseMoved and
 * mouseReleased.
 */
public class RulerController
  extends ALcdGXYSmartController
  implements MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( RulerController.class.getName() );
  /**
   * A single preallocated instance that addPoint throws for every failed point, whatever the
   * underlying exception was.
   */
  private TLcdOutOfBoundsException outOfBoundsException = new TLcdOutOfBoundsException();

  private static int instanceCounter = 1;
  private Color ghostColor = SystemColor.controlShadow;
  private int ghostLineWidth = 2;
  private DistanceDialog distanceDialog = null;

  // Data for measurement
  private long lastClickTime = -1;
  /**
   * Milliseconds between two releases below which the second counts as a double click;
   * lastClickTime starts at -1, so the very first release is never inside this window.
   */
  private long doubleClickInterval = 300;

  /**
   * Absolute world-coordinate differences along X and Y of the live segment.
   */
  private double lastDeltaX = 0;
  private double lastDeltaY = 0;

  /**
   * Length of the live segment from the second-to-last point to the cursor point; totalDistance
   * holds only segments already fixed by a click.
   */
  private double lastSegmentDistance = 0;
  private double lastSegmentAzimuth = 0;
  private double totalDistance = 0;
  /**
   * Absolute planar area of all points including the live one, or 0 while fewer than three points
   * exist.
   */
  private double area = 0;
  /**
   * True from the press that starts a chain until the double click or popup trigger that ends it;
   * mouseMoved only moves the live point while this is set.
   */
  private boolean isDrawing = false;
  private boolean drawEqualDistanceCurve = true;
  /**
   * World points of the chain in click order; while drawing, the last entry is the live point that
   * mouseMoved drags to the cursor or snap point.
   */
  private final ArrayList points = new ArrayList();
  private boolean popupDialog = true;

  /**
   * Passed to the projection pen as its model-to-world transformation; its model reference is set
   * once to a geodetic reference in the constructor, and its world reference is refreshed from the
   * view on every drawGhost.
   */
  private TLcdIdentityModelXYWorldTransformation identityTransformation = new TLcdIdentityModelXYWorldTransformation();
  private TLcdProjectionPen projectionPen = new TLcdProjectionPen( false );
  private TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil();
  private ILcd2DEditablePoint[] scratchPoints = new TLcdXYPoint[10];
  /**
   * Scratch lon/lat points overwritten by computeSegmentDistance, computeSegmentAzimuth and
   * addPoint; their contents only hold right after the conversion that filled them.
   */
  private ILcd2DEditablePoint fromLonLat = new TLcdLonLatPoint();
  private ILcd2DEditablePoint toLonLat = new TLcdLonLatPoint();

  private boolean drawGeodesicLine = true;

  private ActionListener doubleClickListener;

  private ViewChangeListener viewChangeListener = new ViewChangeListener();

  private ILcdAction closeAction = null;

  /**
   * Layers searched for snap targets; null turns off both the search in updateSnapPoint and the
   * painting of targets.
   */
  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();
  private GXYSnapper snapPainter = new GXYSnapper();
  /**
   * World point of the current snap target, reused across moves and null when no target was found,
   * so addMousePoint must clone it before storing it.
   */
  private ILcd2DEditablePoint snapPoint = null;

  /**
   * Most recent mouse move, read by snapping and passed to the display methods; null until the
   * first move.
   */
  private MouseEvent lastMouseEvent;

  private boolean repaintNeeded = true;
  private TLcdDistanceFormat distanceFormat = new TLcdDistanceFormat();
  private Format azimuthFormat = AzimuthFormat.DEGREES;

  private MapComponentInteractionDelegate interactionDelegate;

  public RulerController( ILcyMapComponent aMapComponent ) {
    this( aMapComponent, true );
  }

  /**
   * aRegisterFlag decides whether registerInstance is called; panning on leaving the view starts
   * off and is switched on by mouseMoved only while a segment is live.
   */
  public RulerController( ILcyMapComponent aMapComponent, boolean aRegisterFlag ) {
    interactionDelegate = new MapComponentInteractionDelegate( aMapComponent );
    setRequestFocusOnMouseEntered( false );
    // Design tools get a fixed, unlocalized name built from instanceCounter instead of the
    // translated one.
    if ( !Beans.isDesignTime() ) {
      setName( TLcyLang.getString( "Ruler" ) );
    }
    else {
      setName( "rulerController" + instanceCounter );
    }
    setPanOnMouseDragExit( false );
    setPanOnMouseMoveExit( false );
    setIcon( new TLcdGUIIcon( (short) 16 ) );
    setShortDescription( TLcyLang.getString( "Click with the mouse - Double click to stop" ) );
    identityTransformation.setModelReference( new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );
    if ( aRegisterFlag ) {
      registerInstance();
    }
    for ( int i = 0; i < scratchPoints.length; i++ ) {
      scratchPoints[i] = new TLcdXYPoint();
    }
  }

  public TLcdDistanceFormat getDistanceFormat() {
    return distanceFormat;
  }

  /**
   * Only the dialog labels use this format, and they are refreshed during paint, hence the
   * repaint.
   */
  public void setDistanceFormat( TLcdDistanceFormat aDistanceFormat ) {
    distanceFormat = aDistanceFormat;
    ILcdGXYView gxy_view = getGXYView();
    if ( gxy_view != null ) {
      gxy_view.repaint();
    }
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  public void setAzimuthFormat( Format aAzimuthFormat ) {
    azimuthFormat = aAzimuthFormat;
    ILcdGXYView gxy_view = getGXYView();
    if ( gxy_view != null ) {
      gxy_view.repaint();
    }
  }

  /**
   * If the dialog already exists, a close listener is attached now, since its constructor only
   * adds one when an action is already set; every call adds one more listener, each reading the
   * current closeAction when the window closes.
   */
  public void setCloseAction( ILcdAction aAction ) {
    closeAction = aAction;
    if ( distanceDialog != null ) {
      distanceDialog.addWindowListener( new DialogCloseListener() );
    }
  }

  /**
   * The delegate starts before the base controller here and stops after it in
   * terminateInteraction.
   */
  public void startInteraction(ILcdGXYView aGXYView) {
    interactionDelegate.startInteraction(aGXYView);
    super.startInteraction( aGXYView );

    if ( isPopupDialog() ) {
      // The dialog is built at most once, and only for views that are AWT components inside a
      // Frame; without one the ruler still works and the display methods do nothing.
      if ( distanceDialog == null && aGXYView instanceof Component ) {
        final Component view_component = (Component)aGXYView;
        Frame parent_frame = TLcdAWTUtil.findParentFrame( view_component );
        if ( parent_frame != null ) {
          distanceDialog = new DistanceDialog( parent_frame );
          distanceDialog.setLocation( 150, 150 );
        }
        else {
          sLogger.error( "Cannot find parent Frame for Dialog from:" + aGXYView );
        }
      }
      if ( distanceDialog != null ) {
        distanceDialog.setVisible( true );
      }
    }

    // Any later property change on the view clears the chain, apart from pans and zooms done
    // through doPanGXYView and doZoomGXYView.
    aGXYView.addPropertyChangeListener( viewChangeListener );
  }

  /**
   * Undoes startInteraction in reverse: hides the dialog, drops the chain and repaints so the
   * ghost disappears, then stops the base controller and the delegate.
   */
  public void terminateInteraction(ILcdGXYView aGXYView) {
    if ( distanceDialog != null ) {
      distanceDialog.setVisible( false );
    }
    resetMeasurement();
    aGXYView.removePropertyChangeListener( viewChangeListener );
    aGXYView.repaint();
    super.terminateInteraction( aGXYView );
    interactionDelegate.terminateInteraction(aGXYView);
  }

  public void mouseClicked( MouseEvent aMouseEvent ) {
    // Middle-button events are dropped here, as in the other mouse handlers, before the base
    // controller sees them.
    if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
      return;
    }
    super.mouseClicked( aMouseEvent );
  }

  public void mouseDragged( MouseEvent aMouseEvent ) {
    if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
      return;
    }
    super.mouseDragged( aMouseEvent );
  }

  public void mouseEntered( MouseEvent aMouseEvent ) {
    if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
      return;
    }
    super.mouseEntered( aMouseEvent );
  }

  public void mouseExited( MouseEvent aMouseEvent ) {
    if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) {
      return;
    }
    super.mouseExited( aMouseEvent );
  }

  /**
   * Points are stored in the view's world coordinates, so a property change on the view clears
   * them and repaints to remove the ghost.
   */
  class ViewChangeListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent evt ) {
      resetMeasurement();
      getGXYView().repaint();
    }
  }

  /**
   * Non-modal window with bordered panels stacked vertically: distance and total, azimuth, and
   * area.
   */
  class DistanceDialog extends JDialog {

    public JLabel distanceCaption;
    public JLabel lastSegmentDistanceLabel;

    public JLabel deltaXCaption;
    public JLabel deltaXLabel;

    public JLabel deltaYCaption;
    public JLabel deltaYLabel;

    public JLabel totalCaption;
    public JLabel totalDistanceLabel;
    public JLabel azimuthCaption;

    public JLabel lastSegmentAzimuthLabel;

    public JLabel areaCaption;
    public JLabel areaLabel;

    public DistanceDialog( Frame aParentFrame ) {
      super( aParentFrame, false );

      setTitle( TLcyLang.getString( "Distance" ) );
      setBackground( SystemColor.control );

      // Zero rows with two columns makes the grid grow by one caption/value row for each pair
      // added.
      JPanel distance_panel = new JPanel( new GridLayout( 0, 2, 5, 2 ) );
      distance_panel.setBorder( BorderFactory.createEtchedBorder() );

      JPanel azimuth_panel = new JPanel( new GridLayout( 1, 0, 5, 2 ) );
      azimuth_panel.setBorder( BorderFactory.createEtchedBorder() );

      JPanel area_panel = new JPanel( new GridLayout( 1, 0, 5, 2 ) );
      area_panel.setBorder( BorderFactory.createEtchedBorder() );

      getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS ) );

      distanceCaption = new JLabel( TLcyLang.getString( "Distance" ) + ":", JLabel.RIGHT );
      lastSegmentDistanceLabel = new JLabel( "", JLabel.LEFT );

      deltaXCaption = new JLabel( TLcyLang.getString( "Delta X" ) + ":", JLabel.RIGHT );
      deltaXLabel = new JLabel( "", JLabel.LEFT );

      deltaYCaption = new JLabel( TLcyLang.getString( "Delta Y" ) + ":", JLabel.RIGHT );
      deltaYLabel = new JLabel( "", JLabel.LEFT );

      totalCaption = new JLabel( TLcyLang.getString( "Total" ) + ":", JLabel.RIGHT );
      totalDistanceLabel = new JLabel( "", JLabel.LEFT );

      azimuthCaption = new JLabel( TLcyLang.getString( "Azimuth" ) + ":", JLabel.RIGHT );
      lastSegmentAzimuthLabel = new JLabel( "", JLabel.LEFT );

      areaCaption = new JLabel( TLcyLang.getString( "Area" ) + ":", JLabel.RIGHT );
      areaLabel = new JLabel( "", JLabel.LEFT );

      distanceCaption.setBackground( SystemColor.control );
      lastSegmentDistanceLabel.setBackground( SystemColor.control );

      totalCaption.setBackground( SystemColor.control );
      totalDistanceLabel.setBackground( SystemColor.control );

      azimuthCaption.setBackground( SystemColor.control );
      lastSegmentAzimuthLabel.setBackground( SystemColor.control );

      distance_panel.add( distanceCaption );
      distance_panel.add( lastSegmentDistanceLabel );
      distance_panel.add( totalCaption );
      distance_panel.add( totalDistanceLabel );

      azimuth_panel.add( azimuthCaption );
      azimuth_panel.add( lastSegmentAzimuthLabel );

      area_panel.add( areaCaption );
      area_panel.add( areaLabel );

      getContentPane().add( distance_panel );
      getContentPane().add( azimuth_panel );
      getContentPane().add( area_panel );

      pack();
      // pack sizes the window for empty value labels, so extra room is added for the formatted
      // values that paint writes later.
      setSize( getWidth() + 70, getHeight() + 10 );

      // With a close action, the default close behaviour stays in force and the listener also
      // fires the action; without one, closing is ignored, though setCloseAction can still attach
      // a listener later.
      if ( closeAction != null ) {
        addWindowListener( new DialogCloseListener() );
      }
      else {
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
      }
    }
  }

  private class DialogCloseListener extends WindowAdapter {
    public void windowClosing( WindowEvent e ) {
      // The action fires only when enabled, with the dialog as the event source and an empty
      // command.
      if ( closeAction != null && closeAction.isEnabled() ) {
        closeAction.actionPerformed( new ActionEvent( distanceDialog, ActionEvent.ACTION_PERFORMED,
                                                      "" ) );
      }
    }
  }

  /**
   * Releases the dialog's window resources when the controller is collected, if a dialog was ever
   * built.
   */
  public void finalize() {
    if ( distanceDialog != null ) {
      distanceDialog.dispose();
    }
  }

  /**
   * Draws each segment between consecutive points through the projection pen and, when enabled, a
   * full 360-degree arc centred on the second-to-last point and starting at the last one.
   */
  private void drawGhost( Graphics aGraphics, List aPoints ) {
    sLogger.trace(() -> "drawGhost:");
    ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();
    identityTransformation.setXYWorldReference( wr );
    if ( isDrawGeodesicLine() ) {
      aGraphics.setColor( ghostColor );
      TLcdAWTUtil.changeStrokeToPlainLine( aGraphics, getGhostLineWidth() );
      for ( int i = 0; i < aPoints.size() - 1; i++ ) {
        try {
          Point from = new Point();
          vwt.worldPoint2viewAWTPointSFCT( (ILcdPoint) aPoints.get( i ), from );
          Point to = new Point();
          vwt.worldPoint2viewAWTPointSFCT( (ILcdPoint) aPoints.get( i + 1 ), to );
          // A segment whose endpoint can't be converted to view coordinates is skipped on its own;
          // the other segments still draw.
          projectionPen.drawLine( from.x, from.y, to.x, to.y, identityTransformation, vwt, aGraphics );
        }
        catch ( TLcdOutOfBoundsException e ) {

        }
      }
    }

    if ( isDrawEqualDistanceCurve() ) {
      try {
        if ( aPoints.size() > 1 ) {
          Point center = new Point();
          vwt.worldPoint2viewAWTPointSFCT( (ILcdPoint) aPoints.get( aPoints.size() - 2 ), center );
          Point start = new Point();
          vwt.worldPoint2viewAWTPointSFCT( (ILcdPoint) aPoints.get( aPoints.size() - 1 ), start );
          projectionPen.drawArc( center.x, center.y, start.x, start.y, 360, identityTransformation, vwt, aGraphics);
        }

      }
      catch ( TLcdOutOfBoundsException e ) {

      }
    }
    sLogger.trace(() -> "drawGhost DONE");
  }

  /**
   * A press while not drawing starts a fresh chain and clears the previous one; presses during a
   * chain change nothing, because points are added on release.
   */
  public void mousePressed( MouseEvent me ) {
    sLogger.trace(() -> "mousePressed: ..");
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }

    if ( !isDrawing ) {
      resetMeasurement();
      isDrawing = true;
      sLogger.trace(() -> "mousePressed: start drawing ...");
    }
  }

  public void mouseMoved( MouseEvent me ) {
    sLogger.trace(() -> "mouseMoved: n points[" + points.size() + "]");
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }

    // Stored before the snap search because updateSnapPoint reads the cursor position from it.
    lastMouseEvent = me;
    setIsDragging( true );
    // The graphics context serves only the snap search and is disposed right after it.
    Graphics graphics = getGXYView().getGraphics();
    updateSnapPoint( graphics );
    graphics.dispose();

    // The live point moves only after the first click has added the anchor and the live point, and
    // only while drawing.
    if ( ( points.size() > 1 ) && ( isDrawing ) ) {
      int n_points = points.size();
      if ( snapPoint != null ) {
        ( (ILcd2DEditablePoint) points.get( n_points - 1 ) ).move2D( snapPoint );
      }
      else {
        ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
        vwt.viewXYPoint2worldSFCT(me.getX(), me.getY(), (ILcd2DEditablePoint) points.get(n_points - 1));
      }
      // Leaving the view while a segment is live pans it, so the chain can be extended past the
      // visible area.
      setPanOnMouseMoveExit(true);
      setRepaintNeeded(true);
      DistanceResult dist = computeSegmentDistance((ILcdPoint)points.get(n_points - 2),
                                                   (ILcdPoint)points.get(n_points - 1));
      // A null result means a conversion failed; the previous length and deltas are kept.
      if (dist != null) {
        lastSegmentDistance = dist.distance;
        lastDeltaX = dist.deltaX;
        lastDeltaY = dist.deltaY;
      }
      lastSegmentAzimuth = computeSegmentAzimuth(
          (ILcdPoint)points.get(n_points - 2),
          (ILcdPoint)points.get(n_points - 1));
      // The area needs at least three points; e.g. after two clicks there are three (two fixed
      // plus the live one), and a triangle's area is shown.
      if (n_points > 2) {
        area = computeArea((ILcdPoint[]) points.toArray(new ILcdPoint[points.size()]));
      } else {
        area = 0;
      }

    } else {
      // Without a live segment, leaving the view must not pan.
      setPanOnMouseMoveExit( false );
    }

    if ( isRepaintNeeded() ) {
      getGXYView().repaint();
    }
  }

  public void viewRepaint( ILcdGXYView aGXYView ) {
    super.viewRepaint( aGXYView );
    interactionDelegate.viewRepaint(aGXYView);
  }

  public void paint( Graphics aGraphics ) {
    super.paint( aGraphics );
    interactionDelegate.paint(aGraphics);

    // The dialog is refreshed on every paint; the shown total adds the live segment to the fixed
    // total.
    displayDeltaX(lastDeltaX, lastMouseEvent);
    displayDeltaY(lastDeltaY, lastMouseEvent);
    displayLastSegmentDistance( lastSegmentDistance, lastMouseEvent);
    displayTotalDistance( totalDistance + lastSegmentDistance, lastMouseEvent);
    displayLastSegmentAzimuth( lastSegmentAzimuth, lastMouseEvent);
    displayArea( area, lastMouseEvent);

    paintSnapping( aGraphics );

    if ( points.size() > 1 ) {
      drawGhost( aGraphics, points );
    }
  }

  private boolean isRepaintNeeded() {
    return repaintNeeded;
  }

  private void setRepaintNeeded( boolean aRepaintNeeded ) {
    repaintNeeded = aRepaintNeeded;
  }

  private void paintSnapping( Graphics aGraphics ) {
    if ( getSnappables() != null && lastMouseEvent != null ) {
      snapPainter.paintSnapTargets( aGraphics, getSnappables(), getGXYView(), lastMouseEvent, 0, 0 );
    }
  }

  /**
   * Asks the snapper for a target around the last mouse position, then converts its model point
   * into the view's world coordinates through a new instance of the layer's model-to-world
   * transformation class.
   */
  private void updateSnapPoint( Graphics aGraphics ) {
    if ( getSnappables() != null && lastMouseEvent != null ) {
      TLcdAssoc snap_point_assoc = new TLcdAssoc();
      snapPainter.findSnapPoint( aGraphics, getSnappables(), getGXYView(), lastMouseEvent.getX(), lastMouseEvent.getY(), 0, 0, snap_point_assoc );
      ILcdGXYLayer snap_layer = (ILcdGXYLayer)snap_point_assoc.getKey();
      ILcdPoint snap_point = (ILcdPoint)snap_point_assoc.getValue();
      if ( snap_point != null ) {
        try {
          // Any failure to build the transformation or to convert the point leaves no snap point.
          ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation)snap_layer.getModelXYWorldTransfoClass().newInstance();
          mwt.setModelReference( snap_layer.getModel().getModelReference() );
          mwt.setXYWorldReference( getGXYView().getXYWorldReference() );
          // The snap point object is created once and then overwritten in place.
          if ( snapPoint == null ) {
            snapPoint = new TLcdXYPoint();
          }
          mwt.modelPoint2worldSFCT( snap_point, snapPoint );
        }
        catch ( TLcdOutOfBoundsException exception ) {
          snapPoint = null;
        }
        catch ( InstantiationException ex ) {
          snapPoint = null;
        }
        catch ( IllegalAccessException ex ) {
          snapPoint = null;
        }
      }
      else {
        snapPoint = null;
      }
    }
  }

  /**
   * The display methods write to the dialog only when it exists; the mouse event is only passed on
   * to the format methods, so subclasses can take it into account.
   */
  protected void displayLastSegmentDistance( double aDistance, MouseEvent me) {
    if ( distanceDialog != null ) {
      distanceDialog.lastSegmentDistanceLabel.setText( formatDistance( aDistance, me) );
    }
  }

  protected void displayDeltaX( double aDeltaX, MouseEvent me) {
    if ( distanceDialog != null ) {
      distanceDialog.deltaXLabel.setText( formatDistance( aDeltaX, me) );
    }
  }

  protected void displayDeltaY( double aDeltaY, MouseEvent me) {
    if ( distanceDialog != null ) {
      distanceDialog.deltaYLabel.setText( formatDistance( aDeltaY, me) );
    }
  }

  protected void displayLastSegmentAzimuth( double aAzimuth, MouseEvent me) {
    if ( distanceDialog != null ) {
      distanceDialog.lastSegmentAzimuthLabel.setText( formatAzimuth( aAzimuth, me) );
    }
  }

  protected void displayTotalDistance( double aDistance, MouseEvent me) {
    if ( distanceDialog != null ) {
      distanceDialog.totalDistanceLabel.setText( formatDistance( aDistance, me) );
    }
  }

  protected void displayArea( double aArea, MouseEvent me) {
    if ( distanceDialog != null ) {
      distanceDialog.areaLabel.setText( formatArea( aArea, me) );
    }
  }

  /**
   * A release less than doubleClickInterval after the previous one, or a popup trigger, ends the
   * chain; e.g. releases at 1000 and 1200 ms are 200 ms apart and stop it, while 1000 and 1400 ms
   * add a point. The finished chain stays on screen until the next press starts over.
   */
  public void mouseReleased( MouseEvent me ) {
    sLogger.trace(() -> "mouseReleased ..");
    if ( SwingUtilities.isMiddleMouseButton( me ) ) {
      return;
    }

    long current_date = System.currentTimeMillis();
    if ( ( ( current_date - lastClickTime ) < doubleClickInterval ) || ( me.isPopupTrigger() ) ) {
      isDrawing = false;
      sLogger.trace(() -> "mouseReleased: stop drawing ...");
      if ( getActionListenerOnDoubleClick() != null ) {
        ActionEvent evt = new ActionEvent(
            this, ActionEvent.ACTION_PERFORMED, "DoubleClick", me.getModifiers() );
        getActionListenerOnDoubleClick().actionPerformed( evt );
      }
    }
    else {
      try {
        // The first click adds the anchor and a second, identical point that then follows the
        // cursor; later clicks leave the live point where it is and add a new live point at the
        // mouse.
        if ( points.isEmpty() ) {
          addMousePoint( me );
        }
        addMousePoint( me );
        // The segment just fixed is added to the total; on the first click, lastSegmentDistance is
        // still 0 from the reset in mousePressed.
        totalDistance += lastSegmentDistance;

      }
      catch ( TLcdOutOfBoundsException e ) {
        // Not drawable
      }
    }
    // Updated on every non-middle release, including one that ends the chain.
    lastClickTime = current_date;
  }

  /**
   * Mutable result holder; computeSegmentDistance returns the same shared instance each time, so
   * callers copy the values out before the next call.
   */
  private class DistanceResult {
    public double deltaX;
    public double deltaY;
    public double distance;
  }

  private DistanceResult distanceResult = new DistanceResult();
  /**
   * In a grid reference the deltas are in grid units, while the distance is the ellipsoid's
   * geodesic distance between the lon/lat conversions; otherwise the distance is Euclidean, e.g.
   * deltas 3 and 4 give 5. Returns null if a conversion fails.
   */
  protected DistanceResult computeSegmentDistance( ILcdPoint aFromPoint, ILcdPoint aToPoint ) {
    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();
    try {
      if ( wr instanceof ILcdGridReference ) {
        ILcdGridReference projection_ref = ( ILcdGridReference ) wr;
        ILcdEllipsoid el = projection_ref.getGeodeticDatum().getEllipsoid();
        gridReferenceUtil.setGridReference( projection_ref );
        gridReferenceUtil.grid2lonlatSFCT(aFromPoint, fromLonLat);
        gridReferenceUtil.grid2lonlatSFCT(aToPoint, toLonLat);
        distanceResult.deltaX = Math.abs(aFromPoint.getX() - aToPoint.getX());
        distanceResult.deltaY = Math.abs(aFromPoint.getY() - aToPoint.getY());
        distanceResult.distance = el.geodesicDistance(fromLonLat, toLonLat);
        return distanceResult;
      }
      else {
        distanceResult.deltaX = Math.abs(aFromPoint.getX() - aToPoint.getX());
        distanceResult.deltaY = Math.abs(aFromPoint.getY() - aToPoint.getY());
        distanceResult.distance = Math.sqrt( distanceResult.deltaX * distanceResult.deltaX + distanceResult.deltaY * distanceResult.deltaY);
        return distanceResult;
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
      return null;
    }
  }

  /**
   * Planar area in world units over the points in order; the absolute value makes the result
   * non-negative whatever the order of the points.
   */
  protected double computeArea( ILcdPoint[] aPoints) {
    return Math.abs(TLcdCartesian.area(aPoints, aPoints.length));
  }

  /**
   * In a grid reference, this is the ellipsoid's forward azimuth between the lon/lat points.
   * Otherwise atan2 is subtracted from pi/2 and kept in [0, 2pi). For example, (1,0) gives pi/2,
   * (0,1) gives 0, and (-1,1) gives -pi/4, wrapped to 7pi/4. 10000 is returned instead of throwing
   * when a conversion fails.
   */
  protected double computeSegmentAzimuth( ILcdPoint aFromPoint, ILcdPoint aToPoint ) {
    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();
    try {
      if ( wr instanceof ILcdGridReference ) {
        ILcdGridReference projection_ref = ( ILcdGridReference ) wr;
        ILcdEllipsoid el = projection_ref.getGeodeticDatum().getEllipsoid();
        gridReferenceUtil.setGridReference( projection_ref );
        gridReferenceUtil.grid2lonlatSFCT(aFromPoint, fromLonLat);
        gridReferenceUtil.grid2lonlatSFCT(aToPoint, toLonLat);
        double ed = el.forwardAzimuth2D(fromLonLat, toLonLat);
        return ed;
      }
      else {
        double y = aToPoint.getY() - aFromPoint.getY();
        double x = aToPoint.getX() - aFromPoint.getX();
        double bearing = Math.PI / 2.0 - Math.atan2( y, x );

        // bearing should not be negative, so we can add 2PI if negative
        if ( bearing < 0.0 ) {
          bearing += 2.0 * Math.PI;
        }
        return bearing;
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
      return 10000;
    }
  }

  protected String formatDistance( double aDistance, MouseEvent me) {
    return getDistanceFormat().formatDistance( aDistance );
  }

  /**
   * The area is divided once by the user unit's to-metre factor before going through the distance
   * formatter, and "^2" marks it as squared; e.g. with a factor of 1000, an area of 2,000,000 is
   * formatted as the distance 2000.
   */
  protected String formatArea( double aArea, MouseEvent me) {
    TLcdDistanceFormat distance_format = getDistanceFormat();
    return distance_format.formatDistance( aArea / getDistanceFormat().getUserUnit().getToMetreFactor() ) + "^2";
  }

  protected String formatAzimuth( double aAzimuth, MouseEvent me) {
    return getAzimuthFormat().format( aAzimuth );
  }

  /**
   * The listener is detached during the controller's own pan, so the resulting view change does
   * not clear the chain; doZoomGXYView does the same for zooms.
   */
  protected void doPanGXYView( int aDeltaX, int aDeltaY ) {
    getGXYView().removePropertyChangeListener( viewChangeListener );
    super.doPanGXYView( aDeltaX, aDeltaY );
    getGXYView().addPropertyChangeListener( viewChangeListener );
  }

  protected void doZoomGXYView( double aDoubleFactor ) {
    getGXYView().removePropertyChangeListener( viewChangeListener );
    super.doZoomGXYView( aDoubleFactor );
    getGXYView().addPropertyChangeListener( viewChangeListener );
  }

  /**
   * Uses the snap point when there is one; it is cloned because snapPoint is overwritten on the
   * next mouse move.
   */
  private void addMousePoint( MouseEvent aMouseEvent ) throws TLcdOutOfBoundsException {
    ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
    if ( snapPoint == null ) {
      TLcdXYPoint world_point = new TLcdXYPoint();
      vwt.viewXYPoint2worldSFCT( aMouseEvent.getX(), aMouseEvent.getY(), world_point );
      addPoint( world_point );
    }
    else {
      addPoint( snapPoint.cloneAs2DEditablePoint() );
    }
  }

  /**
   * The lon/lat conversion checks that the point converts within the view's grid reference; any
   * exception, including a world reference that is not a grid reference, becomes the shared
   * out-of-bounds exception, and the point is not added.
   */
  private void addPoint( ILcd2DEditablePoint aPoint ) throws TLcdOutOfBoundsException {
    try {
      ILcdGridReference wr = (ILcdGridReference) getGXYView().getXYWorldReference();
      gridReferenceUtil.setGridReference( wr );
      gridReferenceUtil.grid2lonlatSFCT(aPoint, fromLonLat);
      points.add( aPoint );
    }
    catch ( Exception e ) {
      throw outOfBoundsException;
    }
  }

  /**
   * Clears the chain and all measured values; isDrawing is left as it is, so callers set it
   * themselves.
   */
  private void resetMeasurement() {
    sLogger.trace(() -> "resetPoints ...");
    points.clear();
    lastSegmentDistance = 0;
    lastSegmentAzimuth = 0;
    totalDistance = 0;
    lastDeltaX = 0;
    lastDeltaY = 0;
    area = 0;
    for ( int i = 0; i < scratchPoints.length; i++ ) {
      scratchPoints[i] = new TLcdXYPoint();
    }
  }

  public double getLastSegmentDistance() {
    return lastSegmentDistance;
  }

  public double getLastSegmentAzimuth() {
    return lastSegmentAzimuth;
  }

  /**
   * Counts only segments fixed by a click; the dialog's total also includes the live segment.
   */
  public double getTotalDistance() {
    return totalDistance;
  }

  public void undo() {
  }

  public void setGhostColor( Color aGhostColor ) {
    ghostColor = aGhostColor;
  }

  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Like the ghost colour, this is read on the next paint.
   */
  public void setGhostLineWidth( int aGhostLineWidth ) {
    ghostLineWidth = aGhostLineWidth;
  }

  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  public boolean isDrawEqualDistanceCurve() {
    return drawEqualDistanceCurve;
  }

  public void setDrawEqualDistanceCurve( boolean aDrawEqualDistanceCurve ) {
    drawEqualDistanceCurve = aDrawEqualDistanceCurve;
  }

  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  public void setSnappables( ILcdGXYLayerSubsetList aSnappables ) {
    snappables = aSnappables;
  }

  public boolean isPopupDialog() {
    return popupDialog;
  }

  /**
   * Read when interaction starts, so a change applies from the next startInteraction.
   */
  public void setPopupDialog( boolean aPopupDialog ) {
    popupDialog = aPopupDialog;
  }

  /**
   * Controls the segment lines only; the equal-distance curve has its own flag.
   */
  public void setDrawGeodesicLine( boolean newDrawGeodesicLine ) {
    drawGeodesicLine = newDrawGeodesicLine;
  }

  public boolean isDrawGeodesicLine() {
    return drawGeodesicLine;
  }

  /**
   * Called when a chain ends, with an ActionEvent whose source is this controller, whose command
   * is "DoubleClick" and which carries the mouse modifiers; null means no notification.
   */
  public void setActionListenerOnDoubleClick( ActionListener aActionListener ) {
    doubleClickListener = aActionListener;
  }

  public ActionListener getActionListenerOnDoubleClick() {
    return doubleClickListener;
  }

}
