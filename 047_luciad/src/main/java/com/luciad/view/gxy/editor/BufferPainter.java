package com.luciad.view.gxy.editor;

import com.luciad.geodesy.GeodesyCalculations;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.PointIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.shape.shape2D.BufferShapes;
import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.editor.OverlayUtil;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.paint.stroke.PaintHelper;
import com.luciad.internal.view.paint.stroke.StrokeStyle;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.Corridor;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.PointList;
import com.luciad.transformation.DefaultModelModelTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewToWorldConverter;
import lombok.SneakyThrows;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.Format;

/**
 * <P>This painter/editor class paints/edits two-dimensional buffers
 * (zones/corridors).</P>
 *
 * <P>Two sub-painters are used for the actual painting/interaction. One of them
 * handles the axis (skeleton) of the buffer, the other one handles the contour.</P>
 *
 * <P>When a contour segment is dragged, the width of the buffer is set to the
 * distance between the mouse location and the corresponding axis segment.</P>
 */
public class BufferPainter extends AbstractGXYShapeEditor
    implements ILcdGXYPainter, ILcdGXYEditor, GXYEditorProvider {

  private static Logger sLogger = LoggerFactory.getLogger(BufferPainter.class.getName());

  /**
   * Partial style. Only the contour is painted as a line. The area of
   * the buffer is not filled.
   */
  public static final int LINE_MODE = 0;

  /**
   * Partial style. The buffer will be painted as a filled area.
   */
  public static final int FILL_MODE = 1;

  /**
   * Partial style. The contour of the buffer is painted as a line and the inside area is
   * filled.
   */
  public static final int LINE_FILL_MODE = 2;

  /**
   * Partial style. The two sides of the contour are painted as separate lines.
   */
  public static final int LINE_OUTLINE_MODE = 3;

  /**
   * Partial style. The area is filled and the two sides of the contour are painted
   * as separate lines.
   */
  public static final int FILL_OUTLINE_MODE = 4;

  /**
   * Edit mode constant for editing the contour.
   */
  public static final int CONTOUR_EDIT_MODE = 0;

  /**
   * Edit mode constant for editing the corridor.
   */
  public static final int CORRIDOR_EDIT_MODE = 1;

  private transient MutablePointSequence2D buffer;

  // Sub-painter for the axis (or skeleton).
  private ShapeEditor vertexPainter;
  // Sub-painter for the contour.
  private ShapeEditor shapePainter;

  // Scratch variables.
  private transient BoundingBox3D scratchShape = new BoundingBox3D();
  private transient ILcd3DEditablePoint scratchPoint = new Point3D();
  private transient ILcd3DEditablePoint startPoint = new Point3D();
  private transient MutablePoint2D viewPoint = new MutablePoint2D();

  private static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  private static Cursor verticalResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
  private static Cursor horizontalResizeCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
  private static Cursor neResizeCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
  private static Cursor nwResizeCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

  private static final int NO_INDEX = -2;

  // Whether the sub-painters cache their geometry.
  private boolean fPaintCache = false;

  // Axis segment whose width is being edited, or NO_INDEX.
  private int segmentIndex = NO_INDEX;

  // The minimum number of pixels the mouse must have moved before the
  // shape is moved.
  private int minimumEditDelta = 3;
  // Width used for newly created shapes. If it is negative (or zero for a corridor),
  // the width is a tenth of the geodesic distance between the first two points on a
  // geodetic reference, and 1000 otherwise.
  private double creationBufferWidth = -1000.;

  // draw the skeleton line always, even when not selected
  private boolean drawAxis = false;
  // draw the skeleton line when selected
  private boolean drawAxisWhenSelected = true;
  // display the axis points always, even when not selected
  private boolean drawAxisPoints = false;
  // display the axis points when selected
  private boolean drawAxisPointsWhenSelected = true;

  private boolean drawIntersection = true;

  // Controls whether the axis points may be used as snap targets even when they are not painted.
  private boolean snapToInvisiblePoints = false;
  // specifies what the snapping target looks like, can be null
  private ILcdIcon snapIcon = new PointIcon( 2, 9, Color.magenta );

  // Displays measures of and about the shape
  private Format displayFormat = new BufferFormat();

  // Transforms snap targets from the model reference of another layer.
  private ModelXYTransformation modelTransformation = new DefaultModelModelTransformation();

  /**
   * Creates a new painter for two-dimensional buffered shapes.
   */
  public BufferPainter() {
    setDisplayName( "Buffer" );

    // Create the sub-interactors.

    // The axis (or skeleton).
    vertexPainter = new ShapeEditor( 4 );
    vertexPainter.setPaintCache( fPaintCache );

    // The contour (the actual buffer).
    shapePainter = new ShapeEditor( 0 );
    shapePainter.setPaintCache( fPaintCache );
    shapePainter.setMode( toGeometryMode( getMode() ) );
    shapePainter.setSelectionMode( toGeometryMode( getSelectionMode() ) );

    vertexPainter.setLineStyle( null );
    vertexPainter.setFillStyle( null );
    shapePainter.setLineStyle( null );
    shapePainter.setFillStyle( null );
  }

  @Override
  public void setTraceOn( boolean traceOn ) {
    sLogger = LogConfig.configureTrace( sLogger, this, traceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  @Override
  public void setObject( Object object ) {
    // Only these three shape types have a known axis and contour; anything else is rejected.
    if ( object instanceof GeodesicBufferedLine || object instanceof Corridor || object instanceof EllipsoidalSizedShape ) {
      buffer = (MutablePointSequence2D) object;
      vertexPainter.setObject( toPointList( buffer ) );
      shapePainter.setObject( toContour( buffer ) );
    } else {
      throw new IllegalArgumentException( "This painter only accepts TLcdLonLatBuffer or TLcdLonLatHeightBuffer objects" );
    }
  }

  private ILcdPointList toContour( ILcdPointList shape ) {
    if ( shape instanceof GeodesicBufferedLine ) {
      return ( (GeodesicBufferedLine) shape ).getShape();
    }

    if ( shape instanceof Corridor ) {
      return ( (Corridor) shape ).getSpine();
    }

    EllipsoidalSizedShape s = (EllipsoidalSizedShape) shape;
    // For this type, the contour is computed from the shape, its width and ellipsoid each time.
    return BufferShapes.buffer2D( shape, s.getWidth(), s.getEllipsoid() );
  }

  private Ellipse2D2 toPointList( ILcdPointList shape ) {
    if ( shape instanceof GeodesicBufferedLine ) {
      return ( (GeodesicBufferedLine) shape ).getAxis();
    }

    if ( shape instanceof Corridor ) {
      return ( (Corridor) shape ).getAxis();
    }

    return new GeodesicPolyline3( (MutablePointSequence2D) shape, ( (EllipsoidalSizedShape) shape ).getEllipsoid() );
  }
  /**
   * Returns the object for which the painter is currently set.
   */
  @Override
  public final Object getObject() {
    return buffer;
  }


  /**
   * Turns geometry caching on or off. Caching geometry implies faster paint, but
   * more memory use.
   */
  public void setPaintCache( boolean fPaintCache ) {
    if ( this.fPaintCache != fPaintCache ) {
      this.fPaintCache = fPaintCache;
      vertexPainter.setPaintCache( this.fPaintCache );
      shapePainter.setPaintCache( this.fPaintCache );

      if ( this.fPaintCache ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether geometry is cached by this painter.
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Sets the width for newly created shapes.
   */
  public void setCreationBufferWidth( double width ) {
    if ( creationBufferWidth != width ) {
      double oldWidth = creationBufferWidth;
      creationBufferWidth = width;
      firePropertyChangeEvent( new PropertyChangeEvent(
          this, "creationBufferWidth", oldWidth, creationBufferWidth ) );
    }
  }

  /**
   * Returns the width for newly created shapes.
   */
  public double getCreationBufferWidth() {
    return creationBufferWidth;
  }

  /**
   * Sets the mode used to paint the buffer.
   * @param mode the mode used to paint the buffer
   *
   * @see #LINE_MODE
   * @see #LINE_FILL_MODE
   * @see #LINE_OUTLINE_MODE
   * @see #FILL_MODE
   * @see #FILL_OUTLINE_MODE
   */
  @Override
  public void setMode( int mode ) {
    if ( getMode() != mode ) {
      super.setMode( mode );
      shapePainter.setMode( toGeometryMode( mode ) );
    }
  }

  // Maps a mode of this painter to the mode of the contour sub-painter.
  private int toGeometryMode( int mode ) {
    // The contour sub-painter only knows line (0) or fill (1); every mode other than LINE_MODE is
    // painted filled.
    switch ( mode ) {
    case LINE_MODE:
      return 0;
    default:
      return 1;
    }
  }


  /**
   * Sets the selection mode of the corridor, which can also be expressed
   * as a partial style.
   *
   * @see #setMode
   */
  @Override
  public void setSelectionMode( int selectionMode ) {
    if ( getSelectionMode() != selectionMode ) {
      super.setSelectionMode( selectionMode );
      shapePainter.setSelectionMode( toGeometryMode( selectionMode ) );
    }
  }

  /**
   * Sets whether intersections are drawn.
   */
  public void setDrawIntersection( boolean enabled ) {
    if ( drawIntersection != enabled ) {
      drawIntersection = enabled;

      if ( drawIntersection ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawIntersection", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawIntersection", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether intersections are drawn.
   */
  public boolean getDrawIntersection() {
    return drawIntersection;
  }

  /**
   * Same as {@link #getDrawIntersection()}.
   */
  public boolean isDrawIntersection() {
    return getDrawIntersection();
  }

  /**
   * Enables/disables painting of the axis (skeleton) of this corridor
   * even when not selected.
   */
  public void setDrawAxis( boolean enabled ) {
    if ( drawAxis != enabled ) {
      drawAxis = enabled;

      if ( drawAxis ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxis", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxis", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether the axis (skeleton) line is drawn even when not selected.
   */
  public boolean getDrawAxis() {
    return drawAxis;
  }

  /**
   * Same as {@link #getDrawAxis()}.
   */
  public boolean isDrawAxis() {
    return getDrawAxis();
  }

  /**
   * Enables/disables painting the axis (skeleton) of this corridor when selected.
   */
  public void setDrawAxisWhenSelected( boolean enabled ) {
    if ( drawAxisWhenSelected != enabled ) {
      drawAxisWhenSelected = enabled;

      if ( drawAxisWhenSelected ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisWhenSelected", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisWhenSelected", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether the axis (skeleton) line is displayed when selected as well.
   */
  public boolean getDrawAxisWhenSelected() {
    return drawAxisWhenSelected;
  }

  /**
   * Enables/disables painting the axis points even when not selected.
   */
  public void setDrawAxisPoints( boolean enabled ) {
    if ( drawAxisPoints != enabled ) {
      drawAxisPoints = enabled;

      if ( drawAxisPoints ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPoints", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPoints", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether the axis points are drawn even when not selected.
   */
  public boolean getDrawAxisPoints() {
    return drawAxisPoints;
  }

  /**
   * Enables/disables painting the axis points when selected.
   */
  public void setDrawAxisPointsWhenSelected( boolean enabled ) {
    if ( drawAxisPointsWhenSelected != enabled ) {
      drawAxisPointsWhenSelected = enabled;

      if ( drawAxisPointsWhenSelected ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPointsWhenSelected", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawAxisPointsWhenSelected", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

    /**
     * Returns whether the axis points are displayed when selected.
     */
    public boolean getDrawAxisPointsWhenSelected() {
      return drawAxisPointsWhenSelected;
    }

    /**
     * Enables or disables snapping to the axis points even when they are not drawn.
     */
    public void setSnapToInvisiblePoints( boolean enabled ) {
      if ( snapToInvisiblePoints != enabled ) {
        snapToInvisiblePoints = enabled;

        if ( snapToInvisiblePoints ) {
          firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE ) );
        } else {
          firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE ) );
        }
      }
    }

    /**
     * Returns whether snapping to invisible points is enabled.
     */
    public boolean getSnapToInvisiblePoints() {
      return snapToInvisiblePoints;
    }

    /**
     * Sets the format used to display measures of the shape.
     */
    public void setDisplayFormat( Format format ) {
      displayFormat = format;
    }

    /**
     * The icon that will be drawn at the location of a potential snap target.
     */
    public void setSnapIcon( ILcdIcon icon ) {
      if ( ( snapIcon != null && !snapIcon.equals( icon ) ) ||
           ( snapIcon == null && icon != null ) ) {
        ILcdIcon oldIcon = snapIcon;
        snapIcon = icon;
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapIcon", oldIcon, snapIcon ) );
      }
    }

    /**
     * Returns the icon that will be drawn at the location of a potential snap target.
     * @see #snapTarget
     */
    public ILcdIcon getSnapIcon() {
       return snapIcon;
    }


    /**
     * Sets the minimum number of pixels that the mouse must have moved
     * before the shape is moved.
     */
    public void setMinimumEditDelta( int delta ) {
      minimumEditDelta = delta;
    }

    /**
     * Returns the minimum number of pixels that the mouse must have moved
     * before the shape is moved.
     */
    public int getMinimumEditDelta() {
      return minimumEditDelta;
    }


  /**
   * Returns the cursor to show while moving or reshaping, depending on
   * what part of the buffer is under the mouse, or null.
   */
  @Override
  public Cursor getCursor(Graphics g, int flags, ILcdGXYContext labelContext) {
    // Only when reshaping (0x80) or translating (0x40) does a cursor apply; otherwise this returns
    // null.
    if ((flags & 0x80) != 0 || (flags & 0x40) != 0) {
      Object obj = getShape();

      int x = labelContext.getX() - labelContext.getDeltaX();
      int y = labelContext.getY() - labelContext.getDeltaY();
      ILcdModelXYWorldTransformation mxyWTransformation = labelContext.getModelXYWorldTransformation();
      ViewToWorldConverter c = labelContext.getGXYViewXYWorldTransformation();

      // Show draggable corridor handles. If axes points are painted, the user can drag it.
      // In an other case mode is checked. Take in account whether shapes are selected.
      if (showsAxisPoints(flags)) {
        if (pickVertex(labelContext) == -1) {
          // no vertex -> move whole axis when selected
          if (showsAxis(flags)) {
            boolean translate = (findVertexHandle(g, flags, labelContext) != -1);

            if (translate) {
              return MoveCursors.getMoveCursor();
            }
          }
        } else { // vertex -> move vertex
          return crosshairCursor;
        }
      } else { // no vertices have to be painted
        // move whole axis when selected
        if (showsAxis(flags)) {
          boolean translate = (findVertexHandle(g, flags, labelContext) != -1);

          if (translate) {
            return MoveCursors.getMoveCursor();
          }
        }
      }

      // Check touches with the contour
      int index = findContourHandle(g, flags, labelContext);

      if ((index != -1) && (((ILcdPointList) obj).getPointCount() > 1)) {
        // The end-cap segments of the contour show the move cursor, not a resize cursor.
        if (((index == (toContour(((ILcdPointList) obj)).getPointCount() / 2 - 1)) || (index == (toContour(((ILcdPointList) obj)).getPointCount() - 1)))) { // mid point or end point
          return MoveCursors.getMoveCursor();
        } else {
          // compute the angle between the clicked contour point and the next point.
          ILcdPoint ilcdCurrentPoint = toContour(((ILcdPointList) obj)).getPoint(index);
          ILcdPoint otherPoint;
          if (index < (toContour(((ILcdPointList) obj)).getPointCount() - 1)) {
            otherPoint = toContour(((ILcdPointList) obj)).getPoint(index + 1);
          } else {
            otherPoint = toContour(((ILcdPointList) obj)).getPoint(0);
          }
          double deltaX = otherPoint.getX() - ilcdCurrentPoint.getX();
          double deltaY = otherPoint.getY() - ilcdCurrentPoint.getY();
          // A flat segment (slope below 0.4) gets a north-south resize cursor and a steep one
          // (above 1.5) east-west; for slopes in between the sign of the slope picks the diagonal.
          // If deltaX is zero the ratio is infinite and falls into the east-west case.
          if (Math.abs(deltaY / deltaX) < 0.4) {
            return verticalResizeCursor; // N-S
          } else if (Math.abs(deltaY / deltaX) > 1.5) {
            return horizontalResizeCursor; // W-E
          } else {  // NW-SE or NE-SW
            if (deltaY * deltaX >= 0) {
              return nwResizeCursor;
            } else {
              return neResizeCursor;
            }
          }
        }
      } else if (isTouched(g, flags, labelContext)) {
        return MoveCursors.getMoveCursor();
      }
    }
    return null;
  }

  /**
   * Return the editor for the given object.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object source) {
    setObject( source );
    return this;
  }

  @Override
  public boolean isTouched( Graphics g, int flags, ILcdGXYContext labelContext ) {
    int selectionMode = getMode();

    boolean touched = isTouchedInMode( g, flags, labelContext, selectionMode );

    // The selection mode is checked as a second chance only when the object is selected (0x20).
    if ( !touched && ( flags & 0x20 ) != 0 ) {
      selectionMode = getSelectionMode();
      touched = isTouchedInMode( g, flags, labelContext, selectionMode );
    }

    return touched;
  }

  private boolean isTouchedInMode( Graphics g, int flags, ILcdGXYContext labelContext, int selectionMode ) {
    // check for line/outline modes
    boolean lineMode = ( flags & 1 ) != 0;
    boolean outLineMode = ( flags & 2 ) != 0;

    boolean ok;
    switch ( selectionMode ) {
    case LINE_MODE:
      ok = lineMode && findContourHandle( g, flags, labelContext ) != -1;
      ok = ok || lineMode && showsAxis( flags ) && ( findVertexHandle( g, flags, labelContext ) != -1 );
      ok = ok || outLineMode && showsAxisPoints( flags ) && ( pickVertex( labelContext ) != -1 );
      return ok;
    case FILL_MODE:
    case LINE_FILL_MODE:
    case FILL_OUTLINE_MODE:
      // Fill modes test the contour area itself, so the contour is set on the sub-painter first.
      shapePainter.setObject( toContour( getShape() ) );
      return shapePainter.isTouched( g, flags, labelContext );
    case LINE_OUTLINE_MODE:
      ok = lineMode && findMidpointHandle( g, flags, labelContext ) != -1;
      ok = ok || lineMode && showsAxis( flags ) && ( findVertexHandle( g, flags, labelContext ) != -1 );
      ok = ok || outLineMode && showsAxisPoints( flags ) && ( pickVertex( labelContext ) != -1 );
      return ok;
    }

    return false;
  }


  @Override
  public int getCreationClickCount() {
    // No fixed click count: creation keeps adding points until the caller ends it.
    return NO_INDEX;
  }


  @Override
  public void paint( Graphics g, int flags, ILcdGXYContext labelContext ) {
    MutablePointSequence2D shape = getShape();
    GXYPen gxyPen = labelContext.getGXYPen();
    ILcdModelXYWorldTransformation mxyWtransformation = labelContext.getModelXYWorldTransformation();
    ViewToWorldConverter c = labelContext.getGXYViewXYWorldTransformation();

    // While editing or moving, paint a copy of the shape with the pending edit applied.
    if ( ( flags & 1 ) != 0 && ( ( flags & 0x100 ) != 0 || ( flags & 0x80 ) != 0 || ( flags & 0x40 ) != 0 ) ) {
      shape = (MutablePointSequence2D) BufferShapes.copyShape( getShape() );
      editShape( g, shape, labelContext, ShapeRenderState.paintModeToEditMode( flags ) );
    }
    boolean bAxis = showsAxis( flags );
    boolean bAxisPoints = showsAxisPoints( flags );

    int mode = getPaintMode( flags );

    // Flags for the sub-painters, without the editing bits.
    int paintFlags = flags & ~( 0x100 | 0x80 | 0x40 );

    // Paint the contour
    if ( ( flags & 1 ) != 0 && shape.getPointCount() > 1 ) {
      try {

        if ( fPaintCache ) {
          switch ( mode ) {
          case LINE_MODE:
            if ( getLineStyle() instanceof StrokeStyle ) {
              PaintHelper.paintLine( (Graphics2D) g, toContour( shape ), (StrokeStyle) getLineStyle(), flags );
            } else {
              setupGraphicsForLine( g, flags, labelContext );
              shapePainter.setObject( toContour( shape ) );
              shapePainter.paint( g, paintFlags, labelContext );
            }
            break;
          case FILL_MODE:
            setupGraphicsForFill( g, flags, labelContext );
            shapePainter.setObject( toContour( shape ) );
            shapePainter.paint( g, paintFlags, labelContext );
            break;
          case LINE_FILL_MODE:
            setupGraphicsForFill( g, flags, labelContext );
            shapePainter.setObject( toContour( shape ) );
            shapePainter.paint( g, paintFlags, labelContext );
            setupGraphicsForLine( g, flags, labelContext );
            gxyPen.drawPolyline( toContour( shape ), mxyWtransformation, c, g );
            break;
          case LINE_OUTLINE_MODE:
            if ( getLineStyle() instanceof StrokeStyle ) {
              PaintHelper.paintOutline( (Graphics2D) g, toContour( shape ), (StrokeStyle) getLineStyle(), flags );
            } else {
              setupGraphicsForLine( g, flags, labelContext );
              paintContourPoints( gxyPen, toContour( shape ), labelContext, g );
            }
            break;
          case FILL_OUTLINE_MODE:
            setupGraphicsForFill( g, flags, labelContext );
            gxyPen.fillPolygon( toContour( shape ), mxyWtransformation, c, g );
            setupGraphicsForLine( g, flags, labelContext );
            paintContourPoints( gxyPen, toContour( shape ), labelContext, g );
            break;
          }
        } else {
          switch ( mode ) {
          case LINE_MODE:
            setupGraphicsForLine( g, flags, labelContext );
            gxyPen.drawPolyline( toContour( shape ), mxyWtransformation, c, g );
            break;
          case FILL_MODE:
            setupGraphicsForFill( g, flags, labelContext );
            gxyPen.fillPolygon( toContour( shape ), mxyWtransformation, c, g );
            break;
          case LINE_FILL_MODE:
            setupGraphicsForFill( g, flags, labelContext );
            gxyPen.fillPolygon( toContour( shape ), mxyWtransformation, c, g );
            setupGraphicsForLine( g, flags, labelContext );
            gxyPen.drawPolyline( toContour( shape ), mxyWtransformation, c, g );
            break;
          case LINE_OUTLINE_MODE:
            setupGraphicsForLine( g, flags, labelContext );
            paintContourPoints( gxyPen, toContour( shape ), labelContext, g );
            break;
          case FILL_OUTLINE_MODE:
            setupGraphicsForFill( g, flags, labelContext );
            gxyPen.fillPolygon( toContour( shape ), mxyWtransformation, c, g );
            setupGraphicsForLine( g, flags, labelContext );
            paintContourPoints( gxyPen, toContour( shape ), labelContext, g );
            break;
          }
        }
      } catch ( TLcdOutOfBoundsException bcd ) {
        // ignore
      }
    }

    // Paint the touch information
    if ( ( flags & 4 ) != 0 ) {
      int closestVertex = -1;
      int closestContourPoint = -1;

      if ( fPaintCache ) {
        try {
          shapePainter.setObject( toContour( shape ) );
          shapePainter.boundsSFCT( g, flags, labelContext, scratchShape );
          int x = labelContext.getX() - labelContext.getDeltaX();
          int y = labelContext.getY() - labelContext.getDeltaY();

          // When caching, picking is skipped unless the mouse is inside the contour bounds.
          if ( scratchShape.contains2D( x, y ) ) {
            closestVertex = pickVertex( labelContext );
            closestContourPoint = pickShapeVertex( labelContext );
          }
        } catch ( TLcdNoBoundsException e ) { /* if the shape can't be bounded, don't snap to it*/}
      } else {
        closestVertex = pickVertex( labelContext );
        closestContourPoint = pickShapeVertex( labelContext );
      }

      if ( closestVertex >= 0 && bAxisPoints ) {
        try {
          if ( snapIcon != null ) {
            labelContext.getGXYPen().moveTo( toPointList( shape ).getPoint( closestVertex ), mxyWtransformation, c );
            snapIcon.paintIcon( null, g, gxyPen.getCurrentX() - snapIcon.getIconWidth() / 2, gxyPen.getCurrentY() - snapIcon.getIconHeight() / 2 );
          } else {
            labelContext.getGXYPen().drawPoint( shape.getPoint( closestVertex ), mxyWtransformation, c, g );
          }
        } catch ( TLcdOutOfBoundsException bcd ) {
          // ignore
        }
      }
      if ( closestContourPoint >= 0 ) {
        try {
          if ( snapIcon != null ) {
            labelContext.getGXYPen().moveTo( toContour( shape ).getPoint( closestContourPoint ), mxyWtransformation, c );
            snapIcon.paintIcon( null, g, gxyPen.getCurrentX() - snapIcon.getIconWidth() / 2, gxyPen.getCurrentY() - snapIcon.getIconHeight() / 2 );
          } else {
            labelContext.getGXYPen().drawPoint( toContour( shape ).getPoint( closestContourPoint ), mxyWtransformation, c, g );
          }
        } catch ( TLcdOutOfBoundsException bcd ) {
          // ignore
        }
      }
    }

    // Paint the axis (skeleton)
    if ( bAxis ) {
      setupGraphicsForLine( g, flags, labelContext );
      vertexPainter.setObject( toPointList( shape ) );
      // Bit 1 is forced so the axis is painted as a line whatever the caller's flags are.
      vertexPainter.paint( g, paintFlags | 1, labelContext );
    }
    // Paint the axis points if displayed
    if ( bAxisPoints ) {
      paintVertices( gxyPen, shape, labelContext, g );
    }
  }


  @Override
  public boolean edit( Graphics g, int flags, ILcdGXYContext labelContext ) {
    return editShape( g, getShape(), labelContext, flags );
  }

  private boolean editShape( Graphics g, MutablePointSequence2D shape, ILcdGXYContext labelContext, int flags ) {
    boolean b = false;

    try {

      GXYPen gxyPen = labelContext.getGXYPen();
      int dw = labelContext.getDeltaX();              // distance handle and mouse in XView
      int dh = labelContext.getDeltaY();              // distance handle and mouse in YView
      int w = labelContext.getX() - dw;     //Handle
      int h = labelContext.getY() - dh;     //Handle
      ILcdModelXYWorldTransformation mxyWTransformation = labelContext.getModelXYWorldTransformation();
      ViewToWorldConverter c = labelContext.getGXYViewXYWorldTransformation();

      //w and h: position handle.
      int closestVertex = pickVertex( labelContext );
      int handleIndex = findVertexHandle( g, flags, labelContext );
      int segmentIndex = findMidpointHandle( g, flags, labelContext );
      boolean snapToSKeletonPoints = ( getDrawAxis() || getDrawAxisWhenSelected() );
      boolean axisDragEditing = ( getDrawAxisPoints() || getDrawAxisPointsWhenSelected() );

      // We receive a mouse-down? Start the creation process.
      if ( ( flags & 0x200 ) != 0 ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR START CREATING" );
        }
        // Insert the mouse location as the first point.
        c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
        ILcd3DEditablePoint ilcdLonLatPoint = mxyWTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        mxyWTransformation.worldPoint2modelSFCT( viewPoint, ilcdLonLatPoint );
        shape.insert2DPoint( 0, ilcdLonLatPoint.getX(), ilcdLonLatPoint.getY() );
        snapVertexToTarget( g, shape, 0, labelContext );
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "new ILcdpoint[" + ilcdLonLatPoint.getX() + "," + ilcdLonLatPoint.getY() + "]: XY[" + gxyPen.getCurrentX() + "," + gxyPen.getCurrentY() + "]" );
        }
        b = true;
      } else if ( ( flags & 0x100 ) == 0 && ( flags & 0x400 ) == 0 ) {
        if ( ( flags & 0x80 ) != 0 ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "EDITOR RESHAPING" );
          }
          // Drag vertex or midpoint
          if ( closestVertex >= 0 && axisDragEditing ) {
            // A reshape event with no offset from the vertex removes it, but only while more than
            // two axis points remain, so the axis stays a line.
            if ( dw == 0 && dh == 0 ) {
              // No drag offset: remove the vertex.
              if ( shape.getPointCount() > 2 ) {
                shape.removePointAt( closestVertex );
                b = true;
              }
            } else {
              // register mouse-pointer.
              c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
              mxyWTransformation.worldPoint2modelSFCT( viewPoint, scratchPoint );
              if ( !snapVertexToTarget( g, shape, closestVertex, labelContext ) ) {
                shape.move2DPoint( closestVertex, scratchPoint.getX(), scratchPoint.getY() );
              }
              b = true;
            }
          }
          // Dragging an axis segment inserts a new vertex.
          else if ( handleIndex >= 0 && snapToSKeletonPoints ) {
            c.projectScreenPoint( w, h, viewPoint );
            ILcd3DEditablePoint ilcdLonLatPoint = mxyWTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
            mxyWTransformation.worldPoint2modelSFCT( viewPoint, ilcdLonLatPoint );
            shape.insert2DPoint( handleIndex + 1, ilcdLonLatPoint.getX(), ilcdLonLatPoint.getY() );
            b = true;
          }
          // Change the size of the buffer
          if ( segmentIndex >= 0 ) {
            c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
            mxyWTransformation.worldPoint2modelSFCT( viewPoint, scratchPoint );
            this.segmentIndex = closestVertexIndex( shape, segmentIndex );
            // The factor converts the returned distance to metres, about 111196.67 per degree;
            // e.g. a result of 0.01 gives a width of about 1112. The segment starts at
            // this.segmentIndex, which closestVertexIndex maps from the touched contour segment,
            // and it needs a following axis point.
            double width = 111196.67197381073 * GeodesyCalculations.segmentDistance( shape.getPoint( this.segmentIndex ), shape.getPoint( this.segmentIndex + 1 ), scratchPoint, 90. );
            setShapeWidth( shape, width );
            this.segmentIndex = NO_INDEX;
            b = true;
          }
        }
      } else {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "EDITOR CREATING" );
        }
        // Append the mouse location as a new point.
        c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
        ILcd3DEditablePoint ilcdLonLatPoint = mxyWTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        mxyWTransformation.worldPoint2modelSFCT( viewPoint, ilcdLonLatPoint );
        shape.insert2DPoint( shape.getPointCount(), ilcdLonLatPoint.getX(), ilcdLonLatPoint.getY() );
        //When the shape is created, it can snap to some point.
        snapVertexToTarget( g, shape, shape.getPointCount() - 1, labelContext );
        b = true;
        // The width is set once, when the second point gives the shape a first segment to measure
        // against.
        if ( shape.getPointCount() == 2 ) {
          if ( creationBufferWidth < 0 || ( creationBufferWidth == 0 && shape instanceof Corridor ) ) {
            if ( mxyWTransformation.getModelReference() instanceof GeodeticModelReference ) {
              setShapeWidth( shape, ( (GeodeticModelReference) mxyWTransformation.getModelReference() ).getGeodeticDatum().getEllipsoid().geodesicDistance(
                  shape.getPoint( 0 ), shape.getPoint( 1 ) ) / 10. );
            } else {
              setShapeWidth( shape, 1000. );
            }
          } else {
            setShapeWidth( shape, creationBufferWidth );
          }
        }
      }
      // We receive a drag update? move the object if the mouse moved far enough.
      if ( ( flags & 0x40 ) != 0 ) {
        // Drags smaller than minimumEditDelta pixels on both axes are ignored, so a click does not
        // nudge the shape.
        if ( Math.abs( dw ) >= minimumEditDelta || Math.abs( dh ) >= minimumEditDelta ) {
        if (closestVertex >= 0 && axisDragEditing ) {
          // register mouse-pointer.
          c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
          mxyWTransformation.worldPoint2modelSFCT( viewPoint, scratchPoint );
          if(!snapVertexToTarget( g, shape, closestVertex, labelContext )){
            shape.move2DPoint( closestVertex, scratchPoint.getX(), scratchPoint.getY() );
          }
          b = true;
        }
        else if ( segmentIndex >= 0 ) {
          c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
          mxyWTransformation.worldPoint2modelSFCT( viewPoint, scratchPoint );
          this.segmentIndex =closestVertexIndex( shape, segmentIndex );
          double width = 111196.67197381073 * GeodesyCalculations.segmentDistance( shape.getPoint( this.segmentIndex ), shape.getPoint( this.segmentIndex + 1 ), scratchPoint, 90. );
          setShapeWidth( shape, width );
          this.segmentIndex = NO_INDEX;
          b = true;
        } else {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "EDITOR TRANSLATING" );
          }
          c.projectScreenPoint( w, h, viewPoint );
          mxyWTransformation.worldPoint2modelSFCT( viewPoint, startPoint );
          c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
          mxyWTransformation.worldPoint2modelSFCT( viewPoint, scratchPoint );
          // The shape moves by the model-space difference between the handle position and the
          // current mouse position.
          shape.translate2D( scratchPoint.getX() - startPoint.getX(), scratchPoint.getY() - startPoint.getY() );
          b = true;
        }
        }
      }
    }
    catch(TLcdOutOfBoundsException ignore){};

    // Cached derived geometry of the edited object is cleared so the next paint reflects the
    // change.
    if ( b && getObject() instanceof ILcdCache ){
      ((ILcdCache)getObject()).clearCache();
    }
    return b;
  }
  
  private void setShapeWidth( ILcdPointList shape, double width ) {
    if ( shape instanceof GeodesicBufferedLine ) {
      ( (GeodesicBufferedLine) shape ).setWidth( width );
    } else if ( shape instanceof Corridor ) {
      ( (Corridor) shape ).setWidth( Math.max( width, Double.MIN_VALUE ) );
    } else {
      ( (EllipsoidalSizedShape) shape ).setWidth( width );
    }
  }

  @Override
  public void boundsSFCT( Graphics g, int flags, ILcdGXYContext labelContext, ILcd2DEditableBounds boundsD ) throws TLcdNoBoundsException {
    if ( fPaintCache ) {
      shapePainter.setObject( toContour( getShape() ) );
      shapePainter.boundsSFCT( g, flags, labelContext, boundsD );
    } else {
      computeBounds( flags, labelContext, boundsD );
    }
    // Add bounds of the selection points too
    if ( ( flags & 0x100 ) != 0 || ( flags & 0x80 ) != 0 || ( flags & 0x40 ) != 0 ) {
      unionSelectionBounds( g, labelContext, flags, boundsD );
    }
  }

  private void unionSelectionBounds( Graphics g, ILcdGXYContext labelContext, int flags, ILcd2DEditableBounds bounds ) {
    GXYPen gxyPen = labelContext.getGXYPen();
    ILcdModelXYWorldTransformation mxywTrans = labelContext.getModelXYWorldTransformation();
    ViewToWorldConverter c = labelContext.getGXYViewXYWorldTransformation();
    int x = labelContext.getX() - labelContext.getDeltaX();
    int y = labelContext.getY() - labelContext.getDeltaY();
    try {
      int closestVertex = pickVertex( labelContext );
      int closestContourPoint = pickContourPoint( labelContext );
      int closestMidPoint = findMidpointHandle( g, flags, labelContext );
      if ( closestVertex >= 0 && showsAxisPoints( flags ) && ( ( flags & 0x80 ) != 0 || ( flags & 0x40 ) != 0 ) ) {
        c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
        mxywTrans.worldPoint2modelSFCT( viewPoint, scratchPoint );

        // The bounds cover the segments from the neighbouring axis points to the mouse, since
        // those are what a vertex drag repaints.
        if ( closestVertex > 0 ) {
          gxyPen.segmentBoundsSFCT( toPointList( buffer ).getPoint( closestVertex - 1 ), scratchPoint, mxywTrans, c, scratchShape );
          bounds.setTo2DUnion( scratchShape );
        }
        if ( closestVertex < ( toPointList( buffer ).getPointCount() - 1 ) ) {
          gxyPen.segmentBoundsSFCT( toPointList( buffer ).getPoint( closestVertex + 1 ), scratchPoint, mxywTrans, c, scratchShape );
          bounds.setTo2DUnion( scratchShape );
        }
      } else if ( ( closestMidPoint >= 0 ) && ( ( flags & 0x80 ) != 0 || ( flags & 0x40 ) != 0 ) ) {
        // Find closest start vertex
        segmentIndex = closestVertexIndex( buffer, closestMidPoint );
        // Convert view point to shape point
        c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
        mxywTrans.worldPoint2modelSFCT( viewPoint, scratchPoint );
        // Compute distance of view point from the segment and use it as buffer width
        double width = 111196.67197381073 * GeodesyCalculations.segmentDistance( buffer.getPoint( segmentIndex ), buffer.getPoint( segmentIndex + 1 ), scratchPoint, 90. );
        gxyPen.shapeBoundsSFCT( createCorridor( toPointList( buffer ), width ), mxywTrans, c, scratchShape );
        bounds.setTo2DUnion( scratchShape );
      } else if ( ( flags & 0x40 ) != 0 && closestContourPoint < 0 && closestMidPoint < 0 ) {
        // Move over the shape, no touching point
        bounds.translate2D( labelContext.getDeltaX(), labelContext.getDeltaY() );
      }
      if ( ( flags & 0x100 ) != 0 ) {
        // Check whether the last point of the shape is touched.
        boolean bExtend = false;
        // An empty shape has no last point, so the creation extension is not added.
        if ( buffer.getPointCount() > 0 ) {
          bExtend = gxyPen.isPointTouched( buffer.getPoint( buffer.getPointCount() - 1 ),
                                          x, y,
                                          ShapeRenderState.getRenderState(labelContext, gxyPen.getLineWidth()), mxywTrans, c );
        }
        // On first point or when touched, add the bounds of the segment to the mouse location.
        if ( ( closestVertex == 0 ) || bExtend ) {
          c.projectScreenPoint( labelContext.getX(), labelContext.getY(), viewPoint );
          mxywTrans.worldPoint2modelSFCT( viewPoint, scratchPoint );
          gxyPen.segmentBoundsSFCT( buffer.getPoint( closestVertex ), scratchPoint, mxywTrans, c, scratchShape );
          bounds.setTo2DUnion( scratchShape );
        }
      }
    }
    catch ( TLcdOutOfBoundsException ignore ) {/*ignore*/}
    catch ( TLcdNoBoundsException ignore ) {/*ignore*/}
    catch ( IndexOutOfBoundsException ignore ) {/*ignore*/}
  }

  @Override
  public boolean supportSnap( Graphics g, ILcdGXYContext labelContext ) {
    return true;
  }


  @Override
  public Object snapTarget( Graphics g, ILcdGXYContext labelContext ) {
    MutablePointSequence2D shape = getShape();
    int vertex;
    if ( getDrawAxisPoints() || getDrawAxis() || getSnapToInvisiblePoints() ) {
      vertex = pickVertex( labelContext );
      if ( vertex != -1 ) {
        return shape.getPoint( vertex );
      }
    }
    vertex = pickShapeVertex( labelContext );
    if ( vertex != -1 ) {
      return toContour( shape ).getPoint( vertex );
    }
    return null;
  }

  private int pickShapeVertex( ILcdGXYContext labelContext ) {
    try {
      MutablePointSequence2D shape = getShape();
      if(shape.getPointCount() <=1){
        return -1;
      }
      shapePainter.setObject( toContour( shape ) );
      return shapePainter.getTouchedPointIndex( labelContext );
    } catch ( Exception e ) {
      return -1;
    }
  }

  public void setModelModelTransformationClass( Class clazz ) {
    try {
      modelTransformation = (ModelXYTransformation) clazz.newInstance();
    } catch ( InstantiationException ex ) {
      sLogger.error( "Could not instantiate a" + clazz.getName() + " as a model to model transformation. Instantiation exception:" + ex.getMessage() + "." );
    } catch ( IllegalAccessException ex ) {
      sLogger.error( "Could not instantiate a" + clazz.getName() + " as a model to model transformation. Illegal access exception:" + ex.getMessage() + "." );
    } catch ( ClassCastException ex ) {
      sLogger.error( "Could not instantiate a" + clazz.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + ex.getMessage() + "." );
    } catch ( NullPointerException ex ) {
      // A null class leaves no transformation, which disables snapping to targets in other
      // references.
      modelTransformation = null;
    }
  }

  private ModelXYTransformation getModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget( Graphics g, ILcdGXYContext labelContext ) {
    if(buffer == null) return false;
    Object object = labelContext.getSnapTarget();
    ILcdGXYLayer layer = labelContext.getGXYLayer();
    ILcdGXYLayer bufferLayer = labelContext.getSnapTargetLayer();
    // Must be a point.
    if ( object instanceof ILcdPoint == false ) {
      return false;
    }
    boolean avoidDuplicates = ShapeRenderState.isAvoidDuplicates(OverlayUtil.getDrawState(labelContext));
    ILcdPoint newPoint = (ILcdPoint) object;
    int shapePointCount = buffer.getPointCount();
    // Don't snap to a point that equals the last point of the shape when duplicates are avoided.
    if (avoidDuplicates && shapePointCount > 0) {
      if (((ILcdPoint)newPoint).equals(buffer.getPoint(shapePointCount-1))) {
        return false;
      }
    }
    boolean sameLayer = bufferLayer == layer;
    boolean sameReference = bufferLayer != null && TLinReferenceUtil.equalForTransformation( layer.getModel().getModelReference(), bufferLayer.getModel().getModelReference() );
    boolean referencable = false;
    // A point from another reference is accepted only if it can be transformed into the edited
    // layer's reference.
    if( !sameReference && getModelTransformation()!=null){
      try{
        getModelTransformation().setSourceReference( layer.getModel().getModelReference() );
        getModelTransformation().setTargetReference( bufferLayer.getModel().getModelReference() );
        getModelTransformation().transformPoint3D( newPoint, scratchPoint );
        referencable=true;
      } catch ( TLcdOutOfBoundsException e ) {
        referencable=false;
      }
    }
    // Even a reachable point is accepted only while the shape is empty or while a shown axis point
    // lies under the mouse; 224 holds the selected, reshape and translate bits.
    return (sameLayer || sameReference || referencable) &&
           (shapePointCount == 0 || (showsAxisPoints( 224 ) && pickVertex( labelContext ) != -1));
  }


  /**
   * Sets up the graphics context to paint a line.
   */
  protected void setupGraphicsForLine( Graphics g, int flags, ILcdGXYContext labelContext ) {
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( g, getShape(), flags, labelContext );
    }
  }

  /**
   * Sets up the graphics context to paint an area.
   */
  protected void setupGraphicsForFill( Graphics g, int flags, ILcdGXYContext labelContext ) {
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( g, getShape(), flags, labelContext );
    }
  }

  /**
   * Computes the view bounds of the contour, enlarged by the line width of the pen.
   */
  protected void computeBounds( int flags, ILcdGXYContext labelContext, ILcd2DEditableBounds bounds ) throws TLcdNoBoundsException {
    MutablePointSequence2D shape = getShape();
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    GXYPen gxyPen = labelContext.getGXYPen();
    if ( shape.getPointCount() > 1 ) {

      ILcdModelXYWorldTransformation mxywTrans = labelContext.getModelXYWorldTransformation();
      ViewToWorldConverter c = labelContext.getGXYViewXYWorldTransformation();
      ILcdPointList contour = toContour( shape );
      for ( int i = 0; i < contour.getPointCount(); i++ ) {
        try {
          gxyPen.moveTo( contour.getPoint( i ), mxywTrans, c );
          minX = Math.min( minX, gxyPen.getExactCurrentX() );
          minY = Math.min( minY, gxyPen.getExactCurrentY() );
          maxX = Math.max( maxX, gxyPen.getExactCurrentX() );
          maxY = Math.max( maxY, gxyPen.getExactCurrentY() );
        } catch ( TLcdOutOfBoundsException e ) { /* */ }
      }
    }
    // No contour point could be placed in view, so there are no bounds to report.
    if ( minX == Double.MAX_VALUE ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    int lineWidth = gxyPen.getLineWidth();
    // The bounds grow by the pen line width on every side so thick lines are not clipped.
    bounds.move2D( minX - lineWidth, minY - lineWidth );
    bounds.setWidth( maxX - minX + 2 * lineWidth );
    bounds.setHeight( maxY - minY + 2 * lineWidth );
  }

  /**
   * Returns the editable object.
   */
  private MutablePointSequence2D getShape() {
    return buffer;
  }

  /**
   * Returns whether the axis or skeleton should be painted, depending on the settings
   * and the flags.
   */
  private boolean showsAxis( int flags ) {
    return getDrawAxis() ||
           ( ( flags & 0x20 ) != 0 && getDrawAxisWhenSelected() );
  }

  /**
   * Returns whether the axis points should be painted, depending on the settings
   * and the flags.
   */
  private boolean showsAxisPoints( int flags ) {
    return ( getDrawAxisPoints() || ( ( flags & 0x20 ) != 0 && getDrawAxisPointsWhenSelected() ) );
  }

  private int pickVertex( ILcdGXYContext labelContext ) {
    try {
      vertexPainter.setObject( toPointList( getShape() ) );
      return vertexPainter.getTouchedPointIndex( labelContext );
    } catch ( Exception e ) {
      return -1;
    }
  }

  /**
   * Returns the index of the touched contour point if it is the first point, the last
   * point or one of the two points in the middle of the contour, and -1 otherwise.
   * @param labelContext   the context of the mouse event.
   */
  private int pickContourPoint(ILcdGXYContext labelContext){
    try{
      MutablePointSequence2D shape = getShape();
      if(shape.getPointCount() <=1){
        return -1;
      }
      ILcdPointList contour = toContour( shape );

      shapePainter.setObject( toContour( shape ) );
      int contourIndex = shapePainter.getTouchedPointIndex( labelContext );

      // The contour holds the two sides back to back, so besides the first and last point, the two
      // middle points are where the sides meet the end caps.
      int midPoint = contour.getPointCount()/2;
      if(contourIndex == 0 || contourIndex == midPoint - 1 ||  contourIndex == midPoint ||  contourIndex ==(contour.getPointCount()) - 1){
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace("registered touched contourpoint " +  contourIndex);
        }
        return contourIndex;
      }
      return -1;
    } catch ( Exception e ) {
      return -1;
    }
  }

  // Returns the index of the touched axis segment, or -1.
  private int findVertexHandle( Graphics g, int flags, ILcdGXYContext labelContext ) {
    if ( getShape().getPointCount() > 1 ) {
      vertexPainter.setObject( toPointList( getShape() ) );
      return vertexPainter.getTouchedSegmentIndex( g, flags, labelContext );
    } else {
      return -1;
    }
  }

  private int findMidpointHandle( Graphics g, int flags, ILcdGXYContext labelContext ) {
    ILcdPointList contour = toContour( getShape() );
    if ( contour != null ) {
      int pointCount = contour.getPointCount();

      if ( pointCount > 1 ) {
        int contourIndex = findContourHandle( g, flags, labelContext );
        // Touching an end cap gives -1 so that only the sides of the contour change the width.
        if ( contourIndex == pointCount - 1 || contourIndex == ( ( pointCount - 1 ) / 2 ) ) {
          return -1;
        } else {
          return contourIndex;
        }
      }
    }
    return -1;
  }

  private int findContourHandle( Graphics g, int flags, ILcdGXYContext labelContext ) {
    ILcdPointList contour = toContour( getShape() );
    if ( contour != null && contour.getPointCount() > 1 ) {
      shapePainter.setObject( contour );
      return shapePainter.getTouchedSegmentIndex( g, flags, labelContext );
    } else {
      return -1;
    }
  }

  private int closestVertexIndex( Object shape, int midPointIndex ) {
    ILcdPointList ellipseShape = (ILcdPointList) shape;
    int index = -1;
    if ( ellipseShape.getPointCount() > 1 ) {
      ILcdPointList contour = toContour( ellipseShape );
      int midpoint = contour.getPointCount() / 2;
      // The segment just before the midpoint and the closing segment are the end caps, not sides,
      // so they have no axis segment and yield -1.
      if ( midPointIndex == midpoint - 1 || midPointIndex == ( contour.getPointCount() - 1 ) ) {
        index = -1;
      } else if ( midPointIndex < midpoint ) {
        index = midPointIndex;
      } else {
        // Contour segments past the middle belong to the return side and run backwards; e.g. with
        // 10 contour points, segment 6 maps to axis segment 10 - 2 - 6 = 2.
        index = ( contour.getPointCount() - 2 ) - midPointIndex;
      }
    } else {
      sLogger.error( "Closest Point Calculation attempted on corridor with less than 2 point" );
    }
    return index;
  }

  private ILcdPolygon createCorridor( ILcdPointList skeleton, double width ) {
    GeodesicPoint[] points = new GeodesicPoint[2 * skeleton.getPointCount()];
    for ( int i = 0; i < points.length; i++ ) {
      points[i] = new GeodesicPoint();
    }
    // The width is passed in degrees.
    GeodesyCalculations.bufferContourSFCT( skeleton, width / 111196.67197381073, points );
    VertexList vertexList = new VertexList( points, false );
    return new Polygon2D2( vertexList );
  }

  private void paintVertices( GXYPen gxyPen, ILcdPointList shape, ILcdGXYContext labelContext, Graphics g ) {
    try {
      ILcdModelXYWorldTransformation mxywTrans = labelContext.getModelXYWorldTransformation();
      ViewToWorldConverter c = labelContext.getGXYViewXYWorldTransformation();
      Ellipse2D2 pointList = toPointList( shape );
      for ( int i = 0; i < pointList.getPointCount(); i++ ) {
        gxyPen.drawPoint( pointList.getPoint( i ), mxywTrans, c, g );
      }
    } catch ( TLcdOutOfBoundsException e ) {
      // ignore
    }
  }

  // Paints the two halves of the contour as separate polylines.
  private void paintContourPoints( GXYPen gxyPen, ILcdPointList shape, ILcdGXYContext labelContext, Graphics g ) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation mxywTrans = labelContext.getModelXYWorldTransformation();
    ViewToWorldConverter c = labelContext.getGXYViewXYWorldTransformation();
    gxyPen.reset();
    gxyPen.moveTo( shape.getPoint( 0 ), mxywTrans, c );
    // The contour is split at its middle point into the two sides, which are drawn as separate
    // polylines; the closing segments at the ends are not drawn.
    for ( int i = 1; i < shape.getPointCount() / 2; i++ ) {
      gxyPen.drawLineTo( shape.getPoint( i ), mxywTrans, c, g );
    }
    gxyPen.moveTo( shape.getPoint( shape.getPointCount() / 2 ), mxywTrans, c );
    for ( int i = shape.getPointCount() / 2 + 1; i < shape.getPointCount(); i++ ) {
      gxyPen.drawLineTo( shape.getPoint( i ), mxywTrans, c, g );
    }
  }

  private boolean snapVertexToTarget( Graphics g, MutablePointSequence2D shape, int closestVertex, ILcdGXYContext labelContext ) {
    if ( acceptSnapTarget( g, labelContext ) ) {
      Object target = labelContext.getSnapTarget();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( " target snap point x " + ( (ILcdPoint) target ).getX() + " ,y " + ( (ILcdPoint) target ).getY() );
      }
      ILcdGXYLayer layer = labelContext.getGXYLayer();
      ILcdGXYLayer bufferLayer = labelContext.getSnapTargetLayer();
      ILcdPoint newPoint = (ILcdPoint) target;
      // The target comes from another layer with another reference, so it goes through the
      // model-to-model transformation set in acceptSnapTarget.
      if ( bufferLayer != layer && !TLinReferenceUtil.equalForTransformation( bufferLayer.getModel().getModelReference(), layer.getModel().getModelReference() ) ) {
        try {
          getModelTransformation().transformPoint3D( newPoint, scratchPoint );
          newPoint = scratchPoint;
        } catch ( TLcdOutOfBoundsException e ) {
          return false;
        }
      }
      // Point lists keep the target height, others only take x and y.
      if(shape instanceof PointList){
        ((PointList)shape).move3DPoint( closestVertex, newPoint.getX(), newPoint.getY(), newPoint.getZ() );
      } else {
        shape.move2DPoint( closestVertex, newPoint.getX(), newPoint.getY() );
      }
      return true;
    }
    return false;
  }

  @Override
  @SneakyThrows
  public Object clone(){
    BufferPainter operator = (BufferPainter)super.clone();
    if(snapIcon != null){
      operator.snapIcon = (ILcdIcon)snapIcon.clone();
    }
    if(modelTransformation != null){
      operator.modelTransformation = TransformationUtil.cloneTransformation( modelTransformation );
    }
    if(displayFormat != null){
      operator.displayFormat = (Format) displayFormat.clone();
    }
    operator.vertexPainter = (ShapeEditor) vertexPainter.clone();
    operator.shapePainter = (ShapeEditor) shapePainter.clone();
    // Scratch objects are not shared with the clone, so the two painters do not overwrite each
    // other's temporary state.
    operator.initTransientFields();
    return operator;
  }

  private void readObject( ObjectInputStream objectInputStream ) throws IOException, ClassNotFoundException {
    objectInputStream.defaultReadObject();
    // Transient scratch fields are not serialized and must be recreated after reading.
    initTransientFields();
  }

  private void initTransientFields() {
    scratchShape = new BoundingBox3D();
    scratchPoint = new Point3D();
    startPoint = new Point3D();
    viewPoint = new MutablePoint2D();
  }
}
