package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DDynamicSegmentationEvent;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolylineMSupport;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

/**
 * This class is a painter for a (dynamic) segmentation event (ILcd2DDynamicSegmentationEvent).
 * <p/> This painter can be used to:
 * - show an icon at the position of the event, see setPaintAsIcon(..).
 * The icon can be displaced from the position (setDelta(..), setAngle(..)),
 * in which case a connector line is drawn to it.
 * - show the segment of the event, see setPaintAsSegment(..).
 * To define how the segment should look, call setLineStyle(..).
 * The segment can be painted at an offset to the left and/or right of the
 * original path, see setOffSet(..) and setDirection(..).
 */


public class TLcdGXYDynamicSegmentationEventPainter
    extends ALcdGXYPainter
    implements ILcdGXYPainter, ILcdGXYPainterProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYDynamicSegmentationEventPainter.class
      .getName());

  /**
   * These are bit flags combined with bitwise OR in setDirection. Their values must not share
   * bits, because getSegmentPath tests each flag with a bitwise AND.
   */
  public static final int RIGHT = 1; // to paint offset to the right of model
  public static final int LEFT = 16; // to paint offset to the left of model

  // Default connector to the actual point
  private static final Stroke DEFAULT_CONNECT_LINE_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
      null, 0.0f);
  private static final Color DEFAULT_CONNECT_LINE_COLOR = Color.lightGray;

  // when offsetting, segment of the model less than this angle are considerated to be parallel (~ 9 degrees )
  private static final double PARALLEL_TOLERANCE = 90.0 * Math.PI / 1800.0;

  // constants for on/off the potential text loggn

  public static boolean TRACEON = false;
  public static boolean TRACEON_ERROR = false;
  public static boolean TRACEON_DETAIL = false;

  // internal booleans
  private boolean paintAsSegment = false; // if the segment of the event is painted
  private boolean paintAsIcon = false; // if painted as an icon
  private boolean anchorOnPoint = false; // if the anchor point is taken from the icon rather than the segment
  private boolean snapOnPoint = false; // if the snap target is taken from the icon rather than the segment
  private boolean paintIconAsImage = false; // if the icon is painted as an image

  // variables for the line connecting the actual and projected position
  private Color connectLineColor = DEFAULT_CONNECT_LINE_COLOR; // of the connector to the actual point
  private Stroke connectLineStroke = DEFAULT_CONNECT_LINE_STROKE; // of the connector to the actual point
  private double delta = 0.0; // lenght of connector to the actual point
  private double fAngle = 0.0; // angle of connector to the actual point

  // Variables for the offsetted path
  private int offSet = 0; // offset in pixel of the path at the view level ( see computeOffsetPath() )
  private boolean deltaCanChange = true;
  private int fDirection = RIGHT;

  private ILcdGXYPainterStyle lineStyle;

  private int iconOffsetX = 0;
  private int iconOffsetY = 0;

  /**
   * Field initializers run in declaration order, so getLineStyle() here returns the still-null
   * lineStyle. The style must be set later through the DynamicSegmentPainter.
   */
  private DynamicSegmentPainter segmentPainter = new DynamicSegmentPainter( getLineStyle() );
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();

  // object internal data

  // Fields for which object should be considered transient.
  private transient ILcd2DDynamicSegmentationEvent event = null;

  // Temporary fields used by various commands.
  private transient TLcdAWTPath segmentPath = new TLcdAWTPath();
  private transient TLcdAWTPath offsetPath = new TLcdAWTPath();
  private transient Rectangle tempRectangle = new Rectangle();
  private transient TLcdXYPoint tempPoint = new TLcdXYPoint();
  private transient Point startPoint = new Point();
  private transient Point endPoint = new Point();
  // end of temporary fields

  public static final int NOT_TOUCHED = 0;
  public static final int SEGMENT_TOUCHED = 1;
  public static final int BEGIN_TOUCHED = 2;
  public static final int END_TOUCHED = 3;

  /**
   * Determine if the segment of the event is painted
   */
  public void setPaintAsSegment( final boolean aPaintAsSegment ) {
    paintAsSegment = aPaintAsSegment;
  }

  public boolean isPaintAsSegment() {
    return paintAsSegment;
  }

  /**
   * Determine if the segment is painted as an Icon or not
   */
  public void setPaintAsIcon( final boolean aPaintAsIcon ) {
    paintAsIcon = aPaintAsIcon;
  }

  public boolean isPaintAsIcon() {
    return paintAsIcon;
  }

  /**
   * Determine if the anchor point is the one of the icon or the one of the segment.
   * Note: only used if both paintAsIcon and paintAsSegment are set
   */
  public void setAnchorOnPoint( final boolean aAnchorOnPoint ) {
    anchorOnPoint = aAnchorOnPoint;
  }

  public boolean isAnchorOnPoint() {
    return anchorOnPoint;
  }

  /**
   * Determine where the snap target is taken from (icon or segment)
   * Note: only used if both paintAsIcon and paintAsSegment are set
   */
  public void setSnapOnPoint( final boolean aSnapOnPoint ) {
    snapOnPoint = aSnapOnPoint;
  }

  public boolean isSnapOnPoint() {
    return snapOnPoint;
  }

  /**
   * Determine if the icon is painted as an image
   */
  public void setPaintIconAsImage( final boolean aPaintIconAsImage ) {
    paintIconAsImage = aPaintIconAsImage;
  }

  public boolean isPaintIconAsImage() {
    return paintIconAsImage;
  }

  /**
   * Setting and getting the color of the connector line between the position and the
   * displaced icon.
   * This value is not used if both points are the same.
   */
  public void setConnectLineColor( final Color aColor ) {
    connectLineColor = aColor;
  }

  public Color getConnectlineColor() {
    return connectLineColor;
  }

  /**
   * Setting and getting the stroke of the connector line between the position and the
   * displaced icon.
   * This value is not used if both points are the same.
   */
  public void setConnectLineStroke( final Stroke aStroke ) {
    connectLineStroke = aStroke;
  }

  public Stroke getConnectlineStroke() {
    return connectLineStroke;
  }

  /**
   * To define the delta ( pixel offset ) between the position and the icon.
   */
  public void setDelta( final double aDelta ) {
    delta = aDelta;
  }

  public double getDelta() {
    return delta;
  }

  /**
   * To define the angle between the connector and the the icon or point.
   */
  public void setAngle( final double aAngle ) {
    fAngle = aAngle;
  }

  public double getAngle() {
    return fAngle;
  }

  /**
   * Set the painted segment to an offset (in pixels) from the original path.
   * 0 mean no offset.
   */
  public void setOffSet( final int aOffSet ) {
    offSet = aOffSet;
  }

  public int getOffSet() {
    return offSet;
  }

  public void setDeltaCanChange( final boolean aDeltaCanChange ) {
    deltaCanChange = aDeltaCanChange;
  }

  public boolean isDeltaCanChange() {
    return deltaCanChange;
  }

  /**
   * Side(s) of the original path on which the offset path is painted:
   * a combination of RIGHT and LEFT.
   */
  public void setDirection( final int aDirection ) {
    fDirection = aDirection;
  }

  public int getDirection() {
    return fDirection;
  }

  /**
   * Get / Set the lineStyle of a segment
   */
  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle( final ILcdGXYPainterStyle aLineStyle ) {
    lineStyle = aLineStyle;
  }

  /**
   * Get/ Set the default icon to show
   */
  public void setDefaultIcon( final ILcdIcon aIcon ) {
    iconPainter.setIcon( aIcon );
  }

  public ILcdIcon getDefaultIcon() {
    return iconPainter.getIcon();
  }

  /**
   * Get/ Set the icon to use in case of selection.
   */
  public void setSelectionIcon( final ILcdIcon aIcon ) {
    iconPainter.setSelectionIcon( aIcon );
  }

  public ILcdIcon getSelectionIcon() {
    return this.iconPainter.getSelectionIcon();
  }


  // Implementation of the navigation of the painter

  public void setObject( final Object aObject ) {
    // A null argument also fails the instanceof test, so null ends in IllegalArgumentException
    // here.
    if ( !( aObject instanceof ILcd2DDynamicSegmentationEvent ) ) {
      throw new IllegalArgumentException( "Can only set DynamicSegmentationEvent on DynamicSegmentationEventPainter" );
    }
    if ( aObject == null ) {
      throw new NullPointerException( "Cannot set null object on DynamicSegmentationEventPainter" );
    }

    // The icon and segment painters are updated from the event at once. paint refreshes them again
    // so that changes to the event after this call are picked up.
    event = (ILcd2DDynamicSegmentationEvent) aObject;
    setIconPosition( event );
    setSegmentObject( event );
  }

  public Object getObject() {
    return event;
  }

  // Implementation of ILcdGXYPainter

  public void paint( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    if ( this.event == null ) {
      if ( TRACEON ) {
        sLogger.trace( "No IDynamicSegmentationEvent set" );
      }
      return;
    }
    if ( this.event.getPosition() == null ) {
      if ( TRACEON_ERROR ) {
        sLogger.trace( "Impossible to paint dynamicSegmentationEvent without location: " + this.event );
      }
      return;
    }
    StringBuffer s = null;
    if ( TRACEON_DETAIL ) {
      s = new StringBuffer( "Painting " + event + "..." );
    }
    // A NullPointerException from the refresh is swallowed. Painting then proceeds with whatever
    // the sub-painters last held.
    try {
      setIconPosition( this.event );
      setSegmentObject( this.event );
    }
    catch ( NullPointerException np ) {
      if ( TRACEON ) {
      }
    }

    // The segment is painted before the icon, so the icon ends up on top.
    if ( isPaintAsSegment() ) {
      paintSegment( aGraphics, aMode, aGXYContext );
      if ( TRACEON_DETAIL ) {
        s.append( " - As segment" );
      }
    }
    if ( isPaintAsIcon() ) {
      paintIcon( aGraphics, aMode, aGXYContext );
      if ( TRACEON_DETAIL ) {
        s.append( " - As icon" );
      }
    }
    if ( TRACEON_DETAIL ) {
      s.append( " - Done" );
      sLogger.trace( s.toString() );
    }
  }

  /**
   * With both modes on, the icon bounds are computed into the result first. Segment bounds go into
   * a copy and are then united, so neither overwrites the other. Without a position, the bounds
   * are left untouched.
   */
  public void boundsSFCT( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext,
                          final ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    if ( event == null ) {
      throw new NullPointerException( "No object set on " + getDisplayName() );
    }
    if ( event.getPosition() == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Finding bounds of DynamicSegmentationEvent without location: " + event );
      }
    }
    else if ( isPaintAsIcon() ) {
      addIconBounds( aGraphics, aMode, aGXYContext, aBoundsSFCT );
      if ( isPaintAsSegment() ) {
        ILcd2DEditableBounds segment_bounds = aBoundsSFCT.cloneAs2DEditableBounds();
        segmentBounds( aGraphics,
                       aMode,
                       aGXYContext,
                       segment_bounds );
        aBoundsSFCT.setTo2DUnion( segment_bounds );
      }
    }
    else if ( isPaintAsSegment() ) {
      segmentBounds( aGraphics,
                     aMode,
                     aGXYContext,
                     aBoundsSFCT );
    }
  }

  public boolean isTouched( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    return ( isPaintAsIcon() && isIconTouched( aGraphics, aMode, aGXYContext ) ) ||
           ( isPaintAsSegment() && isSegmentTouched( aGraphics, aMode, aGXYContext ) );
  }

  public void anchorPointSFCT( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext,
                               final Point aPointSFCT ) throws TLcdNoBoundsException {
    if ( isPaintAsIcon() && isPaintAsSegment() ) {
      if ( anchorOnPoint ) {
        iconAnchorPoint( aGraphics, aMode, aGXYContext, aPointSFCT );
      }
      else {
        segmentAnchorPoint( aGraphics, aMode, aGXYContext, aPointSFCT );
      }
    }
    else if ( isPaintAsIcon() ) {
      iconAnchorPoint( aGraphics, aMode, aGXYContext, aPointSFCT );
    }
    else if ( isPaintAsSegment() ) {
      segmentAnchorPoint( aGraphics, aMode, aGXYContext, aPointSFCT );
    }
  }

  /**
   * Snapping is offered only when the event reports at least one hot point. It is never offered
   * when no event is set.
   */
  public boolean supportSnap( final Graphics aGraphics, final ILcdGXYContext aGXYContext ) {
    if ( this.event != null ) {
      return this.event.getHotPointCount() > 0;
    }
    else {
      return false;
    }
  }

  public Object snapTarget( final Graphics aGraphics, final ILcdGXYContext aGXYContext ) {
    if ( isPaintAsIcon() && isPaintAsSegment() ) {
      // get the snap target at the point (icon) or the line (shape painter)
      if ( snapOnPoint ) {
        return iconSnapTarget( aGraphics, aGXYContext );
      }
      else {
        return segmentSnapTarget( aGraphics, aGXYContext );
      }
    }
    else if ( isPaintAsIcon() ) {
      return iconSnapTarget( aGraphics, aGXYContext );
    }
    else if ( isPaintAsSegment() ) {
      return segmentSnapTarget( aGraphics, aGXYContext );
    }
    return null;
  }

  public Cursor getCursor( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    if ( isPaintAsIcon() ) {
      return this.iconPainter.getCursor( aGraphics, aMode, aGXYContext );
    }
    else if ( isPaintAsSegment() ) {
      return this.segmentPainter.getCursor( aGraphics, aMode, aGXYContext );
    }
    return null;
  }


  // Implementation of ILcdGXYPainterProvider
  public ILcdGXYPainter getGXYPainter( final Object aObject ) {
    setObject( aObject );
    return (ILcdGXYPainter) this;
  }

  // Helper methods

  private String getName() {
    if ( this.event == null ) {
      return "no_object_set_on_painter";
    }
    else {
      return "" + this.event.getLocation() + " on " + this.event.getPolylineM();
    }
  }

  private void setIconPosition( final ILcd2DDynamicSegmentationEvent aDynamicSegmentationEvent ) {
    if ( aDynamicSegmentationEvent.getPosition() != null ) {
      this.iconPainter.setObject( aDynamicSegmentationEvent.getPosition() );
    }
  }

  /**
   * Paints the icon at the location of with distance (delta) at a angle (theta)
   */
  private void paintIcon( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    try {
      TLcdAWTUtil.resetGraphics( aGraphics );

      if ( aGraphics instanceof Graphics2D ) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        // The transform is saved so it can be restored after the translate below. Otherwise later
        // painting with the same Graphics would inherit the icon offset.
        AffineTransform current_transform = g2d.getTransform();

        computeIconOffset( aGXYContext );

        // draw line to actual location
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        try {
          this.tempPoint.move2D( this.event.getPosition() );
          pen.moveTo( this.tempPoint,
                      aGXYContext.getModelXYWorldTransformation(),
                      aGXYContext.getGXYViewXYWorldTransformation() );
          // The connector is drawn only for a non-zero offset and a non-null color. It starts at
          // the pen position of tempPoint.
          if ( ( connectLineColor != null ) && ( iconOffsetX != 0 || iconOffsetY != 0 ) ) {
            // draw line
            g2d.setColor( connectLineColor );
            g2d.setStroke( connectLineStroke );
            g2d.drawLine( pen.getX(), pen.getY(), pen.getX() + iconOffsetX, pen.getY() + iconOffsetY );
          }
        }
        catch ( TLcdOutOfBoundsException ex ) {
          // cannot paint connector
          sLogger.error( "Cannot draw line to " + getName() );
        }

        // paint the icon
        g2d.translate( iconOffsetX, iconOffsetY );
        iconPainter.paint( aGraphics, aMode, aGXYContext );

        g2d.setTransform( current_transform );
      }
      else {
        iconPainter.paint( aGraphics, aMode, aGXYContext );
      }
    }
    catch ( NullPointerException np ) {
      if ( TRACEON ) {
        sLogger.error( "Cannot paint segment for " + this.event );
      }
    }
  }

  /**
   * add the icon to the boundsSFCT
   */
  private void addIconBounds( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext,
                              final ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    iconPainter.boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
    computeIconOffset( aGXYContext );
    aBoundsSFCT.translate2D( iconOffsetX, iconOffsetY );
  }

  /**
   * get the anchor point of the icon painter, or (0,0) if it has no object
   */
  private void iconAnchorPoint( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext,
                                final Point aPointSFCT ) throws TLcdNoBoundsException {
    if ( iconPainter.getObject() != null ) {
      iconPainter.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
    }
    else {
      aPointSFCT.x = 0;
      aPointSFCT.y = 0;
    }
  }

  private Object iconSnapTarget( final Graphics aGraphics, final ILcdGXYContext aGXYContext ) {
    return iconPainter.snapTarget( aGraphics, aGXYContext );
  }


  /**
   * The result is the larger icon dimension, for example 24 for a 16x24 icon. It throws a
   * NullPointerException when no default icon is set.
   */
  public double calculateDelta() {
    ILcdIcon the_icon = iconPainter.getIcon();
    if ( the_icon == null ) {
      throw new NullPointerException( "No icon set on telluspainter" );
    }

    int h = the_icon.getIconHeight();
    int w = the_icon.getIconWidth();

    // new delta ( the bigger )
    return Math.max( h, w );
  }

  /**
   * The icon offset rotates delta by fAngle plus the local view direction of the polyline at the
   * event location. Example: delta 10 with a total angle of 0 gives (0, 10). A total angle of PI/2
   * gives (-10, 0). Without a polyline the offset stays (0, 0).
   */
  private void computeIconOffset( final ILcdGXYContext aGXYContext ) {

    iconOffsetX = 0;
    iconOffsetY = 0;

    if ( event.getPolylineM() != null ) {
      double angle = fAngle + TLcdXYPolylineMSupport.getViewAngle( event.getPolylineM(), event.getLocation(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
      iconOffsetX = -(int) Math.round( delta * Math.sin( angle ) );
      iconOffsetY = (int) Math.round( delta * Math.cos( angle ) );
    }
  }

  private boolean isIconTouched( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    Point point = new Point();
    try {
      iconPainter.anchorPointSFCT( aGraphics, aMode, aGXYContext, point );
      // 0x20: selected mode
      ILcdIcon icon = ( aMode & 0x20 ) != 0 ? iconPainter.getSelectionIcon() :
                                              iconPainter.getIcon();
      computeIconOffset( aGXYContext );
      double x = point.getX() + iconOffsetX;
      // The icon centre is the anchor point shifted by the same offset that paintIcon applies. Hit
      // testing therefore matches what was drawn.
      double y = point.getY() + iconOffsetY;
      double mouseX = aGXYContext.getX() - aGXYContext.getDeltaX();
      double mouseY = aGXYContext.getY() - aGXYContext.getDeltaY();
      // The tolerance is half the icon size, using integer division. For example, a 15-pixel-wide
      // icon accepts mouse positions up to 7 pixels to either side.
      double xsensitivity = icon.getIconWidth() / 2;
      double ysensitivity = icon.getIconHeight() / 2;
      return x >= mouseX - xsensitivity && y >= mouseY - ysensitivity && x <= mouseX + xsensitivity && y <= mouseY + ysensitivity;
    }
    catch ( TLcdNoBoundsException nbe ) {
      return false;
    }
  }

  private void setSegmentObject( final ILcd2DDynamicSegmentationEvent aDynamicSegmentationEvent ) {
    segmentPainter.setObject( aDynamicSegmentationEvent.getSegment() );
  }

  /**
   * The current line style is pushed to the segment painter on every call, because it was created
   * before setLineStyle could be called.
   */
  private void paintSegmentWithStyle( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext, final int away_of_touching ) {

    segmentPainter.setLineStyle( getLineStyle() );
    segmentPainter.paint( aGraphics, aMode, aGXYContext );
  }

  private void paintSegment( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    ILcdAWTPath the_path = getSegmentPath( event.getSegment(), aGraphics, aGXYContext );
    if ( the_path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + event );
      }
      return;
    }

    // The style sets up the Graphics before drawing. The path is drawn only when bit 1 (body) of
    // aMode is set.
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( aGraphics, event.getSegment(), aMode, aGXYContext );
    }
    // 1: body mode
    if ( ( aMode & 1 ) != 0 ) {
      the_path.drawPolyline( aGraphics );
    }
  }

  /**
   * This gives the middle of the first run of visible points of the first subpath that has at
   * least two visible points. If no such run exists, TLcdNoBoundsException is thrown.
   */
  private void segmentAnchorPoint( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext,
                                   final Point aPointSFCT ) throws TLcdNoBoundsException {

    int the_view_height = aGXYContext.getGXYView().getHeight();
    int the_view_width = aGXYContext.getGXYView().getWidth();

    ILcdAWTPath the_path = getSegmentPath( this.event.getSegment(), aGraphics, aGXYContext );
    if ( the_path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + this.event );
      }
      return;
    }

    // first subpath visible in the view
    boolean found_subpath = false;
    // first and last point visible in the subpath
    int start_index = -1;
    int end_index = -1;

    // find the visible subpath
    int path_index;
    for ( path_index = 0; !found_subpath && path_index < the_path.subPathCount(); path_index++ ) {
      start_index = -1;
      end_index = -1;

      // find visible points in the subpath
      for ( int k = 0; !found_subpath && k < the_path.subPathLength( path_index ); k++ ) {
        int x = the_path.getX( path_index, k );
        int y = the_path.getY( path_index, k );
        // Visibility is tested against the view size in pixels: 0 <= x < width and 0 <= y <
        // height.
        if ( x >= 0 && x < the_view_width && y >= 0 && y < the_view_height ) {
          if ( start_index == -1 ) {
            start_index = k;
          }
          else {
            end_index = k;
          }
        }
        // found that not all points are visible
        else {
          // An invisible point after at least two visible ones ends the search. end_index then
          // stays on the last point of that visible run.
          if ( end_index >= 0 ) {
            found_subpath = true;
          }
        }
      }

      // at least two points of this subpath are visible
      if ( end_index >= 0 ) {
        found_subpath = true;
      }
    }

    if ( found_subpath ) {
      // The for loop increments path_index once more after the subpath is found, so this step
      // brings it back to the found subpath.
      path_index--;

      // take the middle of the visible part
      if ( end_index > start_index ) {
        // Example: visible points 2 to 6 give m_index 4, and the anchor is the midpoint of points
        // 4 and 5. Since end_index > start_index, m_index + 1 never passes end_index.
        int m_index = ( start_index + end_index ) / 2;
        aPointSFCT.x = ( the_path.getX( path_index, m_index ) + the_path.getX( path_index, m_index + 1 ) ) / 2;
        aPointSFCT.y = ( the_path.getY( path_index, m_index ) + the_path.getY( path_index, m_index + 1 ) ) / 2;
      }
      else {
        aPointSFCT.x = the_path.getX( path_index, start_index );
        aPointSFCT.y = the_path.getY( path_index, start_index );
      }
    }
    else {
      // No visible point is found
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  private void segmentBounds( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext,
                              final ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    ILcdAWTPath the_path = getSegmentPath( this.event.getSegment(), aGraphics, aGXYContext );
    if ( the_path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + this.event );
      }
      return;
    }
    the_path.calculateAWTBoundsSFCT( tempRectangle );
    setBoundsFromRectangle( tempRectangle, aBoundsSFCT );
  }

  /**
   * The rectangle is in view pixels, so the bounds receive view coordinates, not model
   * coordinates.
   */
  private void setBoundsFromRectangle( final Rectangle aRectangle, final ILcd2DEditableBounds aBounds ) {
    aBounds.move2D( aRectangle.getX(), aRectangle.getY() );
    aBounds.setHeight( aRectangle.getHeight() );
    aBounds.setWidth( aRectangle.getWidth() );
  }

  private Object segmentSnapTarget( final Graphics aGraphics, final ILcdGXYContext aGXYContext ) {
    return this.segmentPainter.snapTarget( aGraphics, aGXYContext );
  }

  private boolean isSegmentTouched( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    return ( getTouchState( event.getSegment(), aGraphics, aMode, aGXYContext ) != NOT_TOUCHED );
  }

  /**
   * The pen must be an ALcdGXYPen, because the touch tests and the hot point size come from that
   * class. Handles use the handle sensitivity, and lines use the general sensitivity.
   */
  private int getTouchState( final ILcdShapeList aSegment, final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    if ( !( aGXYContext.getGXYPen() instanceof ALcdGXYPen ) ) {
      throw new IllegalArgumentException( "Pen is not an ALcdGXYPen" );
    }
    ILcdAWTPath the_path = getSegmentPath( aSegment, aGraphics, aGXYContext );
    if ( the_path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + this.event );
      }
      return NOT_TOUCHED;
    }
    ALcdGXYPen the_pen = (ALcdGXYPen) aGXYContext.getGXYPen();

    int sensitivityH = TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, the_pen.getHotPointSize() );
    int sensitivity = TLinGXYPainterUtil.getSensitivity( aGXYContext, the_pen.getHotPointSize() );

    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();

    // The end handle is tested before the begin handle. When both lie within sensitivity, for
    // example on a very short or closed segment, END_TOUCHED is returned.
    int the_sub_path_count = the_path.subPathCount();
    if ( the_sub_path_count > 0 && the_path.subPathLength( the_sub_path_count - 1 ) > 0 &&
         the_pen.isTouched( the_path.getX( the_sub_path_count - 1, the_path.subPathLength( the_sub_path_count - 1 ) - 1 ),
                            the_path.getY( the_sub_path_count - 1, the_path.subPathLength( the_sub_path_count - 1 ) - 1 ), x, y, sensitivityH ) ) {
      return END_TOUCHED;
    }
    if ( the_sub_path_count > 0 && the_path.subPathLength( 0 ) > 0 &&
         the_pen.isTouched( the_path.getX( 0, 0 ), the_path.getY( 0, 0 ), x, y, sensitivityH ) ) {
      return BEGIN_TOUCHED;
    }
    for ( int i = 0; i < the_sub_path_count; i++ ) {
      int the_length = the_path.subPathLength( i );
      // Subpaths with a single point have no line to touch, so they are skipped here.
      if ( the_length > 1 ) {
        // The reused startPoint field is advanced inside the loop, so every segment runs between
        // consecutive points.
        startPoint.move( the_path.getX( i, 0 ), the_path.getY( i, 0 ) );
        for ( int j = 1; j < the_length; j++ ) {
          endPoint.move( the_path.getX( i, j ), the_path.getY( i, j ) );
          if ( the_pen.isViewLineTouched( startPoint, endPoint, x, y, false, sensitivity ) ) {
            return SEGMENT_TOUCHED;
          }
          startPoint.setLocation( endPoint );
        }
      }
    }
    return NOT_TOUCHED;
  }

  /**
   * The returned path is one of the reused fields segmentPath or offsetPath. Its content is valid
   * only until the next call on this painter. Every shape of the list must be an ILcdPolyline, or
   * the cast throws ClassCastException.
   */
  private ILcdAWTPath getSegmentPath( final ILcdShapeList aPolylineShapeList, final Graphics aGraphics, final ILcdGXYContext aGXYContext ) {
    if ( aPolylineShapeList == null ) {
      return null;
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    aGXYContext.getModelXYWorldTransformation();
    aGXYContext.getGXYViewXYWorldTransformation();
    pen.resetPosition();
    this.segmentPath.reset();
    // A breakLine after each polyline makes every polyline a separate subpath, so no connecting
    // line is drawn between them.
    for ( int i = 0; i < aPolylineShapeList.getShapeCount(); i++ ) {
      ILcdPolyline the_polyline = (ILcdPolyline) aPolylineShapeList.getShape( i );
      pen.appendPointList( the_polyline, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), this.segmentPath );
      this.segmentPath.breakLine();
    }

    // in case of no offset return the path
    if ( offSet == 0 ) {
      return this.segmentPath;
    }

    // reset the offsetted path
    this.offsetPath.reset();

    // With both LEFT and RIGHT set, the left subpaths are appended first and the right ones after
    // them, all into the same offsetPath.
    if ( ( fDirection & LEFT ) != 0 ) {
      computeOffsetPath( -offSet, this.segmentPath, offsetPath );
    }
    if ( ( fDirection & RIGHT ) != 0 ) {
      computeOffsetPath( offSet, this.segmentPath, offsetPath );
    }
    return offsetPath;
  }

  /**
   * Generates a path at a certain distance of the polyline ((x1,y1),(x2,y2),(x3,y3),)
   * <p/> The first and last points are displaced perpendicular to their segment.
   * Each intermediate point (x2,y2) is displaced along the bisector angle of
   * segment ((x1,y1),(x2,y2)) and segment ((x2,y2),(x3,y3)), with the offset
   * corrected for that angle (see getBisectorOffset).
   *
   * @param aOffSet                      the offset between the path and the result
   * @param aPath                        the source path to offset, supposed to be in the
   *                                     view frame
   * @param aOffSetPathSFCT              the result path, to which the points are appended
   */
  private void computeOffsetPath( final int aOffSet, final ILcdAWTPath aPath, final ILcdAWTPath aOffSetPathSFCT ) {
    if ( TRACEON_DETAIL || isDebugTrace() ) {
      traceSubPaths( "Original:", aPath );
    }

    // Each subpath is offset on its own, and breakLine always closes it, even when it is empty.
    // This keeps the subpath count of the result equal to that of the source.
    for ( int i = 0; i < aPath.subPathCount(); i++ ) {
      if ( aPath.subPathLength( i ) > 0 ) {
        int x0 = aPath.getX( i, 0 );
        int y0 = aPath.getY( i, 0 );
        int x1 = x0;
        int y1 = y0;
        int j = 1;

        // search for the next different point
        while ( j < aPath.subPathLength( i ) && x1 == x0 && y1 == y0 ) {
          x1 = aPath.getX( i, j );
          y1 = aPath.getY( i, j );
          j++;
        }


        // if all points are the same, just treat them as one
        if ( x1 == x0 && y1 == y0 ) {
          aOffSetPathSFCT.lineTo( x0, y0 );
        }
        else { // treat the first real point

          double angle0 = computeAngle( x0, y0, x1, y1 );

          int nx0 = 0;
          int ny0 = 0;
          if ( isDebugTrace() ) {
            int nx = offsetX( aOffSet, angle0, x0 );
            int ny = offsetY( aOffSet, angle0, y0 );
            StringBuffer s = new StringBuffer( "Init j=" + j );
            s.append( "\n - From " );
            appendPoint( s, "p0", x0, y0 );
            s.append( " to " );
            appendPoint( s, "p1", x1, y1 );
            s.append( "\n - " );
            appendAngle( s, "Angle", angle0 );
            s.append( " - " );
            appendPoint( s, "new p0", nx, ny );
            s.append( ")" );
            appendDistance( s, "\n  d", x0, y0, nx, ny );
            sLogger.trace( s.toString() );
            nx0 = nx;
            ny0 = ny;
          }
          // The first point has no previous segment. It is displaced perpendicular to its first
          // segment using the plain offset.
          aOffSetPathSFCT.lineTo( offsetX( aOffSet, angle0, x0 ), offsetY( aOffSet, angle0, y0 ) );

          // from now on x0 and y0 and the previous original points
          // x1 and y1 are the current original point
          while ( j < aPath.subPathLength( i ) ) {
            // search the next point

            int x2 = x1;
            int y2 = y1;
            while ( j < aPath.subPathLength( i ) && x2 == x1 && y2 == y1 ) {
              x2 = aPath.getX( i, j );
              y2 = aPath.getY( i, j );
              j++;
            }
            // This is reached only when the trailing points all repeat (x1, y1). Since j is then
            // at the end, the loop exits and the last point is emitted below.
            if ( x2 == x1 && y2 == y1 ) {
              continue;
            }
            // Intermediate points move along the bisector. The offset is stretched by 1/cos, so
            // that both adjacent offset lines stay roughly aOffSet away from their segment.
            double angle1 = getBisectorAngle( x0, y0, x1, y1, x2, y2 );
            double offset1 = getBisectorOffset( aOffSet, angle1, angle0 );

            if ( isDebugTrace() ) {
              int nx = offsetX( aOffSet, angle1, x1 );
              int ny = offsetY( aOffSet, angle1, y1 );
              StringBuffer s = new StringBuffer( "Step j=" + j );
              s.append( "\n - From " );
              appendPoint( s, "p0", x0, y0 );
              s.append( " to " );
              appendPoint( s, "p1", x1, y1 );
              s.append( " to " );
              appendPoint( s, "p2", x2, y2 );
              s.append( "\n - " );
              appendAngle( s, "Bis Angle", angle1 );
              s.append( " - " );
              appendPoint( s, "new p1", nx, ny );
              s.append( "\n - " );
              appendAngle( s, "Angle old", angle0 );
              s.append( " - " );
              appendAngle( s, "Angle new", computeAngle( nx0, ny0, nx, ny ) );
              appendDistance( s, "\n  d", x1, y1, nx, ny );
              s.append( "\n - " );
              appendOrientation( s, "Orientation previous", x0, y0, x1, y1, nx, ny );
              s.append( " - " );
              appendOrientation( s, "Orientation next", x1, y1, x2, y2, nx, ny );
              sLogger.trace( s.toString() );
              nx0 = nx;
              ny0 = ny;
            }

            aOffSetPathSFCT.lineTo( offsetX( offset1, angle1, x1 ), offsetY( offset1, angle1, y1 ) );

            // continue in the while loop with the next points
            x0 = x1;
            y0 = y1;
            x1 = x2;
            y1 = y2;

            // angle0 always holds the direction of the segment ending at (x1, y1). It is used by
            // the next bisector correction and by the final point.
            angle0 = computeAngle( x0, y0, x1, y1 );
          }

          // last line
          aOffSetPathSFCT.lineTo( offsetX( aOffSet, angle0, x1 ), offsetY( aOffSet, angle0, y1 ) );
          if ( isDebugTrace() ) {
            int nx = offsetX( aOffSet, angle0, x1 );
            int ny = offsetY( aOffSet, angle0, y1 );
            StringBuffer s = new StringBuffer( "Last j=" + j );
            s.append( "\n - From " );
            appendPoint( s, "p0", x0, y0 );
            s.append( " to " );
            appendPoint( s, "p1", x1, y1 );
            s.append( "\n - " );
            appendAngle( s, "Angle", angle0 );
            s.append( " - " );
            appendPoint( s, "new p1", nx, ny );
            s.append( " - " );
            appendAngle( s, "Angle new", computeAngle( nx0, ny0, nx, ny ) );
            s.append( ")" );
            appendDistance( s, "\n  d", x1, y1, nx, ny );
            s.append( "\n - " );
            appendOrientation( s, "Orientation previous", x0, y0, x1, y1, nx, ny );
            sLogger.trace( s.toString() );
            nx0 = nx;
            ny0 = ny;
          }
        }
      }
      aOffSetPathSFCT.breakLine();
    }

    if ( TRACEON_DETAIL || isDebugTrace() ) {
      traceSubPaths( "Offset: " + offSet, aOffSetPathSFCT );
    }
  }

  /**
   * Returns the offset along the bisector angle aBisectriceAngle if the direct offset is
   * perpendicular to a segment with angle aViewAngle.
   * If both are (nearly) perpendicular, the offset is returned unchanged.
   *
   * @param aOffSet
   * @param aBisectriceAngle
   * @param aViewAngle
   */
  private double getBisectorOffset( final double aOffSet, final double aBisectriceAngle, final double aViewAngle ) {
    double angle = ( aBisectriceAngle - aViewAngle );
    return ( Math.abs( Math.abs( angle ) - Math.PI / 2 ) < PARALLEL_TOLERANCE ) ? aOffSet : aOffSet / Math.cos( angle );
  }

  /**
   * The displacement is perpendicular to aAngle. Example: aAngle 0 (pointing to +x), offset 5,
   * point (100, 50) gives (100, 45). With aAngle PI/2 it gives (105, 50). A negative offset moves
   * the point to the opposite side.
   */
  private int offsetX( final double aOffSet, final double aAngle, final int aX ) {
    return aX + (int) Math.round( aOffSet * Math.sin( aAngle ) );
  }

  private int offsetY( final double aOffSet, final double aAngle, final int aY ) {
    return aY - (int) Math.round( aOffSet * Math.cos( aAngle ) );
  }

  /**
   * The result is in view pixels, where y grows downward, and lies in [-PI, PI].
   */
  private double computeAngle( final int aX1, final int aY1, final int aX2, final int aY2 ) {
    return Math.atan2( aY2 - aY1, aX2 - aX1 );
  }

  /**
   * Returns the angle of the bisector of the two line (x1, y1) to (x2,y2) and (x2, y2) to (x3,y3)
   */
  private double getBisectorAngle( final int aX1, final int aY1, final int aX2, final int aY2, final int aX3, final int aY3 ) {
    return ( computeAngle( aX2, aY2, aX3, aY3 ) + computeAngle( aX1, aY1, aX2, aY2 ) ) / 2;
  }

  private boolean isDebugTrace() {
    return false;
  }

  private void traceSubPaths( final String aMessage, final ILcdAWTPath aPath ) {
    StringBuffer s = new StringBuffer( aMessage );
    for ( int i = 0; i < aPath.subPathCount(); i++ ) {
      s.append( "\n -- SubPath " + i + ":" );
      for ( int j = 0; j < aPath.subPathLength( i ); j++ ) {
        s.append( " - " + "(" + aPath.getX( i, j ) + "," + aPath.getY( i, j ) + " )" );
      }
    }
    sLogger.trace( s.toString() );
  }

  private void appendPoint( final StringBuffer aStringBuffer, final String aName, final int aX, final int aY ) {
    aStringBuffer.append( aName + "=" + "(" + aX + "," + aY + ")" );
  }

  private void appendAngle( final StringBuffer aStringBuffer, final String aName, final double aAngle ) {
    aStringBuffer.append( aName + "=" + Math.round( ( aAngle * 180.0 / Math.PI ) ) );
  }

  private void appendDistance( final StringBuffer aStringBuffer, final String aName, final int x0, final int y0, final int x1,
                               final int y1 ) {
    aStringBuffer.append( aName + "=" + Math.round( Math.sqrt( ( x0 - x1 ) * ( x0 - x1 ) + ( y0 - y1 ) * ( y0 - y1 ) ) ) );
  }

  private void appendOrientation( final StringBuffer aStringBuffer, final String aName, final int aX1, final int aY1, final int aX2,
                                  final int aY2, final int aX, final int aY ) {
    aStringBuffer.append( aName + "=" );
    aStringBuffer.append( ( aX1 == aX2 ) ? ( ( aX - aX1 > 0 ) ? "POS" : "NEG" ) :
                          ( aY - aY1 - ( ( aY2 - aY1 ) * ( aX - aX1 ) / ( aX2 - aX1 ) ) > 0 ) ? "POS" : "NEG" );
  }

  private void traceSegment( final String aMessage, final ILcd2DDynamicSegmentationEvent aDse ) {

    if ( aDse == null ) {
      sLogger.info( aMessage + " still null" );
      return;
    }

    ILcdShapeList l = aDse.getSegment();
    traceShapeList( aMessage, l );
  }

  private void traceShapeList( final String aMessage, final ILcdShapeList l ) {
    if ( l == null ) {
      sLogger.info( aMessage + " still null" );
      return;
    }
    NumberFormat fFormat = NumberFormat.getNumberInstance();
    fFormat.setGroupingUsed( false );
    fFormat.setMaximumFractionDigits( 2 );

    StringBuffer s = new StringBuffer( aMessage );
    s.append( "List= " + l.hashCode() );
    for ( int j = 0; j < l.getShapeCount(); j++ ) {
      ILcdPolyline p = (ILcdPolyline) l.getShape( j );
      s.append( "Elem " + j + " = " + p.hashCode() );
      for ( int i = 0; i < p.getPointCount(); i++ ) {
        s.append( " - ( " + fFormat.format( p.getPoint( i ).getX() ) + " , " + fFormat.format( p.getPoint( i ).getY() ) + " )" );
      }
      s.append( " * " );
    }
    sLogger.trace( s.toString() );
  }

  /**
   * The sub-painters are cloned and the scratch fields are recreated. Without this, a clone would
   * share paths and points with the original, and painting one would overwrite the other's
   * buffers.
   */
  public Object clone() {
    TLcdGXYDynamicSegmentationEventPainter clone = (TLcdGXYDynamicSegmentationEventPainter) super.clone();
    clone.segmentPainter = (DynamicSegmentPainter) segmentPainter.clone();
    clone.iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
    clone.initTransientFields();
    return clone;
  }

  /**
   * Transient fields are null after deserialization and must be recreated before any painting or
   * touch test.
   */
  private void readObject( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();

    initTransientFields();
  }

  private void initTransientFields() {
    segmentPath = new TLcdAWTPath();
    offsetPath = new TLcdAWTPath();
    tempRectangle = new Rectangle();
    tempPoint = new TLcdXYPoint();
    startPoint = new Point();
    endPoint = new Point();
  }

  private static class DynamicSegmentPainter extends TLcdGXYShapeListPainter {
    public static boolean TRACEON = false;

    /**
     * This painter owns the line style and paint cache exposed by the accessors below, and is
     * cloned along with the enclosing painter.
     */
    private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );

    public DynamicSegmentPainter( ILcdGXYPainterStyle aLineStyle ) {
      if ( TRACEON ) {
        sLogger.trace( "Created polyline painter" );
      }
      pointListPainter.setLineStyle( aLineStyle );
    }

    /**
     * One point list painter is reused for all shapes. It is re-pointed at the requested shape on
     * every call, so the returned painter is valid only until the next call.
     */
    protected final ILcdGXYPainter retrieveShapePainter( final ILcdShapeList aShapeList, final int aShapeIndex ) {
      pointListPainter.setObject( aShapeList.getShape( aShapeIndex ) );
      return (ILcdGXYPainter) pointListPainter;
    }

    public ILcdGXYPainterStyle getLineStyle() {
      return pointListPainter.getLineStyle();
    }

    public void setLineStyle( final ILcdGXYPainterStyle aLineStyle ) {
      pointListPainter.setLineStyle( aLineStyle );
    }

    public boolean isPaintCache() {
      return pointListPainter.getPaintCache();
    }

    public void setPaintCache( final boolean aPaintCache ) {
      pointListPainter.setPaintCache( aPaintCache );
    }

    public Object clone() {
      DynamicSegmentPainter clone = (DynamicSegmentPainter) super.clone();
      clone.pointListPainter = (TLcdGXYPointListPainter) pointListPainter.clone();
      return clone;
    }

  }
}
