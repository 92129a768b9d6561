package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.internal.shape.shape3D.TLinGeoBufferUtil;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.internal.view.gxy.TLinGeodesic;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableVariableGeoBuffer;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import lombok.SneakyThrows;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This painter displays and enables editing of <code>ILcdGeoBuffer</code> or <code>ILcdVariableGeoBuffer</code>
 * objects, see also {@link com.luciad.shape.ILcdGeoBuffer}, {@link com.luciad.shape.ILcdVariableGeoBuffer}.
 * A <i>geo buffer</i> is an area created by buffering a base shape with a distance.
 * </p>
 * <p>
 * For <code>ILcdVariableGeoBuffer</code> objects, the width at each axis point can be edited individually
 * through a circle around that point. Cartesian model references are not supported for
 * <code>ILcdVariableGeoBuffer</code> objects.
 * </p>
 * <p>
 * When the width handles of a variable buffer are shown, visual aid areas connect the axis to the
 * buffer outline; they are filled alternately in two different colors.
 * The visual aid lines can be stylized with {@link #setVisualAidLineStyle(com.luciad.view.gxy.ILcdGXYPainterStyle)}.
 * </p>
 *
 * @see TLcdGXYPointListPainter
 */
public class TLcdGXYGeoBufferPainter extends ALcdGXYAreaPainter
    implements ILcdGXYEditor,
               ILcdGXYEditorProvider,
               ILcdGXYPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYGeoBufferPainter.class.getName() );

  /** Constant that indicates that the outline of the buffer must be outlined. */
  public static final int OUTLINED = 0;
  /** Constant that indicates that the outline of the buffer must be filled. */
  public static final int FILLED = 1;
  /** Constant that indicates that the outline of the buffer must be outlined and filled. */
  public static final int OUTLINED_FILLED = 2;

  // modes that define the location's calculation on an arcband to paint the anchor point
  /** Constant that indicates that the anchor point in the middle of the arcband's bounds must be used. **/
  public static final int MIDDLE_OF_BOUNDS = 0;
  /** Constant that indicates that the focus point of the arcband must be used to paint the anchor point. **/
  public static final int FOCUS_POINT = 1;
  /** Constant that indicates that the middle point of the arcband's base shape must be used to paint the anchor point. **/
  public static final int MIDDLE_OF_BUFFER = 2;


  // the object being painted or edited
  private transient Object object;
  /**
   * A negative default means the first width comes from the length of the first segment; see
   * setCreationBufferWidth.
   */
  private double creationBufferWidth = -1000.0;

  // cached base shape used by the painter, which must always be a point list
  private transient ILcdPointList bufferAxis;
  // members to compute boundsSFCT & the outline (reused to limit garbage collection)
  private transient TLcdXYBounds bufferBounds = new TLcdXYBounds();
  private transient TLcdXYBounds circleBounds = new TLcdXYBounds();
  private transient Rectangle awtBounds = new Rectangle();
  private transient TLcdAWTPath axisPath = new TLcdAWTPath();
  private transient TLcdAWTPath contourPath = new TLcdAWTPath();
  private transient TLcdAWTPath fillPath = new TLcdAWTPath();


  private boolean drawAxis = false;
  private boolean drawAxisWhenSelected = true;
  private boolean drawAxisPoints = false;
  private boolean drawAxisPointsWhenSelected = true;
  private boolean snapToInvisiblePoints = false;
  private int anchorPointLocation = MIDDLE_OF_BOUNDS;

  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();

  private transient ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
  private transient ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
  private transient TLcdGXYContext editContext = new TLcdGXYContext();

  // utility painters
  private TLcdGXYPointListPainter pointListPainter;
  private TLcdGXYIconPainter iconPainter;
  private transient TLcdGXYCirclePainter circlePainter = new TLcdGXYCirclePainter();
  private transient TLcdGXYPointListPainter visualAidPainter;
  private transient TLcdGXYPointListPainter darkFillPainter;
  private transient TLcdGXYPointListPainter lightFillPainter;

  // utilities used internally
  private transient TLinGeoBufferUtil.DistanceUtil distanceUtil = new TLinGeoBufferUtil.DistanceUtil();
  private transient OrientationHelper geometryHelper = new OrientationHelper();

  // Cursor shown when the buffer can be moved
  private static final Cursor moveCursor = new Cursor( Cursor.MOVE_CURSOR );
  // Cursor shown over the axis points
  private static final Cursor crosshairCursor = new Cursor( Cursor.CROSSHAIR_CURSOR );

  /**
   * Constructs a new painter.
   */
  public TLcdGXYGeoBufferPainter() {
    setDisplayName( "Buffer" );
    pointListPainter = new TLcdGXYPointListPainter( "Buffer" );
    iconPainter = new TLcdGXYIconPainter( "Buffer" );

    initPainters();
  }

  /**
   * The aid lines and the circles share a gray 1-pixel line. The fills use an alpha of 12 out of
   * 255, so overlapping areas stay see-through.
   */
  private void initPainters() {
    visualAidPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYGON );
    TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
    lineStyle.setColor( Color.gray );
    lineStyle.setLineWidth( 1.0 );
    visualAidPainter.setLineStyle( lineStyle );
    visualAidPainter.setFillStyle( null );

    // we have to take care of the options that were possibly set for the circle
    circlePainter.setLineStyle( lineStyle );
    circlePainter.setFillStyle( null );

    darkFillPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.FILLED );
    darkFillPainter.setFillStyle( new TLcdGXYPainterColorStyle( new Color( 0, 0, 0, 12 ) ) );
    darkFillPainter.setLineStyle( null );

    lightFillPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.FILLED );
    lightFillPainter.setFillStyle( new TLcdGXYPainterColorStyle( new Color( 255, 255, 255, 12 ) ) );
    lightFillPainter.setLineStyle( null );
  }

  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the given <code>ILcdGeoBuffer</code> or <code>ILcdVariableGeoBuffer</code> object so
   * it can be painted and be edited by this painter.
   * @param aObject an instance that implements <code>ILcdGeoBuffer</code> or <code>ILcdVariableGeoBuffer</code>
   */
  @Override
  public void setObject( Object aObject ) {
    // Rejects other types here so that the later casts and the getBaseShape call cannot fail on a
    // foreign object.
    if ( !(aObject instanceof ILcdGeoBuffer) && !( aObject instanceof ILcdVariableGeoBuffer ) ) {
      throw new IllegalArgumentException( "Object should be an ILcdGeoBuffer or ILcdVariableGeoBuffer" );
    }

    object = aObject;
    // The axis is cached when the object is set. It must be refreshed whenever the object changes,
    // because most methods read this field rather than the object.
    bufferAxis = getBaseShape( object );
  }

  @Override
  public Object getObject() {
    return object;
  }

  /**
   * Sets whether painting should be cached or not.
   *
   * @param aPaintCache 	when <code>true</code> the painting will be cached.
   */
  public void setPaintCache( boolean aPaintCache ) {
    boolean previous = pointListPainter.getPaintCache();
    pointListPainter.setPaintCache( aPaintCache );
    iconPainter.setPaintCache( aPaintCache );
    circlePainter.setPaintCache( aPaintCache );
    visualAidPainter.setPaintCache( aPaintCache );
    darkFillPainter.setPaintCache( aPaintCache );
    lightFillPainter.setPaintCache( aPaintCache );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", previous, aPaintCache ) );
  }

  /**
   * Returns whether painting should be cached or not.
   *
   * @return <code>true</code> when the painting is cached, otherwise <code>false</code>.
   */
  public boolean getPaintCache() {
    return pointListPainter.getPaintCache();
  }

  /**
   * Indicates which default (isotropic) buffer width the painter must set during creation of a
   * buffer (i.e., when the second point is added).
   *
   * Note that a negative buffer width sets the buffer width to 1/10th of the distance
   * between the first two points of the buffer. A positive buffer width
   * will be set on a creation buffer independent of the distance between the first two points.
   * @param aBufferWidth the width (in meters) of a new buffer. Default is -1000 m.
   *
   */
  public void setCreationBufferWidth( double aBufferWidth ) {
    double old = creationBufferWidth;
    creationBufferWidth = aBufferWidth;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "creationBufferWidth", old, creationBufferWidth ) );
  }

  /**
   * Returns the width used by a new buffer. Default is -1000 m.
   *
   * @return the width of a new buffer.
   */
  public double getCreationBufferWidth() {
    return creationBufferWidth;
  }

  /**
   * Sets whether the buffer's base shape must be painted or not.
   *
   * @param aDrawAxis <code>true</code> to paint the base shape, otherwise <code>false</code>, false is default.
   */
  public void setDrawAxis( boolean aDrawAxis ) {
    boolean old = drawAxis;
    drawAxis = aDrawAxis;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxis", old, aDrawAxis ) );
  }

  /**
   * Returns whether the buffer's base shape is painted.
   *
   * @return <code>true</code> when the base shape is painted, otherwise <code>false</code>.
   */
  public boolean isDrawAxis() {
    return drawAxis;
  }

  /**
   * Sets whether the buffer's base shape must be painted when selected.
   *
   * @param aDrawAxisWhenSelected <code>true</code> to paint the base shape in case of selection,
   *                              otherwise <code>false</code>, true is default.
   */
  public void setDrawAxisWhenSelected( boolean aDrawAxisWhenSelected ) {
    boolean old = drawAxisWhenSelected;
    drawAxisWhenSelected = aDrawAxisWhenSelected;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisWhenSelected", old, aDrawAxisWhenSelected ) );
  }

  /**
   * Returns whether the buffer's base shape is painted when selected.
   *
   * @return <code>true</code> when the base shape is painted when selected, otherwise <code>false</code>.
   */
  public boolean isDrawAxisWhenSelected() {
    return drawAxisWhenSelected;
  }

  /**
   * Sets whether the buffer's base shape points must be painted.
   *
   * @param aDrawAxisPoints <code>true</code> to paint the base shape point, otherwise <code>false</code>, false is default.
   */
  public void setDrawAxisPoints( boolean aDrawAxisPoints ) {
    boolean old = drawAxisPoints;
    drawAxisPoints = aDrawAxisPoints;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPoints", old, aDrawAxisPoints ) );
  }

  /**
   * Returns whether the buffer's base shape points are painted.
   *
   * @return <code>true</code> when the base shape point are painted, otherwise <code>false</code>.
   */
  public boolean isDrawAxisPoints() {
    return drawAxisPoints;
  }

  /**
   * Sets whether the buffer's base shape points must be painted when selected.
   *
   * @param aDrawAxisPointsWhenSelected <code>true</code> to paint the base shape point in case of selection,
   *                                    otherwise <code>false</code>, true is default.
   */
  public void setDrawAxisPointsWhenSelected( boolean aDrawAxisPointsWhenSelected ) {
    boolean old = drawAxisPointsWhenSelected;
    drawAxisPointsWhenSelected = aDrawAxisPointsWhenSelected;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPointsWhenSelected", old, aDrawAxisPointsWhenSelected ) );
  }

  /**
   * Returns whether the buffer's base shape points are painted when selected.
   *
   * @return <code>true</code> when the base shape point are painted when selected, otherwise <code>false</code>.
   */
  public boolean isDrawAxisPointsWhenSelected() {
    return drawAxisPointsWhenSelected;
  }

  /**
   * Sets whether the axis points of the buffer can be snapped to when neither the axis
   * nor its points are drawn.
   *
   * @param aSnapToInvisiblePoints <code>true</code> to snap to axis points when not drawn, false otherwise, false is default
   */
  public void setSnapToInvisiblePoints( boolean aSnapToInvisiblePoints ) {
    boolean old = snapToInvisiblePoints;
    snapToInvisiblePoints = aSnapToInvisiblePoints;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", old, aSnapToInvisiblePoints ) );
  }

  /**
   * Returns whether the axis points of the buffer can be snapped to when neither the axis
   * nor its points are drawn.
   *
   * @return <code>true</code> when it is allowed to snap to axis points when not drawn, otherwise <code>false</code>.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Sets the icon to be used during snapping on the points of a buffer.
   *
   * @param aSnapIcon a new snap icon.
   */
  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    ILcdIcon old = pointListPainter.getSnapIcon();
    pointListPainter.setSnapIcon( aSnapIcon );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "snapIcon", old, aSnapIcon ) );
  }

  /**
   * Returns the icon used during snapping.
   * @return  the icon used during snapping.
   */
  public ILcdIcon getSnapIcon() {
    return pointListPainter.getSnapIcon();
  }

  /**
   * Sets the line style used for the visual aid connectors between the base shape and the buffer's outline.
   *
   * @param aLineStyle a line style, or <code>null</code> for no visual aid connectors
   */
  public void setVisualAidLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    // The same style is also used for the width circles, so the circles and the connectors always
    // look alike.
    visualAidPainter.setLineStyle( aLineStyle );
    circlePainter.setLineStyle( aLineStyle );
  }

  /**
   * Returns the line style used for the visual aid connectors between the base shape and the buffer's outline,
   * returns <code>null</code> when the style is not set
   *
   * @return the line style for the visual aid connectors line style or <code>null</code> when the style is not set
   */
  public ILcdGXYPainterStyle getVisualAidLineStyle() {
    return visualAidPainter.getLineStyle();
  }

  /**
   * Sets the minimum distance between 2 control points of the geo buffer.
   * This property is set on the <code>TLcdGXYPointListPainter</code> used by this <code>
   * ALcdGXYPainter</code>.
   *
   * @param aDelta the minimum number of pixels between to control points.
   */
  public void setMinimumEditDelta( int aDelta ) {
    int previous = pointListPainter.getMinimumEditDelta();
    pointListPainter.setMinimumEditDelta( aDelta );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "minimumEditDelta", previous, aDelta ) );
  }

  /**
   * Returns the minimum distance between 2 control points of the geo buffer.
   * This property is taken from the <code>TLcdGXYPointListPainter</code> used by this <code>
   * ALcdGXYPainter</code>.
   *
   * @return the minimum number of pixels between to control points for the <code>
   *         TLcdGXYPointListPainter</code> used by this painter.
   */
  public int getMinimumEditDelta() {
    return pointListPainter.getMinimumEditDelta();
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    int x_origin;
    int y_origin;

    // The 0x40 branch gives priority to axis points, then width circles, then the body. The 0x80
    // branch gives priority to axis points, then axis segments, then a resize on the outline.
    if ( ( aMode & 0x40 ) != 0 ) {
      if ( shouldDrawAxisPoints( aMode ) && findTouchedAxisIndex( aGXYContext ) != -1 ) {
        return crosshairCursor;
      } else {
        int index;
        if ( hasWidthHandles( aMode ) && (index = findTouchedWidthIndex( aGraphics, aMode, aGXYContext ) ) != -1 ) {
          Object circle = getWidthCircle( object, bufferAxis, index, aGXYContext );
          circlePainter.setObject( circle );
          int mode = 145;
          return circlePainter.getCursor( aGraphics, mode, aGXYContext );
        } else if ( isTouched( aGraphics, aMode, aGXYContext ) ) {
          return moveCursor;
        }
      }
    } else if ( ( aMode & 0x80 ) != 0 ) {
      x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
      y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();

      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      if ( shouldDrawAxisPoints( aMode ) && findTouchedAxisIndex( aGXYContext ) != -1 ) {
        return crosshairCursor;
      } else if ( shouldDrawAxis( aMode ) && findTouchedAxisSegment( aGXYContext.getGXYPen(), x_origin, y_origin, true, mwt, vwt ) != -1 ) {
        return moveCursor;
      } else {
        int cont_index_segment = findTouchedContourSegment( aGXYContext, x_origin, y_origin, true, mwt, vwt );
        if ( cont_index_segment != -1 ) {
          TLcdXYZPoint closest;
          ILcdPoint point_1;
          ILcdPoint point_2;
          try {
            if ( bufferAxis instanceof ILcdPoint ) {
              // omnidirectional buffer cursor
              Point bufferPointAWT = new Point();
              mwt.modelPoint2worldSFCT( bufferAxis.getPoint( 0 ), worldPoint );
              vwt.worldPoint2viewAWTPointSFCT( worldPoint, bufferPointAWT );
              // 57.2957… converts radians to degrees. The resize cursor faces along the line from
              // the buffer point to the pointer, so a point buffer can be resized in any
              // direction.
              double azimuth = 180.0
                               - TLcdConstant.RAD2DEG * TLcdCartesian.forwardAzimuth2D( bufferPointAWT.getX(), bufferPointAWT.getY(), x_origin, y_origin );
              return TLinGXYPainterUtil.getResizeCursor( azimuth );
            } else if ( bufferAxis.getPointCount() > 1 ) {
              vwt.viewAWTPoint2worldSFCT( new Point( x_origin, y_origin ), worldPoint );
              mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
              ILcdComplexPolygon polygon = getContour( object, aGXYContext );
              point_1 = polygon.getPoint( cont_index_segment );
              // Turns the flat segment index into its end point, wrapping to point 0 at the last
              // segment. Here it is applied to the flat complex polygon, not to each ring.
              point_2 = cont_index_segment < polygon.getPointCount() - 1 ? polygon.getPoint( cont_index_segment + 1 ) : polygon.getPoint( 0 );
              closest = new TLcdXYZPoint();
              TLcdCartesian.closestPointOnLineSegment( point_1, point_2, modelPoint, closest );

              // The contour segment direction minus 90° gives the normal to the outline; it is
              // turned into a view azimuth to orient the resize cursor.
              double azimuth = geometryHelper.getViewAzimuth( point_1,
                                                 TLcdConstant.RAD2DEG * TLcdCartesian.forwardAzimuth2D( closest, point_2 ) - 90.0D,
                                                 aGXYContext.getModelXYWorldTransformation(),
                                                 aGXYContext.getGXYViewXYWorldTransformation() );
              return TLinGXYPainterUtil.getResizeCursor( azimuth );
            }
          } catch ( TLcdOutOfBoundsException e ) {
            return null;
          }
        }
      }
    }
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // A reference comparison decides whether the object is reset, so the cached axis is recomputed
    // only for a different instance.
    if ( aObject != getObject() ) {
      setObject( aObject );
    }
    return this;
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    try {
      // The bounds check strips bits 0x40 and 0x80 so that it uses the unedited outline and does
      // not replay an edit for a simple hit test.
      int mode = aMode & ~0xc0;
      boundsSFCT( aGraphics, mode, aGXYContext, bufferBounds );

      boolean checkHandles = ( ( aMode & 2 ) != 0 );
      // When handles count, the bounds grow by the hot point size on each side and include every
      // width circle, so handles on or beyond the outline are not rejected early.
      if ( checkHandles ) {
        // enlarge with the hotpoint size
        double d = aGXYContext.getGXYPen().getHotPointSize();
        bufferBounds.translate2D( -d, -d );
        bufferBounds.setWidth( bufferBounds.getWidth() + 2 * d );
        bufferBounds.setHeight( bufferBounds.getHeight() + 2 * d );
        unionWidthBounds( aGraphics, aGXYContext, bufferBounds );
      }

      if ( !bufferBounds.contains2D( aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY() ) ) {
        return false;
      }
    } catch ( TLcdNoBoundsException e ) {
      // no bounds, fall back to the detailed checks below
    }

    // check underlying area
    boolean isTouched = isTouchedInArea( aGraphics, aMode, aGXYContext, getMode() )
                        || ( ( aMode & 0x20 ) != 0 )
                           && isTouchedInArea( aGraphics, aMode, aGXYContext, getSelectionMode() );
    return isTouched;
  }

  private void unionWidthBounds( Graphics aGraphics, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) {
    Object circle;
    int mode = 17;
    for ( int i = 0; i < bufferAxis.getPointCount(); i++ ) {
      circle = getWidthCircle( object, bufferAxis, i, aGXYContext );
      if ( circle != null ) {
        circlePainter.setObject( circle );
        try {
          circlePainter.boundsSFCT( aGraphics, mode, aGXYContext, circleBounds );
          aBoundsSFCT.setTo2DUnion( circleBounds );
        } catch ( TLcdNoBoundsException ex ) {
          // no bounds, do not include it
        }
      }
    }
  }

  private boolean isTouchedInArea( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, final int aAreaMode ) {
    boolean checkHandles = ( ( aMode & 2 ) != 0 );
    boolean checkBody = ( aMode & 1 ) != 0;
    switch ( aAreaMode ) {
      case OUTLINED: {
        return checkBody && isContourTouched( aGXYContext ) ||
               checkBody && shouldDrawAxis( aMode ) && getTouchedAxisSegment( aGXYContext, true ) != -1 ||
               checkHandles && findTouchedAxisIndex( aGXYContext ) != -1 ||
               checkHandles && findTouchedWidthIndex( aGraphics, aMode, aGXYContext ) != -1;
      }

      case FILLED: {
        return checkBody && shouldDrawAxis( aMode ) && getTouchedAxisSegment( aGXYContext, true ) != -1 ||
               checkHandles && findTouchedAxisIndex( aGXYContext ) != -1 ||
               checkHandles && findTouchedWidthIndex( aGraphics, aMode, aGXYContext ) != -1 ||
               checkBody && isAreaTouched( aGXYContext );
      }

      case OUTLINED_FILLED: {
        return checkBody && isContourTouched( aGXYContext ) ||
               checkBody && shouldDrawAxis( aMode ) && getTouchedAxisSegment( aGXYContext, true ) != -1 ||
               checkHandles && findTouchedAxisIndex( aGXYContext ) != -1 ||
               checkHandles && findTouchedWidthIndex( aGraphics, aMode, aGXYContext ) != -1 ||
               checkBody && isAreaTouched( aGXYContext );
      }

      default:
        return false;
    }
  }

  @Override
  public int getCreationClickCount() {
    // A negative count means the number of creation clicks is not fixed; creation continues until
    // it is ended from outside.
    return -2;
  }

  /**
   * Returns the location's calculation mode on an arcband to paint the anchor point.
   *
   * @return the mode used when computing the anchor point location:
   * {@link #MIDDLE_OF_BOUNDS}, {@link #FOCUS_POINT},
   * {@link #MIDDLE_OF_BUFFER}
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the location's calculation mode on an arcband to paint the anchor point.
   *
   * @param aAnchorPointLocation the mode used when computing the anchor point location:
   * {@link #MIDDLE_OF_BOUNDS}, {@link #FOCUS_POINT},
   * {@link #MIDDLE_OF_BUFFER}, by default {@link #MIDDLE_OF_BOUNDS}
   */
  public void setAnchorPointLocation( int aAnchorPointLocation ) {
    // The mode is also passed to the point list painter, so its anchor follows the same choice.
    pointListPainter.setAnchorPointLocation( aAnchorPointLocation );
    anchorPointLocation = aAnchorPointLocation;
  }

  /**
   * Returns the anchor point of the geo buffer in screen coordinates, as chosen with
   * {@link #setAnchorPointLocation(int)}.
   *
   * @param aGraphics     the graphics used by this painter.
   * @param aMode         the mode for which the anchor point will be determined.
   * @param aGXYContext   the context for which the anchor point will be determined.
   * @param aPointSFCT    the <code>Point</code> in which the screen point is stored.
   * @throws com.luciad.util.TLcdNoBoundsException
   *          when the anchor point cannot be determined.
   */
  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT )
      throws TLcdNoBoundsException {
    switch ( anchorPointLocation ) {
      case MIDDLE_OF_BOUNDS: {
        super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
        break;
      }

      case FOCUS_POINT: {
        try {
          // calculate the focus point of the arcband for the given mode.
          ILcdPoint focus_point = getFocusPoint( object );
          ILcdGXYPen pen = aGXYContext.getGXYPen();
          pen.moveTo( focus_point, aGXYContext.getModelXYWorldTransformation(),
                      aGXYContext.getGXYViewXYWorldTransformation() );
          // The pen is left at the focus point; nothing later depends on its position.
          aPointSFCT.setLocation( pen.getX(), pen.getY() );
        } catch ( TLcdOutOfBoundsException e ) {
          // fall back to bounds select
          super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
        }
        // note: we don't need to un-move the pen
        break;
      }

      case MIDDLE_OF_BUFFER: {
        // view the buffer line as a separate entity (don't need the bounds),
        // and put a point in the middle of it.
        computeMiddleAnchor( aGXYContext, aPointSFCT );
        break;
      }

      default:
        throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorPointLocation );
    }
  }

  private static ILcdGeodeticReference getGeodeticReference( ILcdGXYContext aGXYContext ) {
    ILcdModelReference reference = aGXYContext.getGXYLayer().getModel().getModelReference();
    return reference instanceof ILcdGeodeticReference ?
           (ILcdGeodeticReference) reference : null;
  }

  private void computeMiddleAnchor( ILcdGXYContext aGXYContext, Point aPointSFCT )
      throws TLcdNoBoundsException {

    ILcdPoint point = null;
    ILcdShape shape = (ILcdShape) bufferAxis;
    if ( shape != null ) {
      ILcdPointList point_list = (ILcdPointList) shape;
      if ( point_list.getPointCount() <= 0 ) {
        throw new TLcdNoBoundsException( "Buffer has no points." );
      } else if ( point_list.getPointCount() < 2 ) {
        point = point_list.getPoint( 0 );
      } else {
        // make the result a point right in the middle of the base shape
        int index = ( point_list.getPointCount() - 1 ) / 2;

        ILcdGeodeticReference geodetic_ref = getGeodeticReference( aGXYContext );
        if ( geodetic_ref != null ) {
          TLcdLonLatPoint result = new TLcdLonLatPoint();
          ILcdEllipsoid ellipsoid = geodetic_ref.getGeodeticDatum().getEllipsoid();
          ellipsoid.geodesicPointSFCT( point_list.getPoint( index ), point_list.getPoint( index+1 ), 0.5, result );
          point = result;
        } else {
          point = new TLcdXYPoint(
              ( point_list.getPoint( index ).getX() + point_list.getPoint( index+1 ).getX() ) / 2.0,
              ( point_list.getPoint( index ).getY() + point_list.getPoint( index+1 ).getY() ) / 2.0
          );
        }
      }
    }

    ILcdModelXYWorldTransformation mw = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vw = aGXYContext.getGXYViewXYWorldTransformation();
    try {
      TLcdXYPoint world_point = new TLcdXYPoint();
      mw.modelPoint2worldSFCT( point, world_point );
      vw.worldPoint2viewAWTPointSFCT( world_point, aPointSFCT );
    }
    catch ( TLcdOutOfBoundsException e ){
      throw new TLcdNoBoundsException( "Could not compute middle of arcband", e );
    }
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    Object buffer = object;
    ILcdPointList bufferAxis = this.bufferAxis;
    // This uses the local copy of the axis. An empty axis paints nothing, not even hot points.
    int point_count = bufferAxis.getPointCount();
    if ( point_count < 1 ) {
      return;
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdComplexPolygon bufferContour = null;

    boolean width_handles_used = hasWidthHandles( aMode );
    boolean axis_used = shouldDrawAxis( aMode );
    boolean axis_points_used = shouldDrawAxisPoints( aMode );

    EditResult editResult = new EditResult( EditPart.NOTHING, -1 );
    if ( ( aMode & 1 ) != 0 ) {
      if ( ( aMode & 0x100 ) != 0 || ( aMode & 0x80 ) != 0 ||
           ( aMode & 0x40 ) != 0 ) {
        // Painting during an edit works on a clone, so the user sees a preview without the model
        // being modified. The clone and its axis replace the real ones for the rest of this paint
        // only when the edit changed something.
        Object tempBuffer = cloneBuffer( buffer );
        editResult = editBuffer( aGraphics, tempBuffer, aGXYContext, TLinGXYPainterUtil.paintModeToEditMode( aMode ) );

        if ( editResult.part != EditPart.NOTHING ) {
          buffer = tempBuffer;
          bufferAxis = getBaseShape( tempBuffer );
        }
      }

      // compute the contour for painting, cached in the object when possible
      bufferContour = getContour( buffer, aGXYContext );

      // buffer fill area
      if ( isFilledMode( aMode ) ) {
        appendContourPath( bufferContour, aGXYContext, fillPath, true );
        setupGraphicsForFill( aGraphics, aMode, aGXYContext );
        fillPath.fillPolygon( aGraphics );
      }

      // The width circles and visual aids are painted after the fill and before the outline, so
      // the outline stays on top of the translucent aid areas.
      if ( width_handles_used ) {
        paintBufferParts( aGraphics, buffer, bufferAxis, editResult, aGXYContext );
      }

      // buffer outline
      if ( isOutlinedMode( aMode ) ) {
        appendContourPath( bufferContour, aGXYContext, contourPath, false );
        setupGraphicsForLine( aGraphics, aMode, aGXYContext );
        contourPath.drawPolygon( aGraphics );
      }

      // axis
      if ( shouldDrawAxis( aMode ) ) {
        appendAxisPath( bufferAxis, aGXYContext, axisPath );
        setupGraphicsForLine( aGraphics, aMode, aGXYContext );
        axisPath.drawPolyline( aGraphics );
      }
    }


    int axis_index_hp = -1;
    int cont_complete_index_hp = -1;
    try {
      // find the axis and contour points under the mouse

      boundsSFCT( aGraphics, aMode, aGXYContext, bufferBounds );

      int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();

      // Hot points are searched only when the pointer lies inside the view bounds of the buffer,
      // which avoids scanning every point on each repaint.
      if ( bufferBounds.contains2D( x_origin, y_origin ) ) {
        axis_index_hp = findTouchedAxisIndex( aGXYContext );
        cont_complete_index_hp = findTouchedContourIndex( aGXYContext );
      }
    } catch ( TLcdNoBoundsException e ) {
      // no bounds, no touched points
    }

    ILcdIcon snapIcon = pointListPainter.getSnapIcon();
    // paint axis hot point
    if ( ( aMode & 4 ) != 0 ) {
      if ( axis_index_hp >= 0 ) {
        if ( axis_points_used || axis_used || isSnapToInvisiblePoints() ) {
          try {
            if ( snapIcon != null ) {
              aGXYContext.getGXYPen().moveTo( bufferAxis.getPoint( axis_index_hp ), mwt, vwt );
              // The snap icon is centered on the point by shifting it by half its size. The pen
              // position is set by the moveTo just above.
              snapIcon.paintIcon( null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2,
                                  pen.getY() - snapIcon.getIconHeight() / 2 );
            } else {
              aGXYContext.getGXYPen().drawHotPoint( bufferAxis.getPoint( axis_index_hp ), mwt, vwt, aGraphics );
            }
          } catch ( TLcdOutOfBoundsException e ) {
            // point not visible, skip it
          }
        }
      }
    }
    // paint contour hot point
    if ( ( aMode & 4 ) != 0 ) {
      if ( cont_complete_index_hp >= 0 ) {
        try {
          if ( bufferContour == null ) {
            bufferContour = getContour( buffer, aGXYContext );
          }
          if ( snapIcon != null ) {
            aGXYContext.getGXYPen().moveTo( bufferContour.getPoint( cont_complete_index_hp ), mwt, vwt );
            snapIcon.paintIcon( null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2,
                                pen.getY() - snapIcon.getIconHeight() / 2 );
          } else {
            aGXYContext.getGXYPen().drawHotPoint( bufferContour.getPoint( cont_complete_index_hp ), mwt, vwt, aGraphics );
          }
        } catch ( TLcdOutOfBoundsException e ) {
          // point not visible, skip it
        }
      }
    }

    if ( axis_points_used ) {
      for ( int index = 0; index < bufferAxis.getPointCount(); index++ ) {
        try {
          pen.drawHotPoint( bufferAxis.getPoint( index ), mwt, vwt, aGraphics );
        } catch ( TLcdOutOfBoundsException e ) {
          // nothing to do here
        }
      }
    }
  }

  /**
   * Draws the width circles and the alternating aid areas for a variable buffer. Deltas are zeroed
   * on a copy of the context so these helpers paint at their model position and do not follow the
   * drag.
   */
  private void paintBufferParts( Graphics aGraphics, Object aBuffer, ILcdPointList aBufferAxis,
                                 EditResult aEditResult, ILcdGXYContext aGXYContext ) {
    int mode = 17;
    TLcdGXYContext context = prepareEditContext( aGXYContext );
    for ( int i = 0; i < context.getInputPointCount(); i++ ) {
      context.setDeltaX( 0, i );
      context.setDeltaY( 0, i );
    }

    // draw radius circles
    Object circle;
    for ( int index = 0; index < aBufferAxis.getPointCount(); index++ ) {
      circle = getWidthCircle( aBuffer, aBufferAxis, index, aGXYContext );
      // When a width is being edited, only the circle under edit is drawn. Otherwise every circle
      // is drawn.
      if ( circle != null &&
          ( aEditResult.part == EditPart.NOTHING
              || ( aEditResult.part == EditPart.POINT_WIDTH && aEditResult.pointIndex == index ) ) ) {
        circlePainter.setObject( circle );
        circlePainter.paint( aGraphics, mode, context );
      }
    }

    // draw visual aid lines
    List<Object> objects = getVisualAidLines( aBuffer, aBufferAxis, aGXYContext );

    // Aid areas alternate between dark and light fill, starting dark, so neighbouring segments
    // stay apart. The lines are drawn in a second pass so no fill covers them.
    boolean odd = false;
    for ( Object object : objects ) {
      if ( odd ) {
        lightFillPainter.setObject( object );
        lightFillPainter.paint( aGraphics, mode, context );
      } else {
        darkFillPainter.setObject( object );
        darkFillPainter.paint( aGraphics, mode, context );
      }
      odd = !odd;
    }

    for ( Object object : objects ) {
      visualAidPainter.setObject( object );
      visualAidPainter.paint( aGraphics, mode, context );
    }
  }

  private List<Object> getVisualAidLines( Object aBuffer, ILcdPointList aBufferAxis, ILcdGXYContext aGXYContext ) {
    if ( aBuffer instanceof ILcdCache ) {
      ILcdCache cacher = (ILcdCache) aBuffer;
      GeoBufferCache cache = (GeoBufferCache) cacher.getCachedObject( this );
      List<Object> objects = null;
      if ( cache != null ) {
        objects = cache.getVisualAidLines();
      } else {
        cache = new GeoBufferCache( aGXYContext );
        cacher.insertIntoCache( this, cache );
      }

      if ( objects == null ) {
        objects = computeVisualAidLines( aBuffer, aBufferAxis, aGXYContext );
        cache.setVisualAidLines( objects );
      }
      return objects;
    } else {
      return computeVisualAidLines( aBuffer, aBufferAxis, aGXYContext );
    }
  }

  /**
   * Builds one hexagon per axis segment. It has three points at each end: the left offset, the
   * axis point and the right offset, each at that end's width and perpendicular (±90°) to the
   * segment azimuth. Non-geodetic references get an empty list. An axis with fewer than 2 points
   * gives empty arrays and no loop iterations.
   */
  private static List<Object> computeVisualAidLines( Object aBuffer, ILcdPointList aBufferAxis, ILcdGXYContext aGXYContext ) {
    List<Object> objects = new ArrayList<Object>();
    ILcdGeodeticReference geodeticReference = getGeodeticReference( aGXYContext );
    if ( geodeticReference != null && aBufferAxis.getPointCount() > 0 ) {
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      // The arrays hold one azimuth per segment, so an axis of n points needs n-1 entries.
      double[] azimuthStartToEnd = new double[ aBufferAxis.getPointCount() - 1 ];
      double[] azimuthEndToStart = new double[ aBufferAxis.getPointCount() - 1 ];
      TLinVariableGeoBufferUtil.calculateSegmentAzimuths( aBufferAxis, ellipsoid, azimuthStartToEnd, azimuthEndToStart );
      // odd is toggled but not used in building the list; the alternating colours are chosen in
      // paintBufferParts.
      boolean odd = true;
      for ( int segmentIndex = 0; segmentIndex < aBufferAxis.getPointCount() - 1; segmentIndex++ ) {
        odd = !odd;

        double width0 = getBufferWidth( aBuffer, segmentIndex );
        double width1 = getBufferWidth( aBuffer, segmentIndex + 1 );

        ILcd2DEditablePoint point1 = aBufferAxis.getPoint( segmentIndex ).cloneAs2DEditablePoint();
        ILcd2DEditablePoint point0 = point1.cloneAs2DEditablePoint();

        double azimuth0 = azimuthStartToEnd[segmentIndex] - 90.0D;
        ellipsoid.geodesicPointSFCT( point1, width0, azimuth0, point0 );

        ILcd2DEditablePoint point2 = point1.cloneAs2DEditablePoint();
        double azimuth2 = azimuthStartToEnd[segmentIndex] + 90.0D;
        ellipsoid.geodesicPointSFCT( point1, width0, azimuth2, point2 );

        ILcd2DEditablePoint point4 = aBufferAxis.getPoint( segmentIndex + 1 ).cloneAs2DEditablePoint();
        ILcd2DEditablePoint point3 = point4.cloneAs2DEditablePoint();
        double azimuth3 = azimuthEndToStart[segmentIndex] - 90.0D;
        ellipsoid.geodesicPointSFCT( point4, width1, azimuth3, point3 );

        ILcd2DEditablePoint point5 = point4.cloneAs2DEditablePoint();
        double azimuth5 = azimuthEndToStart[segmentIndex] + 90.0D;
        ellipsoid.geodesicPointSFCT( point4, width1, azimuth5, point5 );

        // The point order 0,1,2 at the start and 3,4,5 at the end traces the ring through both
        // axis points. It assumes the end offsets are mirrored (the -90 side of the end-to-start
        // azimuth lies on the +90 side of the start) so the polygon does not cross itself.
        objects.add( new TLcdLonLatPolygon( new TLcd2DEditablePointList( new ILcd2DEditablePoint[]{point0, point1, point2, point3, point4, point5}, false ), ellipsoid ) );
      }
    }
    return objects;
  }

  /**
   * Gets the ILcdCircle representing the variable buffer width owned by the vertex with the given
   * index.
   * @param aBuffer a geobuffer
   * @param aBufferAxis the base line of the buffer
   * @param aIndex the index of the vertex
   * @param aGXYContext the context
   * @return a circle representing the variable buffer width owned by the vertex
   */
  private ILcdCircle getWidthCircle( Object aBuffer, ILcdPointList aBufferAxis, int aIndex, ILcdGXYContext aGXYContext ) {
    if ( aBuffer instanceof ILcdCache ) {
      ILcdCache cacher = (ILcdCache) aBuffer;
      GeoBufferCache cache = (GeoBufferCache) cacher.getCachedObject( this );
      Map<Integer, ILcdCircle> circles = null;
      if ( cache != null ) {
        circles = cache.getWidthCircles();
      } else {
        cache = new GeoBufferCache( aGXYContext );
        cacher.insertIntoCache( this, cache );
      }

      if ( circles == null ) {
        circles = new HashMap<Integer, ILcdCircle>();
        for ( int i = 0; i < aBufferAxis.getPointCount(); i++ ) {
          circles.put( i, computeWidthCircle( aBuffer, aBufferAxis, i, aGXYContext ) );
        }
        cache.setWidthCircles( circles );
      }

      return circles.get( aIndex );
    } else {
      return computeWidthCircle( aBuffer, aBufferAxis, aIndex, aGXYContext );
    }
  }

  private ILcdCircle computeWidthCircle( Object aBuffer, ILcdPointList aBufferAxis, int aIndex, ILcdGXYContext aGXYContext ) {
    ILcdGeodeticReference geodeticReference = getGeodeticReference( aGXYContext );
    if ( geodeticReference != null ) {

      TLcdLonLatCircle circle = new TLcdLonLatCircle();
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      circle.setEllipsoid( ellipsoid );

      double radius = getBufferWidth( aBuffer, aIndex );
      circle.setRadius( radius );

      // move to correct location
      ILcdPoint center = aBufferAxis.getPoint( aIndex );
      // The center is moved in place, and only when the new circle's center is editable. Otherwise
      // the circle stays at its default center.
      if ( circle.getCenter() instanceof ILcd2DEditablePoint ) {
        ILcd2DEditablePoint tempCenter = (ILcd2DEditablePoint) circle.getCenter();
        tempCenter.move2D( center );
      }

      return circle;
    }
    return null;
  }

  /**
   * Reuses a single context instance, so the returned context is only valid until the next call.
   * It copies every input point with its deltas.
   */
  private TLcdGXYContext prepareEditContext( ILcdGXYContext aGXYContext ) {
    editContext.resetFor( aGXYContext.getGXYLayer(), aGXYContext.getGXYView() );
    editContext.setSensitivity( aGXYContext.getSensitivity() );

    for ( int i = 0; i < aGXYContext.getInputPointCount(); i++ ) {
      editContext.setX( aGXYContext.getX( i ), i );
      editContext.setY( aGXYContext.getY( i ), i );
      editContext.setDeltaX( aGXYContext.getDeltaX( i ), i );
      editContext.setDeltaY( aGXYContext.getDeltaY( i ), i );
    }

    return editContext;
  }

  void appendContourPath( ILcdComplexPolygon aContour, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT, boolean aFilled ) {
    aAWTPathSFCT.reset();

    pointListPainter.setObject( aContour );
    pointListPainter.setMode( TLcdGXYPointListPainter.POLYGON );

    pointListPainter.pointListSupport.appendAWTPath( aContour, aGXYContext, 1, false, aFilled, aAWTPathSFCT );
  }

  void appendAxisPath( ILcdPointList aAxis, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT ) {
    aAWTPathSFCT.reset();

    pointListPainter.setObject( aAxis );
    pointListPainter.setMode( aAxis instanceof ILcdPolygon ? 0 : 4 );

    pointListPainter.pointListSupport.appendAWTPath( aAxis, aGXYContext,
                                                     1, false, false, aAWTPathSFCT );
  }

  @Override
  public boolean edit( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return editBuffer( aGraphics, object, aGXYContext, aMode ).part != EditPart.NOTHING;
  }

  /**
   * Applies one edit step to aBuffer, trying the cases in a fixed order: start of creation, then
   * (when the creation-continue bits 0x100 and 0x400 are clear) the width circle of one axis
   * point, then the base shape, then the outline. The first case that reports a change wins, so a
   * drag on a width circle never also moves the axis or rescales the outline. The result holds the
   * edited part and, for a width circle, the axis index; every other part reports index -1.
   */
  private EditResult editBuffer( Graphics aGraphics, Object aBuffer, ILcdGXYContext aGXYContext, int aMode ) {
    // retain reference to base shape
    ILcdPointList axis = getBaseShape( aBuffer );
    ILcdShape baseShape = (ILcdShape) axis;

    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
    int delta_x = aGXYContext.getDeltaX();
    int delta_y = aGXYContext.getDeltaY();
    int origin_x = aGXYContext.getX() - delta_x;
    int origin_y = aGXYContext.getY() - delta_y;
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    EditPart part = EditPart.NOTHING;
    int editedIndex = -1;

    try {
      // Creation starts by inserting the clicked point at index 0, then snapping that same index
      // to a snap target when one is accepted.
      if ( ( aMode & 0x200 ) != 0 ) { // start creating axis
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR START CREATING" );
        }
        // new points are always added to the axis
        ILcd2DEditablePointList aEditableBufferAxis = (ILcd2DEditablePointList) baseShape;
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
        ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        mwt.worldPoint2modelSFCT( worldPoint, new_point );
        aEditableBufferAxis.insert2DPoint( 0, new_point.getX(), new_point.getY() );
        snapPointToTarget( aGraphics, aEditableBufferAxis, 0, aGXYContext );

        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "new ILcdpoint[" + new_point.getX() + "," + new_point.getY() + "]: XY[" + gxy_pen.getX() + "," + gxy_pen.getY() + "]" );
        }

        part = EditPart.POINT;
      } else if ( ( aMode & 0x100 ) == 0 && ( aMode & 0x400 ) == 0 ) {
        // start editing width
        int widthIndex = editWidthAt( aGraphics, aBuffer, axis, aGXYContext, aMode );
        if ( widthIndex != -1 ) {
          part = EditPart.POINT_WIDTH;
          editedIndex = widthIndex;
        }

        if ( part == EditPart.NOTHING ) {
          // start editing axis
          if ( editBaseShape( aGraphics, aBuffer, baseShape, aGXYContext, aMode ) ) {
            part = EditPart.BODY;
          }
        }

        if ( part == EditPart.NOTHING ) {
          // start editing geobuffer width
          if ( reshapeContour( aBuffer, aGXYContext, aMode ) ) {
            part = EditPart.OUTLINE_WIDTH;
          }
        }
      } else { // continue creating axis
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR CREATING" );
        }

        // new points are always added to the axis
        ILcd2DEditablePointList aEditableBufferAxis = (ILcd2DEditablePointList) baseShape;

        boolean last_point_touched = false;

        if ( aEditableBufferAxis.getPointCount() > 0 ) {
          last_point_touched = gxy_pen.isTouched( aEditableBufferAxis.getPoint( aEditableBufferAxis.getPointCount() - 1 ),
                                                  origin_x, origin_y,
                                                  TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, gxy_pen.getHotPointSize() ),
                                                  mwt, vwt );
        }

        int axis_index_hp = findTouchedAxisIndex( aGXYContext );
        // A point is appended only while the cursor is on the first axis point (index 0) or on the
        // last one. Clicks anywhere else during creation leave the axis unchanged and the part
        // stays NOTHING.
        if ( ( axis_index_hp == 0 ) || last_point_touched ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          mwt.worldPoint2modelSFCT( worldPoint, new_point );
          aEditableBufferAxis.insert2DPoint( aEditableBufferAxis.getPointCount(), new_point.getX(), new_point.getY() );
          // The appended point is the one snapped.
          snapPointToTarget( aGraphics, aEditableBufferAxis, aEditableBufferAxis.getPointCount() - 1, aGXYContext );

          part = EditPart.POINT;
          // The default width is applied exactly once, when the second point arrives. Later points
          // keep whatever width was set then.
          if ( aEditableBufferAxis.getPointCount() == 2 ) {

            // set the default creation buffer width
            if ( creationBufferWidth < 0.0D ) {
              if ( mwt.getModelReference() instanceof ILcdGeodeticReference ) {
                ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) mwt.getModelReference();
                ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
                setBufferWidth( aBuffer, ellipsoid.geodesicDistance( aEditableBufferAxis.getPoint( 0 ), aEditableBufferAxis.getPoint( 1 ) ) / 10.0D );
              } else {
                setBufferWidth( aBuffer, TLcdCartesian.distance2D( aEditableBufferAxis.getPoint( 0 ), aEditableBufferAxis.getPoint( 1 ) ) / 10.0D );
              }
            } else {
              setBufferWidth( aBuffer, creationBufferWidth );
            }
          }
        }
      }
    } catch ( TLcdOutOfBoundsException ex ) {
      // a point could not be transformed; nothing is edited further
    }

    // Invalidation runs only when something changed, so unchanged buffers keep their cached shape.
    // invalidateBuffer only acts on ILcd2DEditableGeoBuffer, so variable buffers are not
    // invalidated here.
    if ( part != EditPart.NOTHING ) {
      invalidateBuffer( aBuffer );
    }

    return new EditResult( part, editedIndex );
  }

  private int editWidthAt( Graphics aGraphics, Object aBuffer, ILcdPointList aAxis, ILcdGXYContext aGXYContext, int aMode ) throws TLcdOutOfBoundsException {
    // Per-point width editing needs both an editable variable buffer and the 0x40 mode bit.
    // Otherwise -1 is returned and the other edit cases get their turn.
    if ( aBuffer instanceof ILcd2DEditableVariableGeoBuffer && ( aMode & 0x40 ) != 0 ) {
      ILcd2DEditableVariableGeoBuffer buffer = (ILcd2DEditableVariableGeoBuffer) aBuffer;
      // first check if an individual width circle was hit
      ILcdCircle circle;

      boolean touched;
      int mode = 17;
      TLcdGXYContext context = prepareEditContext( aGXYContext );
      for ( int i = 0; i < context.getInputPointCount(); i++ ) {
        context.setDeltaX( 0, i );
        context.setDeltaY( 0, i );
      }

      for ( int index = 0; index < aAxis.getPointCount(); index++ ) {
        // The hit test uses the circles of this.object, while the edit below uses the circles of
        // aBuffer. In paint and boundsSFCT, aBuffer is a clone of this.object, so the hit test
        // stays on the unedited shape. The edited radius is then written back into the clone only.
        circle = getWidthCircle( object, aAxis, index, aGXYContext );
        if ( circle != null ) {
          circlePainter.setObject( circle );
          touched = circlePainter.isTouched( aGraphics, mode, aGXYContext );
          if ( touched ) {
            // the circle moves with the geobuffer, so if the geobuffer is different
            // from this.object make the circle paint that object
            circle = getWidthCircle( buffer, aAxis, index, aGXYContext );
            circlePainter.setObject( circle );
            // The circle painter is switched from the 0x40 bit to 0x80 so it edits the radius of
            // the circle rather than moving it. The new radius becomes the width at that index.
            int editMode = ( aMode & ~0x40 ) | 0x80;
            boolean edited = circlePainter.edit( aGraphics, editMode, aGXYContext );
            if ( edited ) {
              // Only the first hit circle is edited. Overlapping circles further along the axis
              // are not reached.
              buffer.setWidth( index, circle.getRadius() );
              return index;
            }
          }
        }
      }
    }
    return -1;
  }

  private boolean reshapeContour( Object aBuffer, ILcdGXYContext aGXYContext, int aMode ) throws TLcdOutOfBoundsException {
    if ( ( aMode & 0x80 ) != 0 ) {
      int delta_x = aGXYContext.getDeltaX();
      int delta_y = aGXYContext.getDeltaY();
      int origin_x = aGXYContext.getX() - delta_x;
      int origin_y = aGXYContext.getY() - delta_y;
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // reshape contour
      if ( isContourTouched( aGXYContext ) ) {
        // resize buffer
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Reshaping geobuffer contour" );
        }

        if ( aBuffer instanceof ILcdGeoBuffer ) {
          // distanceToAxis returns -1 when the closest axis part is of neither type handled there.
          // In that case no width is set and the edit reports no change.
          double distance = distanceToAxis( origin_x, origin_y, aGXYContext.getX(), aGXYContext.getY(), mwt, vwt, aGXYContext );
          if ( distance != -1D ) {
            setBufferWidth( aBuffer, distance );
            return true;
          }
        } else if ( aBuffer instanceof ILcdVariableGeoBuffer ) {
          double[] widths = computeVariableWidths( (ILcdVariableGeoBuffer) aBuffer, origin_x, origin_y, aGXYContext.getX(), aGXYContext.getY(), mwt, vwt, aGXYContext );
          double editedWidth = widths[0];
          double currentWidth = widths[1];
          // A current width of 0 would divide by zero, so the factor falls back to 1 and the
          // widths stay unchanged.
          double factor = ( currentWidth == 0D ) ? 1D : editedWidth / currentWidth;
          scaleBufferWidth( aBuffer, factor );
          return true;
        } else {
          throw new IllegalStateException( "Object should be an ILcdGeoBuffer or ILcdVariableGeoBuffer" );
        }
      }
    }
    // do nothing
    return false;
  }

  private boolean editBaseShape( Graphics aGraphics, Object aBuffer, ILcdShape aBaseShape, ILcdGXYContext aGXYContext, int aMode ) {
    if ( aBaseShape instanceof ILcdPoint ) {
      if ( ( aMode & 0x40 ) != 0 ) {
        return editPointBuffer( aGraphics, aBuffer, aGXYContext, aMode );
      }
    } else if ( aBaseShape instanceof ILcdPolyline ) {
      return editPolylineBuffer( aGraphics, aBuffer, aGXYContext, aMode );
    } else if ( aBaseShape instanceof ILcdPolygon || aBaseShape instanceof ILcdComplexPolygon ) {
      return editPolygonBuffer( aGraphics, aBuffer, aGXYContext, aMode );
    } else {
      sLogger.debug( "Cannot edit: unsupported base shape" );
    }
    return false;
  }

  private boolean editPointBuffer( Graphics aGraphics, Object aBuffer, ILcdGXYContext aGXYContext, int aMode ) {
    iconPainter.setObject( getBaseShape( aBuffer ) );
    return iconPainter.edit( aGraphics, aMode, aGXYContext );
  }

  private boolean editPolylineBuffer( Graphics aGraphics, Object aBuffer, ILcdGXYContext aGXYContext, int aMode ) {
    pointListPainter.setMode( TLcdGXYPointListPainter.POLYLINE );
    pointListPainter.setEditMode( TLcdGXYPointListPainter.POLYGON );
    pointListPainter.setObject( getBaseShape( aBuffer ) );
    return pointListPainter.edit( aGraphics, aMode, aGXYContext );
  }

  private boolean editPolygonBuffer( Graphics aGraphics, Object aBuffer, ILcdGXYContext aGXYContext, int aMode ) {
    pointListPainter.setMode( TLcdGXYPointListPainter.POLYGON );
    pointListPainter.setEditMode( TLcdGXYPointListPainter.POLYGON );
    pointListPainter.setObject( getBaseShape( aBuffer ) );
    return pointListPainter.edit( aGraphics, aMode, aGXYContext );
  }


  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                          ILcd2DEditableBounds aBoundsSFCT )
      throws TLcdNoBoundsException {
    // a buffer without axis points has no bounds
    if ( bufferAxis.getPointCount() <= 0 ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    Object buffer = object;

    // compute bounds needs to take the result of edit into account
    if ( ( ( aMode & 0x100 ) != 0 || ( aMode & 0x80 ) != 0 || ( aMode & 0x40 ) != 0 ) &&
         isEditableBuffer( object ) ) {
      Object editedBuffer = cloneBuffer( object );
      EditResult editResult = editBuffer( aGraphics, editedBuffer, aGXYContext, TLinGXYPainterUtil.paintModeToEditMode( aMode ) );

      if ( editResult.part != EditPart.NOTHING ) {
        buffer = editedBuffer;
      }
    }

    // The bounds are view (AWT) pixels taken from the contour path, not model bounds. Filled mode
    // builds the path closed, so the bounds can differ from outline mode.
    ILcdComplexPolygon contour = getContour( buffer, aGXYContext );

    appendContourPath( contour, aGXYContext, contourPath, isFilledMode( aMode ) );
    contourPath.calculateAWTBoundsSFCT( awtBounds );

    aBoundsSFCT.move2D( awtBounds.x, awtBounds.y );
    aBoundsSFCT.setWidth( awtBounds.width );
    aBoundsSFCT.setHeight( awtBounds.height );
  }

  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return true;
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    int index;
    if ( isDrawAxisPoints() || isDrawAxis() || isSnapToInvisiblePoints() ) {
      if ( ( index = findTouchedAxisIndex( aGXYContext ) ) != -1 ) {
        return bufferAxis.getPoint( index );
      }
    }

    if ( ( index = findTouchedContourIndex( aGXYContext ) ) != -1 ) {
      return getContour( object, aGXYContext ).getPoint( index );
    }
    return null;
  }

  private double distanceToAxis( int aOriginX, int aOriginY,
                                 int aCurrentX, int aCurrentY,
                                 ILcdModelXYWorldTransformation aMwt,
                                 ILcdGXYViewXYWorldTransformation aVwt,
                                 ILcdGXYContext aGXYContext )
      throws TLcdOutOfBoundsException {
    TLinGeoBufferUtil.AxisPart axis_part;
    double distance = -1;

    aVwt.viewXYPoint2worldSFCT( aOriginX, aOriginY, worldPoint );
    aMwt.worldPoint2modelSFCT( worldPoint, modelPoint );

    // find closest buffer axis part
    axis_part = TLinGeoBufferUtil.getClosestAxisPart( modelPoint, bufferAxis,
                                                      aGXYContext.getGXYLayer().getModel().getModelReference(),
                                                      distanceUtil );

    aVwt.viewXYPoint2worldSFCT( aCurrentX, aCurrentY, worldPoint );
    aMwt.worldPoint2modelSFCT( worldPoint, modelPoint );

    // Type 1 measures straight to an axis vertex; type 0 measures perpendicular to a segment. For
    // complex polygons the segment is looked up inside the indicated sub-polygon.
    if ( axis_part.getType() == 1 ) {
      distance = distanceUtil.retrieveDistance( bufferAxis.getPoint( axis_part.getIndex() ), modelPoint, aMwt.getModelReference() );
    } else if ( axis_part.getType() == 0 ) {
      if ( bufferAxis instanceof ILcdComplexPolygon ) {
        ILcdPolygon polygon = ( (ILcdComplexPolygon) bufferAxis ).getPolygon( axis_part.getPolygonIndex() );
        // The modulo wraps the last segment back to point 0 so that closed rings get their closing
        // segment. For example, index 4 of a 5-point ring pairs with point 0.
        distance = distanceUtil.retrievePerpendicularDistanceToSegment( modelPoint,
                                                                        polygon.getPoint( axis_part.getIndex() ),
                                                                        polygon.getPoint( ( axis_part.getIndex() + 1 ) % polygon.getPointCount() ),
                                                                        aMwt.getModelReference() );
      } else {
        distance = distanceUtil.retrievePerpendicularDistanceToSegment( modelPoint,
                                                                        bufferAxis.getPoint( axis_part.getIndex() ),
                                                                        bufferAxis.getPoint( ( axis_part.getIndex() + 1 ) % bufferAxis.getPointCount() ),
                                                                        aMwt.getModelReference() );
      }
    }

    return distance;
  }

  /**
   * Computes widths to new line. First value in the array is the desired width, the second is the
   * current width.
   *
   * @param aVariableBuffer The buffer to compute against
   * @param aOriginX        The x location of the current edited point
   * @param aOriginY        The y location of the current edited point
   * @param aCurrentX       The x location of the mouse pointer
   * @param aCurrentY       The y location of the mouse pointer
   * @param aMwt The model xy world transformation to convert the coordinates
   * @param aVwt The gxy view xy world transformation to convert the coordinates
   * @param aGXYContext The gxy context that represents the current editing
   * @return Two widths, the first is the width to the new line through the mouse pointer, the
   * second is the width at the point where the editing started.
   * @throws TLcdOutOfBoundsException When the coordinates do not exactly map to model points.
   */
  private double[] computeVariableWidths( ILcdVariableGeoBuffer aVariableBuffer,
                                          int aOriginX, int aOriginY,
                                          int aCurrentX, int aCurrentY,
                                          ILcdModelXYWorldTransformation aMwt,
                                          ILcdGXYViewXYWorldTransformation aVwt,
                                          ILcdGXYContext aGXYContext )
      throws TLcdOutOfBoundsException {
    // only support geodetic variable geobuffer objects painting
    ILcdModelReference modelReference = aMwt.getModelReference();
    // Variable buffers need an ellipsoid. Only geodetic references, and grid references whose
    // projection is TLinGeodesic, get past this check. Any other reference throws before a width
    // is computed.
    if ( !( modelReference instanceof ILcdGeodeticReference ) ) {
      if ( !( modelReference instanceof ILcdGridReference ) ||
           !( ( (ILcdGridReference) modelReference ).getProjection() instanceof TLinGeodesic ) ) {
        throw new UnsupportedOperationException( "Cartesian ILcdVariableGeoBuffer objects are not supported" );
      }
    }

    ILcdGeoReference geoReference = (ILcdGeoReference) modelReference;
    ILcdEllipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();

    aVwt.viewXYPoint2worldSFCT( aOriginX, aOriginY, worldPoint );
    aMwt.worldPoint2modelSFCT( worldPoint, modelPoint );

    // find axis part closest to the start point
    TLinGeoBufferUtil.AxisPart axis_part = TLinGeoBufferUtil.getClosestAxisPart(
        modelPoint, bufferAxis, aGXYContext.getGXYLayer().getModel().getModelReference(), distanceUtil );

    aVwt.viewXYPoint2worldSFCT( aCurrentX, aCurrentY, worldPoint );
    aMwt.worldPoint2modelSFCT( worldPoint, modelPoint );

    ILcd3DEditablePoint contourPoint = modelPoint.cloneAs3DEditablePoint();
    // The segment index is clamped to pointCount - 2 so that segmentIndex + 1 is always a valid
    // axis index. A closest part on the last vertex of a 4-point axis (index 3) maps to segment 2.
    // An axis with fewer than 2 points gives a negative index.
    int segmentIndex = Math.min( aVariableBuffer.getBaseShape().getPointCount() - 2, axis_part.getIndex() );
    // ratio is the position of the projected pointer along the segment. contourPoint receives the
    // matching point on the current outline, so the two distances below are measured from the same
    // axis point.
    double ratio = TLinVariableGeoBufferUtil.calculateSegmentParameter( aVariableBuffer, modelPoint, segmentIndex, ellipsoid, contourPoint );

    ILcdPointList axis = aVariableBuffer.getBaseShape();
    ILcd3DEditablePoint axisPoint = modelPoint.cloneAs3DEditablePoint();
    ellipsoid.geodesicPointSFCT( axis.getPoint( segmentIndex ), axis.getPoint( segmentIndex + 1 ), ratio, axisPoint );

    // currentWidth is the existing outline distance at that position; editedWidth is the distance
    // to the pointer. reshapeContour scales every width by their ratio. For example, 300 m over
    // 200 m gives a factor of 1.5, so a width of 100 m becomes 150 m.
    double currentWidth = ellipsoid.geodesicDistance( axisPoint, contourPoint );
    double editedWidth = ellipsoid.geodesicDistance( axisPoint, modelPoint );

    return new double[]{editedWidth, currentWidth}; // editedWidth, currentWidth
  }

  private int findTouchedContourIndex( ILcdGXYContext aGXYContext ) {
    try {
      int x = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y = aGXYContext.getY() - aGXYContext.getDeltaY();
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, pen.getHotPointSize() );

      ILcdPointList contour = getContour( object, aGXYContext );
      int point_count = contour.getPointCount();
      for ( int index = 0; index < point_count; index++ ) {
        if ( pen.isTouched( contour.getPoint( index ), x, y, sensitivity, mwt, vwt ) ) {
          return index;
        }
      }
    } catch ( Exception e ) {
      // cannot find the touched index
    }
    return -1;
  }

  private int findTouchedWidthIndex( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    int mode = 17;
    Object circle;
    for ( int i = 0; i < bufferAxis.getPointCount(); i++ ) {
      circle = getWidthCircle( object, bufferAxis, i, aGXYContext );
      if ( circle != null ) {
        circlePainter.setObject( circle );
        if ( circlePainter.isTouched( aGraphics, mode, aGXYContext ) ) {
          return i;
        }
      }
    }
    return -1;
  }

  //-------------------------------------------------------------------------
  // properties
  //-------------------------------------------------------------------------

  /**
   * specifies the model-to-model transformation class that can be used to snap to targets,
   * that belong to a different model but are transformable to point of the model that the
   * point list belongs to.
   *
   * @param aModel2ModelTransformationClass a <code>Class</code> that implements <code>
   *                                        ILcdModelModelTransformation </code>
   */
  public void setModelModelTransformationClass( Class aModel2ModelTransformationClass ) {
    // The point list painter gets the class first, so it may already use it even if this painter's
    // own instantiation fails. A null class clears the transformation, and snapping across
    // references then refuses every target.
    try {
      pointListPainter.setModelModelTransformationClass( aModel2ModelTransformationClass );
      modelModelTransformation = (ILcdModelModelTransformation)
          aModel2ModelTransformationClass.newInstance();
    } catch ( InstantiationException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Instantiation exception:" + e
              .getMessage() + "." );
    } catch ( IllegalAccessException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Illegal access exception:" + e
              .getMessage() + "." );
    } catch ( ClassCastException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e
              .getMessage() + "." );
    } catch ( NullPointerException e ) {
      modelModelTransformation = null;
    }
  }

  private ILcdModelModelTransformation getModelModelTransformation() {
    return modelModelTransformation;
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    if ( object == null ) {
      return false;
    }

    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

    if ( !( snap_target instanceof ILcdPoint ) ) {
      return false;
    }

    // when creation is ongoing, it doesn't make sense to snap to the last point
    boolean creation = ( aGXYContext instanceof TLinGXYCreationContext &&
                         ( ( TLinGXYCreationContext ) aGXYContext ).getCreation() );
    ILcdPoint snap_point = (ILcdPoint) snap_target;
    int nr_of_points = bufferAxis.getPointCount();
    if ( creation &&
         nr_of_points > 0 &&
         snap_point.equals( bufferAxis.getPoint( nr_of_points - 1 ) ) ) {
      return false;
    }

    boolean same_layer = ( snap_target_layer == object_layer );
    boolean same_model_ref = object_layer.getModel().getModelReference().
        equals( snap_target_layer.getModel().getModelReference() );
    boolean compatible_model_ref = false;

    // A target from another reference is accepted only if it can be transformed into this model.
    // The transformed result is left in modelPoint.
    if ( !same_model_ref ) {
      if ( getModelModelTransformation() != null ) {
        try {
          getModelModelTransformation().setSourceReference(
              object_layer.getModel().getModelReference() );
          getModelModelTransformation().setDestinationReference(
              snap_target_layer.getModel().getModelReference() );
          getModelModelTransformation().destinationPoint2sourceSFCT( snap_point, modelPoint );
          compatible_model_ref = true;
        } catch ( TLcdOutOfBoundsException ex ) {
          compatible_model_ref = false;
        }
      }
    }

    return ( same_layer ||
             same_model_ref ||
             compatible_model_ref
             ) &&
           ( nr_of_points == 0 ||
             shouldDrawAxisPoints( 224 ) && findTouchedAxisIndex( aGXYContext ) != -1 );
  }

  private void setupGraphicsForLine( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( aGraphics, object, aMode, aGXYContext );
    }
  }

  private void setupGraphicsForFill( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( aGraphics, object, aMode, aGXYContext );
    }
  }

  private boolean shouldDrawAxis( int aMode ) {
    return isDrawAxis() || ( aMode & 0x20 ) != 0 && isDrawAxisWhenSelected();
  }

  private boolean shouldDrawAxisPoints( int aMode ) {
    return isDrawAxisPoints() || ( aMode & 0x20 ) != 0 && isDrawAxisPointsWhenSelected();
  }

  private boolean hasWidthHandles( int aMode ) {
    return object instanceof ILcdVariableGeoBuffer && shouldDrawAxisPoints( aMode );
  }

  private int findTouchedAxisIndex( ILcdGXYContext aGXYContext ) {
    try {
      int x = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y = aGXYContext.getY() - aGXYContext.getDeltaY();
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, pen.getHotPointSize() );

      int point_count = bufferAxis.getPointCount();
      for ( int index = 0; index < point_count; index++ ) {
        if ( pen.isTouched( bufferAxis.getPoint( index ), x, y, sensitivity, mwt, vwt ) ) {
          return index;
        }
      }
    } catch ( Exception e ) {
      // cannot find the touched index
    }
    return -1;
  }

  private int getTouchedAxisSegment( ILcdGXYContext aGXYContext, boolean aIncludesHotPoints ) {
    return findTouchedAxisSegment( aGXYContext.getGXYPen(), aGXYContext.getX(), aGXYContext.getY(), aIncludesHotPoints,
                                   aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
  }

  private int findTouchedAxisSegment( ILcdGXYPen aPen, int aX, int aY, boolean aIncludesHotPoints,
                                      ILcdModelXYWorldTransformation aMWT,
                                      ILcdGXYViewXYWorldTransformation aVWT ) {
    try {
      return aPen.getTouchedSegment( bufferAxis, false, aX, aY, aIncludesHotPoints, aMWT, aVWT );
    } catch ( Exception e ) {
      if ( aPen == null ) {
        sLogger.trace( "FAILED: TLcdGXYGeoBufferPainter.getTouchedSegmentAxis: " + object + " : NO PEN Given ..." );
      } else {
        sLogger.trace( "FAILED: TLcdGXYGeoBufferPainter.getTouchedSegmentAxis: " + object + " : " + e );
      }
      return -1;
    }
  }

  private boolean isAreaTouched( ILcdGXYContext aGXYContext ) {
    int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();
    appendContourPath( getContour( object, aGXYContext ), aGXYContext, contourPath, true );
    return contourPath.polygonContains( x_origin, y_origin );
  }

  private boolean isContourTouched( ILcdGXYContext aGXYContext ) {
    try {
      int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();
      appendContourPath( getContour( object, aGXYContext ), aGXYContext, contourPath, false );
      // The outline counts as touched within 4 pixels of the contour path.
      return contourPath.isPolylineTouched( x_origin, y_origin, 4 );
    } catch ( NullPointerException ex ) {
      return false;
    }
  }

  /**
   * Segment indices are counted across all polygons of the contour in turn. For example, segment 2
   * of the second polygon, after a first polygon of 10 points, is reported as 12, which matches
   * the flat point indexing of the complex polygon.
   */
  private int findTouchedContourSegment( ILcdGXYContext aGXYContext, int aX, int aY, boolean aIncludesHotPoints,
                                         ILcdModelXYWorldTransformation aMWT,
                                         ILcdGXYViewXYWorldTransformation aVWT ) {
    ILcdComplexPolygon contour = getContour( object, aGXYContext );
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    if ( contour != null ) {
      // segment indices run over all polygons of the contour
      int segment_count = 0;
      int polygon_count = contour.getPolygonCount();
      for ( int index = 0; index < polygon_count; index++ ) {
        int touched_segment_index = pen.getTouchedSegment( contour.getPolygon( index ), true, aX, aY,
                                                           aIncludesHotPoints, aMWT, aVWT );
        if ( touched_segment_index >= 0 ) {
          return segment_count + touched_segment_index;
        }
        segment_count += contour.getPolygon( index ).getPointCount();
      }
    }
    return -1;
  }

  private boolean snapPointToTarget( Graphics aGraphics, ILcd2DEditablePointList aPointArray, int aIndexPoint,
                                     ILcdGXYContext aGXYContext ) {
    if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( " target snap point x " + snap_point.getX() + " ,y " + snap_point.getY() );
      }
      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();
      ILcdPoint tmp_point;
      // A target from another model is brought into this model's reference. This relies on the
      // source and destination set in acceptSnapTarget just before.
      if ( snap_layer != pointlist_layer &&
           !snap_layer.getModel().getModelReference().equals( pointlist_layer.getModel().getModelReference() ) ) {
        // transform the snap point to the model reference of the buffer
        try {
          getModelModelTransformation().destinationPoint2sourceSFCT( snap_point, modelPoint );
          tmp_point = modelPoint;
        } catch ( TLcdOutOfBoundsException e ) {
          return false;
        }
      } else {
        tmp_point = snap_point;
      }
      // The Z value is kept only when the point list supports 3D; otherwise the snap sets X and Y
      // only.
      if ( aPointArray instanceof ILcd3DEditablePointList ) {
        ( (ILcd3DEditablePointList) aPointArray ).move3DPoint( aIndexPoint, tmp_point.getX(), tmp_point.getY(), tmp_point.getZ() );
      } else {
        aPointArray.move2DPoint( aIndexPoint, tmp_point.getX(), tmp_point.getY() );
      }
      return true;
    }
    return false;
  }

  /**
   * The contour, the aid lines and the circles share one GeoBufferCache per painter, keyed on this
   * painter instance. The entry is created on first use, and each field is filled lazily and
   * independently.
   */
  private ILcdComplexPolygon getContour( Object aObject, ILcdGXYContext aGXYContext ) {
    if ( aObject instanceof ILcdCache ) {
      ILcdCache cacher = (ILcdCache) aObject;
      GeoBufferCache cache = (GeoBufferCache) cacher.getCachedObject( this );
      ILcdComplexPolygon contour = null;
      if ( cache != null ) {
        contour = cache.getContour();
      } else {
        cache = new GeoBufferCache( aGXYContext );
        cacher.insertIntoCache( this, cache );
      }

      if ( contour == null ) {
        contour = computeContour( aObject, aGXYContext );
        cache.setContour( contour );
      }
      return contour;
    } else {
      return computeContour( aObject, aGXYContext );
    }
  }


  /**
   * Creates a copy of this painter that is completely independent from the original.
   * @return a clone of this painter
   */
  @Override
  public Object clone() {
    // The helper painters and the transformation are cloned so the two painters share no mutable
    // state. The transient buffers are rebuilt, and the visual aid style is copied when it can be
    // cloned.
    TLcdGXYGeoBufferPainter clone = (TLcdGXYGeoBufferPainter) super.clone();

    // copy the painters
    if ( modelModelTransformation != null ) {
      clone.modelModelTransformation = GeometryUtil.cloneTransformation( modelModelTransformation );
    }

    if ( pointListPainter != null ) {
      clone.pointListPainter = (TLcdGXYPointListPainter) pointListPainter.clone();
    }

    if ( iconPainter != null ) {
      clone.iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
    }

    clone.initTransientFields();

    ILcdGXYPainterStyle visualAidStyle = visualAidPainter.getLineStyle();
    clone.setVisualAidLineStyle( visualAidStyle instanceof ILcdCloneable ? (ILcdGXYPainterStyle) ( (ILcdCloneable) visualAidStyle ).clone() : visualAidStyle );


    return clone;
  }

  //-------------------------------------------------------------------------
  // Object stream methods
  //-------------------------------------------------------------------------

  /**
   * Reads the object from the given input stream.
   *
   * @param aObjectInputStream the stream to read from.
   * @exception IOException on I/O error.
   */
  private void readObject( ObjectInputStream aObjectInputStream ) throws IOException, ClassNotFoundException {
    // Transient working objects are not serialized, so they are rebuilt after reading, along with
    // the helper painters.
    aObjectInputStream.defaultReadObject();
    initTransientFields();
  }

  private void initTransientFields() {
    bufferBounds = new TLcdXYBounds();
    circleBounds = new TLcdXYBounds();
    awtBounds = new Rectangle();
    axisPath = new TLcdAWTPath();
    contourPath = new TLcdAWTPath();
    fillPath = new TLcdAWTPath();
    modelPoint = new TLcdXYZPoint();
    worldPoint = new TLcdXYZPoint();
    distanceUtil = new TLinGeoBufferUtil.DistanceUtil();
    geometryHelper = new OrientationHelper();
    editContext = new TLcdGXYContext();
    circlePainter = new TLcdGXYCirclePainter();

    initPainters();
  }

  private static ILcdPointList getBaseShape( Object aObject ) {
    ILcdPointList bufferAxis;

    if ( aObject instanceof ILcdGeoBuffer ) {
      ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) aObject;
      ILcdShape baseShape = geoBuffer.getBaseShape();

      // A point base shape that is not also a point list is wrapped in a one-point list, so the
      // rest of the painter can treat every axis as a point list.
      if ( !( baseShape instanceof ILcdPointList ) && ( baseShape instanceof ILcdPoint ) ) {
        // base shape is (associated with) a point
        // convert to point list with 1 point
        bufferAxis = new TLcdXYPoint( (ILcdPoint) baseShape );
      } else {
        bufferAxis = (ILcdPointList) baseShape;
      }
    } else if ( aObject instanceof ILcdVariableGeoBuffer ) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aObject;
      bufferAxis = buffer.getBaseShape();
    } else {
      throw new IllegalStateException( "Object should be an ILcdGeoBuffer or ILcdVariableGeoBuffer" );
    }
    return bufferAxis;
  }


  /**
   * Geodetic references, and grids projected with TLinGeodesic, get ellipsoidal contours. Every
   * other reference gets a Cartesian contour, which exists only for fixed-width buffers.
   */
  private static ILcdComplexPolygon computeContour( Object aObject, ILcdGXYContext aGXYContext ) {
    ILcdModelReference reference = aGXYContext.getGXYLayer().getModel().getModelReference();
    if ( reference instanceof ILcdGeodeticReference || ( reference instanceof ILcdGridReference &&
                                                         ( (ILcdGridReference) reference ).getProjection() instanceof TLinGeodesic ) ) {
      ILcdEllipsoid ellipsoid = ( (ILcdGeoReference) reference ).getGeodeticDatum().getEllipsoid();
      if ( aObject instanceof ILcdGeoBuffer ) {
        ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) aObject;
        return TLcdEllipsoidUtil.computeBufferContour2D( geoBuffer, ellipsoid );
      } else if ( aObject instanceof ILcdVariableGeoBuffer ) {
        ILcdVariableGeoBuffer variableGeoBuffer = (ILcdVariableGeoBuffer) aObject;
        return TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic( variableGeoBuffer, ellipsoid );
      }
    } else {
      if ( aObject instanceof ILcdGeoBuffer ) {
        ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) aObject;
        return TLcdCartesian.computeBufferContour2D( geoBuffer );
      } else if ( aObject instanceof ILcdVariableGeoBuffer ) {
        throw new UnsupportedOperationException( "Cartesian ILcdVariableGeoBuffer objects are not supported" );
      }
    }
    throw new IllegalStateException( "Object should be an ILcdGeoBuffer or ILcdVariableGeoBuffer" );
  }

  private static ILcdPoint getFocusPoint( Object aObject ) {
    if ( aObject instanceof ILcdGeoBuffer ) {
      ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) aObject;
      return geoBuffer.getFocusPoint();
    } else if ( aObject instanceof ILcdVariableGeoBuffer ) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aObject;
      return buffer.getFocusPoint();
    } else {
      throw new IllegalStateException( "Object should be an ILcdGeoBuffer or ILcdVariableGeoBuffer" );
    }
  }

  private static double getBufferWidth( Object aObject, int aIndex ) {
    if ( aObject instanceof ILcdGeoBuffer ) {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aObject;
      return buffer.getWidth();
    } else if ( aObject instanceof ILcdVariableGeoBuffer ) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aObject;
      return buffer.getWidth( aIndex );
    } else {
      throw new IllegalStateException( "Object should be an ILcdGeoBuffer or ILcdVariableGeoBuffer" );
    }
  }

  /**
   * A fixed width is applied to every axis point of a variable buffer, which makes its width
   * uniform again.
   */
  private static void setBufferWidth( Object aObject, double aWidth ) {
    if ( aObject instanceof ILcd2DEditableGeoBuffer ) {
      ILcd2DEditableGeoBuffer geoBuffer = (ILcd2DEditableGeoBuffer) aObject;
      geoBuffer.setWidth( aWidth );
    } else if ( aObject instanceof ILcd2DEditableVariableGeoBuffer ) {
      ILcd2DEditableVariableGeoBuffer buffer = (ILcd2DEditableVariableGeoBuffer) aObject;
      for ( int i = 0; i < buffer.getBaseShape().getPointCount(); i++ ) {
        buffer.setWidth( i, aWidth );
      }
    } else {
      throw new ClassCastException( "Object should be an ILcd2DEditableGeoBuffer or ILcd2DEditableVariableGeoBuffer" );
    }
  }

  /**
   * The factor multiplies every width, so their ratios to each other are kept.
   */
  private static void scaleBufferWidth( Object aObject, double aFactor ) {
    if ( aObject instanceof ILcd2DEditableGeoBuffer ) {
      ILcd2DEditableGeoBuffer geoBuffer = (ILcd2DEditableGeoBuffer) aObject;
      geoBuffer.setWidth( geoBuffer.getWidth() * aFactor );
    } else if ( aObject instanceof ILcd2DEditableVariableGeoBuffer ) {
      ILcd2DEditableVariableGeoBuffer buffer = (ILcd2DEditableVariableGeoBuffer) aObject;
      for ( int i = 0; i < buffer.getBaseShape().getPointCount(); i++ ) {
        buffer.setWidth( i, buffer.getWidth( i ) * aFactor );
      }
    } else {
      throw new ClassCastException( "Object should be an ILcd2DEditableGeoBuffer or ILcd2DEditableVariableGeoBuffer" );
    }
  }

  private static void invalidateBuffer( Object aObject ) {
    if ( aObject instanceof ILcd2DEditableGeoBuffer ) {
      ILcd2DEditableGeoBuffer geoBuffer = (ILcd2DEditableGeoBuffer) aObject;
      geoBuffer.invalidateShape();
    }
  }

  /**
   * SneakyThrows lets a checked clone exception escape without being declared.
   */
  @SneakyThrows
  private static Object cloneBuffer( Object aObject ) {
    if ( aObject instanceof ILcdGeoBuffer ) {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aObject;
      return buffer.clone();
    } else if ( aObject instanceof ILcdVariableGeoBuffer ) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aObject;
      return buffer.clone();
    }
    throw new IllegalStateException( "Object should be an ILcdGeoBuffer or ILcdVariableGeoBuffer" );
  }

  private static boolean isEditableBuffer( Object aObject ) {
    return aObject instanceof ILcd2DEditableGeoBuffer || aObject instanceof ILcd2DEditableVariableGeoBuffer;
  }

  //
  // cache classes
  //

  private static class GeoBufferCache {

    private ILcdXYWorldReference xyWorldReference;
    private ILcdComplexPolygon contour;
    private List<Object> visualAidLines;
    private Map<Integer, ILcdCircle> widthCircles;

    public GeoBufferCache( ILcdGXYContext aGXYContext ) {
      refresh( aGXYContext );
    }

    public void refresh( ILcdGXYContext aGXYContext ) {
      xyWorldReference = aGXYContext.getGXYView().getXYWorldReference();
    }

    /**
     * A cache entry is valid only for the world reference it was built under.
     */
    public boolean isValid( ILcdGXYContext aGXYContext ) {
      return this.xyWorldReference != null &&
             this.xyWorldReference.equals( aGXYContext.getGXYView().getXYWorldReference() );
    }

    public ILcdComplexPolygon getContour() {
      return contour;
    }

    public void setContour( ILcdComplexPolygon aModelContour ) {
      this.contour = aModelContour;
    }

    public List<Object> getVisualAidLines() {
      return visualAidLines;
    }

    public void setVisualAidLines( List<Object> aVisualAidLines ) {
      this.visualAidLines = aVisualAidLines;
    }

    public Map<Integer, ILcdCircle> getWidthCircles() {
      return widthCircles;
    }

    public void setWidthCircles( Map<Integer, ILcdCircle> aWidthCircles ) {
      this.widthCircles = aWidthCircles;
    }
  }

  //
  // Edit flow classes
  //

  private static enum EditPart {
    NOTHING,
    BODY,
    POINT,
    POINT_WIDTH,
    OUTLINE_WIDTH
  }

  private static class EditResult {
    private EditPart part;
    private int pointIndex;

    private EditResult( EditPart aPart, int aPoint ) {
      part = aPart;
      pointIndex = aPoint;
    }
  }
}
