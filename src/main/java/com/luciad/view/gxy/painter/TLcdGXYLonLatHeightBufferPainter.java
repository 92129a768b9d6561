package com.luciad.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <p>Class for painting and editing a <code>TLcdLonLatHeightBuffer</code> object.
 * Note that this type of painter also paints and edits the axis of the buffer.
 * <BR><BR><B>Editing model points</B>
 * <BR><BR>In this painter, a distinction is made between snapping and editing model points.
 * For snapping, the following is used: A axis point can snapped if the pointer
 * touches the hotspot of a axis point, as in other <code>ILcdGXYEditor</code>.
 * For editing the axis, moving the position of the pointer defines the
 * translation vector and starting position.
 * Clicking on a segment adds a point on the axis, clicking on an axis point removes
 * the point on the axis.
 * <BR><BR><B>Paint cache</B>
 * <BR><BR>This painter can keep its paint state in a cache. If so,
 * most operations that involve painting or picking this contour will have
 * increased performance when invoked repeatedly. The cache is enabled through
 * {@link #setPaintCache(boolean)}.
 */
public class TLcdGXYLonLatHeightBufferPainter extends ALcdGXYAreaPainter implements ILcdGXYEditor,
                                                                                    ILcdGXYEditorProvider,
                                                                                    ILcdGXYPainter {

  /**
   * Logger
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLonLatHeightBufferPainter.class.getName());


  /**
   * Outlined mode.
   */
  public static final int OUTLINED = 0;

  /**
   * Filled mode.
   */
  public static final int FILLED = 1;

  /**
   * Outlined and filled mode.
   */
  public static final int OUTLINED_FILLED = 2;

  /**
   * Outlined mode without end caps.
   */
  public static final int OUTLINED_OPEN = 3;

  /**
   * Filled mode, outlined without end caps.
   */
  public static final int OUTLINED_FILLED_OPEN = 4;

  public static final int POLYGON = 0;

  public static final int AREA = 1;

  private static Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
  private static Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  private static Cursor northResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
  private static Cursor westResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
  private static Cursor northEastResizeCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
  private static Cursor northWestResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);

  private boolean fPaintCache = false;
  private int pendingSegmentIndex = NO_SEGMENT; // index of segmentnumber changing width
  private static final int NO_SEGMENT = -2;
  private int minimumEditDelta = 3;
  private double creationBufferWidth = -1000;
  private boolean drawAxis = false;
  private boolean drawAxisWhenSelected = true;
  private boolean drawAxisPoints = false;
  private boolean drawAxisPointsWhenSelected = true;
  private boolean drawIntersection = true;
  private boolean snapToInvisiblePoints = false;
  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);
  private Format widthFormat = new WidthFormat();
  private TLcdGXYPointListPainter axisPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);

  private TLcdGXYPointListPainter contourPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
  private ILcdModelModelTransformation modelTransformation = new TLcdGeoReference2GeoReference();
  // The lonlat heightbuffer to be painted.
  private transient TLcdLonLatHeightBuffer buffer;
  private transient TLcdLonLatHeightBuffer sfctBuffer;
  // Reusable objects (these come in handy when transfering model points.
  private transient TLcdXYZBounds scratchBounds = new TLcdXYZBounds();
  private transient ILcd3DEditablePoint scratchModelPoint = new TLcdXYZPoint();
  private transient ILcd3DEditablePoint scratchOriginModelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint scratchWorldPoint = new TLcdXYPoint();

  /**
   * Creates a new painter using default values.
   */
  public TLcdGXYLonLatHeightBufferPainter() {
    setDisplayName("BUFFER");
    axisPainter.setPaintCache( fPaintCache );
    contourPainter.setPaintCache( fPaintCache );
  }

  /**
   * Enable/disable trace for this painter.
   *
   * @param aTraceOn trace on.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Is trace for this painter enabled?
   * @return  <code>true</code> if trace for this painter is enabled.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject( Object aObject ) {
    // Any object that is not a TLcdLonLatHeightBuffer fails the cast. The helper painters always
    // point at the current axis and contour.
    buffer = (TLcdLonLatHeightBuffer)aObject;
    axisPainter.setObject( buffer.getAxisPolyline() );
    contourPainter.setObject( buffer.getContour() );
  }

  @Override
  public final Object getObject() {
    return buffer;
  }

  /**
   * Sets if this painter keeps a cache of its paint state. If enabled
   * painting will be performed using the buffer's outline.
   * Default is <code>false</code>.
   *
   * @param aPaintCache <code>true</code> if the painter should use a paint
   *                    cache, <code>false</code> otherwise.
   */
  public void setPaintCache( boolean aPaintCache ) {
    if ( fPaintCache != aPaintCache ) {
      fPaintCache = aPaintCache;
      axisPainter.setPaintCache( fPaintCache );
      contourPainter.setPaintCache( fPaintCache );
      if ( fPaintCache ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns if this painter's paint state is cached.
   *
   * @return <code>true</code> if the painter has to use a paint cache, <code>false</code> otherwise.
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  public void setCreationBufferWidth(double aBufferWidth) {
    if ( creationBufferWidth != aBufferWidth ) {
      double old_buffer_width = creationBufferWidth;
      creationBufferWidth = aBufferWidth;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "creationBufferWidth", new Double(old_buffer_width), new Double( creationBufferWidth ) ) );
    }
  }

  public double getCreationBufferWidth() {
    return creationBufferWidth;
  }

  @Override
  public void setMode( int aMode ) {
    // POLYGON shares the value 0 with OUTLINED, so that case also covers outlined mode.
    // OUTLINED_OPEN changes nothing on the contour painter.
    if ( getMode() != aMode ) {
      super.setMode( aMode );
      switch ( aMode ) {
        case POLYGON:
          contourPainter.setMode( TLcdGXYPointListPainter.POLYGON );
          break;
        case FILLED:
        case OUTLINED_FILLED:
        case OUTLINED_FILLED_OPEN:
          contourPainter.setMode( TLcdGXYPointListPainter.FILLED );
          break;
      }
    }
  }

  /**
   * Sets the selection mode of this painter. It defines what state the painter should switch to
   * when it toggles between a selected and deselected state.
   *
   * @param aSelectionMode the selection mode.
   */
  @Override
  public void setSelectionMode( int aSelectionMode ) {
    if ( getSelectionMode() != aSelectionMode ) {
      super.setSelectionMode( aSelectionMode );
      contourPainter.setSelectionMode( aSelectionMode );
    }
  }


  /**
   * Sets whether the contour should intersect each other or not.
   */
  public void setDrawIntersection( boolean aDrawIntersection ) {
    if ( drawIntersection != aDrawIntersection ) {
      drawIntersection = aDrawIntersection;
      if ( drawIntersection )
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawIntersection", Boolean.FALSE, Boolean.TRUE ) );
      else
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawIntersection", Boolean.TRUE, Boolean.FALSE ) );
    }
  }

  /**
   * Is this painter drawIntersection.
   * @return  <code>true</code> if this painter is drawIntersection.
   */
  public boolean isDrawIntersection() {
    return drawIntersection;
  }

  public boolean getDrawIntersection() {
    return isDrawIntersection();
  }

  public void setDrawAxis( boolean aDrawAxis ) {
    if ( drawAxis != aDrawAxis ) {
      drawAxis = aDrawAxis;
      if ( drawAxis )
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxis", Boolean.FALSE, Boolean.TRUE ) );
      else
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxis", Boolean.TRUE, Boolean.FALSE ) );
    }
  }

  public boolean isDrawAxis() {
    return drawAxis;
  }

  public boolean getDrawAxis() {
    return isDrawAxis();
  }

  public void setDrawAxisWhenSelected( boolean aDrawAxisWhenSelected ) {
    if ( drawAxisWhenSelected != aDrawAxisWhenSelected ) {
      drawAxisWhenSelected = aDrawAxisWhenSelected;
      if ( drawAxisWhenSelected )
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisWhenSelected", Boolean.FALSE, Boolean.TRUE ) );
      else
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisWhenSelected", Boolean.TRUE, Boolean.FALSE ) );
    }
  }

  public boolean isDrawAxisWhenSelected() {
    return drawAxisWhenSelected;
  }

  public void setDrawAxisPoints( boolean aDrawAxisPoints ) {
    if ( drawAxisPoints != aDrawAxisPoints ) {
      drawAxisPoints = aDrawAxisPoints;
      if ( drawAxisPoints )
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPoints", Boolean.FALSE, Boolean.TRUE ) );
      else
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPoints", Boolean.TRUE, Boolean.FALSE ) );
    }
  }

  public boolean isDrawAxisPoints() {
    return drawAxisPoints;
  }

  public void setDrawAxisPointsWhenSelected( boolean aDrawAxisPointsWhenSelected ) {
    if ( drawAxisPointsWhenSelected != aDrawAxisPointsWhenSelected ) {
      drawAxisPointsWhenSelected = aDrawAxisPointsWhenSelected;
      if ( drawAxisPointsWhenSelected )
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPointsWhenSelected", Boolean.FALSE, Boolean.TRUE ) );
      else
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPointsWhenSelected", Boolean.TRUE, Boolean.FALSE ) );
    }
  }

  public boolean isDrawAxisPointsWhenSelected() {
    return drawAxisPointsWhenSelected;
  }


  /**
   * Sets whether the cursor should snap to invisible hot points or not.
   */
  public void setSnapToInvisiblePoints( boolean aSnapToInvisiblePoints ) {
    if ( snapToInvisiblePoints != aSnapToInvisiblePoints ) {
      snapToInvisiblePoints = aSnapToInvisiblePoints;
      if ( snapToInvisiblePoints )
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE ) );
      else
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE ) );
    }
  }

  /**
   * Does this painter snap to invisible hot points.
   * @return  <code>true</code> if this painter snaps to invisible hot points.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Set a new format object used to indicate the width of the corridor.
   * @param aWidthFormat new Format object
   */
  public void setWidthFormat(Format aWidthFormat) {
    widthFormat = aWidthFormat;
  }

  /**
   * Sets the minimum amount of pixels that the mouse has to move to trigger a translate.
   */
  public void setMinimumEditDelta(int aDelta) {
    minimumEditDelta = aDelta;
  }

  /**
   * Returns the minimum amount of pixels that the mouse has to move to trigger a translate.
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Sets the icon for snapping, which is shown when this bean snaps
   * to the model point of another bean. This icon is displayed above
   * the target hot point.
   * @param aSnapIcon the ILcdIcon used for snapping.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "snapIcon", old_snap_icon, snapIcon) );
    }
  }

  /**
   * Returns the icon used for snapping.
   * @return the ILcdIcon used for snapping.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
    if (((aEditMode & 0x80) != 0) || ((aEditMode & 0x40) != 0)) {
      TLcdLonLatHeightBuffer corridor = getBuffer();
      int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // Point on axis line?
      if ( isAxisPointsUsed( aEditMode ) && getTouchedAxisPoint( aGXYContext ) != -1 ) {
        return crosshairCursor;
      }
      // Line on axis line?
      else if ( isAxisUsed( aEditMode ) && getTouchedAxisSegment( aGraphics, aEditMode, aGXYContext ) != -1 ) {
        return moveCursor;
      }
      // Edge of contour ?
      int cont_index_segment = getTouchedContourSegment( aGraphics, aEditMode, aGXYContext );
      if ( cont_index_segment != -1 && corridor.getPointCount() > 1 ) {
        ILcd3DEditablePointList polygon = corridor.getContour();
        // Not on top or bottom edge?
        if ( cont_index_segment != polygon.getPointCount() / 2 - 1 &&
             cont_index_segment != polygon.getPointCount() - 1 ) {
          ILcdPoint point_1 = polygon.getPoint( cont_index_segment );
          ILcdPoint point_2;
          if ( cont_index_segment < polygon.getPointCount() - 1 ) {
            point_2 = polygon.getPoint( cont_index_segment + 1 );
          }
          // Last edge from bottom to top.
          else {
            point_2 = polygon.getPoint( 0 );
          }
          double dx = point_2.getX() - point_1.getX();
          double dy = point_2.getY() - point_1.getY();
          // The cursor is chosen from the slope of the touched edge. Below 0.4 the edge is near
          // horizontal and gets a north resize cursor. Above 1.5 it is near vertical and gets a
          // west resize cursor. A vertical edge has dx of 0, which makes the ratio infinite, so it
          // also lands in the west branch.
          if ( Math.abs( dy / dx ) < 0.4 ) {
            return northResizeCursor;
          }
          else if ( Math.abs( dy / dx ) > 1.5 ) {
            return westResizeCursor;
          }
          else {
            // A positive product means dy and dx share a sign, which picks the north-west
            // diagonal. A negative product picks the north-east diagonal.
            double temp = dy * dx;
            if ( temp >= 0 ) {
              return northWestResizeCursor;
            }
            else {
              return northEastResizeCursor;
            }
          }
        }
        else {
          return moveCursor;
        }
      }
      else if ( isTouched( aGraphics, aEditMode, aGXYContext ) ) {
        return moveCursor;
      }
    }
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    setObject( aObject );
    return this;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
    // When the selection bit 0x20 is set, the object is also hit-tested in the selection mode, not
    // only in the normal mode.
    return isTouchedForAreaMode( aGraphics, aEditMode, aGXYContext, getMode() ) ||
           ( (aEditMode & 0x20) != 0 &&
             isTouchedForAreaMode( aGraphics, aEditMode, aGXYContext, getSelectionMode() ) );
  }

  private boolean isTouchedForAreaMode( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aAreaMode ) {
    boolean checkHandles = ( aEditMode & 2 ) != 0;
    boolean checkBody = ( aEditMode & 1 ) != 0;
    switch ( aAreaMode ) {
      case OUTLINED:
        return ( checkBody && getTouchedContourSegment( aGraphics, aEditMode, aGXYContext ) != -1 ) ||
               ( checkBody && isAxisUsed( aEditMode ) && getTouchedAxisSegment( aGraphics, aEditMode, aGXYContext ) != -1 ) ||
               ( checkHandles && isAxisPointsUsed( aEditMode ) && getTouchedAxisPoint (aGXYContext ) != -1 );
      case FILLED:
      case OUTLINED_FILLED:
      case OUTLINED_FILLED_OPEN:
        // Filled modes hit-test the full contour area through the point list painter.
        contourPainter.setObject( getBuffer().getContour() );
        return contourPainter.isTouched( aGraphics, aEditMode, aGXYContext );
      case OUTLINED_OPEN:
        // Open outlines ignore the end caps when hit-testing.
        return ( checkBody && getInnerContourSegment( aGraphics, aEditMode, aGXYContext ) != -1 ) ||
               ( checkBody && isAxisUsed( aEditMode ) && getTouchedAxisSegment( aGraphics, aEditMode, aGXYContext ) != -1 )||
               ( checkHandles && isAxisPointsUsed( aEditMode ) && getTouchedAxisPoint (aGXYContext ) != -1 );
    }
    return false;
  }

  /**
   * Everytime the mouse is clicked, this painter will create a new point.
   */
  @Override
  public int getCreationClickCount() {
    // A negative creation click count lets creation continue with each click until it is ended
    // externally.
    return -2;
  }

  @Override
  public void paint( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {

    TLcdLonLatHeightBuffer corridor = getBuffer();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Check if we were dragged, and if so, create a sfct buffer to visualize the change while dragging.
    try {
      if ( (aEditMode & 1) != 0 &&
           ((aEditMode & 0x100) != 0 || (aEditMode & 0x80) != 0 || (aEditMode & 0x40) != 0) ) {
        // The drag preview reuses sfctBuffer when its class matches, copying the axis and width
        // into it. Otherwise it builds a fresh copy. Editing is then applied to that copy, so the
        // real buffer stays untouched until edit() is called.
        if (sfctBuffer != null && sfctBuffer.getClass() == corridor.getClass()) {
          copyAxisToSFCT( corridor.getAxisPolyline(), (ILcd3DEditablePolyline) sfctBuffer.getAxisPolyline() );
          sfctBuffer.setWidth( corridor.getWidth() );
        }
        else {
          sfctBuffer = new TLcdLonLatHeightBuffer(
              new TLcdLonLatHeightPolyline(copyAs3DPointList(corridor.getAxisPolyline())),
              corridor.getWidth(), corridor.getHeight(), corridor.getEllipsoid() );
        }
        // paint works with paint-mode bits, so they are converted to edit-mode bits before reusing
        // the editing logic.
        editBuffer( aGraphics, sfctBuffer, aGXYContext, TLinGXYPainterUtil.paintModeToEditMode( aEditMode ) );
        corridor = sfctBuffer; // Switch to using the sfct buffer instead of the original one
      }
      // This variable keeps track of a potential snapTarget.
      int axis_index_hp = -1;
      int cont_complete_index_hp = -1;

      if ( fPaintCache ) {
        try {
          // If we are caching, only look for touched points when the mouse origin lies within the contour bounds.
          contourPainter.setObject(corridor.getContour());
          contourPainter.boundsSFCT(aGraphics, aEditMode, aGXYContext, scratchBounds);
          int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
          int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();
          // With the cache on, touched points are only looked up when the drag origin lies inside
          // the contour bounds. This skips the per-point test for buffers far from the pointer.
          if (scratchBounds.contains2D(x_origin, y_origin)) {
            axis_index_hp = getTouchedAxisPoint( aGXYContext );
            cont_complete_index_hp = getTouchedContourPoint( aGXYContext );
          }
        }
        catch (TLcdNoBoundsException e) { /*ignore*/ }
      }
      else {
        // If we are not caching, always check for snap targets.
        axis_index_hp = getTouchedAxisPoint( aGXYContext );
        cont_complete_index_hp = getTouchedContourPoint( aGXYContext );
      }

      // see if axis should be drawn.
      boolean axis_used = isAxisUsed(aEditMode);
      boolean axis_points_used = isAxisPointsUsed(aEditMode);

      int mode = resolveMode( aEditMode );
      // Paint the area only when the corridor has at least two points

      if ( (aEditMode & 1) != 0 && corridor.getPointCount() > 1 ) {
        if (fPaintCache) {
          // shape hotspot painting is done in the contourpainter.
          switch ( mode ) {
            case OUTLINED:
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              contourPainter.setObject(corridor.getContour());
              contourPainter.paint( aGraphics, aEditMode, aGXYContext );
              break;
            case FILLED:
              setupGraphicsForFill( aGraphics, aEditMode, aGXYContext );
              contourPainter.setObject(corridor.getContour());
              contourPainter.paint( aGraphics, aEditMode, aGXYContext );
              break;
            case OUTLINED_FILLED:
              setupGraphicsForFill( aGraphics, aEditMode, aGXYContext );
              contourPainter.setObject(corridor.getContour());
              contourPainter.paint( aGraphics, aEditMode, aGXYContext );
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              // The cached contour painter only fills here, so the outline is drawn separately
              // with the line style afterwards.
              pen.drawPolygon( corridor.getContour(), mwt, vwt, aGraphics );
              break;
            case OUTLINED_OPEN:
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              drawContourOutline( pen, corridor.getContour(), aGXYContext, aGraphics );
              break;
            case OUTLINED_FILLED_OPEN:
              setupGraphicsForFill( aGraphics, aEditMode, aGXYContext );
              pen.fillPolygon( corridor.getContour(), mwt, vwt, aGraphics );
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              drawContourOutline( pen, corridor.getContour(), aGXYContext, aGraphics );
              break;
          }
          if ( axis_used ) {
            setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
            axisPainter.setObject( corridor.getAxisPolyline() );
            axisPainter.paint( aGraphics, aEditMode, aGXYContext );
          }
        }
        else {
          switch ( mode ) {
            case OUTLINED:
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              pen.drawPolygon( corridor.getContour(), mwt, vwt, aGraphics );
              break;
            case FILLED:
              setupGraphicsForFill( aGraphics, aEditMode, aGXYContext );
              pen.fillPolygon( corridor.getContour(), mwt, vwt, aGraphics );
              break;
            case OUTLINED_FILLED:
              setupGraphicsForFill( aGraphics, aEditMode, aGXYContext );
              pen.fillPolygon( corridor.getContour(), mwt, vwt, aGraphics );
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              pen.drawPolygon( corridor.getContour(), mwt, vwt, aGraphics );
              break;
            case OUTLINED_OPEN:
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              drawContourOutline( pen, corridor.getContour(), aGXYContext, aGraphics );
              break;
            case OUTLINED_FILLED_OPEN:
              setupGraphicsForFill( aGraphics, aEditMode, aGXYContext );
              pen.fillPolygon( corridor.getContour(), mwt, vwt, aGraphics );
              setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
              drawContourOutline( pen, corridor.getContour(), aGXYContext, aGraphics );
              break;
          }
          if ( axis_used ) {
            setupGraphicsForLine( aGraphics, aEditMode, aGXYContext );
            pen.drawPolyline( corridor.getAxisPolyline(), mwt, vwt, aGraphics );
          }
        }
      }
      if ( (aEditMode & 4) != 0 && axis_index_hp >= 0 && axis_points_used ) {
        try {
          if ( snapIcon != null ) {
            pen.moveTo( corridor.getAxisPolyline().getPoint( axis_index_hp ), mwt, vwt );
            // The snap icon is centred on the touched point. Without a snap icon, a plain hot
            // point is drawn instead.
            snapIcon.paintIcon( null, aGraphics, pen.getX() - ( snapIcon.getIconWidth() / 2 ), pen.getY() - ( snapIcon.getIconHeight() / 2 ) );
          }
          else {
            pen.drawHotPoint( corridor.getPoint(axis_index_hp), mwt, vwt, aGraphics);
          }
        } catch (TLcdOutOfBoundsException e) { /*ignore*/ }
      }
      if ( (aEditMode & 4) != 0 && cont_complete_index_hp >= 0 ) {
        try {
          if ( snapIcon != null ) {
            pen.moveTo( corridor.getContour().getPoint( cont_complete_index_hp ), mwt, vwt );
            snapIcon.paintIcon( null, aGraphics, pen.getX() - ( snapIcon.getIconWidth() / 2 ), pen.getY() - ( snapIcon.getIconHeight() / 2 ) );
          }
          else {
            pen.drawHotPoint( corridor.getContour().getPoint(cont_complete_index_hp), mwt, vwt, aGraphics);
          }
        } catch (TLcdOutOfBoundsException e) { /*ignore*/ }
      }

      if ( axis_points_used )
        drawAxisHotPoints( pen, corridor, aGXYContext, aGraphics );

    } catch ( Exception ex ) {
      sLogger.error( "painting[" + getBuffer() + "]: " + ex );
    }
  }

  /**
   * Returns a deep copy of the given point list with 3D points.
   *
   * @param aPointList a point list
   *
   * @return a deep copy of the given point list with 3D points.
   */
  private static ILcd3DEditablePointList copyAs3DPointList(ILcdPointList aPointList) {
    // Each point is cloned as a 3D editable point, so editing the copy leaves the source axis
    // unchanged.
    ILcd3DEditablePoint[] point_array = new ILcd3DEditablePoint[aPointList.getPointCount()];
    for (int index = 0; index < point_array.length; index++) {
      point_array[index] = aPointList.getPoint(index).cloneAs3DEditablePoint();
    }
    return new LonLatHeightPointList(point_array);
  }

  /**
   * Makes the reused sfct axis match the source axis without reallocating it. Shared indices are
   * moved first. Then any missing tail points are inserted, or surplus tail points are removed
   * from the end. The first loop leaves count at the shorter length, which is where insertion must
   * resume.
   */
  private static void copyAxisToSFCT(ILcdPolyline aPolyline, ILcd3DEditablePolyline aPolylineSFCT) {
    int count = 0;
    while (count < aPolyline.getPointCount() && count < aPolylineSFCT.getPointCount()) {
      ILcdPoint point = aPolyline.getPoint(count);
      aPolylineSFCT.move3DPoint(count++, point.getX(), point.getY(), point.getZ());
    }
    while (aPolyline.getPointCount() > aPolylineSFCT.getPointCount()) {
      ILcdPoint point = aPolyline.getPoint(count);
      aPolylineSFCT.insert3DPoint(count++, point.getX(), point.getY(), point.getZ());
    }
    while (aPolyline.getPointCount() < aPolylineSFCT.getPointCount()) {
      aPolylineSFCT.removePointAt(aPolylineSFCT.getPointCount() - 1);
    }
  }

  /**
   * ILcd3DEditablePointList that creates lon-lat-height points for new points.
   */
  private static class LonLatHeightPointList extends TLcd3DEditablePointList {

    public LonLatHeightPointList(ILcd3DEditablePoint[] a3DEditablePoints) {
      super( a3DEditablePoints, false);
    }

    @Override
    protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
      return new TLcdLonLatHeightPoint(aX, aY, aZ);
    }
  }

  /**
   * This method edits the corridor displayed by this painter using the X,Y
   * position of the objectContext to set its axis position. This method returns whether the
   * object has changed.
   */
  @Override
  public boolean edit( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
    return editBuffer( aGraphics, getBuffer(), aGXYContext, aEditMode );
  }

  private boolean editBuffer( Graphics aGraphics, TLcdLonLatHeightBuffer aCorridor, ILcdGXYContext aGXYContext, int aEditMode )
  {
    boolean object_has_changed = false;
    try {
      ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
      int delta_x = aGXYContext.getDeltaX();
      int delta_y = aGXYContext.getDeltaY();
      int origin_x = aGXYContext.getX() - delta_x;
      int origin_y = aGXYContext.getY() - delta_y;
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      // variable to keep track of which axis point to move, delete or insert
      int axis_index_hp = getTouchedAxisPoint( aGXYContext );
      // internally used variable that keeps track of which axis segment is to be split
      int axis_index_segment = getTouchedAxisSegment( aGraphics, aEditMode, aGXYContext );
      // get the inner contour segment. This is used to change the width of the corridor.
      int cont_index_segment = getInnerContourSegment( aGraphics, aEditMode, aGXYContext );
      // If one of these is true, we are allowed to change the axis by clicking on it.
      boolean axis_used = isDrawAxis() || isDrawAxisWhenSelected();
      boolean axis_points_used = isDrawAxisPoints() || isDrawAxisPointsWhenSelected();
      if ( (aEditMode & 0x200) != 0 ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR START CREATING" );
        }
        // Bit 0x200 starts a new buffer. The click position is converted from view to world to
        // model, inserted as the first axis point, and may then be replaced by a snap target.
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
        ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        mwt.worldPoint2modelSFCT( scratchWorldPoint, new_point );
        aCorridor.insert2DPoint( 0, new_point.getX(), new_point.getY() );
        snapToTarget( aGraphics, aCorridor, 0, aGXYContext );
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "new ILcdpoint[" + new_point.getX() + "," + new_point.getY() + "]: XY[" + gxy_pen.getX() + "," + gxy_pen.getY() + "]" );
        }
        object_has_changed = true;
      }
      else if ( (aEditMode & 0x100) == 0 && (aEditMode & 0x400) == 0 ) {
        if ( (aEditMode & 0x80) != 0 ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "EDITOR RESHAPING" );
          }
          if ( axis_index_hp >= 0 && axis_points_used ) {
            // RESHAPE or DELETE

            if (delta_x == 0 && delta_y == 0 ) {
              // If there is just a click, delete the point,
              // unless the axis would be left with fewer than 2 points.

              if ( aCorridor.getPointCount() > 2 ) {
                aCorridor.removePointAt( axis_index_hp );
                object_has_changed = true;
              }
            }
            // The point was moved.
            else {
              // The target model point is computed before snapping is tried. It is only used if
              // snapping fails.
              vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
              mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
              // Try to snap to a target. If not, edit the point.
              if (!snapToTarget( aGraphics, aCorridor, axis_index_hp, aGXYContext ) ) {
                aCorridor.move2DPoint( axis_index_hp, scratchModelPoint.getX(), scratchModelPoint.getY() );
              }
              object_has_changed = true;
            }
          }
          else if ( axis_index_segment >= 0 && axis_used ) {
            // The new axis point goes right after the start of the touched segment, at the press
            // origin rather than at the current pointer.
            vwt.viewXYPoint2worldSFCT( origin_x, origin_y, scratchWorldPoint );
            ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
            mwt.worldPoint2modelSFCT( scratchWorldPoint, new_point );
            aCorridor.insert2DPoint( axis_index_segment + 1, new_point.getX(), new_point.getY() );
            object_has_changed = true;
          }
          // If the contour was used, change the width
          if ( cont_index_segment >= 0 ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
            mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
            // The width becomes the sphere distance from the pointer to the matching axis segment,
            // converted from degrees to meters. pendingSegmentIndex is only set for the duration
            // of this computation.
            pendingSegmentIndex = getAxisIndexForContourSegment( aCorridor, cont_index_segment );
            // 111196.67197381073: meters per arc degree
            aCorridor.setWidth(111196.67197381073 * TLcdSphereUtil.distanceToGeodesic(aCorridor.getPoint( pendingSegmentIndex ), aCorridor.getPoint( pendingSegmentIndex + 1 ), scratchModelPoint, 90));
            pendingSegmentIndex = NO_SEGMENT;
            object_has_changed = true;
          }
        }
      }
      // Check if we are dropping a point with the mouse.
      else {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR CREATING" );
        }
        // While creating, a point is only appended when the pointer is on the first axis point or
        // on the last axis point.
        boolean last_point_touched = false;
        if ( aCorridor.getPointCount() > 0 ) {
          last_point_touched = ( gxy_pen.isTouched( aCorridor.getPoint( aCorridor.getPointCount() - 1 ),
                                                   origin_x,
                                                   origin_y,
                                                   TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, gxy_pen.getHotPointSize() ),
                                                   mwt, vwt ) );
        }
        if ( axis_index_hp == 0 || last_point_touched ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
          ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          mwt.worldPoint2modelSFCT( scratchWorldPoint, new_point );
          aCorridor.insert2DPoint( aCorridor.getPointCount(), new_point.getX(), new_point.getY() );
          // The appended point is at the end of the axis, and the snap is aimed at that point.
          snapToTarget( aGraphics, aCorridor, aCorridor.getPointCount() - 1, aGXYContext );
          object_has_changed = true;
          // once the axis has two points, choose an initial width
          if (aCorridor.getPointCount() == 2 ) {
            // A zero or negative creationBufferWidth means the width is derived instead. For a
            // geodetic reference it is a tenth of the geodesic length of the first segment, so a
            // 20 km segment gives 2 km. Math.max keeps the width positive when both points
            // coincide. Other references get a fixed 1000.
            if (creationBufferWidth <= 0) {
              if (mwt.getModelReference() instanceof ILcdGeoReference) {
                double width = (( ILcdGeoReference ) mwt.getModelReference()).getGeodeticDatum().getEllipsoid().geodesicDistance( aCorridor.getPoint( 0 ), aCorridor.getPoint( 1 ) ) / 10;
                aCorridor.setWidth( Math.max( width, Double.MIN_VALUE ) );
              }
              else {
                aCorridor.setWidth( 1000 );
              }
            }
            else {
              aCorridor.setWidth(creationBufferWidth);
            }
          }
        }
      }
      // if we are translating, check if the mouse has moved far enough
      if ( ((aEditMode & 0x40) != 0) &&
          (Math.abs( delta_x ) >= minimumEditDelta || Math.abs( delta_y ) >= minimumEditDelta) ) {
        // if an axis point was touched, move it.
        if ( axis_index_hp >= 0 && axis_points_used ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
          mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
          // Try to snap to a target. If not, edit the point.
          if ( !snapToTarget( aGraphics, aCorridor, axis_index_hp, aGXYContext ) ) {
            aCorridor.move2DPoint( axis_index_hp, scratchModelPoint.getX(), scratchModelPoint.getY() );
          }
          object_has_changed = true;
        }
        // if an inner contour segment is touched change the width instead.
        else if ( cont_index_segment >= 0 ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
          mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
          pendingSegmentIndex = getAxisIndexForContourSegment( aCorridor, cont_index_segment );
          aCorridor.setWidth( 111196.67197381073 * TLcdSphereUtil.distanceToGeodesic( aCorridor.getPoint( pendingSegmentIndex ), aCorridor.getPoint( pendingSegmentIndex + 1 ), scratchModelPoint, 90 ) );
          pendingSegmentIndex = NO_SEGMENT;
          object_has_changed = true;
        }
        else {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "EDITOR TRANSLATING" );
          }
          // TRANSLATION
          // Store the original point.
          vwt.viewXYPoint2worldSFCT( origin_x, origin_y, scratchWorldPoint );
          mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchOriginModelPoint );
          // Store the destination point in another one.
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
          mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
          // translate
          aCorridor.translate2D(scratchModelPoint.getX() - scratchOriginModelPoint.getX(),
                                scratchModelPoint.getY() - scratchOriginModelPoint.getY());
          object_has_changed = true;
        }
      }
    } catch (Exception e) {
      sLogger.error( "edit [" + getBuffer() + "] mode[" + aEditMode + "]: " + e );
    }
    // The cache is only cleared when something actually changed.
    if (object_has_changed && getObject() instanceof ILcdCache) {
      ( (ILcdCache) getObject()).clearCache();
    }
    return object_has_changed;
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    if (fPaintCache) {
      // let the contour painter handle the bounds calculation
      contourPainter.setObject(getBuffer().getContour());
      contourPainter.boundsSFCT( aGraphics, aEditMode, aGXYContext, aBoundsSFCT);
    }
    else {
      // do bounds calculation here.
      calculateBoundsSFCT( aEditMode, aGXYContext, aBoundsSFCT);
    }
    // While dragging or creating, the bounds are widened to cover the feedback drawn for the edit
    // in progress.
    if ( ( aEditMode & 0x100 ) != 0 || ( aEditMode & 0x80 ) != 0 || ( aEditMode & 0x40 ) != 0 ) {
      addHandleBounds( aGraphics, aGXYContext, aEditMode, aBoundsSFCT );
    }
  }

  private void addHandleBounds( Graphics aGraphics, ILcdGXYContext aGXYContext, int aEditMode, ILcd2DEditableBounds aBoundsSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();
    try {
      int axis_index_hp = getTouchedAxisPoint( aGXYContext );
      int cont_index_hp = getTouchedContourHandle( aGXYContext );
      int cont_index_segment = getInnerContourSegment( aGraphics, aEditMode, aGXYContext );
      if ( axis_index_hp >= 0 && isAxisPointsUsed( aEditMode ) && ( ( aEditMode & 0x80 ) != 0 || ( aEditMode & 0x40 ) != 0 ) ) {
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
        mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
        // add potential edited line segment.
        if ( axis_index_hp > 0 ) {
          // Only the axis segments adjacent to the dragged point change, so only their bounds are
          // added.
          pen.lineBoundsSFCT( buffer.getAxisPolyline().getPoint( axis_index_hp - 1 ), scratchModelPoint, mwt, vwt, scratchBounds );
          aBoundsSFCT.setTo2DUnion( scratchBounds );
        }
        if ( axis_index_hp < buffer.getAxisPolyline().getPointCount() - 1 ) {
          pen.lineBoundsSFCT( buffer.getAxisPolyline().getPoint( axis_index_hp + 1 ), scratchModelPoint, mwt, vwt, scratchBounds );
          aBoundsSFCT.setTo2DUnion( scratchBounds );
        }
      }
      else if ( cont_index_segment >= 0 && ( ( aEditMode & 0x80 ) != 0 || ( aEditMode & 0x40 ) != 0 ) ) {
        pendingSegmentIndex = getAxisIndexForContourSegment( buffer, cont_index_segment );
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
        mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
        double width_in_meters = 111196.67197381073 * TLcdSphereUtil.distanceToGeodesic(buffer.getPoint( pendingSegmentIndex ), buffer.getPoint( pendingSegmentIndex + 1 ), scratchModelPoint, 90);
        // now build a polygon around the entire axis:
        ILcdPointList polygon_outline = createBufferPolygon(buffer.getAxisPolyline(), width_in_meters);
        // finally get the bounds from the polygon
        pen.polylineBoundsSFCT( polygon_outline, mwt, vwt, scratchBounds );
        aBoundsSFCT.setTo2DUnion( scratchBounds );
      }
      else if ( ( aEditMode & 0x40 ) != 0 && cont_index_hp < 0 && cont_index_segment < 0 ) {
        // A plain translation shifts the existing bounds by the drag delta.
        aBoundsSFCT.translate2D( aGXYContext.getDeltaX(), aGXYContext.getDeltaY() );
      }
      // set bounds to selected area.
      if ( ( aEditMode & 0x100 ) != 0 ) {
        boolean last_point_touched = false;
        if ( buffer.getPointCount() > 0 ) {
          last_point_touched = pen.isTouched( buffer.getPoint( buffer.getPointCount() - 1 ),
                                              x_origin,
                                              y_origin,
                                              TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, pen.getHotPointSize() ),
                                              mwt, vwt );
        }
        if ( axis_index_hp == 0 || last_point_touched ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), scratchWorldPoint );
          mwt.worldPoint2modelSFCT( scratchWorldPoint, scratchModelPoint );
          // During creation, the bounds cover the segment from the touched end point to the
          // pointer.
          pen.lineBoundsSFCT( buffer.getPoint( axis_index_hp ), scratchModelPoint, mwt, vwt, scratchBounds );
          aBoundsSFCT.setTo2DUnion( scratchBounds );
        }
      }
    } catch ( TLcdOutOfBoundsException e ) { /*ignore*/ } catch (TLcdNoBoundsException e) { /*ignore*/ } catch (IndexOutOfBoundsException e) { /*ignore*/
    }
  }


  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return true;
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    TLcdLonLatHeightBuffer corridor = getBuffer();
    int index = -1;
    // snap to the axis point
    if ( (isDrawAxisPoints() || isDrawAxis() || isSnapToInvisiblePoints() ) && (index = getTouchedAxisPoint( aGXYContext ) ) != -1 ) {
      return corridor.getPoint( index );
    }
    // snap to the contour
    else if ( (index = getTouchedContourPoint( aGXYContext ) ) != -1 ) {
      return corridor.getContour().getPoint( index );
    }
    // return null if no snap is possible
    return null;
  }

  private int getTouchedContourPoint(ILcdGXYContext aGXYContext) {
    try {
      TLcdLonLatHeightBuffer corridor = getBuffer();
      // See if the contour was touched
      if ( corridor.getPointCount() > 1) {
        contourPainter.setObject( corridor.getContour() );
        return contourPainter.getTouchedPoint( aGXYContext );
      }
      return -1;
    }
    catch (Exception e) {
      return -1;
    }
  }

  // here, instances of the correct TLcdModel2Model class should be instantiated.
  public void setModelModelTransformationClass( Class aModel2ModelTransformationClass ) {
    try {
      modelTransformation = (ILcdModelModelTransformation)aModel2ModelTransformationClass.newInstance();
    }
    catch (InstantiationException e) {
      sLogger.error( "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Instantiation exception:"+e.getMessage()+"." );
    }
    catch (IllegalAccessException e) {
      sLogger.error( "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Illegal access exception:"+e.getMessage()+"." );
    }
    catch (ClassCastException e) {
      sLogger.error( "Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:"+e.getMessage() +"." );
    }
    catch (NullPointerException e) {
      // A null class makes the model-model transformation null, which disables snapping to other
      // references. Other failures are logged and keep the previous transformation.
      modelTransformation = null;
    }
  }

  private ILcdModelModelTransformation getModelModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    if ( buffer == null ) {
      return false;
    }
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

    if ( !( snap_target instanceof ILcdPoint ) ) {
      return false;
    }
    boolean creation = ( aGXYContext instanceof TLinGXYCreationContext &&
                         ( ( TLinGXYCreationContext )aGXYContext ).getCreation() );
    ILcdPoint snap_point = ( ILcdPoint )snap_target;
    int nr_of_points = buffer.getPointCount();
    // If we are creating, make sure we are not snapping to the same ILcdpoint again.
    if ( creation && nr_of_points > 0 && snap_point.equals( buffer.getPoint( nr_of_points - 1 ) ) ) {
      return false;
    }

    boolean same_layer = snap_target_layer == object_layer;
    // same_model_ref requires a non-null snap target layer. Without one, the transformation below
    // is attempted.
    boolean same_model_ref = ( snap_target_layer != null &&
                               object_layer.getModel().getModelReference().equals( snap_target_layer.getModel().getModelReference() ) );
    boolean compatible_model_ref = false;
    if ( ( !same_model_ref ) && getModelModelTransformation() != null ) {
      try {
        getModelModelTransformation().setSourceReference( object_layer.getModel().getModelReference() );
        getModelModelTransformation().setDestinationReference( snap_target_layer.getModel().getModelReference() );

        // The target is considered compatible only if it can be transformed into this layer's
        // reference. The result itself is discarded here.
        getModelModelTransformation().destinationPoint2sourceSFCT( snap_point, scratchModelPoint );

        compatible_model_ref = true;
      }
      catch (TLcdOutOfBoundsException ex) {
        compatible_model_ref = false;
      }
    }
    // The snap target must lie in the same layer or in a compatible model.
    if ( !( same_layer || same_model_ref || compatible_model_ref ) ) {
      return false;
    }
    // If the object is already existing, then the axis point must be touched somehow in order to snap to it.
    else if ( nr_of_points == 0 || ( isAxisPointsUsed( 224 ) && getTouchedAxisPoint( aGXYContext ) != -1 ) ) {
      return true;
    }
    return false;
  }

  protected void setupGraphicsForLine( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, getBuffer(), aEditMode, aGXYContext);
    }
  }

  protected void setupGraphicsForFill( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, getBuffer(), aEditMode, aGXYContext);
    }
  }


  // Only the contour of the buffer needs to be taken into account here.
  protected void calculateBoundsSFCT(int aEditMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    TLcdLonLatHeightBuffer corridor = getBuffer();
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    if ( corridor.getPointCount() > 1) {
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      // first take the ILcdPointList and transform.
      ILcd3DEditablePointList contour = corridor.getContour();
      for ( int index = 0; index < contour.getPointCount(); index++ ) {
        try {
          pen.moveTo( contour.getPoint( index ), mwt, vwt );
          min_x = Math.min( min_x, pen.getX() );
          min_y = Math.min( min_y, pen.getY() );
          max_x = Math.max( max_x, pen.getX() );
          max_y = Math.max( max_y, pen.getY() );
        }
        catch (TLcdOutOfBoundsException e) {  /*ignore*/ }
      }
    }
    // now add a margin of the hot point size
    if ( min_x != Double.MAX_VALUE ) {
      // The bounds grow by the hot point size on each side. For example, x from 10 to 50 with d =
      // 4 gives x 6 and width 48.
      int d  = pen.getHotPointSize();
      aBoundsSFCT.move2D( min_x - d, min_y - d );
      aBoundsSFCT.setWidth( max_x - min_x + 2 * d );
      aBoundsSFCT.setHeight( max_y - min_y + 2 * d );
    }
    else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  private TLcdLonLatHeightBuffer getBuffer() {
    return buffer;
  }

  /**
   * Determines whether to draw axis or not.
   */
  private boolean isAxisUsed(int aEditMode) {
    // Bit 0x20 means the object is painted as selected. The axis shows either always, or only when
    // selected if that option is on.
    return isDrawAxis() || ((( aEditMode & 0x20) != 0 ) && isDrawAxisWhenSelected());
  }

  /**
   * Determines whether to draw axis points or not.
   */
  private boolean isAxisPointsUsed(int aEditMode) {
    return isDrawAxisPoints() || ((( aEditMode & 0x20) != 0 ) && isDrawAxisPointsWhenSelected());
  }

  private int getTouchedAxisPoint( ILcdGXYContext aGXYContext ) {
    try {
      axisPainter.setObject( getBuffer().getAxisPolyline() );
      return axisPainter.getTouchedPoint( aGXYContext );
    }
    catch ( Exception e ) {
      return -1;
    }
  }

  // this also returns the contour end points.
  private int getTouchedContourHandle(ILcdGXYContext aGXYContext) {
    try {
      TLcdLonLatHeightBuffer corridor = getBuffer();
      // See if the contour was touched
      if ( corridor.getPointCount() > 1) {
        ILcd3DEditablePointList polygon = corridor.getContour();
        contourPainter.setObject( corridor.getContour() );
        int index = contourPainter.getTouchedPoint( aGXYContext );
        int nr_points = polygon.getPointCount();
        if ( index == 0 || index == nr_points / 2 - 1 ||
             index == nr_points / 2 ||
             index == nr_points - 1 ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "registered touched contourpoint " + index );
          }
          return index;
        }
        return -1;
      }
      return -1;
    }
    catch (Exception e) {
      return -1;
    }
  }

  private int getTouchedAxisSegment( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
    try {
      // See if the axis was touched
      if ( getBuffer().getPointCount() <= 1) {
        return -1;
      }
      axisPainter.setObject( getBuffer().getAxisPolyline() );
      return axisPainter.getTouchedSegment( aGraphics, aEditMode, aGXYContext );
    }
    catch ( Exception e ) {
      sLogger.error("FAILED: TLcdGXYLonLatHeightBufferPainter.getTouchedSegmentAxis:  : " + e , e);
      return -1;
    }
  }

  // this method returns only an inner contour segment, not the end caps.
  private int getInnerContourSegment( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
    ILcd3DEditablePointList contour = getBuffer().getContour();
    int nr_points;
    if ( contour != null && ( nr_points = contour.getPointCount() ) > 1 ) {
      int index = getTouchedContourSegment( aGraphics, aEditMode, aGXYContext );
      // This excludes the same two end caps as the checks written with n/2-1, because for an even
      // contour count (n-1)/2 equals n/2-1. For n = 6 both give 2.
      if ( index != nr_points - 1 && index != (nr_points - 1) / 2 ) // it's not an end seg.
      {
        return index;
      }
    }
    return -1;
  }

  private int getTouchedContourSegment( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
    try {
      ILcd3DEditablePointList contour = getBuffer().getContour();
      // See if the contour was touched
      if ( contour != null && contour.getPointCount() > 1) {
        contourPainter.setObject( contour );
        return contourPainter.getTouchedSegment( aGraphics, aEditMode, aGXYContext );
      }
      else {
        return -1;
      }
    }
    catch (Exception e) {
      sLogger.error( "FAILED: TLcdGXYLonLatHeightBufferPainter.getTouchedSegmentCompleteContour:  : " + e, e );
      return -1;
    }
  }

  // returns the segment index of the axis that corresponds to the given contour segment
  private int getAxisIndexForContourSegment( Object aObject, int aContSegment ) {
    TLcdLonLatHeightBuffer corridor = (TLcdLonLatHeightBuffer)aObject;
    int min_index = -1;

    int numb_point_axis = corridor.getPointCount();
    if ( numb_point_axis > 1) {
      ILcd3DEditablePointList polygon = corridor.getContour();
      // end cap segments have no corresponding axis segment.
      if (aContSegment != polygon.getPointCount() / 2 - 1 &&
          aContSegment != polygon.getPointCount() - 1) {
        // The first half of the contour follows the axis, the second half runs back along it.
        if (aContSegment < polygon.getPointCount() / 2) {
          min_index = aContSegment;
        }
        else {
          min_index = polygon.getPointCount() - 2 - aContSegment;
        }
      }
    }
    else {
      sLogger.error( "Closest Point Calculation attempted on corridor with less than 2 point" );
    }
    return min_index;
  }

  /**
   * The output array must hold two points per axis point before bufferContour2DOf2DPolyline fills
   * it. Width is converted from meters to arc degrees with the same constant used when editing.
   * For example, 5000 m becomes about 0.045 degrees.
   */
  private ILcdPolygon createBufferPolygon(ILcdPointList aAxisPolyline, double aWidthInMeters) {
    TLcdLonLatPoint[] ll_point_array = new TLcdLonLatPoint[2 * aAxisPolyline.getPointCount()];
    for (int index = 0; index < ll_point_array.length; index++) {
      ll_point_array[index] = new TLcdLonLatPoint();
    }
    double width_in_arc_degrees = aWidthInMeters / 111196.67197381073;
    TLcdSphereUtil.bufferContour2DOf2DPolyline(aAxisPolyline, width_in_arc_degrees, ll_point_array);
    TLcd2DEditablePointList point_list_contour = new TLcd2DEditablePointList( ll_point_array, false );
    return new TLcdXYPolygon( point_list_contour);
  }

  private void drawAxisHotPoints(ILcdGXYPen aPen, TLcdLonLatHeightBuffer aCorridor, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    try {
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdPolyline axis = aCorridor.getAxisPolyline();
      for ( int index = 0; index < axis.getPointCount(); index++ ) {
        aPen.drawHotPoint( axis.getPoint( index ), mwt, vwt, aGraphics);
      }
    }
    catch (TLcdOutOfBoundsException e) {  /*ignore exception*/ }
  }

  /**
   * Draws the two long sides of the contour as separate runs, with a moveTo between them. This way
   * neither end-cap segment is stroked. The pen is reset first so that the first moveTo does not
   * join onto an earlier position.
   */
  private void drawContourOutline(ILcdGXYPen aGXYPen, ILcdPointList aBufferContour, ILcdGXYContext aGXYContext, Graphics aGraphics) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    aGXYPen.resetPosition();
    // first draw one side
    aGXYPen.moveTo( aBufferContour.getPoint( 0 ), mwt );
    for ( int i = 1; i < aBufferContour.getPointCount() / 2; i++ ) {
      aGXYPen.drawLineTo( aBufferContour.getPoint( i ), mwt, vwt, aGraphics );
    }
    // next move the pen to the start of the other side.
    aGXYPen.moveTo( aBufferContour.getPoint( aBufferContour.getPointCount() / 2 ), mwt );
    // next connect the other side with line segments.
    for ( int i = aBufferContour.getPointCount() / 2 + 1; i < aBufferContour.getPointCount(); i++ ) {
      aGXYPen.drawLineTo( aBufferContour.getPoint( i ), mwt, vwt, aGraphics );
    }
  }

  private boolean snapToTarget( Graphics aGraphics, ILcd3DEditablePointList aPointArray, int aIndexPoint, ILcdGXYContext aGXYContext ) {
    if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {
      ILcdPoint snap_point = ( ILcdPoint )aGXYContext.getSnapTarget();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( " target snap point x " + snap_point.getX() + " ,y " + snap_point.getY() );
      }
      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer =  aGXYContext.getSnapTargetLayer();
      ILcdPoint tmp_point;
      // When the target comes from another model reference, it is converted through the
      // model-model transformation configured in acceptSnapTarget. A failed conversion means no
      // snap takes place.
      if ( snap_layer != pointlist_layer && !( snap_layer.getModel().getModelReference().equals( pointlist_layer.getModel().getModelReference() ) ) ) {
        try {
          getModelModelTransformation().destinationPoint2sourceSFCT( snap_point, scratchModelPoint );
          tmp_point = scratchModelPoint;
        }
        catch (TLcdOutOfBoundsException e) {
          return false;
        }
      }
      else {
        tmp_point = snap_point;
      }
      // All three coordinates of the target replace the point, including height.
      aPointArray.move3DPoint( aIndexPoint, tmp_point.getX(), tmp_point.getY(), tmp_point.getZ() );
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Allows cloning of a TLcdGXYLonLatHeightBufferPainter. Should any new
   * fields be added to this class, they will need to be deeply cloned and/or
   * appropriately initialized in this method.
   *
   * @return a deep clone of a TLcdGXYLonLatHeightBufferPainter.
   */
  @Override
  public Object clone() {
    try {
      // Shared mutable helpers are cloned so that two painters never edit the same icon,
      // transformation, format or point list painter. Scratch objects are recreated rather than
      // copied.
      TLcdGXYLonLatHeightBufferPainter clone = (TLcdGXYLonLatHeightBufferPainter)super.clone();
      // deep clone the objects that should not be shared by multiple instances
      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon)snapIcon.clone();
      }
      if (modelTransformation != null) {
        clone.modelTransformation = GeometryUtil.cloneTransformation(modelTransformation);
      }
      if (widthFormat != null) {
        clone.widthFormat = (Format)widthFormat.clone();
      }
      clone.axisPainter = (TLcdGXYPointListPainter)axisPainter.clone();
      clone.contourPainter = (TLcdGXYPointListPainter)contourPainter.clone();
      // initialize transient cloned objects
      clone.initTransientFields();
      return clone;
    }
    catch (Throwable e) {
      // Any failure, including a checked CloneNotSupportedException, is rethrown as it is without
      // being wrapped.
      throw rethrowUnchecked(e);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Transient scratch objects are not serialized, so they must be rebuilt after reading, or
    // later edits would fail on null.
    in.defaultReadObject();

    initTransientFields();
  }

  private void initTransientFields() {
    // Dropping sfctBuffer forces the next drag to build a fresh preview copy.
    sfctBuffer = null;
    scratchBounds = new TLcdXYZBounds();
    scratchModelPoint = new TLcdXYZPoint();
    scratchOriginModelPoint = new TLcdXYZPoint();
    scratchWorldPoint = new TLcdXYPoint();
  }

  // Rethrows the given throwable unchanged, including checked exceptions.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable aThrowable) throws T {
    // The unchecked cast to T lets a checked throwable escape without a throws clause. The
    // declared return type only lets callers write "throw".
    throw (T) aThrowable;
  }

  private static class WidthFormat extends java.text.Format {

    public WidthFormat() {
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // Parsing is not supported and always returns null.
      return null;
    }

    /**
     * Formats an object, appends it to a string buffer, and returns the string buffer.
     * @param obj the object to format
     * @param toAppendTo the string buffer that takes up the formatting
     * @param pos the field position of the format object
     * @return the new string buffer containing the formatted output.
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      // The value is treated as half the corridor width, so it is truncated and then doubled. For
      // example, 250.7 becomes 250, which is printed as "500 m". Any argument that is not a Double
      // fails the cast.
      Double width_in_meters = (Double)obj;
      // the width is half the corridor width.
      toAppendTo.append(width_in_meters.intValue() * 2);
      toAppendTo.append(" m");
      return toAppendTo;
    }
  }


}
