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
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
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
 * <p>
 * This class is a painter for a corridor model object. A corridor model object is defined
 * by an ILcdPointList representing its axis and a width.
 * Edit the corridor's axis to move it or to change its length, and edit its contour to change its width.
 * </p>
 * <p>
 * A number of properties can be set on this painter to modify the way it is displayed and
 * edited:
 * <ul>
 *   <li>paintCache: indicates if the painter already paints itself into an internal cache or not
 *   <li>creationBufferWidth: the width of the newly created corridors
 *   <li>drawAxis: indicates if the corridor's axis should always be drawn or not
 *   <li>drawAxisWhenSelected: indicates if the corridor's axis should be drawn when the corridor is selected or not
 *   <li>drawAxisPoints: indicates if the points defining the corridor's axis should always be drawn or not
 *   <li>drawAxisPointsWhenSelected: indicates if the points defining the corridor's axis should be drawn
         when the corridor is selected or not
 *   <li>snapToInvisiblePoints: indicates if the axis points of a corridor that are not currently
         painted may be snapped to or not
 *   <li>snapIcon: the icon displayed while snapping
 * </ul>
 * The corridor is displayed differently depending on the painter's mode
 * or selection mode (outlined, filled, outlined_filled, outlined_open, outlined_filled_open).
 * </p>
 *
 */
public class TLcdGXYBufferPainter extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter {

  /**
   * Not final, because setTraceOn swaps in a filtered logger and later calls must see that
   * replacement.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYBufferPainter.class.getName() );

  // mode values
  public static final int OUTLINED = 0;
  public static final int FILLED = 1;
  public static final int OUTLINED_FILLED = 2;
  public static final int OUTLINED_OPEN = 3;
  public static final int OUTLINED_FILLED_OPEN = 4;

  public static final int POLYGON = 0;
  public static final int AREA = 1;

  // cursors
  private static Cursor moveCursor = new Cursor( Cursor.MOVE_CURSOR );
  private static Cursor crosshairCursor = new Cursor( Cursor.CROSSHAIR_CURSOR );
  private static Cursor northResizeCursor = new Cursor( Cursor.N_RESIZE_CURSOR );
  private static Cursor westResizeCursor = new Cursor( Cursor.W_RESIZE_CURSOR );
  private static Cursor northEastResizeCursor = new Cursor( Cursor.NE_RESIZE_CURSOR );
  private static Cursor northWestResizeCursor = new Cursor( Cursor.NW_RESIZE_CURSOR );

  /**
   * Kept at -2 so it can never be mistaken for the -1 that every touch query returns for "nothing
   * hit".
   */
  private static final int NO_INDEX = -2;

  // attributes
  private boolean fPaintCache = false;   // indicates if the painter aleady paints itself into an internal cache or not
  /**
   * Set only for the length of one width computation, then put back to NO_INDEX.
   */
  private int pendingContourSegment = NO_INDEX; // This variable indicates the axis_index_segment for which we are recalculating the contour
  private int minimumEditDelta = 3;      // the minimum delta at which editing events will be executed
  /**
   * A negative value makes the width come from the first axis segment when the second point is
   * added; see editCorridor.
   */
  private double creationBufferWidth = -1000;  // the width of the corridor at creation time
  private boolean drawAxis = false;      // indicates whether to draw the axis for the corridor
  private boolean drawAxisWhenSelected = true; // indicates whether to draw the axis when the corridor is selected
  private boolean drawAxisPoints = false; // indicates whether to draw the axis points for the corridor
  private boolean drawAxisPointsWhenSelected = true; // indicates whether to draw the axis points when the corridor is selected
  private boolean drawIntersection = true; //indicates if an intersection should be drawn
  private boolean snapToInvisiblePoints = false;
  private ILcdIcon snapIcon = new TLcdSymbol( 2, 9, Color.magenta );
  private Format widthFormat = new WidthFormat();

  // child painters
  private TLcdGXYPointListPainter axisPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );
  private TLcdGXYPointListPainter contourPainter = new TLcdGXYPointListPainter( OUTLINED );

  // model to model transformation
  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();

  // define the object of this painter
  private transient ILcd2DEditablePointList buffer;

  // transient fields, used only as temp vars
  private transient TLcdXYZBounds tmpBounds = new TLcdXYZBounds();
  private transient ILcd3DEditablePoint tmpModelPoint = new TLcdXYZPoint();
  private transient ILcd3DEditablePoint originModelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint tmpWorldPoint = new TLcdXYPoint();

  /**
   * The child painters get no line or fill style of their own. Before each delegated paint this
   * painter sets up the Graphics with its own styles.
   */
  public TLcdGXYBufferPainter() {
    setDisplayName( "Buffer" );
    axisPainter.setPaintCache( fPaintCache );
    contourPainter.setPaintCache( fPaintCache );
    // The contour painter takes POLYGON or AREA, never a buffer mode, so every buffer mode is
    // passed through toPainterMode.
    contourPainter.setMode( toPainterMode( getMode() ) );
    contourPainter.setSelectionMode( toPainterMode( getSelectionMode() ) );
    axisPainter.setLineStyle( null );
    contourPainter.setLineStyle( null );
    contourPainter.setFillStyle( null );
  }

  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject( Object aObject ) {
    // The type check comes first. After it the cast to ILcd2DEditablePointList holds for both
    // buffer types, and any other object is rejected before a field changes.
    if ( !( ( aObject instanceof TLcdLonLatBuffer ) || ( aObject instanceof TLcdLonLatHeightBuffer ) ) ) {
      throw new IllegalArgumentException( "This painter only accepts TLcdLonLatBuffer or TLcdLonLatHeightBuffer objects" );
    }
    buffer = (ILcd2DEditablePointList) aObject;
    // Both child painters show views of one buffer. Other code calls setObject on them again
    // before each use, because paint may point them at an edit copy.
    axisPainter.setObject( getAxisPolyline2( buffer ) );
    contourPainter.setObject( getContour2( buffer ) );
  }

  private ILcdPointList getContour2( ILcdPointList aBuffer ) {
    return aBuffer instanceof TLcdLonLatBuffer ? ( (TLcdLonLatBuffer) aBuffer ).getContour() : ( (TLcdLonLatHeightBuffer) aBuffer ).getContour();
  }

  private ILcdPolyline getAxisPolyline2( ILcdPointList aBuffer ) {
    return aBuffer instanceof TLcdLonLatBuffer ? ( (TLcdLonLatBuffer) aBuffer ).getAxisPolyline() : ( (TLcdLonLatHeightBuffer) aBuffer ).getAxisPolyline();
  }

  @Override
  public final Object getObject() {
    return buffer;
  }

  /**
   * Sets whether the painter and its child painters paint into an internal cache.
   * The default is <code>false</code>. Fires a property change event.
   * @param aPaintCache <code>true</code> to paint the painter into an internal cache, <code>false</code> otherwise
   */
  public void setPaintCache( boolean aPaintCache ) {
    if ( fPaintCache != aPaintCache ) {
      fPaintCache = aPaintCache;

      axisPainter.setPaintCache( fPaintCache );
      contourPainter.setPaintCache( fPaintCache );

      if ( fPaintCache ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Sets the width to be used when a corridor is created. Fires a property change event.
   * The default creationBufferWidth is negative meaning that the width will be calculated to
   * be 1/10th of the axis length.
   * @param aBufferWidth a double indicating the buffer width for new corridors in meters
   */
  public void setCreationBufferWidth( double aBufferWidth ) {
    if ( this.creationBufferWidth != aBufferWidth ) {
      double old_buffer_width = this.creationBufferWidth;
      this.creationBufferWidth = aBufferWidth;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "creationBufferWidth", new Double( old_buffer_width ), new Double( creationBufferWidth ) ) );
    }

  }

  /**
   * Retrieves the value of the corridor's width to be used when a new corridor is created.
   * @return the corridor width
   */
  public double getCreationBufferWidth() {
    return creationBufferWidth;
  }

  /**
   * Sets the mode of the painter. Propagates the mode to the contour painter.
   * @param aMode one of OUTLINED, FILLED, OUTLINED_FILLED, OUTLINED_OPEN, or OUTLINED_FILLED_OPEN
   */
  @Override
  public void setMode( int aMode ) {
    if ( getMode() != aMode ) {
      super.setMode( aMode );
      contourPainter.setMode( toPainterMode( aMode ) );
    }
  }

  //translates a mode for a buffer to a mode for a polygon
  private int toPainterMode( int aMode ) {
    switch ( aMode ) {
    case OUTLINED:
      return TLcdGXYBufferPainter.POLYGON;
    case FILLED:
    case OUTLINED_FILLED:
    case OUTLINED_OPEN:
    case OUTLINED_FILLED_OPEN:
    default:
      return TLcdGXYBufferPainter.AREA;
    }
  }

  /**
   * Sets the selection mode of the painter. Propagates the selection mode to the contour painter.
   * @param aSelectionMode one of OUTLINED, FILLED, OUTLINED_FILLED, OUTLINED_OPEN, or OUTLINED_FILLED_OPEN
   */
  @Override
  public void setSelectionMode( int aSelectionMode ) {
    if ( getSelectionMode() != aSelectionMode ) {
      super.setSelectionMode( aSelectionMode );
      contourPainter.setSelectionMode( toPainterMode( aSelectionMode ) );
    }
  }

  /**
   * Set to <code>true</code> if intersection points should be drawn. The default is <code>true</code>.
   * Fires a property change event.
   * @param aDrawIntersection <code>true</code> to draw the intersection points, <code>false</code> otherwise.
   */
  public void setDrawIntersection( boolean aDrawIntersection ) {
    if ( drawIntersection != aDrawIntersection ) {
      drawIntersection = aDrawIntersection;
      if ( drawIntersection ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawIntersection", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawIntersection", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  public boolean isDrawIntersection() {
    return drawIntersection;
  }

  /**
   * Checks if intersection points should be drawn.
   * @return <code>true</code> if intersection points will be drawn, <code>false</code> otherwise
   */
  public boolean getDrawIntersection() {
    return isDrawIntersection();
  }

  /**
   * Sets if the axis should always be drawn or not.
   * @param aDrawAxis <code>true</code> to draw the axis, <code>false</code> otherwise
   */
  public void setDrawAxis( boolean aDrawAxis ) {
    if ( drawAxis != aDrawAxis ) {
      drawAxis = aDrawAxis;
      if ( drawAxis ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxis", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxis", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Checks if the corridor axis should always be drawn regardless it is being selected.
   * @return <code>true</code> if the corridor axis will be drawn, <code>false</code> otherwise
   */
  public boolean isDrawAxis() {
    return drawAxis;
  }

  /**
   * Checks if the corridor axis should always be drawn regardless it is being selected.
   * @return <code>true</code> if the corridor axis will be drawn, <code>false</code> otherwise
   */
  public boolean getDrawAxis() {
    return isDrawAxis();
  }

  /**
   * Sets if the axis should always be drawn when the corridor is selected or not.
   * @param aDrawAxisWhenSelected <code>true</code> to always draw the axis when the corridor is selected, <code>false</code> otherwise
   *        Default to <code>true</code>
   */
  public void setDrawAxisWhenSelected( boolean aDrawAxisWhenSelected ) {
    if ( drawAxisWhenSelected != aDrawAxisWhenSelected ) {
      drawAxisWhenSelected = aDrawAxisWhenSelected;
      if ( drawAxisWhenSelected ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisWhenSelected", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisWhenSelected", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Checks if the corridor axis should always be drawn when the corridor is selected.
   * @return <code>true</code> if the corridor axis will always be drawn when the corridor is selected, <code>false</code> otherwise
   */
  public boolean isDrawAxisWhenSelected() {
    return drawAxisWhenSelected;
  }

  /**
   * Sets if the axis points should always be drawn or not.
   * @param aDrawAxisPoints <code>true</code> to draw the axis points, <code>false</code> otherwise
   */
  public void setDrawAxisPoints( boolean aDrawAxisPoints ) {
    if ( drawAxisPoints != aDrawAxisPoints ) {
      drawAxisPoints = aDrawAxisPoints;
      if ( drawAxisPoints ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPoints", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPoints", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Checks if the corridor axis points should always be drawn or not.
   * @return <code>true</code> if the corridor axis points will be drawn, <code>false</code> otherwise
   */
  public boolean isDrawAxisPoints() {
    return drawAxisPoints;
  }

  /**
   * Sets if the axis points should always be drawn when the corridor is selected or not.
   * @param aDrawAxisPointsWhenSelected <code>true</code> to always draw the axis points when the corridor is selected, <code>false</code> otherwise.
   *        Default to <code>true</code>
   */
  public void setDrawAxisPointsWhenSelected( boolean aDrawAxisPointsWhenSelected ) {
    if ( drawAxisPointsWhenSelected != aDrawAxisPointsWhenSelected ) {
      drawAxisPointsWhenSelected = aDrawAxisPointsWhenSelected;
      if ( drawAxisPointsWhenSelected ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPointsWhenSelected", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPointsWhenSelected", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Checks if the corridor axis points should always be drawn when the corridor is selected.
   * @return <code>true</code> if the corridor axis points will always be drawn when the corridor is selected, <code>false</code> otherwise
   */
  public boolean isDrawAxisPointsWhenSelected() {
    return drawAxisPointsWhenSelected;
  }

  /**
   * Checks if the user has indicated to be able to snap to the bendpoints of a polyline generated by this painter, even when they are not
   * being painted.
   * @return <code>true</code> if bendpoints of polylines generated by this painter are 'visible' for the snapping action but may not painted,
   * <code>false</code> otherwise.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Defines if the polyline generated by this painter can be snapped to at the bendpoints of the polyline.
   * Default to <i>false</i>.
   * @param aSnapToInvisiblePoints	Indicates if the painted contour will be 'visible' for the snapping action.
   */
  public void setSnapToInvisiblePoints( boolean aSnapToInvisiblePoints ) {
    if ( snapToInvisiblePoints != aSnapToInvisiblePoints ) {
      snapToInvisiblePoints = aSnapToInvisiblePoints;
      if ( snapToInvisiblePoints ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Sets the format used for the corridor width.
   * @param aWidthFormat the width format
   */
  public void setWidthFormat( Format aWidthFormat ) {
    widthFormat = aWidthFormat;
  }

  /**
   * Sets the snap indicator for the buffer painter.
   * @param aSnapIcon the icon drawn when snapping occurs
   * Defaults to a magenta symbol of 9 px wide.
   */
  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    // Fires only on a real change, including null to non-null and back. Equal icons fire nothing.
    if ( snapIcon != null && !snapIcon.equals( aSnapIcon ) ||
         snapIcon == null && aSnapIcon != null ) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "snapIcon", old_snap_icon, snapIcon ) );
    }
  }

  /**
   * Retrieves the snap indicator for the buffer painter.
   * @return the icon drawn when snapping occurs
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets the minimum amount of pixels that causes a drag event to be executed.
   * @param aDelta an integer indicating the minimal amount of pixels
   */
  public void setMinimumEditDelta( int aDelta ) {
    this.minimumEditDelta = aDelta;
  }

  /**
   * Returns the minimum amount of pixels that causes a drag event to be executed.
   * @return an integer indicating the minimal amount of pixels
   */
  public int getMinimumEditDelta() {
    return this.minimumEditDelta;
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The cursor is worked out only while reshaping (0x80) or translating (0x40). The checks run
    // in priority order: axis point, axis segment, contour segment, body.
    if ( ( aMode & 0x80 ) != 0 || ( aMode & 0x40 ) != 0 ) {
      ILcdPointList corridor = getCorridor();

      int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();

      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      if ( isAxisPointsUsed( aMode ) ) {
        if ( getTouchedAxisPoint( aGXYContext ) != -1 ) {
          return crosshairCursor;
        }
      }

      if ( isAxisUsed( aMode ) ) {
        if ( getTouchedAxisSegment( aGraphics, aMode, aGXYContext ) != -1 ) {
          return moveCursor;
        }
      }

      int cont_index_segment = getTouchedContourSegment( aGraphics, aMode, aGXYContext );
      // At least two axis points are needed before a contour exists.
      if ( cont_index_segment != -1 && corridor.getPointCount() > 1 ) {
        ILcdPointList polygon = getContour2( corridor );
        // For a contour of 2n points, segments n-1 and 2n-1 are the end caps that join the two
        // sides. Dragging a cap moves the corridor instead of resizing it.
        if ( cont_index_segment == polygon.getPointCount() / 2 - 1 ||
             cont_index_segment == polygon.getPointCount() - 1 ) {
          return moveCursor;
        } else {
          ILcdPoint point_1 = polygon.getPoint( cont_index_segment );
          ILcdPoint point_2;
          if ( cont_index_segment < polygon.getPointCount() - 1 ) {
            point_2 = polygon.getPoint( cont_index_segment + 1 );
          } else {
            point_2 = polygon.getPoint( 0 );
          }
          double dx = point_2.getX() - point_1.getX();
          double dy = point_2.getY() - point_1.getY();

          // The slope is taken in model units. With dx=10: dy=3 gives 0.3, so the north cursor;
          // dy=20 gives 2, so the west cursor; dy=10 gives NW and dy=-10 gives NE. When dx=0 the
          // ratio is infinite, so the west cursor. When dx and dy are both 0 the ratio is NaN and
          // fails both tests, so temp=0 gives NW.
          if ( Math.abs( dy / dx ) < 0.4 ) {
            return northResizeCursor;
          } else if ( Math.abs( dy / dx ) > 1.5 ) {
            return westResizeCursor;
          } else {
            double temp = dy * dx;
            if ( temp >= 0 ) {
              return northWestResizeCursor;
            } else {
              return northEastResizeCursor;
            }
          }
        }
      }

      if ( isTouched( aGraphics, aMode, aGXYContext ) ) {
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
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The normal mode is always tested. The selection mode is also tested, but only when the
    // selected bit 0x20 is set.
    return ( isTouchedForAreaMode( aGraphics, aMode, aGXYContext, getMode() ) ||
             ( ( aMode & 0x20 ) != 0 && isTouchedForAreaMode( aGraphics, aMode, aGXYContext, getSelectionMode() ) ) );
  }

  private boolean isTouchedForAreaMode( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int aAreaMode ) {

    // Bit 1 asks for a body hit and bit 2 for a handle hit, as the names below record.
    boolean checkBody = ( aMode & 1 ) != 0;
    boolean checkHandles = ( aMode & 2 ) != 0;

    switch ( aAreaMode ) {
    case OUTLINED:
      return
          ( checkBody && getTouchedContourSegment( aGraphics, aMode, aGXYContext ) != -1 )
          || ( checkBody && isAxisUsed( aMode ) && getTouchedAxisSegment( aGraphics, aMode, aGXYContext ) != -1 )
          || ( checkHandles && isAxisPointsUsed( aMode ) && getTouchedAxisPoint( aGXYContext ) != -1 );
    case FILLED:
    case OUTLINED_FILLED:
    case OUTLINED_FILLED_OPEN:
      // Filled modes hit anywhere inside the area, so the test is passed to the contour painter.
      contourPainter.setObject( getContour2( getCorridor() ) );
      return contourPainter.isTouched( aGraphics, aMode, aGXYContext );
    case OUTLINED_OPEN:
      // Open outlines use only the inner side segments. A click on an open end, where no cap is
      // drawn, does not count as a hit.
      return
          ( checkBody && getTouchedInnerContourSegment( aGraphics, aMode, aGXYContext ) != -1 )
          || ( checkBody && isAxisUsed( aMode ) && getTouchedAxisSegment( aGraphics, aMode, aGXYContext ) != -1 )
          || ( checkHandles && isAxisPointsUsed( aMode ) && getTouchedAxisPoint( aGXYContext ) != -1 );
    }
    return false;
  }

  @Override
  public int getCreationClickCount() {
    return NO_INDEX;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ILcdPointList corridor = getCorridor();
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // While a body is being created, reshaped or translated, the pending edit is applied to a
    // fresh copy. The model object stays as it is until edit() runs.
    if ( ( aMode & 1 ) != 0 && ( ( ( aMode & 0x100 ) != 0 ) || ( ( aMode & 0x80 ) != 0 ) || ( ( aMode & 0x40 ) != 0 ) ) ) {
      corridor = createPolylineCorridor();
      editCorridor( aGraphics, (ILcd2DEditablePointList) corridor, aGXYContext, TLinGXYPainterUtil.paintModeToEditMode( aMode ) );
    }

    boolean axis_used = isAxisUsed( aMode );
    boolean axis_points_used = isAxisPointsUsed( aMode );
    int mode = resolveMode( aMode );
    // The edit bits are removed so the child painters draw the copy as plain geometry and do not
    // apply the edit a second time.
    int modeNoEdit = aMode & ~( 0x100 | 0x80 | 0x40 );

    // With fewer than two axis points no body is drawn, but handles and axis points below still
    // are.
    if ( ( aMode & 1 ) != 0 && corridor.getPointCount() > 1 ) {
      try {
        if ( fPaintCache ) {
          switch ( mode ) {
          case OUTLINED:
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            contourPainter.setObject( getContour2( corridor ) );
            contourPainter.paint( aGraphics, modeNoEdit, aGXYContext );
            break;
          case FILLED:
            setupGraphicsForFill( aGraphics, aMode, aGXYContext );
            contourPainter.setObject( getContour2( corridor ) );
            contourPainter.paint( aGraphics, modeNoEdit, aGXYContext );
            break;
          case OUTLINED_FILLED:
            setupGraphicsForFill( aGraphics, aMode, aGXYContext );
            contourPainter.setObject( getContour2( corridor ) );
            contourPainter.paint( aGraphics, modeNoEdit, aGXYContext );
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            // The fill goes through the caching child, while the outline is drawn straight with
            // the pen over it.
            pen.drawPolygon( getContour2( corridor ), mwt, vwt, aGraphics );
            break;
          case OUTLINED_OPEN:
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            // OUTLINED_OPEN is the same whether or not the cache is used, since drawBufferOutline
            // draws both sides without the caps.
            drawBufferOutline( pen, getContour2( corridor ), aGXYContext, aGraphics );
            break;
          case OUTLINED_FILLED_OPEN:
            setupGraphicsForFill( aGraphics, aMode, aGXYContext );
            pen.fillPolygon( getContour2( corridor ), mwt, vwt, aGraphics );
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            drawBufferOutline( pen, getContour2( corridor ), aGXYContext, aGraphics );
            break;
          default:
            break;
          }
          if ( axis_used ) {
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            axisPainter.setObject( getAxisPolyline2( corridor ) );
            axisPainter.paint( aGraphics, modeNoEdit, aGXYContext );
          }
        } else {
          switch ( mode ) {
          case OUTLINED:
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            pen.drawPolygon( getContour2( corridor ), mwt, vwt, aGraphics );
            break;
          case FILLED:
            setupGraphicsForFill( aGraphics, aMode, aGXYContext );
            pen.fillPolygon( getContour2( corridor ), mwt, vwt, aGraphics );
            break;
          case OUTLINED_FILLED:
            setupGraphicsForFill( aGraphics, aMode, aGXYContext );
            pen.fillPolygon( getContour2( corridor ), mwt, vwt, aGraphics );
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            pen.drawPolygon( getContour2( corridor ), mwt, vwt, aGraphics );
            break;
          case OUTLINED_OPEN:
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            drawBufferOutline( pen, getContour2( corridor ), aGXYContext, aGraphics );
            break;
          case OUTLINED_FILLED_OPEN:
            setupGraphicsForFill( aGraphics, aMode, aGXYContext );
            pen.fillPolygon( getContour2( corridor ), mwt, vwt, aGraphics );
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            drawBufferOutline( pen, getContour2( corridor ), aGXYContext, aGraphics );
            break;
          default:
            break;
          }
          if ( axis_used ) {
            setupGraphicsForLine( aGraphics, aMode, aGXYContext );
            pen.drawPolyline( getAxisPolyline2( corridor ), mwt, vwt, aGraphics );
          }
        }

      } catch ( TLcdOutOfBoundsException e ) {
        // ignore - the shape does not fit into the mwt
      }
    }


    // paint handles
    if ( ( aMode & 4 ) != 0 ) {
      // paint hotpoints on axis
      int axis_index_hp = -1;
      int cont_complete_index_hp = -1;

      // With the cache on, touched handles are searched only when the press origin lies inside the
      // contour's view bounds. A miss there skips both searches.
      if ( fPaintCache ) {
        try {
          contourPainter.setObject( getContour2( corridor ) );
          contourPainter.boundsSFCT( aGraphics, aMode, aGXYContext, tmpBounds );
          int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
          int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();

          if ( tmpBounds.contains2D( x_origin, y_origin ) ) {
            axis_index_hp = getTouchedAxisPoint( aGXYContext );
            cont_complete_index_hp = getTouchedContourPoint( aGXYContext );
          }
        } catch ( TLcdNoBoundsException e ) {
          // shape cannot be painted anyway - so no hot points have to be painted
        }
      } else {
        axis_index_hp = getTouchedAxisPoint( aGXYContext );
        cont_complete_index_hp = getTouchedContourPoint( aGXYContext );
      }

      if ( axis_index_hp >= 0 && axis_points_used ) {
        try {
          if ( snapIcon != null ) {
            aGXYContext.getGXYPen().moveTo( getAxisPolyline2( corridor ).getPoint( axis_index_hp ), mwt, vwt );
            // The icon is centred on the pen position. A 9 px icon is moved 4 px left and up,
            // because integer division rounds down.
            snapIcon.paintIcon( null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2, pen.getY() - snapIcon.getIconHeight() / 2 );
          } else {
            aGXYContext.getGXYPen().drawHotPoint( corridor.getPoint( axis_index_hp ), mwt, vwt, aGraphics );
          }
        } catch ( TLcdOutOfBoundsException e ) {
          // ignore - the shape does not fit into the mwt
        }
      }
      if ( cont_complete_index_hp >= 0 ) {
        try {
          if ( snapIcon != null ) {
            aGXYContext.getGXYPen().moveTo( getContour2( corridor ).getPoint( cont_complete_index_hp ), mwt, vwt );
            snapIcon.paintIcon( null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2, pen.getY() - snapIcon.getIconHeight() / 2 );
          } else {
            aGXYContext.getGXYPen().drawHotPoint( getContour2( corridor ).getPoint( cont_complete_index_hp ), mwt, vwt, aGraphics );
          }
        } catch ( TLcdOutOfBoundsException e ) {
          // ignore - the shape does not fit into the mwt
        }
      }
    }

    // Runs even without the handle bit, so axis points show whenever the draw flags and selection
    // state ask for them.
    if ( axis_points_used ) {
      drawAxisPoints( pen, corridor, aGXYContext, aGraphics );
    }

  }

  /**
   * Builds a detached copy with cloned axis points, the same width and the same ellipsoid. Editing
   * the copy never touches the painter's object.
   */
  private ILcdPointList createPolylineCorridor() {
    ILcdPointList corridor = getCorridor();
    if ( buffer instanceof TLcdLonLatBuffer ) {
      return new TLcdLonLatBuffer(
          new TLcdLonLatPolyline(
              toAxisPointList2D( getAxisPolyline2( corridor ) ) ),
          ( (TLcdLonLatBuffer) corridor ).getWidth(),
          ( (TLcdLonLatBuffer) corridor ).getEllipsoid() );
    } else {
      return new TLcdLonLatHeightBuffer(
          new TLcdLonLatHeightPolyline(
              toAxisPointList3D( getAxisPolyline2( corridor ) ) ),
          ( (TLcdLonLatHeightBuffer) corridor ).getWidth(),
          ( (TLcdLonLatHeightBuffer) corridor ).getHeight(),
          ( (TLcdLonLatHeightBuffer) corridor ).getEllipsoid() );
    }
  }

  private static ILcd2DEditablePointList toAxisPointList2D( ILcdPointList aPointList ) {
    ILcd2DEditablePoint[] point_array = new ILcd2DEditablePoint[aPointList.getPointCount()];
    for ( int index = 0; index < point_array.length; index++ ) {
      point_array[index] = aPointList.getPoint( index ).cloneAs2DEditablePoint();
    }
    return new AxisPointList2D( point_array );
  }

  /**
   * Inserting into this list creates TLcdLonLatPoint instances, so points added during an edit
   * preview match the buffer's point type. The 3D list below does the same with
   * TLcdLonLatHeightPoint.
   */
  private static class AxisPointList2D extends TLcd2DEditablePointList {
    public AxisPointList2D( ILcd2DEditablePoint[] a2DEditablePoints ) {
      super( a2DEditablePoints, false );
    }

    @Override
    protected ILcd2DEditablePoint create2DEditablePoint( double aX, double aY ) {
      return new TLcdLonLatPoint( aX, aY );
    }
  }

  private static ILcd3DEditablePointList toAxisPointList3D( ILcdPointList aPointList ) {
    ILcd3DEditablePoint[] point_array = new ILcd3DEditablePoint[aPointList.getPointCount()];
    for ( int index = 0; index < point_array.length; index++ ) {
      point_array[index] = aPointList.getPoint( index ).cloneAs3DEditablePoint();
    }
    return new AxisPointList3D( point_array );
  }

  private static class AxisPointList3D extends TLcd3DEditablePointList {
    public AxisPointList3D( ILcd3DEditablePoint[] a3DEditablePoints ) {
      super( a3DEditablePoints, false );
    }

    @Override
    protected ILcd3DEditablePoint create3DEditablePoint( double aX, double aY, double aZ ) {
      return new TLcdLonLatHeightPoint( aX, aY, aZ );
    }
  }

  @Override
  public boolean edit( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return editCorridor( aGraphics, getCorridor(), aGXYContext, aMode );
  }

  /**
   * Edits the given corridor.
   * @param aGraphics the component graphics object
   * @param aCorridor the corridor to edit
   * @param aGXYContext the current GXYcontext
   * @param aMode the editting mode
   * @return <code>true</code> if the corridor was edited
   */
  private boolean editCorridor( Graphics aGraphics, ILcd2DEditablePointList aCorridor, ILcdGXYContext aGXYContext, int aMode ) {
    // Every touched index is computed once, before any change, so all of them refer to the
    // geometry as it was when the press started.
    boolean object_has_changed = false;
    try {
      ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
      int delta_x = aGXYContext.getDeltaX();
      int delta_y = aGXYContext.getDeltaY();
      int origin_x = aGXYContext.getX() - delta_x;
      int origin_y = aGXYContext.getY() - delta_y;

      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      int axis_index_hp = getTouchedAxisPoint( aGXYContext );
      int axis_index_segment = getTouchedAxisSegment( aGraphics, aMode, aGXYContext );
      int cont_index_segment = getTouchedInnerContourSegment( aGraphics, aMode, aGXYContext );

      // Unlike isAxisUsed, this ignores the selected bit. Either flag is enough to allow axis
      // edits.
      boolean axis_used = isDrawAxis() || isDrawAxisWhenSelected();
      boolean axis_points_used = isDrawAxisPoints() || isDrawAxisPointsWhenSelected();

      // Start of creation (0x200): the first axis point is put at index 0 under the cursor and may
      // snap right away.
      if ( ( aMode & 0x200 ) != 0 ) { // Create New corridor...
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR START CREATING" );
        }
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
        ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        mwt.worldPoint2modelSFCT( tmpWorldPoint, new_point );

        aCorridor.insert2DPoint( 0, new_point.getX(), new_point.getY() );
        snapCorridorPoint( aGraphics, aCorridor, 0, aGXYContext );

        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "new ILcdpoint[" + new_point.getX() + "," + new_point.getY() + "]: XY[" + gxy_pen.getX() + "," + gxy_pen.getY() + "]" );
        }
        object_has_changed = true;
      } else if ( ( aMode & 0x100 ) == 0 && ( aMode & 0x400 ) == 0 ) {
        if ( ( aMode & 0x80 ) != 0 ) {
          // CHANGE CORRIDOR AXIS
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "EDITOR RESHAPING" );
          }

          if ( axis_index_hp >= 0 && axis_points_used ) {
            // MOVE OR REMOVE AN AXIS POINT
            if ( delta_x == 0 && delta_y == 0 ) {
              if ( aCorridor.getPointCount() > 2 ) {
                aCorridor.removePointAt( axis_index_hp );
                object_has_changed = true;
              }
            } else {
              vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
              mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );

              // A successful snap has already moved the point, so the plain cursor move is done
              // only when no snap was accepted.
              if ( !snapCorridorPoint( aGraphics, aCorridor, axis_index_hp, aGXYContext ) ) {
                aCorridor.move2DPoint( axis_index_hp, tmpModelPoint.getX(), tmpModelPoint.getY() );
              }

              object_has_changed = true;
            }
          } else if ( axis_index_segment >= 0 && axis_used ) {
            // ADD AN AXIS POINT
            vwt.viewXYPoint2worldSFCT( origin_x, origin_y, tmpWorldPoint );

            // The new point comes from the press origin, not the current position, and goes after
            // the touched segment: segment 1 inserts at index 2.
            ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
            mwt.worldPoint2modelSFCT( tmpWorldPoint, new_point );
            aCorridor.insert2DPoint( axis_index_segment + 1, new_point.getX(), new_point.getY() );

            object_has_changed = true;
          }

          // The width tracks the cursor's distance to the geodesic through the axis segment behind
          // the touched contour segment.
          if ( cont_index_segment >= 0 ) {
            // CHANGE BUFFER WIDTH
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
            mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );

            pendingContourSegment = getAxisIndexForContourSegment( aCorridor, cont_index_segment );
            // The constant turns arc degrees into metres; createBufferPolygon divides by the same
            // value. A distance of 0.01 gives about 1112 m.
            setCorridorWidth( aCorridor, 111196.67197381073 * TLcdSphereUtil.distanceToGeodesic(
                aCorridor.getPoint( pendingContourSegment ), aCorridor.getPoint( pendingContourSegment + 1 ),
                tmpModelPoint, 90 ) );

            pendingContourSegment = NO_INDEX;
            object_has_changed = true;
          }
        }
      } else {
        // EXTENDS CORRIDOR
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR CREATING" );
        }

        boolean last_point_touched = false;
        if ( aCorridor.getPointCount() > 0 ) {
          last_point_touched = gxy_pen.isTouched(
              aCorridor.getPoint( aCorridor.getPointCount() - 1 ),
              origin_x, origin_y,
              TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, gxy_pen.getHotPointSize() ),
              mwt, vwt
          );
        }
        // The axis grows only when the press is on its first or its last point. The new point is
        // always appended at the end.
        if ( axis_index_hp == 0 || last_point_touched ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
          ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          mwt.worldPoint2modelSFCT( tmpWorldPoint, new_point );

          aCorridor.insert2DPoint( aCorridor.getPointCount(), new_point.getX(), new_point.getY() );
          snapCorridorPoint( aGraphics, aCorridor, aCorridor.getPointCount() - 1, aGXYContext );

          object_has_changed = true;
          // The width is set once, when the second point makes the first segment.
          if ( aCorridor.getPointCount() == 2 ) {
            // Precedence is a || (b && c): the width is derived when creationBufferWidth is
            // negative, or when it is zero for a height buffer.
            if ( ( creationBufferWidth < 0 ) || ( creationBufferWidth == 0 ) && ( aCorridor instanceof TLcdLonLatHeightBuffer ) ) {
              if ( mwt.getModelReference() instanceof ILcdGeoReference ) {
                // One tenth of the first segment: points 5000 m apart give a width of 500.
                double width = ( (ILcdGeoReference) mwt.getModelReference() ).getGeodeticDatum().getEllipsoid().geodesicDistance( aCorridor.getPoint( 0 ), aCorridor.getPoint( 1 ) ) / 10;
                if ( aCorridor instanceof TLcdLonLatBuffer ) {
                  setCorridorWidth( aCorridor, width );
                } else {
                  // Keeps a height buffer's width strictly positive even when both points
                  // coincide.
                  setCorridorWidth( aCorridor, Math.max( width, Double.MIN_VALUE ) );
                }
              } else {
                // A reference that is not geodetic gives no ellipsoid to measure on, so a fixed
                // 1000.0 is used.
                setCorridorWidth( aCorridor, 1000.0 );
              }
            } else {
              setCorridorWidth( aCorridor, creationBufferWidth );
            }
          }
        }
      }

      // Translation drags shorter than minimumEditDelta pixels on both axes are ignored. With the
      // default 3, a drag of (2, -2) changes nothing.
      if (
          ( aMode & 0x40 ) != 0 &&
          ( Math.abs( delta_x ) >= minimumEditDelta ||
            Math.abs( delta_y ) >= minimumEditDelta ) ) {
        // MOVE CORRIDOR
        if ( axis_index_hp >= 0 && axis_points_used ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
          mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );
          if ( !snapCorridorPoint( aGraphics, aCorridor, axis_index_hp, aGXYContext ) ) {
            aCorridor.move2DPoint( axis_index_hp, tmpModelPoint.getX(), tmpModelPoint.getY() );
          }
          object_has_changed = true;
        } else if ( cont_index_segment >= 0 ) {
          // CHANGE BUFFER WIDTH
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
          mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );

          pendingContourSegment = getAxisIndexForContourSegment( aCorridor, cont_index_segment );
          setCorridorWidth( aCorridor, 111196.67197381073 * TLcdSphereUtil.distanceToGeodesic(
              aCorridor.getPoint( pendingContourSegment ), aCorridor.getPoint( pendingContourSegment + 1 ),
              tmpModelPoint, 90 ) );

          pendingContourSegment = NO_INDEX;
          object_has_changed = true;
        } else {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "EDITOR TRANSLATING" );
          }
          // Both the origin and the current position are taken to model coordinates, so the shift
          // is applied in model units, not pixels.
          vwt.viewXYPoint2worldSFCT( origin_x, origin_y, tmpWorldPoint );
          mwt.worldPoint2modelSFCT( tmpWorldPoint, originModelPoint );
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
          mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );

          aCorridor.translate2D( tmpModelPoint.getX() - originModelPoint.getX(), tmpModelPoint.getY() - originModelPoint.getY() );
          object_has_changed = true;
        }
      }
    } catch ( TLcdOutOfBoundsException e ) {
      // ignore - the shape does not fit into the mwt
    }
    // The object may cache derived geometry, so that cache is cleared after any change.
    if ( object_has_changed && getObject() instanceof ILcdCache ) {
      ( (ILcdCache) getObject() ).clearCache();
    }
    return object_has_changed;
  }

  private void setCorridorWidth( ILcdPointList aCorridor, double aWidth ) {
    if ( aCorridor instanceof TLcdLonLatBuffer ) {
      ( (TLcdLonLatBuffer) aCorridor ).setWidth( aWidth );
    } else {
      ( (TLcdLonLatHeightBuffer) aCorridor ).setWidth( aWidth );
    }
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    // With the cache on, the contour painter supplies the bounds; otherwise they come from
    // projecting the contour here.
    if ( fPaintCache ) {
      contourPainter.setObject( getContour2( getCorridor() ) );
      contourPainter.boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
    } else {
      calculateBoundsSFCT( aMode, aGXYContext, aBoundsSFCT );
    }

    // Check if handles are currently modified
    if ( ( aMode & 0x100 ) != 0 || ( aMode & 0x80 ) != 0 || ( aMode & 0x40 ) != 0 ) {
      // During an edit the bounds are widened to hold the preview, so the damaged area is
      // repainted.
      unionHandleBounds( aGraphics, aGXYContext, aMode, aBoundsSFCT );
    }
  }

  /**
   * Calculates a handle bounds and updates the given bounds to include those of the handles.
   * @param aGraphics the graphics
   * @param aGXYContext the painter context
   * @param aMode the mode
   * @param aBoundsSFCT the bounds to update
   */
  private void unionHandleBounds( Graphics aGraphics, ILcdGXYContext aGXYContext, int aMode, ILcd2DEditableBounds aBoundsSFCT ) {
    // Three exclusive cases. A dragged axis point adds the rubber-band lines to its neighbours. A
    // width drag adds a rebuilt outline. A plain translation shifts the bounds by the pixel delta.
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();

    try {
      int axis_index_hp = getTouchedAxisPoint( aGXYContext );
      int cont_index_hp = getTouchedContourHandle( aGXYContext );
      int cont_index_segment = getTouchedInnerContourSegment( aGraphics, aMode, aGXYContext );

      if ( axis_index_hp >= 0 && isAxisPointsUsed( aMode ) && ( ( aMode & 0x80 ) != 0 || ( aMode & 0x40 ) != 0 ) ) {
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
        mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );

        //Determine if hot point is an edited point
        if ( axis_index_hp > 0 ) {
          pen.lineBoundsSFCT( getAxisPolyline2( buffer ).getPoint( axis_index_hp - 1 ), tmpModelPoint, mwt, vwt, tmpBounds );
          aBoundsSFCT.setTo2DUnion( tmpBounds );
        }
        if ( axis_index_hp < getAxisPolyline2( buffer ).getPointCount() - 1 ) {
          pen.lineBoundsSFCT( getAxisPolyline2( buffer ).getPoint( axis_index_hp + 1 ), tmpModelPoint, mwt, vwt, tmpBounds );
          aBoundsSFCT.setTo2DUnion( tmpBounds );
        }
      } else if ( cont_index_segment >= 0 && ( ( aMode & 0x80 ) != 0 || ( aMode & 0x40 ) != 0 ) ) {
        pendingContourSegment = getAxisIndexForContourSegment( buffer, cont_index_segment );
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
        mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );
        double width_in_meters = 111196.67197381073 * TLcdSphereUtil.distanceToGeodesic(
            buffer.getPoint( pendingContourSegment ), buffer.getPoint( pendingContourSegment + 1 ),
            tmpModelPoint, 90
        );
        // The outline is built only for its bounds; the buffer's width is left unchanged.
        ILcdPointList polygon_outline = createBufferPolygon( getAxisPolyline2( buffer ), width_in_meters );
        pen.polylineBoundsSFCT( polygon_outline, mwt, vwt, tmpBounds );
        aBoundsSFCT.setTo2DUnion( tmpBounds );
      } else if ( ( aMode & 0x40 ) != 0 && cont_index_hp < 0 && cont_index_segment < 0 ) {
        aBoundsSFCT.translate2D( aGXYContext.getDeltaX(), aGXYContext.getDeltaY() );
      }

      // While extending, the line from the touched end point to the cursor is added as well.
      if ( ( aMode & 0x100 ) != 0 ) {
        boolean last_point_touched = false;
        if ( buffer.getPointCount() > 0 ) {
          last_point_touched = pen.isTouched(
              buffer.getPoint( buffer.getPointCount() - 1 ),
              x_origin, y_origin,
              TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, pen.getHotPointSize() ),
              mwt, vwt
          );
        }
        if ( axis_index_hp == 0 || last_point_touched ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint );
          mwt.worldPoint2modelSFCT( tmpWorldPoint, tmpModelPoint );

          pen.lineBoundsSFCT( buffer.getPoint( axis_index_hp ), tmpModelPoint, mwt, vwt, tmpBounds );
          aBoundsSFCT.setTo2DUnion( tmpBounds );
        }
      }
    } catch ( TLcdOutOfBoundsException e ) {
      // ignore - the shape does not fit into the mwt
    } catch ( TLcdNoBoundsException e ) {
    } catch ( IndexOutOfBoundsException e ) {
    }
  }

  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return true;
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // Axis points win over contour points. They are offered only when drawn, or when
    // snapToInvisiblePoints is set.
    ILcd2DEditablePointList corridor = getCorridor();
    int index = -1;

    //first determine if target snapping should be done on the position of a visualized or an invisible point
    if ( ( isDrawAxisPoints() || isDrawAxis() || isSnapToInvisiblePoints() ) &&
         ( index = getTouchedAxisPoint( aGXYContext ) ) != -1 ) {
      return corridor.getPoint( index );
    } else if ( ( index = getTouchedContourPoint( aGXYContext ) ) != -1 ) {
      return getContour2( corridor ).getPoint( index );
    } else { // nothing
      return null;
    }
  }

  private int getTouchedContourPoint( ILcdGXYContext aGXYContext ) {
    try {
      ILcd2DEditablePointList corridor = getCorridor();
      // The buffer's point count is the number of axis points. Fewer than two means there is no
      // contour to search.
      if ( corridor.getPointCount() <= 1 ) {
        return -1;
      }
      contourPainter.setObject( getContour2( corridor ) );
      return contourPainter.getTouchedPoint( aGXYContext );
    } catch ( Exception ex ) {
      return -1;
    }
  }

  public void setModelModelTransformationClass( Class aModel2ModelTransformationClass ) {
    try {
      // A null class throws NullPointerException, which leaves the transformation null and turns
      // off snapping across model references. Other failures are logged and keep the previous
      // transformation.
      modelModelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    } catch ( InstantiationException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() +
          " as a model to model transformation." +
          " Instantiation exception:" +
          e.getMessage() + "." );
    } catch ( IllegalAccessException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() +
          " as a model to model transformation." +
          " Illegal access exception:" +
          e.getMessage() + "." );
    } catch ( ClassCastException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() +
          " as a model to model transformation." +
          " The class does not implement ILcdModelModelTransformation:" +
          e.getMessage() + "." );
    } catch ( NullPointerException e ) {
      modelModelTransformation = null;
    }
  }

  private ILcdModelModelTransformation getModelTransformation() {
    return modelModelTransformation;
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

    boolean creation =
        ( aGXYContext instanceof TLinGXYCreationContext ? ( ( (TLinGXYCreationContext) aGXYContext ).getCreation() ) : false );
    ILcdPoint snap_point = (ILcdPoint) snap_target;

    int nr_of_points = buffer.getPointCount();
    // During creation the point just added is refused as a target, so the next point cannot land
    // on it.
    if ( creation && nr_of_points > 0 && snap_point.equals( buffer.getPoint( nr_of_points - 1 ) ) ) {
      return false; // do not accept the target to be the already added last point.
    }

    boolean same_layer = ( snap_target_layer == object_layer );
    boolean same_model_ref = snap_target_layer != null &&
                             object_layer.getModel().getModelReference().equals(
                                 snap_target_layer.getModel().getModelReference() );
    boolean compatible_model_ref = false;

    // Besides testing compatibility, this sets the source and destination references on the shared
    // transformation. snapCorridorPoint calls acceptSnapTarget before it transforms, and relies on
    // that setup.
    if ( !same_model_ref && getModelTransformation() != null ) {
      try {
        getModelTransformation().setSourceReference( object_layer.getModel().getModelReference() );
        getModelTransformation().setDestinationReference( snap_target_layer.getModel().getModelReference() );
        getModelTransformation().destinationPoint2sourceSFCT( snap_point, tmpModelPoint );
        compatible_model_ref = true;
      } catch ( TLcdOutOfBoundsException ex ) {
        compatible_model_ref = false;
      }
    }
    //check if we are snapping to the same layer or if it has the same reference or a compatible one
    return ( ( same_layer || same_model_ref || compatible_model_ref ) &&
             ( nr_of_points == 0 || // no points
               ( isAxisPointsUsed( 0x80 | 0x40 | 0x20 ) && // selected, and points are visible -> reshaping along vertex
                 getTouchedAxisPoint( aGXYContext ) != -1 )
             )
    );
  }

  protected void setupGraphicsForLine( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( aGraphics, getCorridor(), aMode, aGXYContext );
    }
  }

  protected void setupGraphicsForFill( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( aGraphics, getCorridor(), aMode, aGXYContext );
    }
  }


  /**
   * The bounds are in view pixels: every contour point that projects is taken in, and points
   * outside the transformation are skipped.
   */
  protected void calculateBoundsSFCT( int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {

    ILcd2DEditablePointList corridor = getCorridor();

    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    if ( corridor.getPointCount() > 1 ) {
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      ILcdPointList contour = getContour2( corridor );

      for ( int index = 0; index < contour.getPointCount(); index++ ) {
        try {
          pen.moveTo( contour.getPoint( index ), mwt, vwt );

          min_x = Math.min( min_x, pen.getX() );
          min_y = Math.min( min_y, pen.getY() );

          max_x = Math.max( max_x, pen.getX() );
          max_y = Math.max( max_y, pen.getY() );


        } catch ( TLcdOutOfBoundsException e ) {
          // ignore - the shape does not fit into the mwt
        }
      }
    }

    // min_x stays at its start value only when no contour point could be projected; that case has
    // no bounds.
    if ( min_x == Double.MAX_VALUE ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    int hotPointSize = pen.getHotPointSize();
    // Padded by one hot point size on each side. A contour over x 100..200 with size 4 gives x 96
    // and width 108.
    aBoundsSFCT.move2D( min_x - hotPointSize, min_y - hotPointSize );
    aBoundsSFCT.setWidth( max_x - min_x + 2 * hotPointSize );
    aBoundsSFCT.setHeight( max_y - min_y + 2 * hotPointSize );
  }

  //****************************************************************************
  // private utility methods.
  //****************************************************************************

  private ILcd2DEditablePointList getCorridor() {
    return buffer;
  }

  private boolean isAxisUsed( int aMode ) {
    // The axis is used when it is always drawn, or when the object is selected and
    // drawAxisWhenSelected is set.
    return isDrawAxis() || ( ( aMode & 0x20 ) != 0 && isDrawAxisWhenSelected() );
  }

  private boolean isAxisPointsUsed( int aMode ) {
    return isDrawAxisPoints() || ( ( aMode & 0x20 ) != 0 && isDrawAxisPointsWhenSelected() );
  }

  private int getTouchedAxisPoint( ILcdGXYContext aGXYContext ) {
    try {
      axisPainter.setObject( getAxisPolyline2( getCorridor() ) );
      // Any failure, a missing corridor among them, counts as -1.
      return axisPainter.getTouchedPoint( aGXYContext );
    } catch ( Exception ex ) {
      return -1;
    }
  }


  // checks if one of the shapes endpoints are clicked
  private int getTouchedContourHandle( ILcdGXYContext aGXYContext ) {
    int index;
    try {
      ILcd2DEditablePointList corridor = getCorridor();
      if ( corridor.getPointCount() <= 1 ) {
        return -1;
      }
      ILcdPointList polygon = getContour2( corridor );
      contourPainter.setObject( getContour2( corridor ) );
      index = contourPainter.getTouchedPoint( aGXYContext );
      int nr_points = polygon.getPointCount();
      // For a contour of 2n points these are the first and last points of each side, the corners
      // where the end caps meet: with n=3, indices 0, 2, 3 and 5.
      if ( index == 0 ||
           index == nr_points / 2 - 1 ||
           index == nr_points / 2 ||
           index == nr_points - 1 ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "registered touched contourpoint " + index );
        }
        return index;
      }
    } catch ( Exception ex ) {
      return -1;
    }

    return -1;

  }

  private int getTouchedAxisSegment( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( getCorridor().getPointCount() > 1 ) {
      axisPainter.setObject( getAxisPolyline2( getCorridor() ) );
      return axisPainter.getTouchedSegment( aGraphics, aRenderMode, aGXYContext );
    }
    return -1;
  }

  private int getTouchedInnerContourSegment( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ILcdPointList contour = getContour2( getCorridor() );
    int nr_points;
    if ( contour != null && ( nr_points = contour.getPointCount() ) > 1 ) {
      int index = getTouchedContourSegment( aGraphics, aMode, aGXYContext );
      // Leaves out the two cap segments. With 6 points, 5 and (6-1)/2 = 2 are excluded, matching
      // the cap test n-1 used elsewhere.
      if ( index != nr_points - 1 && index != ( nr_points - 1 ) / 2 ) {
        return index;
      }
    }
    return -1;
  }

  private int getTouchedContourSegment( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ILcdPointList contour = getContour2( getCorridor() );
    if ( contour != null && contour.getPointCount() > 1 ) {
      contourPainter.setObject( contour );
      return contourPainter.getTouchedSegment( aGraphics, aMode, aGXYContext );
    }
    return -1;
  }

  /**
   * Maps a side segment of a 2n-point contour to its axis segment. The first side runs with the
   * axis and the second side runs back. With n=3, segments 0 and 1 map to 0 and 1, segments 3 and
   * 4 map to 4-3=1 and 4-4=0, and the caps 2 and 5 give -1.
   */
  private int getAxisIndexForContourSegment( Object aObject, int aContSegment ) {
    ILcdPointList corridor = (ILcdPointList) aObject;
    int min_index = -1;
    int numb_point_axis = corridor.getPointCount();

    if ( numb_point_axis > 1 ) {
      ILcdPointList polygon = getContour2( corridor );
      if ( !( aContSegment == polygon.getPointCount() / 2 - 1 ||
              aContSegment == polygon.getPointCount() - 1 ) ) {
        if ( aContSegment < polygon.getPointCount() / 2 ) {
          min_index = aContSegment;
        } else {
          min_index = ( polygon.getPointCount() - 2 ) - aContSegment;
        }
      }
    } else {
      // With fewer than two axis points the error is logged and -1 is returned.
      sLogger.error( "Closest Point Calculation attempted on corridor with less than 2 point" );
    }

    return min_index;
  }

  private ILcdPolygon createBufferPolygon( ILcdPointList aAxisPolyline, double aWidthInMeters ) {
    // Two contour points for each axis point, one on each side.
    TLcdLonLatPoint[] ll_point_array = new TLcdLonLatPoint[2 * aAxisPolyline.getPointCount()];
    for ( int index = 0; index < ll_point_array.length; index++ ) {
      ll_point_array[index] = new TLcdLonLatPoint();
    }

    // 1000 m gives about 0.009 arc degrees.
    double width_in_arc_degrees = aWidthInMeters / 111196.67197381073;

    TLcdSphereUtil.bufferContour2DOf2DPolyline(
        aAxisPolyline,
        width_in_arc_degrees,
        ll_point_array );

    TLcd2DEditablePointList point_list_contour = new TLcd2DEditablePointList( ll_point_array, false );
    return new TLcdXYPolygon( point_list_contour );
  }

  private void drawAxisPoints( ILcdGXYPen aPen, ILcdPointList aCorridor, ILcdGXYContext aGXYContext, Graphics aGraphics ) {
    try {
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      ILcdPolyline axis = getAxisPolyline2( aCorridor );

      for ( int index = 0; index < axis.getPointCount(); index++ ) {
        aPen.drawHotPoint( axis.getPoint( index ), mwt, vwt, aGraphics );
      }
    } catch ( TLcdOutOfBoundsException e ) {
      // ignore - the polyline does not fit into the mwt
    }
  }

  private void drawBufferOutline( ILcdGXYPen aGXYPen, ILcdPointList aBufferContour, ILcdGXYContext aGXYContext, Graphics aGraphics ) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // Drawing then starts from a clean pen, with no line from a previous position.
    aGXYPen.resetPosition();

    // Draw the first half of the contour
    aGXYPen.moveTo( aBufferContour.getPoint( 0 ), mwt, vwt );
    // With 6 points this draws 0-1-2, then moves and draws 3-4-5. Segments 2-3 and 5-0, the end
    // caps, stay open.
    for ( int i = 1; i < ( aBufferContour.getPointCount() / 2 ); i++ ) {
      aGXYPen.drawLineTo( aBufferContour.getPoint( i ), mwt, vwt, aGraphics );
    }

    // Move to the second half and draw it, leaving the closing segments open
    aGXYPen.moveTo( aBufferContour.getPoint( aBufferContour.getPointCount() / 2 ), mwt, vwt );
    for ( int i = ( aBufferContour.getPointCount() / 2 ) + 1; i < aBufferContour.getPointCount(); i++ ) {
      aGXYPen.drawLineTo( aBufferContour.getPoint( i ), mwt, vwt, aGraphics );
    }
  }

  private boolean snapCorridorPoint( Graphics aGraphics, ILcd2DEditablePointList aPointArray,
                                     int aIndexPoint, ILcdGXYContext aGXYContext ) {
    // ok check if we are allowed to snap
    if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( " target snap point x " + snap_point.getX() + " ,y " + snap_point.getY() );
      }

      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();

      ILcdPoint tmp_point;
      // Now check if target snaps is on same layer else transform the point
      if ( snap_layer == pointlist_layer ||
           snap_layer.getModel().getModelReference().equals(
               pointlist_layer.getModel().getModelReference() ) ) {
        tmp_point = snap_point;
      } else {
        try {
          getModelTransformation().destinationPoint2sourceSFCT( snap_point, tmpModelPoint );
          tmp_point = tmpModelPoint;
        } catch ( TLcdOutOfBoundsException ex ) {
          return false; // failure, move has not been successful
        }
      }

      // A 3D list takes the target's Z as well, so a snapped height buffer point copies the target
      // height.
      if ( aPointArray instanceof ILcd3DEditablePointList ) {
        ( (ILcd3DEditablePointList) aPointArray ).move3DPoint( aIndexPoint, tmp_point.getX(), tmp_point.getY(), tmp_point.getZ() );
      } else {
        aPointArray.move2DPoint( aIndexPoint, tmp_point.getX(), tmp_point.getY() );
      }
      return true; // success
    }
    return false;// failure, not allowed to snap
  }

  @Override
  public Object clone() {
    try {
      // The icon, format and child painters are copied. The clone then gets its own scratch
      // objects so it never shares temporaries with this painter.
      TLcdGXYBufferPainter clone = (TLcdGXYBufferPainter) super.clone();

      if ( snapIcon != null ) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }

      if ( modelModelTransformation != null ) {
        clone.modelModelTransformation = GeometryUtil.cloneTransformation( modelModelTransformation );
      }

      if ( widthFormat != null ) {
        clone.widthFormat = (Format) widthFormat.clone();
      }

      clone.axisPainter = (TLcdGXYPointListPainter) axisPainter.clone();
      clone.contourPainter = (TLcdGXYPointListPainter) contourPainter.clone();

      clone.initTransientFields();

      return clone;
    } catch ( Throwable e ) {
      // Rethrows any Throwable unchanged, checked ones included, without declaring it.
      throw rethrow( e );
    }
  }

  private void readObject( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
    // Transient scratch fields are null after deserialisation and have to be recreated before use.
    stream.defaultReadObject();
    initTransientFields();
  }

  private void initTransientFields(){
    tmpBounds = new TLcdXYZBounds();
    tmpModelPoint = new TLcdXYZPoint();
    originModelPoint = new TLcdXYZPoint();
    tmpWorldPoint = new TLcdXYPoint();
  }

  /**
   * Casting to the inferred type parameter lets a checked exception pass through a method that
   * declares none.
   */
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrow( Throwable aException ) throws T {
    throw (T) aException;
  }

  private static class WidthFormat extends Format {
    @Override
    public Object parseObject( String source, ParsePosition pos ) {
      return null;
    }

    @Override
    public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos ) {
      Double width_in_meters = (Double) obj;
      // The stored width is shown doubled after truncation: 1500.7 becomes "3000 m".
      toAppendTo.append( width_in_meters.intValue() * 2 );
      toAppendTo.append( " m" );
      return toAppendTo;
    }
  }
}
