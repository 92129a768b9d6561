/*
 * Paints a measured shape in a GXY view as a path along its shape, as an icon at its position, or
 * both, and answers bounds, hit, anchor, snap and cursor queries for it. setObject, or
 * getGXYPainter which calls it and returns this same instance, stores the event and hands its
 * position to the icon delegate and its shape to the segment delegate; paint hands them over again
 * before drawing. Each query picks the icon route or the segment route from the two visibility
 * flags, and anchorAtIcon and snapToIcon settle the case where both are visible. Segment geometry
 * is built in view coordinates by computeSegmentPath in per-instance PathBuilder buffers,
 * optionally shifted sideways by offsetPath. Each call overwrites those buffers and scratch
 * points, and clone and readObject recreate them.
 */
package com.luciad.view.gxy.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;
import java.util.Objects;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.AngleCalculator;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ReadableMeasuredShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.SelectablePen;
import com.luciad.view.graphics.Style;

/**
 * Acts as its own painter provider: it keeps one current event and delegates the icon drawing and
 * the segment drawing to two inner painters.
 */
public class DynamicSegmentationPainter extends AbstractGXYPainter implements ILcdGXYPainter,
                                                                              ILcdGXYPainterProvider {

  /**
   * One pixel wide, butt caps, round joins and no dash pattern; it is the initial stroke of the
   * connector line drawn between the event position and the shifted icon.
   */
  private static final Stroke DEFAULT_STROKE = new BasicStroke( (float) 1,
                                                                BasicStroke.CAP_BUTT,
                                                                BasicStroke.JOIN_ROUND,
                                                                (float) 1,
                                                                null,
                                                                (float) 0 );
  private static final Color DEFAULT_COLOR = Color.lightGray;

  /**
   * π/20 radians, 9 degrees. offsetLength uses the plain offset when the bisector and the segment
   * direction are within this of a right angle, instead of dividing by a cosine near zero.
   */
  private static final double ANGLE_TOLERANCE = 0.5 * ( Math.PI / 10 ); // 1/20 of half circle

  //
  // trace static fields
  //

  static Logger sLogger = LoggerFactory.getLogger( DynamicSegmentationPainter.class.getName() );

  /**
   * The two flags below take their initial values from this one when the class is initialised, so
   * setting TRACEON later does not switch them on.
   */
  public static boolean TRACEON = false;

  /**
   * Enables the trace written when paint skips an event that has no position.
   */
  public static boolean traceMissingLocation = false || TRACEON;

  /**
   * Enables the one-line summary of each paint call and the dumps of the segment path before and
   * after offsetting.
   */
  public static boolean tracePainting = false || TRACEON;

  // flags for setDirection
  public final static int SEGMENT_FLAG = 1;
  /**
   * Value 16. computeSegmentPath tests this bit and SEGMENT_FLAG separately, so a direction of 17
   * puts both the negative and the positive offset copies into one buffer.
   */
  public final static int ICON_FLAG = 1 << 4;

  // visibility flags
  private boolean segmentVisible = false;
  /**
   * Both flags start false, so nothing is painted, bounded or hit until one of them is set; every
   * query method branches on them.
   */
  private boolean iconVisible = false;

  /**
   * Read only when the icon and the segment are both visible; it then picks the icon anchor over
   * the segment anchor.
   */
  private boolean anchorAtIcon = false;

  /**
   * Read only when both parts are visible; it then picks the icon snap target over the segment
   * snap target.
   */
  private boolean snapToIcon = false;

  private boolean showBounds = false;

  /**
   * Colour of the connector line from the event position to the shifted icon. A null value
   * suppresses that line, while the icon is still drawn.
   */
  private Color lineColor = DEFAULT_COLOR;

  private Stroke lineStroke = DEFAULT_STROKE;

  // the distance of the icon to the line
  private double iconOffset = 0;
  // orientation of the icon
  private double fAngle = 0d;

  // --segment properties
  // offset of the painted segment path
  private int segmentOffset = 0;

  private boolean closedPath = true;

  /**
   * The default is SEGMENT_FLAG alone, so a nonzero segmentOffset shifts the path by
   * +segmentOffset only.
   */
  private int fDirection = 0x1;

  // style for line objects
  private Style lineStyle;

  // dynamically computed x and y for the icon offset
  // updated by 'updateOffsets'
  private double iconDx = 0, iconDy = 0;

  // delegate painters
  private SegmentPainter segmentPainter = new SegmentPainter( getLineStyle() );
  /**
   * Receives the event's position as its object. Its anchor, bounds and hit area are taken before
   * the icon shift, and this class adds iconDx and iconDy to them.
   */
  private IconPainterImpl iconPainter = new IconPainterImpl();

  // the object being painted
  private transient ReadableMeasuredShape event = null;

  // For computing segment characteristics
  private transient PathBuilder pathBuffer = new PathBuilder();
  /**
   * Holds the shifted copies made by offsetPath. computeSegmentPath returns it instead of
   * pathBuffer whenever segmentOffset is nonzero.
   */
  private transient PathBuilder offsetPathBuffer = new PathBuilder();
  /**
   * Scratch rectangle filled by addSegmentBounds.
   */
  private transient Rectangle boundsRect = new Rectangle();
  /**
   * startPoint and endPoint are scratch endpoints reused by hitTest for every segment it tests.
   */
  private transient Point startPoint = new Point();
  private transient Point endPoint = new Point();

  // default constructor
  public DynamicSegmentationPainter() {}


  // Accessors

  public void setSegmentVisible( boolean show ) {
    segmentVisible = show;
  }

  public boolean isSegmentVisible() {
    return segmentVisible;
  }

  public void setIconVisible( boolean show ) {
    iconVisible = show;
  }

  public boolean isIconVisible() {
    return iconVisible;
  }

  public void setAnchorAtIcon( boolean anchor ) {
    anchorAtIcon = anchor;
  }

  public boolean isAnchorAtIcon() {
    return anchorAtIcon;
  }

  public void setSnapToIcon( boolean snap ) {
    snapToIcon = snap;
  }

  public boolean isSnapToIcon() {
    return snapToIcon;
  }

  public void setShowBounds( boolean show ) {
    showBounds = show;
  }

  public boolean isShowBounds() {
    return showBounds;
  }

  public void setLineColor( Color color ) {
    lineColor = color;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineStroke( Stroke stroke ) {
    lineStroke = stroke;
  }

  public Stroke getLineStroke() {
    return lineStroke;
  }

  public void setIconOffset( double iconOffset ) {
    // Distance in view pixels between the event position and the icon, measured perpendicular to
    // the base shape; updateOffsets turns it into iconDx and iconDy.
    this.iconOffset = iconOffset;
  }

  public double getIconOffset() {
    return iconOffset;
  }

  /**
   * Extra rotation in radians, added to the direction of the base shape at the from measure before
   * the icon shift is computed.
   */
  public void setAngle( double angle ) {
    fAngle = angle;
  }

  public double getAngle() {
    return fAngle;
  }

  /**
   * Sideways shift of the painted path in view pixels. Zero makes computeSegmentPath return the
   * projected path unshifted and ignore the direction flags.
   */
  public void setSegmentOffset( int segmentOffset ) {
    this.segmentOffset = segmentOffset;
  }

  public int getSegmentOffset() {
    return segmentOffset;
  }


  public void setClosedPath( boolean close ) {
    closedPath = close;
  }

  public boolean isClosedPath() {
    return closedPath;
  }

  /**
   * Set direction of offseting segment after it passed through model to view transformation.
   *
   * @param direction a combination of
   *                  SEGMENT_FLAG - offset by the segment offset
   *                  ICON_FLAG - offset by the negated segment offset
   */

  public void setDirection( int direction ) {
    // Only bits SEGMENT_FLAG and ICON_FLAG are read. With neither bit set and a nonzero
    // segmentOffset, computeSegmentPath returns an empty path.
    fDirection = direction;
  }

  /**
   * Get direction of offseting segment after it passed through model to view transformation.
   *
   *
   * @return a combination of
   *         SEGMENT_FLAG - offset by the segment offset
   *         ICON_FLAG - offset by the negated segment offset
   */

  public int getDirection() {
    return fDirection;
  }

  public Style getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle( Style lineStyle ) {
    this.lineStyle = lineStyle;
  }

  public void setIcon( ILcdIcon icon ) {
    iconPainter.setIcon( icon );
  }

  public ILcdIcon getIcon() {
    return iconPainter.getIcon();
  }

  public void setSelectionIcon( ILcdIcon icon ) {
    iconPainter.setSelectionIcon( icon );
  }

  public ILcdIcon getSelectionIcon() {
    return iconPainter.getSelectionIcon();
  }


  /**
   * The object associated with a DynamicSegmentationPainter must be a {@link ReadableMeasuredShape}.
   *
   * @param object the new object set for this painter
   */
  @Override
  public void setObject( Object object ) {
    // A null argument also fails this instanceof test and so raises IllegalArgumentException.
    if ( !( object instanceof ReadableMeasuredShape ) ) {
      throw new IllegalArgumentException( "Can only set DynamicSegmentationEvent on " +
                                          "DynamicSegmentationEventPainter" );
    }
    if ( object == null ) {
      throw new NullPointerException( "Cannot set null object on "
                                      + "DynamicSegmentationEventPainter" );
    }
    event = (ReadableMeasuredShape) object;
    // The icon delegate is updated only when the position is non-null, but the segment delegate
    // always receives the shape, even a null one.
    updateIconObject( event );
    updateSegmentObject( event );
  }

  @Override
  public Object getObject() {
    return event;
  }


  // Implementation of GXYPainterProvider

  @Override
  public ILcdGXYPainter getGXYPainter( Object object ) {
    // This reconfigures and returns the same instance, so every object requested from the provider
    // shares one painter, and the last call decides what it holds.
    setObject( object );
    return this;
  }

  // Implementation of Painter

  @Override
  public void paint( Graphics g, int aHint, ILcdGXYContext aLabelContext ) {
    // Without an event nothing is drawn. This case is logged only when TRACEON is set.
    if ( event == null ) {
      if ( TRACEON ) {
        sLogger.trace( "No IDynamicSegmentationEvent set" );
      }
      return;
    }

    // A missing position skips the segment as well as the icon.
    if ( event.getPosition() == null ) {
      if ( traceMissingLocation ) {
        sLogger.trace( "Impossible to paint dynamicSegmentationEvent without location: " + event );
      }
      return;
    }

    // The buffer exists only when tracePainting is set, and the later appends check that same
    // flag, so the flag must not change during a call.
    StringBuffer trace = null;
    if ( tracePainting ) {
      trace = new StringBuffer( "Painting " + event + "..." );
    }

    // Ensure segment and icon objects synch with set event
    try {
      // The event's position and shape are read again here because they may have changed since
      // setObject. A NullPointerException is caught so painting goes on with whatever objects the
      // delegates already hold.
      updateIconObject( event );
      updateSegmentObject( event );
    }
    catch ( NullPointerException e ) {
      if ( TRACEON ) {
      }
    }

    // The segment is painted first so that the icon ends up drawn over it.
    if ( isSegmentVisible() ) {
      paintAsSegment( g, aHint, aLabelContext );
      if ( tracePainting ) {
        Objects.requireNonNull(trace).append( " - As segment" );
      }
    }

    if ( isIconVisible() ) {
      paintAsIcon( g, aHint, aLabelContext );
      if ( tracePainting ) {
        Objects.requireNonNull(trace).append( " - As icon" );
      }
    }

    if ( tracePainting ) {
      Objects.requireNonNull(trace).append( " - Done" );
      sLogger.trace( trace.toString() );
    }

  }

  @Override
  public void boundsSFCT( Graphics g, int aHint, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds ) throws TLcdNoBoundsException {
    // With no event this throws, but with no position it returns and leaves aBounds untouched.
    if ( event == null ) {
      throw new NullPointerException( "No object set on " + getDisplayName() );
    }
    if ( event.getPosition() == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Finding bounds of DynamicSegmentationEvent without location: " + event );
      }
      return;
    }

    // When both parts are visible, the segment bounds go into a clone and are then unioned,
    // because addSegmentBounds overwrites location and size instead of extending them.
    if ( isIconVisible() ) {
      addIconBounds( g, aHint, aLabelContext, aBounds );
      if ( isSegmentVisible() ) {
        ILcd2DEditableBounds s = aBounds.cloneAs2DEditableBounds();
        addSegmentBounds( g, aHint, aLabelContext, s );
        aBounds.setTo2DUnion( s );
      }
    }
    else if ( isSegmentVisible() ) {
      addSegmentBounds( g, aHint, aLabelContext, aBounds );
    }
  }


  @Override
  public boolean isTouched( Graphics g, int aHint, ILcdGXYContext aLabelContext ) {
    // The icon is tested first. Through short-circuiting, the segment hit test runs only when the
    // icon is hidden or not hit.
    return ( isIconVisible() && isIconTouched( g, aHint, aLabelContext ) ||
             isSegmentVisible() && isSegmentTouched( g, aHint, aLabelContext ) );
  }

  @Override
  public void anchorPointSFCT( Graphics g, int aHint, ILcdGXYContext aLabelContext, Point aPoint ) throws TLcdNoBoundsException {
    // With neither part visible, aPoint is left unchanged and no exception is thrown.
    if ( isIconVisible() && isSegmentVisible() ) {
      if ( anchorAtIcon ) {
        iconAnchorPoint( g, aHint, aLabelContext, aPoint );
      }
      else {
        segmentAnchorPoint( g, aHint, aLabelContext, aPoint );
      }
    }
    else {
      if ( isIconVisible() ) {
        iconAnchorPoint( g, aHint, aLabelContext, aPoint );
      }
      else if ( isSegmentVisible() ) {
        segmentAnchorPoint( g, aHint, aLabelContext, aPoint );
      }
    }
  }

  @Override
  public boolean supportSnap( Graphics g, ILcdGXYContext aLabelContext ) {
    // The answer depends only on the event having points; it ignores the visibility flags, so
    // snapTarget may still return null.
    if ( event != null ) {
      return ( event.countPoints() > 0 );
    }
    else {
      return false;
    }
  }

  @Override
  public Object snapTarget( Graphics g, ILcdGXYContext aLabelContext ) {
    // Mirrors anchorPointSFCT, with snapToIcon as the tie-breaker and null when nothing is
    // visible.
    if ( isIconVisible() && isSegmentVisible() ) {
      if ( snapToIcon ) {
        return iconSnapTarget( g, aLabelContext );
      }
      else {
        return segmentSnapTarget( g, aLabelContext );
      }
    }
    else {
      if ( isIconVisible() ) {
        return iconSnapTarget( g, aLabelContext );
      }
      else if ( isSegmentVisible() ) {
        return segmentSnapTarget( g, aLabelContext );
      }
      else {
        return null;
      }
    }
  }

  @Override
  public Cursor getCursor( Graphics g, int aCursorGesture, ILcdGXYContext aLabelContext ) {
    // When both parts are visible the icon's cursor wins. No flag decides this case.
    if ( isIconVisible() ) {
      return iconPainter.getCursor( g, aCursorGesture, aLabelContext );
    }
    else if ( isSegmentVisible() ) {
      return segmentPainter.getCursor( g, aCursorGesture, aLabelContext );
    }
    else {
      return null;
    }
  }

  /**
   * Label used in the error logged by paintAsIcon when the connector line cannot be drawn.
   */
  private String getName() {
    if ( event == null ) {
      return "no_object_set_on_painter";
    }
    return ( event.getFromMeasure() + " on " + event.getBaseShape() );
  }

  // Specific icon handling

  private void updateIconObject( ReadableMeasuredShape iEvent ) {
    // When the position is null the icon delegate keeps its previous position.
    if ( iEvent.getPosition() != null ) {
      iconPainter.setObject( iEvent.getPosition() );
    }
  }

  /**
   * The steps run in a fixed order: prepare graphics, save the transform, compute the shift, draw
   * the connector from the projected position, translate by the shift, paint the icon, restore the
   * transform.
   */
  private void paintAsIcon( Graphics g, int aHint, ILcdGXYContext aLabelContext ) {
    try {
      GraphicsUtil.prepareGraphics( g );
      if ( g instanceof Graphics2D ) {

        Graphics2D g2D = (Graphics2D) g;
        // Saved so that it can be restored after the translate. Without the restore, every later
        // drawing on this Graphics would be shifted by the icon offset.
        AffineTransform oldTransform = g2D.getTransform();

        updateOffsets( aLabelContext );

        // Draw small line between segment and icon
        GXYPen pen = aLabelContext.getGXYPen();
        try {
          // Moving the pen projects the event position into view space; its anchor then serves as
          // the start of the connector line.
          pen.moveTo( (ILcdPoint) event.getPosition(), aLabelContext.getModelTransformation(), aLabelContext.getGXYViewXYWorldTransformation() );
          // untransformed Pen point

          if ( lineColor != null && ( iconDx != 0 || iconDy != 0 ) ) {
            // The connector runs from the projected position to the projected position plus
            // (iconDx, iconDy), exactly where the translated icon is drawn.
            g2D.setColor( lineColor );
            g2D.setStroke( lineStroke );
            g2D.draw( new Line2D.Double( pen.getAnchorX(), pen.getAnchorY(), pen.getAnchorX() + iconDx, pen.getAnchorY() + iconDy ) );
          }

        }
        catch ( TLcdOutOfBoundsException e ) {
          // A position outside the transformation bounds only loses the connector line; the
          // translated icon is still painted.
          sLogger.error( "Cannot draw line to " + getName() );
        }

        // The icon delegate paints at the unshifted anchor, and this translate moves it by the
        // perpendicular offset.
        g2D.translate( iconDx, iconDy );

        iconPainter.paint( g, aHint, aLabelContext );

        g2D.setTransform( oldTransform );

      }
      else { // without Graphics2D no connecting line is drawn
        // On a plain Graphics the icon is painted at the unshifted position and no connector line
        // is drawn.
        iconPainter.paint( g, aHint, aLabelContext );
      }
    }
    catch ( NullPointerException e ) {
      // A missing event part or delegate object aborts only the icon painting. The log message is
      // written only when TRACEON is set.
      if ( TRACEON ) {
        sLogger.error( "Cannot paint segment for " + event );
      }
    }
  }

  private void addIconBounds( Graphics g, int aHint, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds ) throws TLcdNoBoundsException {
    // The icon bounds are shifted by the same offset used in paintAsIcon so that bounds and
    // drawing agree.
    iconPainter.boundsSFCT( g, aHint, aLabelContext, aBounds );
    updateOffsets( aLabelContext );
    aBounds.translate2D( iconDx, iconDy );
  }

  private void iconAnchorPoint( Graphics g, int aHint, ILcdGXYContext aLabelContext, Point anOutAnchor ) throws TLcdNoBoundsException {
    // Without a position object the anchor falls back to (0, 0) rather than throwing.
    if ( iconPainter.getObject() != null ) {
      iconPainter.anchorPointSFCT( g, aHint, aLabelContext, anOutAnchor );
    }
    else {
      anOutAnchor.x = 0;
      anOutAnchor.y = 0;
    }
  }

  private Object iconSnapTarget( Graphics g, ILcdGXYContext aLabelContext ) {
    return iconPainter.snapTarget( g, aLabelContext );
  }


  /**
   * This is the length of the icon. Getting the icon
   * and look if it is not null.
   *
   * @return icon size along his longest edge.
   * @throws NullPointerException
   */
  public double getIconSize() {
    // Returns the larger of height and width, for example 32 for a 24x32 icon, and throws when no
    // icon is set.
    ILcdIcon icon = iconPainter.getIcon();
    if ( icon != null ) {
      return Math.max( icon.getIconHeight(), icon.getIconWidth() );
    }
    throw new NullPointerException( "No icon set on telluspainter" );
  }

  /**
   * Computes the icon shift as a vector of length iconOffset perpendicular to the base shape
   * direction. For angle 0 and iconOffset 10 it gives (0, 10); for angle π/2 it gives (-10, 0).
   */
  private void updateOffsets( ILcdGXYContext aLabelContext ) {
    // reset ALL offsets before start computing
    iconDx = 0;
    // Resetting first means an event without a base shape gets no shift at all, instead of keeping
    // the previous event's shift.
    iconDy = 0;
    if ( event.getBaseShape() != null ) {
      // The base shape's direction is taken at the from measure in view space, then fAngle is
      // added.
      double angle = fAngle + AngleCalculator.computeAngle( event.getBaseShape(), event.getFromMeasure(), aLabelContext.getModelTransformation(), aLabelContext.getGXYViewXYWorldTransformation() );
      iconDx = -iconOffset * Math.sin( angle );
      iconDy = iconOffset * Math.cos( angle );
    }
  }

  /**
   * Hit test on a box of half the icon size around the shifted anchor. For example, with the
   * anchor at (100,100), a shift of (0,10) and a 20x20 icon, it is a hit for a mouse x from 90 to
   * 110 and y from 100 to 120.
   */
  private boolean isIconTouched( Graphics g, int aHint, ILcdGXYContext aLabelContext ) {
    try {
      Point iconAnchor = new Point();
      iconPainter.anchorPointSFCT( g, aHint, aLabelContext, iconAnchor );
      // hint bit 0x20 selects the selection icon
      ILcdIcon icon = ( aHint & 0x20 ) != 0 ? iconPainter.getSelectionIcon() : iconPainter.getIcon();

      updateOffsets( aLabelContext );

      double x = iconAnchor.getX() + iconDx;
      double y = iconAnchor.getY() + iconDy;

      // The mouse location in view coordinates is the context point minus its delta, the same
      // formula hitTest uses.
      double minx = aLabelContext.getX() - aLabelContext.getDeltaX();
      double miny = aLabelContext.getY() - aLabelContext.getDeltaY();
      double wd2 = icon.getIconWidth() / 2;
      double hg2 = icon.getIconHeight() / 2;
      return ( x >= minx - wd2 && y >= miny - hg2 && x <= minx + wd2 && y <= miny + hg2 );
    }
    catch ( TLcdNoBoundsException ignored ) {
    }

    // Reached only when the icon delegate throws TLcdNoBoundsException for its anchor.
    return false;
  }

  private void updateSegmentObject( ReadableMeasuredShape iEvent ) {
    // The measured part of the event is what the segment paths are built from. The base shape is
    // used only for the icon angle.
    segmentPainter.setObject( iEvent.getShape() );
  }

  private void paintSegmentStyled( Graphics g, int aHint, ILcdGXYContext aLabelContext, int iDir ) {
    segmentPainter.setLineStyle( getLineStyle() );
    segmentPainter.paint( g, aHint, aLabelContext );
  }

  // Specific segment implementation

  private void paintAsSegment( Graphics g, int aHint, ILcdGXYContext aLabelContext ) {
    // A null path, which comes from an event without a shape, paints nothing.
    LabelGeometry path = computeSegmentPath( event.getShape(), g, aLabelContext );
    if ( path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + event );
      }
      return;
    }
    if ( getLineStyle() != null ) {
      // The line style, when set, prepares the Graphics for this shape and hint before the path is
      // painted.
      getLineStyle().setupGraphics( g, event.getShape(), aHint, aLabelContext );
    }
    // The path is drawn through paintBackground only when bit 0 of aHint is set; otherwise only
    // the style setup happens.
    if ( ( aHint & 1 ) != 0 ) {
      path.paintBackground( g );
    }

  }

  private void segmentAnchorPoint( Graphics g, int aHint, ILcdGXYContext aLabelContext, Point anOutAnchor ) throws TLcdNoBoundsException {
    // The view size bounds the search for on-screen points, so the anchor lands on a part of the
    // path that is visible in the current view.
    int h = aLabelContext.getGXYView().getHeight();
    int w = aLabelContext.getGXYView().getWidth();

    // When the path is null, the anchor point is left unchanged and nothing is thrown.
    LabelGeometry path = computeSegmentPath( event.getShape(), g, aLabelContext );
    if ( path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + event );
      }
      return;
    }

    int foundIndex = -1, firstIdx = -1, lastIdx = -1;
    // Scans the subpaths for the first one holding at least two in-view points. A point outside
    // the view after such a run stops the scan. For example, with points 1 to 4 inside and point 5
    // outside, firstIdx is 1 and lastIdx is 4.
    for ( int i = 0; foundIndex == -1 && i < path.getStateCount(); i++ ) {
      firstIdx = -1;
      lastIdx = -1;
      for ( int j = 0; foundIndex == -1 && j < path.getStateAt( i ); j++ ) {
        double x = path.getRowPosition( i, j );
        double y = path.getColumnPosition( i, j );
        // only consider points inside the view
        if ( x >= 0 && x < w && y >= 0 && y < h ) {
          if ( firstIdx == -1 ) {
            firstIdx = j;
          }
          else {
            lastIdx = j;
          }
        }
        else {
          if ( lastIdx >= 0 ) {
            foundIndex = i;
          }
        }
      }
      // A subpath whose in-view points reach its end is also accepted. A subpath with a single
      // in-view point is not, and the next subpath starts again from -1.
      if ( lastIdx >= 0 ) {
        foundIndex = i;
      }
    }

    if ( foundIndex == -1 ) {
      // No qualifying subpath means no anchor, signalled by the shared exception instance.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Continuing the example, index is (1+4)/2 = 2, and the anchor is the midpoint between points
    // 2 and 3.
    if ( lastIdx > firstIdx ) {
      // Try to center in the middle
      int index = ( firstIdx + lastIdx ) / 2;
      anOutAnchor.x = ( path.getRowIndex( foundIndex, index ) + path.getRowIndex( foundIndex, index + 1 ) ) / 2;
      anOutAnchor.y = ( path.getColumnIndex( foundIndex, index ) + path.getColumnIndex( foundIndex, index + 1 ) ) / 2;
    }
    else {
      // single visible point
      anOutAnchor.x = path.getRowIndex( foundIndex, firstIdx );
      anOutAnchor.y = path.getColumnIndex( foundIndex, firstIdx );
    }
  }

  private void addSegmentBounds( Graphics g, int aHint, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds ) throws TLcdNoBoundsException {
    // Bounds are those of the projected, and possibly offset, path in view coordinates. A null
    // path leaves aBounds unchanged.
    LabelGeometry path = computeSegmentPath( event.getShape(), g, aLabelContext );
    if ( path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + event );
      }
      return;
    }
    path.computeBounds( boundsRect );
    setBoundsFromRectangle( boundsRect, aBounds );
  }

  private void setBoundsFromRectangle( Rectangle aRectangle, ILcd2DEditableBounds aBounds ) {
    // Location and size are overwritten, not merged. This is why boundsSFCT unions a clone when
    // the icon bounds are already present.
    aBounds.move2D( aRectangle.getX(), aRectangle.getY() );
    aBounds.setHeight( aRectangle.getHeight() );
    aBounds.setWidth( aRectangle.getWidth() );
  }

  private Object segmentSnapTarget( Graphics g, ILcdGXYContext aLabelContext ) {
    return segmentPainter.snapTarget( g, aLabelContext );
  }

  private boolean isSegmentTouched( Graphics g, int aHint, ILcdGXYContext aLabelContext ) {
    // Any kind of hit, whether end, start or segment, counts as touched.
    return hitTest( event.getShape(), g, aHint, aLabelContext ) != HIT_NONE;
  }



  /**
   * Results of hitTest. Outside that method only HIT_NONE is compared against.
   */
  public static final int HIT_NONE = 0;
  public static final int HIT_SEGMENT = 1;
  public static final int HIT_START = 2;
  public static final int HIT_END = 3;

  private int hitTest( ILcdShapeList aShape, Graphics g, int aHint, ILcdGXYContext aLabelContext ) {
    // The hit tests need the SelectablePen methods, so any other pen raises
    // IllegalArgumentException.
    if ( !( aLabelContext.getGXYPen() instanceof SelectablePen ) ) {
      throw new IllegalArgumentException( "Pen is not an ALcdGXYPen" );
    }

    LabelGeometry path = computeSegmentPath( aShape, g, aLabelContext );
    if ( path == null ) {
      if ( TRACEON ) {
        sLogger.trace( "Null segment for " + event );
      }
      return HIT_NONE;
    }

    SelectablePen selPen = (SelectablePen) aLabelContext.getGXYPen();
    // The tolerance applies to the endpoint tests and the sensitivity to the segment tests; both
    // are derived from the pen radius.
    int nbofTolerances = ShapeRenderState.getTolerance( aLabelContext, selPen.getRadius() );
    int nbofSensitivities = ShapeRenderState.getSensitivity( aLabelContext, selPen.getRadius() );

    int mouseX = aLabelContext.getX() - aLabelContext.getDeltaX();
    int mouseY = aLabelContext.getY() - aLabelContext.getDeltaY();

    // The last point of the last subpath is checked before the first point of the first subpath,
    // so a mouse near both reports HIT_END.
    int lastShape = path.getStateCount();
    if ( lastShape > 0 && path.getStateAt( lastShape - 1 ) > 0 &&
         ( selPen.isHit( path.getRowPosition( lastShape - 1, path.getStateAt( lastShape - 1 ) - 1 ),
                         path.getColumnPosition( lastShape - 1, path.getStateAt( lastShape - 1 ) - 1 ),
                         mouseX, mouseY, nbofTolerances ) ) ) {
      return HIT_END;
    }

    if ( lastShape > 0 && path.getStateAt( 0 ) > 0 &&
         ( selPen.isHit( path.getRowPosition( 0, 0 ), path.getColumnPosition( 0, 0 ), mouseX, mouseY, nbofTolerances ) ) ) {
      return HIT_START;
    }

    // Segment tests run only after both endpoint tests miss. The first segment hit returns
    // immediately.
    for ( int i = 0; i < lastShape; i++ ) {
      int lastPoint = path.getStateAt( i );
      // Only subpaths with at least two points form segments to test. startPoint is advanced,
      // so each segment runs between consecutive points.
      if ( lastPoint > 1 ) {
        startPoint.move( path.getRowIndex( i, 0 ), path.getColumnIndex( i, 0 ) );
        for ( int j = 1; j < lastPoint; j++ ) {
          endPoint.move( path.getRowIndex( i, j ), path.getColumnIndex( i, j ) );
          if ( ( selPen.isSegmentHit( startPoint, endPoint, mouseX, mouseY, false, nbofSensitivities ) ) ) {
            return HIT_SEGMENT;
          }
          startPoint.setLocation( endPoint );
        }
      }
    }
    return HIT_NONE;
  }

  //Geometry manipulation
  private LabelGeometry computeSegmentPath( ILcdShapeList aLine, Graphics g, ILcdGXYContext aLabelContext ) {
    // A null shape gives a null path, which every caller treats as nothing to paint, bound or hit.
    if ( aLine == null ) {
      return null;
    }

    GXYPen pen = aLabelContext.getGXYPen();
    aLabelContext.getModelTransformation();
    aLabelContext.getGXYViewXYWorldTransformation();

    // Both the pen and the buffer are reset so that the points from a previous call do not leak
    // into this path.
    pen.resetPen();
    pathBuffer.reset();
    for ( int n = 0; n < aLine.getShapeCount(); n++ ) {
      // Each element must be an ALcdShape, or the cast throws ClassCastException.
      ALcdShape path = (ALcdShape) aLine.getShape( n );
      pen.appendShape( path, aLabelContext.getModelTransformation(), aLabelContext.getGXYViewXYWorldTransformation(), pathBuffer );
      // Called after every appended shape, the same step offsetPath takes between subpaths, so
      // each shape keeps its own subpath index.
      pathBuffer.beginUpdate();
    }
    if ( segmentOffset == 0 ) {
      // The shared buffer itself is returned, so its contents stay valid only until the next call
      // on this painter.
      return pathBuffer;
    }

    // Each set flag appends one complete offset copy. ICON_FLAG adds the -segmentOffset copy
    // first, then SEGMENT_FLAG adds the +segmentOffset copy.
    offsetPathBuffer.reset();
    if ( ( fDirection & ICON_FLAG ) != 0 ) {
      offsetPath( -segmentOffset, pathBuffer, offsetPathBuffer );
    }
    if ( ( fDirection & SEGMENT_FLAG ) != 0 ) {
      offsetPath( segmentOffset, pathBuffer, offsetPathBuffer );
    }
    return offsetPathBuffer;
  }

  // Utility method

  private void offsetPath( int offset,
                           LabelGeometry orgPath,
                           LabelGeometry newPath ) {

    // Iterate over all polyline in polypolyline, including closed circles

    if ( tracePainting || isTracing() ) {
      traceSegmentPath( "Original:", orgPath );
    }

    // For each subpath, repeated points are skipped; the first and last points move perpendicular
    // to their segment, and each interior point moves along the bisector by a lengthened offset.
    // The effect is a parallel path at distance offset.
    for ( int i = 0; i < orgPath.getStateCount(); i += 1 ) {
      if ( orgPath.getStateAt( i ) > 0 ) {
        int j = 0;
        double x0 = orgPath.getRowPosition( i, j );
        double y0 = orgPath.getColumnPosition( i, j );
        j += 1;
        // Find first point with distinct position
        double x1 = x0;
        double y1 = y0;
        while ( j < orgPath.getStateAt( i ) && ( x1 == x0 && y1 == y0 ) ) {
          x1 = orgPath.getRowPosition( i, j );
          y1 = orgPath.getColumnPosition( i, j );
          j += 1;
        }
        // A subpath with only one distinct position is added unchanged through scaleBy, because it
        // has no direction to offset along.
        if ( x1 == x0 && y1 == y0 ) {
          // Only one point
          newPath.scaleBy( x0, y0 );
        }
        else {
          // Get orientation
          double orientToCurr = angleBetween( x0, y0, x1, y1 );
          // Add first point with right offset
          double newX0 = 0;
          // These hold the previous shifted point, but they are updated only inside the trace
          // blocks and feed only the trace output.
          double newY0 = 0;
          if ( isTracing() ) {
            newX0 = offsetX( offset, orientToCurr, x0 );
            newY0 = offsetY( offset, orientToCurr, y0 );
            StringBuffer bufferTrace = new StringBuffer( "Init j=" + j );
            bufferTrace.append( "\n - From " );
            appendPoint( bufferTrace, "p0", x0, y0 );
            bufferTrace.append( " to " );
            appendPoint( bufferTrace, "p1", x1, y1 );
            bufferTrace.append( "\n - " );
            appendAngle( bufferTrace, "Angle", orientToCurr );
            bufferTrace.append( " - " );
            appendPoint( bufferTrace, "new p0", newX0, newY0 );
            bufferTrace.append( ")" );
            appendDistance( bufferTrace, "\n  d", x0, y0, newX0, newY0 );
            sLogger.trace( bufferTrace.toString() );
          }
          // For a segment from (0,0) to (10,0) with offset 5, the angle is 0, so the first point
          // becomes (0, -5).
          newPath.scaleBy( offsetX( offset, orientToCurr, x0 ),
                           offsetY( offset, orientToCurr, y0 ) );
          // Add intermediate points
          while ( j < orgPath.getStateAt( i ) ) {
            // Find next point with distinct position
            double x2 = x1;
            double y2 = y1;
            while ( j < orgPath.getStateAt( i ) && ( x2 == x1 && y2 == y1 ) ) {
              x2 = orgPath.getRowPosition( i, j );
              y2 = orgPath.getColumnPosition( i, j );
              j += 1;
            }
            // Reached only when the remaining points repeat p1, so j has reached the end and the
            // loop exits.
            if ( x2 == x1 && y2 == y1 ) {
              // No distinct next point
            }
            else {
              // Intermediate point
              double orientMidpoint = bisectorAngle( x0, y0, x1, y1, x2, y2 );
              // For example, the corner (10,0) between (0,0) and (10,10) has a bisector of π/4 and
              // an offset of 5/cos(π/4) ≈ 7.07. The corner becomes (15, -5), where both offset
              // lines meet.
              double currentOffset = offsetLength( offset, orientMidpoint, orientToCurr );
              if ( isTracing() ) {
                double newX1 = offsetX( offset, orientMidpoint, x1 );
                double newY1 = offsetY( offset, orientMidpoint, y1 );
                StringBuffer bufferTrace = new StringBuffer( "Step j=" + j );
                bufferTrace.append( "\n - From " );
                appendPoint( bufferTrace, "p0", x0, y0 );
                bufferTrace.append( " to " );
                appendPoint( bufferTrace, "p1", x1, y1 );
                bufferTrace.append( " to " );
                appendPoint( bufferTrace, "p2", x2, y2 );
                bufferTrace.append( "\n - " );
                appendAngle( bufferTrace, "Bis Angle", orientMidpoint );
                bufferTrace.append( " - " );
                appendPoint( bufferTrace, "new p1", newX1, newY1 );
                bufferTrace.append( "\n - " );
                appendAngle( bufferTrace, "Angle old", orientToCurr );
                bufferTrace.append( " - " );
                appendAngle( bufferTrace,
                             "Angle new",
                             angleBetween( newX0, newY0, newX1, newY1 ) );
                appendDistance( bufferTrace, "\n  d", x1, y1, newX1, newY1 );
                bufferTrace.append( "\n - " );
                appendOrientation( bufferTrace, "Orientation previous", x0, y0, x1, y1, newX1, newY1 );
                bufferTrace.append( " - " );
                appendOrientation( bufferTrace, "Orientation next", x1, y1, x2, y2, newX1, newY1 );
                sLogger.trace( bufferTrace.toString() );
                newX0 = newX1;
                newY0 = newY1;
              }
              newPath.scaleBy( offsetX( currentOffset, orientMidpoint, x1 ),
                               offsetY( currentOffset, orientMidpoint, y1 ) );
              // Prepare for next point
              x0 = x1;
              y0 = y1;
              x1 = x2;
              y1 = y2;
              orientToCurr = angleBetween( x0, y0, x1, y1 );
            }
          }
          // Add last point
          newPath.scaleBy( offsetX( offset, orientToCurr, x1 ),
                           offsetY( offset, orientToCurr, y1 ) );
          if ( isTracing() ) {
            double newX1 = offsetX( offset, orientToCurr, x1 );
            double newY1 = offsetY( offset, orientToCurr, y1 );
            StringBuffer bufferTrace = new StringBuffer( "Last j=" + j );
            bufferTrace.append( "\n - From " );
            appendPoint( bufferTrace, "p0", x0, y0 );
            bufferTrace.append( " to " );
            appendPoint( bufferTrace, "p1", x1, y1 );
            bufferTrace.append( "\n - " );
            appendAngle( bufferTrace, "Angle", orientToCurr );
            bufferTrace.append( " - " );
            appendPoint( bufferTrace, "new p1", newX1, newY1 );
            bufferTrace.append( " - " );
            appendAngle( bufferTrace, "Angle new", angleBetween( newX0, newY0, newX1, newY1 ) );
            bufferTrace.append( ")" );
            appendDistance( bufferTrace, "\n  d", x1, y1, newX1, newY1 );
            bufferTrace.append( "\n - " );
            appendOrientation( bufferTrace, "Orientation previous", x0, y0, x1, y1, newX1, newY1 );
            sLogger.trace( bufferTrace.toString() );
            newX0 = newX1;
            newY0 = newY1;
          }
        }
      }
      // Prepare for next segment
      newPath.beginUpdate();
    }
    if ( tracePainting || isTracing() ) {
      traceSegmentPath( "Offset: " + segmentOffset, newPath );
    }
  }

  /**
   * The ratio offset/cos(delta) keeps the perpendicular distance to both segments equal to offset.
   * Near a right-angle delta the cosine approaches zero, so the plain offset is used instead.
   */
  private double offsetLength( double offset, double orientMidpoint, double orientToCurr ) {
    double delta = orientMidpoint - orientToCurr;
    if ( Math.abs( Math.abs( delta ) - 0.5 * Math.PI ) < ANGLE_TOLERANCE ) {
      return offset;
    }
    else {
      return offset / Math.cos( delta );
    }
  }

  private double offsetX( double offset,
                          double orientToSegment,
                          double xSrc ) {
    // Together with offsetY, this moves the point by offset along the direction rotated -90
    // degrees from orientToSegment. An angle of 0 moves it by (0, -offset).
    return xSrc + offset * Math.sin( orientToSegment );
  }

  private double offsetY( double offset,
                          double orientToSegment,
                          double ySrc ) {
    return ySrc - offset * Math.cos( orientToSegment );
  }

  /**
   * The result of atan2 lies in (-π, π], with y measured in view coordinates.
   */
  private double angleBetween( double x0, double y0, double x1, double y1 ) {
    return Math.atan2( y1 - y0, x1 - x0 );
  }

  private double bisectorAngle( double x0,
                                double y0,
                                double x1,
                                double y1,
                                double x2,
                                double y2 ) {
    // The plain mean of the incoming and outgoing directions. For 0 and π/2 it gives π/4.
    double a1 = angleBetween( x1, y1, x2, y2 );
    double a0 = angleBetween( x0, y0, x1, y1 );
    return ( a1 + a0 ) / 2;
  }

  // Trace utility method

  private boolean isTracing() {
    // A constant false, so the per-point trace blocks in offsetPath never run, and only
    // tracePainting enables the whole-path dumps there.
    return false;
  }

  /**
   * Writes one line per subpath with each point's row and column positions, at trace level.
   */
  private void traceSegmentPath( String aMessage, LabelGeometry aPath ) {
    StringBuilder buf = new StringBuilder( aMessage );

    for ( int i = 0; i < aPath.getStateCount(); i += 1 ) {
      buf.append( "\n -- SubPath " + i + ":" );
      for ( int j = 0; j < aPath.getStateAt( i ); j += 1 ) {
        buf.append( " - (" + aPath.getRowPosition( i, j ) + "," + aPath.getColumnPosition( i, j ) + " )" );
      }
    }
    sLogger.trace( buf.toString() );
  }

  // Utility methods

  private void appendPoint( StringBuffer buffer, String prefix, double x, double y ) {
    buffer.append( prefix + "=(" + x + "," + y + ")" );
  }

  private void appendAngle( StringBuffer buffer, String prefix, double angle ) {
    // Converts radians to whole degrees, for example π/4 becomes 45.
    buffer.append( prefix + "=" + Math.round( angle * 180 / Math.PI ) );
  }

  private void appendDistance( StringBuffer buffer, String prefix, double x1, double y1, double x2, double y2 ) {
    // Euclidean distance rounded to a whole number; points (0,0) and (3,4) give 5.
    buffer.append( prefix + "=" + Math.round( Math.sqrt( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) ) ) );
  }

  private void appendOrientation( StringBuffer buffer,
                                  String prefix,
                                  double x0,
                                  double y0,
                                  double x1,
                                  double y1,
                                  double x2,
                                  double y2 ) {
    // Reports which side of the line through p0 and p1 the point p2 lies on, by comparing y2 with
    // the line's y at x2. With p0 (0,0), p1 (10,0) and p2 (5,3) the value is 3, giving POS.
    buffer.append( prefix + "=" );
    if ( x0 == x1 ) {
      // For a vertical line the slope is undefined, so the sign of x2 - x0 decides instead.
      buffer.append( x2 - x0 > 0 ? "POS" : "NEG" );
    }
    else {
      double orientation = y2 - y0 - ( y1 - y0 ) * ( x2 - x0 ) / ( x1 - x0 );
      buffer.append( orientation > 0 ? "POS" : "NEG" );
    }
  }

  private void traceShape( String aMessage, ReadableMeasuredShape aShape ) {
    if ( aShape == null ) {
      sLogger.info( aMessage + " still null" );
      return;
    }
    traceShape( aMessage, aShape.getShape() );
  }

  private void traceShape( String aMessage, ILcdShapeList aShape ) {
    if ( aShape == null ) {
      sLogger.info( aMessage + " still null" );
      return;
    }
    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setGroupingUsed( false );
    nf.setMaximumFractionDigits( 2 );
    StringBuilder sb = new StringBuilder( aMessage );
    sb.append( "List= " + aShape.hashCode() );
    for ( int n = 0; n < aShape.getShapeCount(); n++ ) {
      ALcdShape p = (ALcdShape) aShape.getShape( n );
      sb.append( "Elem " + n + " = " + p.hashCode() );
      for ( int i = 0; i < p.getPointCount(); i++ ) {
        sb.append( " - ( " + nf.format( p.getPoint( i ).getX() ) + " , " + nf.format( p.getPoint( i ).getY() ) + " )" );
      }
      sb.append( " * " );
    }
    sLogger.trace( sb.toString() );
  }

  // Serialization

  @Override
  public Object clone() {
    // The delegates are cloned and the scratch fields replaced, so the copy gets its own delegates
    // and buffers rather than the references held by this instance.
    DynamicSegmentationPainter clone = (DynamicSegmentationPainter) super.clone();
    clone.segmentPainter = (SegmentPainter) segmentPainter.clone();
    clone.iconPainter = (IconPainterImpl) iconPainter.clone();
    clone.initTransientFields();
    return clone;
  }

  private void readObject( ObjectInputStream ois ) throws IOException, ClassNotFoundException {
    // Transient fields are not restored by default deserialization. The event also stays null, so
    // setObject must be called before painting.
    ois.defaultReadObject();
    initTransientFields();
  }

  /**
   * Recreates every transient scratch structure that the path, bounds and hit code writes into;
   * the event is not among them.
   */
  private void initTransientFields() {
    pathBuffer = new PathBuilder();
    offsetPathBuffer = new PathBuilder();
    boundsRect = new Rectangle();
    startPoint = new Point();
    endPoint = new Point();
  }


}
