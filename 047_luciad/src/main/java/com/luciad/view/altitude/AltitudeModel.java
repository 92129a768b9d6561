package com.luciad.view.altitude;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.DeviceScale;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.LengthUnit;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * Swing component that paints the altitude profile of a <code>ProfileModel</code> against a vertical ruler.
 * It can paint sub profiles, labels on the X axis, a cursor and handles to edit the altitude of the points.
 */
public class AltitudeModel extends JPanel implements ILcdPropertyChangeSource {

  static final int DEFAULT_STATE = 0;
  static final int ALT_STATE = 1;

  static Logger sLogger = LoggerFactory.getLogger(AltitudeModel.class.getName());

  /**
   * Display the logger output for this class.
   * Note that you'll still have to use <code>setTraceOn</code> on the right instances to see it.
   *
   * @param aOn a boolean specifying whether the output of this class should be shown
   */
  public static void setClassTraceOn(boolean aOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aOn);
  }

  /**
   * Check whether the logger output for this class is enabled.
   *
   * @return true if logs for this class must be shown
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Enable or disable the logger output for this object.
   *
   * @param aOn a boolean specifying whether the output of this class should be shown
   */
  public void setTraceOn(boolean aOn) {
    // The grid ruler follows the same trace setting as this view.
    sLogger = LogConfig.withTracedObject(sLogger, this, aOn);
    gridRuler.setTraceOn(aOn);
  }

  /**
   * Returns true when the logging comments are active for this object.
   *
   * @return true when the logging comments are active
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Horizontal offsets of the profile, and the vertical range from bottom to top.
   * The extreme values of the vertical range mean that it is computed from the data.
   */
  private double leftOffset = 0.0;
  private double rightOffset = 0.0;
  private double bottomOffset = -Double.MAX_VALUE;
  private double topOffset = Double.MAX_VALUE;

  int leftIndex = 0;
  int rightIndex = -1;
  private ModelChangeListener3 modelChangeListener = new ModelChangeListener3( this );

  int selectedIndex = -1;
  private int profileIndex = 0;
  ProfileModel model = null;
  /**
   * The renderer that paints the elements of the profile.
   */
  private RulerRenderer rulerRenderer = new RulerFacade();
  private DefaultGridRenderer defaultGridRenderer = new DefaultGridRenderer();
  private GridRenderer gridRenderer = defaultGridRenderer;
  /**
   * The object that facilitates knowledge of how to draw the labels on the X axis.
   */
  private AxisLabelPainter axisLabelPainter;

  private final Viewport viewport = new ViewDataAccessor( this );
  private int[] xAxisLabelBuffer = new int[0];

  /**
   * This shared rectangle is overwritten before every renderer call, so it only holds meaningful
   * bounds for the duration of that call.
   */
  private final Rectangle labelBounds = new Rectangle();
  private boolean drawAllPoints = false;
  private boolean cursorVisible = true;

  private boolean bufferedPaint = false;
  boolean bufferValid = false;
  private Image bufferImage;
  private final LinearTransform linearTransform = new LinearTransform();

  /**
   * The class enabling the positioning of the axis, the grid and the tick marks.
   */
  final GridRuler gridRuler = new GridRuler( gridRenderer );
  private boolean xAxisLabelsVisible = false;
  private boolean cursorEnabled = false;
  final CursorMouseHandler cursorMouseHandler = new CursorMouseHandler( this );
  int modelPointCount = -1;
  private int visibleCount;
  boolean positionsReady = false;
  double[] pixelXs = null;
  private int[] pixelYs = null;
  double[] altitudes;
  private double[] segmentLengths = new double[0];

  private final CopyOnWriteArrayList<CursorChangeListener> cursorListeners = new CopyOnWriteArrayList<CursorChangeListener>();

  public static final String PROPERTY_BOTTOM_OFFSET = "Property.bottom_offset";

  public static final String PROPERTY_TOP_OFFSET = "Property.top_offset";

  public static final String PROPERTY_LEFT_OFFSET = "Property.left_offset";

  public static final String PROPERTY_RIGHT_OFFSET = "Property.right_offset";

  public static final String PROPERTY_LEFT_RIGHT_INDEX = "Property.left_right_index";

  public static final String PROPERTY_MODEL = "Property.model";

  private HandleMouseHandler handleMouseHandler = new HandleMouseHandler( this );

  private Shape clip = null;
  private boolean includeSubProfiles = true;
  private LengthUnit projection;
  boolean handlesEnabled = false;
  int handlePixelY;
  Cursor lastCursor;
  int sensitivity = 3;

  /**
   * Creates the view and registers its handle mouse handler.
   */
  public AltitudeModel() {
    addMouseListener( handleMouseHandler );
    addMouseMotionListener( handleMouseHandler );
  }

  /**
   * Returns the LengthUnit on which this view is projected.
   *
   * @return the LengthUnit on which this view is projected
   */
  public LengthUnit getProjection() {
    return projection;
  }

  /**
   * Sets the LengthUnit on which the view is projected.
   *
   * @param aProjection the LengthUnit on which the view is projected
   */
  public void setProjection( LengthUnit aProjection ) {
    projection = aProjection;
    bufferValid = false;
    // A custom grid renderer is not given the projection; only the built in default one follows
    // it.
    if ( gridRenderer != null && gridRenderer == defaultGridRenderer ) {
      defaultGridRenderer.setProjection( projection );
    }
    gridRuler.setProjection( projection );
  }

  /**
   * Sets whether the ruler extends at its maximum value.
   * @param aExtendAtMax whether the ruler extends at its maximum value
   */
  public void setOuterTickMarks( boolean aExtendAtMax ) {
    gridRuler.setExtendAtMax( aExtendAtMax );
  }

  public boolean isExtendAtMax() {
    return gridRuler.isExtendAtMax();
  }

  /**
   * Sets whether the ruler extends at its minimum value.
   * @param aExtendAtMin whether the ruler extends at its minimum value
   */
  public void setExtendAtMin( boolean aExtendAtMin ) {
    gridRuler.setExtendAtMin( aExtendAtMin );
  }

  public boolean isExtendAtMin() {
    return gridRuler.isExtendAtMin();
  }

  /**
   * Use this property to have all the profile points drawn (true) or only the selected point (false). False by default.
   *
   * @param aPropertyValue <code>Boolean</code>.
   */
  public void setDrawAllPoints( boolean aPropertyValue ) {
    drawAllPoints = aPropertyValue;
  }

  public boolean isDrawAllPoints() {
    return drawAllPoints;
  }

  public boolean isCursorVisible() {
    return cursorVisible;
  }

  public void setCursorVisible( boolean aValue ) {
    cursorVisible = aValue;
  }

  /**
   * Adds a listener that is notified when the cursor changes.
   *
   * @param aListener the listener to add
   */
  public synchronized void addCursorChangeListener( CursorChangeListener aListener ) {
    cursorListeners.add( aListener );
  }

  public synchronized void removeCursorChangeListener( CursorChangeListener aListener ) {
    cursorListeners.remove( aListener );
  }

  final void fireCursorChange( int aLastSegmentIndex, double aPercentageOfSegment ) {
    ILcdPoint p1 = model.getPoint( aLastSegmentIndex );
    //if the segment index is the last point in the profile, there is no following point
    ILcdPoint p2 = aLastSegmentIndex+1 < model.getPointCount() ? model.getPoint( aLastSegmentIndex+1 ) : null;
    CursorChangeEvent event = new CursorChangeEvent(this, p1, p2, aPercentageOfSegment, aLastSegmentIndex);
    // The copy-on-write list iterates over a snapshot, so a listener may add or remove listeners
    // while an event is delivered.
    for ( CursorChangeListener listener  : cursorListeners ) {
      listener.cursorChange( event );
    }
  }

  /**
   * Set the first visible point index of the main profile model.
   *
   * @param aLeftIndex index of the first point.
   */
  public void setLeftIndex( int aLeftIndex ) {
    if ( leftIndex != aLeftIndex ) {
      int oldLeftIndex = leftIndex;
      leftIndex = aLeftIndex;
      // The event fires before refreshState, so listeners run while the visible arrays still
      // reflect the old index.
      firePropertyChange( PROPERTY_LEFT_RIGHT_INDEX, oldLeftIndex, leftIndex );
      refreshState();
      bufferValid = false;
      repaint();
    }
  }

  /**
   * Set the last visible point index of the main profile model.
   *
   * @param aRightIndex index of the last point.
   */
  public void setRightIndex( int aRightIndex ) {
    if ( rightIndex != aRightIndex ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "setEndingPointIndex invoked " );
      }
      int oldRightIndex = rightIndex;
      rightIndex = aRightIndex;
      firePropertyChange( PROPERTY_LEFT_RIGHT_INDEX, oldRightIndex, rightIndex );
      refreshState();
      bufferValid = false;
      repaint();
    }
  }

  /**
   * Returns the first visible point index.
   *
   * @return index of the first visible point.
   */
  public int getLeftIndex() {
    return getLeftIndexValue();
  }

  public int getLeftIndexValue() {
    return leftIndex;
  }

  /**
   * Returns the last visible point index.
   *
   * @return index of the last visible point.
   */
  public int getRightIndex() {
    return getRightIndexValue();
  }

  public int getRightIndexValue() {
    return rightIndex;
  }

  /**
   * Set and fire the horizontal offset for the profile position.
   * The values of the offset can range between 0.0 and 1.0 .
   * The sum of the left offset and the right offset must be lower than 1.
   *
   * @param aLeftOffset <code>double</code> distance of the first point from the left side of the view.
   */
  public void setLeftOffset( double aLeftOffset ) {
    // Out of range values are dropped without notice. For example, 0.3 is rejected while the right
    // offset is 0.7, because the sum must stay below 1.
    if ( aLeftOffset >= 1 ) {
      return;
    }
    if ( aLeftOffset < 0 ) {
      return;
    }
    if ( aLeftOffset + getRightOffset() >= 1 ) {
      return;
    }
    double oldLeftOffset = leftOffset;
    leftOffset = aLeftOffset;
    firePropertyChange( PROPERTY_LEFT_OFFSET, oldLeftOffset, leftOffset );
    bufferValid = false;
    repaint();
  }

  /**
   * Returns the horizontal offset of the first point form the left side of the component.
   *
   * @return <code>double</code> distance of the first point from the left side of the view.
   */
  public double getLeftOffset() {
    return leftOffset;
  }

  /**
   * Set and fire the horizontal offset for the profile position.
   * The values of the offset can range between 0.0 and 1.0 .
   * The sum of the left offset and the right offset must be lower than 1.
   *
   * @param aRightOffset <code>double</code> distance of the last point from the right side of the view.
   */
  public void setRightOffset( double aRightOffset ) {
    // Same rule as the left offset: [0, 1), and the sum of both offsets below 1.
    if ( aRightOffset >= 1 ) {
      return;
    }
    if ( aRightOffset < 0 ) {
      return;
    }
    if ( aRightOffset + getLeftOffset() >= 1 ) {
      return;
    }
    double oldRightOffset = rightOffset;
    rightOffset = aRightOffset;
    firePropertyChange( PROPERTY_RIGHT_OFFSET, oldRightOffset, rightOffset );
    bufferValid = false;
    repaint();
  }

  /**
   * Returns the horizontal offset of the last point form the right side of the component.
   *
   * @return <code>double</code> distance of the last point from the right side of the view.
   */
  public double getRightOffset() {
    return rightOffset;
  }

  /**
   * Sets whether sub profiles are taken into account when computing the altitude range.
   *
   * @param aRenderSubProfiles whether to include sub profiles.
   */
  public final void setIncludeSubProfiles( boolean aRenderSubProfiles ) {
    includeSubProfiles = aRenderSubProfiles;
  }

  /**
   * Returns whether sub profiles are taken into account when computing the altitude range.
   *
   * @return whether sub profiles are included.
   */
  public final boolean isIncludeSubProfiles() {
    return includeSubProfiles;
  }

  /**
   * Set and fire the vertical range of the view. Nothing changes unless the bottom is lower than the top.
   *
   * @param aTop          altitude of the top
   * @param aBottom       altitude of the bottom
   * @param repaint       whether the view is repainted
   */
  public void setVerticalRange( double aTop, double aBottom, boolean repaint ) {

    // The bottom must be strictly lower than the top; an equal or inverted pair is ignored
    // silently. Both events are fired even if only one bound changed.
    if ( aBottom < aTop ) {
      double oldBottom = getBottomOffset();
      double oldTop = getTopOffset();
      topOffset = aTop;
      bottomOffset = aBottom;
      firePropertyChange( PROPERTY_BOTTOM_OFFSET, oldBottom, bottomOffset );
      firePropertyChange( PROPERTY_TOP_OFFSET, oldTop, topOffset );
      bufferValid = false;
      if ( repaint ) {
        repaint();
      }
    }
  }

  /**
   * Returns the altitude of the view bottom side.
   *
   * @return <code>double</code> altitude of the view's Bottom
   */
  public double getBottomOffset() {
    // -Double.MAX_VALUE is the sentinel meaning the bottom follows the data. It is returned as is
    // when there is no model or the model has no points.
    if ( bottomOffset == -Double.MAX_VALUE && model != null && model.getPointCount() != 0 ) {
      return getMinAltitude( isIncludeSubProfiles() );
    } else {
      return bottomOffset;
    }
  }

  /**
   * Returns the altitude of the view top side.
   *
   * @return <code>double</code> Altitude of the view's top
   */
  public double getTopOffset() {
    // Double.MAX_VALUE is the sentinel meaning the top follows the data.
    if ( topOffset == Double.MAX_VALUE && model != null && model.getPointCount() != 0 ) {
      return getMaxAltitude( isIncludeSubProfiles() );
    } else {
      return topOffset;
    }
  }

  /**
   * Returns the lower bound of the range along the ruler's axis.
   *
   * @return <code>double</code> Ruler minimum value.
   */
  public double getMinValue() {
    return gridRuler.getMinValue();
  }

  public double getMaxValue() {
    return gridRuler.getMaxValue();
  }

  /**
   * Set and fire the main profile model of the view.
   *
   * @param aModel data model for the view.
   */
  public void setModel( ProfileModel aModel ) {
    ProfileModel oldModel = model;
    // The listener is detached from the old model so its later changes no longer refresh this
    // view.
    if ( oldModel != null ) {
      oldModel.removeChangeListener( modelChangeListener );
    }
    model = aModel;
    if ( model != null ) {
      model.addChangeListener( modelChangeListener );
    }
    // refreshState runs before resetLayout. The index setters inside resetLayout call it again
    // only when an index actually changes.
    refreshState();
    firePropertyChange( PROPERTY_MODEL, oldModel, model );
    resetLayout();
    repaint();
  }

  private void resetLayout() {
    setLeftOffset( 0.0 );
    setRightOffset( 0.0 );
    setLeftIndex( 0 );
    setRightIndex( -1 );
    // Passing the sentinel extremes as top and bottom restores the data-driven vertical range,
    // because -Double.MAX_VALUE is lower than Double.MAX_VALUE and so passes the bottom < top
    // check.
    setVerticalRange( Double.MAX_VALUE, -Double.MAX_VALUE, false );
  }

  /**
   * Returns the main profile model of the view.
   *
   * @return the data model.
   */
  public ProfileModel getModel() {
    return model;
  }

  /**
   * Set the renderer that paints the elements of the profile.
   *
   * @param aRulerRenderer the renderer
   */
  public void setRulerRenderer( RulerRenderer aRulerRenderer ) {
    rulerRenderer = aRulerRenderer;
  }

  /**
   * Returns the renderer that paints the elements of the profile.
   *
   * @return <code>RulerRenderer</code> the renderer.
   */
  public RulerRenderer getRulerRenderer() {
    return rulerRenderer;
  }

  /**
   * Set the grid painter.
   *
   * @param aGridRenderer the object that draws the grid.
   */
  public void setGridRenderer( GridRenderer aGridRenderer ) {
    gridRenderer = aGridRenderer;
    gridRuler.setGridRenderer( gridRenderer );
  }

  /**
   * Returns the grid ruler painter set.
   *
   * @return the object that is painting the grid, or null
   */
  public GridRenderer getGridRenderer() {
    return gridRenderer;
  }

  /**
   * Set the grid ruler ordinate provider.
   *
   * @param aProvider the object that provides the ticks.
   */
  public void setGridProvider( GridProvider aProvider ) {
    gridRuler.setLineOrdinateProvider( aProvider );
  }

  /**
   * Returns the grid ruler ordinate provider set.
   *
   * @return the object that is providing the ticks, or null
   */
  public GridProvider getGridProvider() {
    return gridRuler.getLineOrdinateProvider();
  }

  /**
   * Returns a viewport implementation to access the view's screen area.
   *
   * @return <code>Viewport</code> interface  to access the view's screen area.
   */
  public Viewport getViewport() {
    return viewport;
  }

  public void setAxisLabelPainter( AxisLabelPainter aAxisLabelPainter ) {
    axisLabelPainter = aAxisLabelPainter;
  }

  public AxisLabelPainter getAxisLabelPainter() {
    return axisLabelPainter;
  }

  /**
   * Returns whether the cursor is enabled.
   *
   * @return <code>boolean</code> a flag indicating if the cursor is enabled.
   */
  public boolean isCursorEnabled() {
    return cursorEnabled;
  }

  public boolean isXAxisLabelsVisible() {
    return xAxisLabelsVisible;
  }

  public void setXAxisLabelsVisible( boolean aEnabled ) {
    xAxisLabelsVisible = aEnabled;
  }

  /**
   * Enable or disable the cursor.
   *
   * @param aEnable flag indicating if the cursor should be enabled.
   */
  public void setCursorEnabled( boolean aEnable ) {
    // Handlers are added or removed only when the state flips, so they are never registered twice.
    if ( aEnable != cursorEnabled ) {
      cursorEnabled = aEnable;
      if ( cursorEnabled ) {
        addMouseListener( cursorMouseHandler );
        addMouseMotionListener( cursorMouseHandler );
      } else {
        removeMouseListener( cursorMouseHandler );
        removeMouseMotionListener( cursorMouseHandler );
      }
      repaint();
    }
  }

  /**
   * Move the cursor to a point given in a coordinate.
   *
   * @param aPoint the point on the main profile, not on a sub profile
   */
  public void setCursorOnPoint( ILcdPoint aPoint ) {
    boolean found = false;
    int i = 0;
    // This is a linear search that uses equals on the model's points. The loop increments once
    // more after a match, which the decrement below undoes.
    while ( !found && i < model.getPointCount() ) {
      found = model.getPoint( i ).equals( aPoint );
      i++;
    }
    if ( !found ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "Could not position cursor on point, the point should be part of the main profile" );
      }
      return;
    }
    i--;
    setCursorIndex( i );
  }

  /**
   * Returns the ILcdPoint that is attached to the set cursor index.
   *
   * @return the ILcdPoint attached to the cursor index, if the cursor is activated, null otherwise.
   */
  public ILcdPoint getCursorPoint() {
    // While the cursor is disabled there is no cursor point, even though the handler keeps its
    // last index.
    if ( !isCursorEnabled() ) {
      return null;
    }
    return model.getPoint( cursorMouseHandler.cursorIndex );
  }

  /**
   * Set the current index as cursor index.
   *
   * @param aCursorIndex the model index of the cursor point.
   */
  public void setCursorIndex( int aCursorIndex ) {
    cursorMouseHandler.setCursor( aCursorIndex, 0 );
    if ( isCursorEnabled() ) {
      repaint();
    }
  }

  /**
   * Returns the model index of the cursor point.
   *
   * @return the model index of the cursor point, or -1 when the cursor is disabled.
   */
  public int getCursorIndex() {
    if ( !isCursorEnabled() ) {
      return -1;
    }
    return cursorMouseHandler.cursorIndex;
  }

  /**
   * Return the sensitivity value for mouse events pertaining to handles.
   *
   * @return the sensitivity value for mouse events pertaining to handles
   */
  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Set the sensitivity value used for mouse events pertaining to handles.
   *
   * @param aSensitivity the sensitivity value used for mouse events pertaining to handles
   */
  public void setSensitivity( int aSensitivity ) {
    sensitivity = aSensitivity;
  }

  /**
   * Sets the fraction of the current segment at which the cursor is placed.
   *
   * @param aMousePosition the fraction of the current segment.
   */
  public void setCursorFraction( double aMousePosition ) {
    cursorMouseHandler.setCursor( cursorMouseHandler.cursorIndex, aMousePosition );
  }

  /**
   * Gets the fraction of the current segment at which the cursor is placed.
   *
   * @return the fraction of the current segment.
   */
  public double getCursorFraction() {
    return cursorMouseHandler.cursorFraction;
  }

  public boolean isBufferedPaint() {
    return bufferedPaint;
  }

  /**
   * Use this property to have the content painted through an offscreen buffer or not. It's disabled by default.
   *
   * @param aToggle <code>Boolean</code>.
   */
  public void setBufferedPaint( boolean aToggle ) {
    bufferedPaint = aToggle;
  }

  private boolean isBufferValid() {
    return bufferValid;
  }

  public void setSnapToGrid( boolean aSnap ) {
    gridRuler.setSnapToGrid( aSnap );
  }

  public boolean isSnapToGrid() {
    return gridRuler.isSnapToGrid();
  }

  public void paintComponent( Graphics aGraphics ) {
    super.paintComponent( aGraphics );

    if ( getModel() == null ) {
      return;
    }
    // At least two points are needed to form a segment and to define the linear transform between
    // the first and last pixel.
    if ( visibleCount <= 1 ) {
      return;
    }

    updateSegmentLayout( aGraphics );
    // used to map coordinates from data to panel space and vice versa
    linearTransform.setTransform( pixelXs[ 0 ], pixelXs[ pixelXs.length - 1 ], getLeftOffset(), getRightOffset() );

    // Only the grid, sub profiles, overlays and the profile line go into the buffer. Handles,
    // points, x axis labels and the cursor are drawn on top on every paint, so they can change
    // without invalidating the buffer.
    if ( isBufferedPaint() ) {
      // The buffer is allocated in device pixels and scaled back when drawn, so it stays sharp on
      // high density screens.
      double deviceScale = DeviceScale.getScale( aGraphics );
      int scaledWidth = (int) (getWidth() * deviceScale);
      int scaledHeight = (int) (getHeight() * deviceScale);

      // If it's the first time, or the size of the component has changed, create a new image.
      if ( bufferImage == null ) {
        bufferImage = createImage( scaledWidth, scaledHeight );
        bufferValid = false;
      } else if ( bufferImage.getWidth( this ) != scaledWidth || bufferImage.getHeight( this ) != scaledHeight ) {
        bufferImage = createImage( scaledWidth, scaledHeight );
        bufferValid = false;
      }

      // If the buffer is not yet valid, update the buffer.
      if ( !isBufferValid() ) {
        Graphics g = bufferImage.getGraphics();
        ((Graphics2D) g).scale( deviceScale, deviceScale );
        try {
          super.paintComponent( g );
          paintContent( g );
        } finally {
          g.dispose();
        }

        // The buffer is now valid again.
        bufferValid = true;
      }

      aGraphics.drawImage( bufferImage, 0, 0, getWidth(), getHeight(), this );
    } else {
      paintContent( aGraphics );

    }

    if ( selectedIndex != -1 ) {
      if ( handlesEnabled ) {
        if ( getModel() != null && getModel().isEditable() ) {
          paintHandles( aGraphics );
        }
      }
    }

    paintPoints( aGraphics );

    if ( isXAxisLabelsVisible() && getAxisLabelPainter() != null ) {
      paintXAxisLabels( aGraphics );
    }

    if ( isCursorEnabled() ) {
      paintCursor( aGraphics );
    }

  }

  private void paintContent( Graphics aGraphics ) {
    paintGridLayer( aGraphics );
    getRulerRenderer().paintHighlight( aGraphics );

    if ( getModel().getSubProfileCount() > 0 ) {
      paintSubProfiles( aGraphics );
    }
    getRulerRenderer().paintSelection( aGraphics );

    paintOverlays( aGraphics );

    paintSingleSymbol( aGraphics );
  }

  private void paintXAxisLabels( Graphics aGraphics ) {

    // The buffer only grows; it is reused between paints, so entries past bufferIndex are
    // leftovers.
    if ( xAxisLabelBuffer.length < visibleCount ) {
      xAxisLabelBuffer = new int[ visibleCount ];
    }

    int labelHeight = getXAxisLabelHeight( aGraphics );
    int axisLabelMinY = gridRuler.getBottomY();
    int axisLabelMaxY = gridRuler.getBottomY() + labelHeight;
    int axisLabelMinX = gridRuler.getLabelStartX();
    int axisLabelMaxX = gridRuler.getLabelEndX();

    int width = axisLabelMaxX - axisLabelMinX;
    int height = axisLabelMaxY - axisLabelMinY;

    labelBounds.setLocation( axisLabelMinX, axisLabelMinY );
    labelBounds.setSize( width, height );

    if ( sLogger.isTraceEnabled() ) {
      aGraphics.drawRect( labelBounds.getLocation().x, labelBounds.getLocation().y, labelBounds.getSize().width, labelBounds.getSize().height );
    }

    // Find the index of the first point whose pixel lies within the label bounds.
    int indexOffset = -1;

    int i = 0;
    getPixelX( i );
    boolean indexFound = false;
    int bufferIndex = 0;
    while ( !indexFound && i < visibleCount ) {
      int pixelX = getPixelX( i );
      if ( pixelX < axisLabelMinX || pixelX > axisLabelMaxX ) {
        ++i;
      } else {
        indexFound = true;
        indexOffset = i;
        xAxisLabelBuffer[ bufferIndex ] = pixelX;
        ++bufferIndex;
      }
    }
    if ( !indexFound ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.error( "No visible points" );
      }
      // The painter receives indexOffset -1 and a count of 0 when no point falls inside the
      // bounds.
      bufferIndex = 0;
    } else {
      // Fill buffer while pixelX <= axisLabelMaxX
      i += 1;
      boolean lastPoint = false;
      while ( !lastPoint && i < visibleCount ) {
        int pixelX = getPixelX( i );
        // The slot is relative to the first point inside the bounds. A point just past the right
        // edge is written here but not counted.
        xAxisLabelBuffer[ i - indexOffset ] = pixelX;
        if ( pixelX >= axisLabelMaxX ) {
          lastPoint = true;
          // A point exactly on the right edge still counts as inside the bounds.
          if ( pixelX == axisLabelMaxX ) {
            ++bufferIndex;
          }
        } else {
          ++i;
          ++bufferIndex;
        }
      }
      // If the loop ended without reaching the right edge, every point from indexOffset on lies
      // inside the bounds.
      if ( !lastPoint ) {
        bufferIndex = visibleCount - indexOffset;
      }
    }
    getAxisLabelPainter().paintOnXAxis( xAxisLabelBuffer, indexOffset, bufferIndex, labelBounds, aGraphics, this );
  }

  private int getXAxisLabelHeight( Graphics aGraphics ) {
    if ( getAxisLabelPainter() == null ) {
      return 0;
    }
    return getAxisLabelPainter().getHeight( aGraphics, this );
  }

  private void paintOverlays( Graphics aGraphics ) {
    int minX = gridRuler.getLabelStartX();
    int maxX = gridRuler.getLabelEndX();
    int minY = gridRuler.getTopY();
    int maxY = gridRuler.getBottomY();
    //Draw each item on the overlay
    for ( int i = 0; i < visibleCount; i++ ) {
      int x = getPixelX( i );
      int y = getPixelY( i );

      //if ILcdPoint is out of bounds then do not paint anything (but move on to the next point)
      if ( x < minX || x > maxX || y > maxY ) {
        continue;
      }
      int width = 0;
      int height = 0;
      if ( y < minY ) {
        // For a point above the top, the overlay covers the whole range instead of extending above
        // the grid.
        height = maxY - minY;
        labelBounds.setLocation( minX, minY );
      } else {
        height = maxY - y;
        labelBounds.setLocation( minX, y );
      }
      width = maxX - minX;

      // create the bounds of the overlay
      labelBounds.setSize( width, height );

      if ( sLogger.isTraceEnabled() ) {
        aGraphics.setColor( Color.red );
        aGraphics.drawRect( labelBounds.getLocation().x, labelBounds.getLocation().y, labelBounds.getSize().width, labelBounds.getSize().height );
      }

      getRulerRenderer().paintOverlay( aGraphics, this, i, x, labelBounds );
    }
  }

  private void paintPoints( Graphics aGraphics ) {
    if ( drawAllPoints ) {
      //paint labels
      for ( int i = 0; i < visibleCount; i++ ) {
        paintPoint( i, aGraphics );
      }
    } else {
      // selectedIndex is a visible offset, so it must also be below visibleCount to be painted.
      if ( selectedIndex != -1 && selectedIndex < visibleCount ) {
        if ( isCursorVisible() ) {
          paintPoint( selectedIndex, aGraphics );
        }
      }
    }
  }

  private void paintCursor( Graphics aGraphics ) {
    int minX = gridRuler.getLabelStartX();
    int width = gridRuler.getLabelEndX() - minX;
    int height = gridRuler.getBottomY() - gridRuler.getTopY();
    cursorMouseHandler.setup( minX, width, gridRuler.getTopY(), height );
    cursorMouseHandler.paint( aGraphics );
  }

  private void paintSingleSymbol( Graphics aGraphics ) {
    // The profile line is drawn only when the renderer has exactly one symbol.
    if ( getRulerRenderer().getSymbolCount() == 1 ) {
      paintProfileLine( aGraphics, pixelYs );
    }
  }

  final void restoreClip( Graphics aGraphics ) {
    if ( clip != null ) {
      aGraphics.setClip( clip );
    }
  }

  final void setClipToRange( Graphics aGraphics ) {
    // The current clip is saved in a field, so every call must be paired with restoreClip before
    // another setClipToRange. Nested calls would overwrite the saved clip.
    clip = aGraphics.getClip();
    int minY = gridRuler.pixelAtValue( gridRuler.getMaxValue() );
    int maxY = gridRuler.pixelAtValue( gridRuler.getMinValue() );
    int minX = gridRuler.getLabelStartX();
    int maxX = gridRuler.getLabelEndX();
    // The +1 makes the clip include the right and bottom edge pixels of the range.
    aGraphics.setClip( minX, minY, maxX - minX + 1, maxY - minY + 1 );
  }

  private void paintGridLayer( Graphics aGraphics ) {
    gridRuler.paintGrid( aGraphics );
  }

  private void paintAllSymbols( Graphics aGraphics ) {
    int i;
    for ( i = 0; i < visibleCount; i++ ) {
      paintSymbol( aGraphics, i );
    }
  }

  private void paintSymbol( Graphics aGraphics, int aOffset ) {
    RulerRenderer renderer = getRulerRenderer();
    int x = getPixelX( aOffset );
    int y = getPixelY( aOffset );

    // if the ILcdPoint is out of an X bounds then do not paintSymbolAt since it won't be visible
    // if the ILcdPoint is "too low"  then do not paintSymbolAt since it won't be visible
    if ( x < pixelXs[ 0 ] || x > pixelXs[ visibleCount - 1 ] || y < gridRuler.pixelAtValue( gridRuler.getMaxValue() ) || y > gridRuler.pixelAtValue( gridRuler.getMinValue() ) ) {
      return;
    }

    int width = gridRuler.getLabelEndX() - gridRuler.getLabelStartX();
    int height = gridRuler.getBottomY() - y;

    labelBounds.setLocation( gridRuler.getLabelStartX(), y );
    labelBounds.setSize( width, height );

    renderer.paintBounds( aGraphics, this, aOffset, x, labelBounds );
  }

  private void paintSubProfiles( Graphics aGraphics ) {
    RulerRenderer renderer = getRulerRenderer();
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }

    int subprofiles = model.getSubProfileCount();
    setClipToRange( aGraphics );
    for ( int line = 0; line < subprofiles; line++ ) {
      int segmentTypes = renderer.getSymbolOffset( line );
      if ( segmentTypes != 0 ) {
        paintSubProfile( segmentTypes, aGraphics, line );
      } else {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.warn( "The subprofile[" + line + "] will not be painted " );
        }
      }
    }
    restoreClip( aGraphics );
  }

  private void paintHeadSegment( Graphics aGraphics, int aSegment, int aSymbolType ) {
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }
    boolean lastSubProfile = false;
    //if the right index is not set, the last point index is the visibleCount -1
    int lastPointIndex = rightIndex == -1 ? visibleCount - 1 : rightIndex;
    int pointIndex;
    // This stops at the first segment, from leftIndex on, that has sub profile points. The loop's
    // final increment overshoots by one, which the decrement below undoes.
    for ( pointIndex = leftIndex; !lastSubProfile && pointIndex < lastPointIndex; pointIndex++ ) {
      if ( model.subProfilePointCount( pointIndex, aSegment ) > 0 ) {
        lastSubProfile = true;
      }
    }

    if ( !lastSubProfile ) {
      return;
    }
    pointIndex--;
    // The head is a vertical line at the start of that segment, spanning the min and max of its
    // first sub profile point.
    double minimumAltitude = model.minZ( 0, pointIndex, aSegment );
    // Non-finite altitudes from the model are drawn at 0, so they never produce an invalid pixel
    // coordinate.
    if (!DoubleUtil.isFinite(minimumAltitude)) {
      minimumAltitude = 0;
    }

    double maximumAltitude = model.maxZ( 0, pointIndex, aSegment );
    if (!DoubleUtil.isFinite(maximumAltitude)) {
      maximumAltitude = 0;
    }
    int sx1 = getPixelX( pointIndex - leftIndex );
    int sx2 = sx1;
    int sy1 = toPixelY( maximumAltitude );
    int sy2 = toPixelY( minimumAltitude );
    getRulerRenderer().paintSymbolTransformed( aGraphics, this, profileIndex, aSymbolType, -1, pointIndex, aSegment, sx1, sy1, sx2, sy2 );
  }

  private void paintSegmentBand( Graphics aGraphics, int aLowest, int aMiddle, int aSubProfile, int aSymbolType, double aLowestDelta ) {
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }

    int xPoints[] = new int[ 4 ];
    int yPoints[] = new int[ 4 ];

    int indexLow = aLowest;
    double segmentLng = getWorldX( indexLow + 1 ) - getWorldX( indexLow );
    double highestDelta = aLowestDelta + model.stepLenghtRatio( aMiddle + 1, indexLow + leftIndex, aSubProfile );
    int sx1 = (int) Math.round( getWorldX( indexLow ) + segmentLng * aLowestDelta );
    int sx2 = (int) Math.round( getWorldX( indexLow ) + segmentLng * highestDelta );

    double maxAltitude1 = model.maxZ( aMiddle, aLowest + leftIndex, aSubProfile );
    if (!DoubleUtil.isFinite(maxAltitude1)) {
      maxAltitude1 = 0;
    }
    double maxAltitude2 = model.maxZ( aMiddle + 1, aLowest + leftIndex, aSubProfile );
    if (!DoubleUtil.isFinite(maxAltitude2)) {
      maxAltitude2 = 0;
    }
    double sy1 = toPixelY( maxAltitude1 );
    double sy2 = toPixelY( maxAltitude2 );
    // The polygon runs along the top from left to right and then along the bottom from right to
    // left, so its outline never crosses itself.
    xPoints[ 0 ] = sx1;
    xPoints[ 1 ] = sx2;
    yPoints[ 0 ] = (int) sy1;
    yPoints[ 1 ] = (int) sy2;

    double minAltitude1 = model.minZ( aMiddle, aLowest + leftIndex, aSubProfile );
    if (!DoubleUtil.isFinite(minAltitude1)) {
      minAltitude1 = 0;
    }
    double minAltitude2 = model.minZ( aMiddle + 1, aLowest + leftIndex, aSubProfile );
    if (!DoubleUtil.isFinite(minAltitude2)) {
      minAltitude2 = 0;
    }
    double sy3 = toPixelY( minAltitude1 );
    double sy4 = toPixelY( minAltitude2 );

    xPoints[ 3 ] = sx1;
    xPoints[ 2 ] = sx2;
    yPoints[ 3 ] = (int) sy3;
    yPoints[ 2 ] = (int) sy4;

    getRulerRenderer().paintSymbolPolygon( aGraphics, this, profileIndex, aSymbolType, aMiddle, aLowest + leftIndex, aSubProfile, xPoints, yPoints );
  }

  private void paintTailSegment( Graphics aGraphics, int aSubProfile, int aSymbolType ) {
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }

    boolean lastSubProfile = false;   // whether a segment with sub profile points was found
    int lastSegmentIndex = 0; // index of the last such segment
    // This scans backwards from the last visible segment. lastSegmentIndex is assigned before the
    // loop decrements, so it ends on the segment that was found.
    for ( int i = visibleCount - 2; i >= 0 && !lastSubProfile; i-- ) {
      if ( model.subProfilePointCount( i + leftIndex, aSubProfile ) > 0 ) {
        lastSubProfile = true;
      }
      lastSegmentIndex = i;
    }
    if ( !lastSubProfile ) {
      return;
    }
    int pointCount = model.subProfilePointCount( lastSegmentIndex + leftIndex, aSubProfile );
    double minAltitude = model.minZ( pointCount - 1, lastSegmentIndex + leftIndex, aSubProfile );
    if (!DoubleUtil.isFinite(minAltitude)) {
      minAltitude = 0;
    }
    double maxAltitude = model.maxZ( pointCount - 1, lastSegmentIndex + leftIndex, aSubProfile );
    if (!DoubleUtil.isFinite(maxAltitude)) {
      maxAltitude = 0;
    }
    // The tail is a vertical line at the end point of the last segment with sub profile points,
    // spanning the min and max of its last sub profile point.
    int sx1 = getPixelX( lastSegmentIndex + 1 );
    int sx2 = sx1;
    int sy1 = toPixelY( maxAltitude );
    int sy2 = toPixelY( minAltitude );
    getRulerRenderer().paintSymbolTransformed( aGraphics, this, profileIndex, aSymbolType, -1, lastSegmentIndex + leftIndex, aSubProfile, sx1, sy1, sx2, sy2 );
  }

  private void paintSegmentEdge( Graphics aGraphics, int aSegment, int aMiddle, int aSubProfile, int aSymbolType, double aLowestDelta ) {
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }

    double minAltitude1 = 0;
    double minAltitude2 = 0;

    int indexStart = aSegment;
    double segmentLng = getWorldX( indexStart + 1 ) - getWorldX( indexStart );
    double lastDelta = aLowestDelta + model.stepLenghtRatio( aMiddle + 1, indexStart + leftIndex, aSubProfile );
    // aLowestDelta and lastDelta are fractions of the segment width. For example, a 200 pixel
    // segment with a delta of 0.25 starts the edge 50 pixels after the segment's first point.
    int sx1 = getPixelX( indexStart ) + (int) Math.round( segmentLng * aLowestDelta );
    int sx2 = getPixelX( indexStart ) + (int) Math.round( segmentLng * lastDelta );

    // bit 1 paints the upper edge (max altitudes), bit 2 the lower edge (min altitudes)
    if ((aSymbolType & 1) > 0) {
      minAltitude1 = model.maxZ( aMiddle, aSegment + leftIndex, aSubProfile );
      if (!DoubleUtil.isFinite(minAltitude1)) {
        minAltitude1 = 0;
      }

      minAltitude2 = model.maxZ( aMiddle + 1, aSegment + leftIndex, aSubProfile );
      if (!DoubleUtil.isFinite(minAltitude2)) {
        minAltitude2 = 0;
      }
    }
    else if ( (aSymbolType & 2) > 0 ) {
      minAltitude1 = model.minZ( aMiddle, aSegment + leftIndex, aSubProfile );
      if (!DoubleUtil.isFinite(minAltitude1)) {
        minAltitude1 = 0;
      }
      minAltitude2 = model.minZ( aMiddle + 1, aSegment + leftIndex, aSubProfile );
      if (!DoubleUtil.isFinite(minAltitude2)) {
        minAltitude2 = 0;
      }
    }
    double sy1 = toPixelY( minAltitude1 );
    double sy2 = toPixelY( minAltitude2 );
    getRulerRenderer().paintSymbolTransformed( aGraphics, this, profileIndex, aSymbolType, aMiddle, aSegment + leftIndex, aSubProfile, sx1, (int) sy1, sx2, (int) sy2 );
  }

  private void paintSubProfile( int aSegmentTypes, Graphics aGraphics, int aCurrentSegment ) {
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }
    // segment type bits: 1 upper edge, 2 lower edge, 4 head, 8 tail, 16 band
    if ((aSegmentTypes & 4) > 0) {
      paintHeadSegment( aGraphics, aCurrentSegment, 4 );
    }
    // The outer loop runs over the visible segments; the inner loop over the steps between
    // consecutive sub profile points inside each segment.
    for ( int i = 0; i < visibleCount - 1; i++ ) {
      // how many subprofiles in the segment?
      int lastIndex = model.subProfilePointCount( i + leftIndex, aCurrentSegment ) - 1;
      double lastDelta = 0;
      for ( int j = 0; j < lastIndex; j++ ) {
        // The first step starts at the segment's first point. Each later step starts where the
        // previous one ended, so the step ratios are summed.
        if ( j > 0 ) {
          lastDelta += model.stepLenghtRatio( j, i + leftIndex, aCurrentSegment );
        }
        if ( ( aSegmentTypes & 1 ) > 0 ) {
          paintSegmentEdge( aGraphics, i, j, aCurrentSegment, 1, lastDelta );
        }
        if ( ( aSegmentTypes & 2 ) > 0 ) {
          paintSegmentEdge( aGraphics, i, j, aCurrentSegment, 2, lastDelta );
        }
        if ( ( aSegmentTypes & 16 ) > 0 ) {
          paintSegmentBand( aGraphics, i, j, aCurrentSegment, 16, lastDelta );
        }
      }
    }

    if ( ( aSegmentTypes & 8 ) > 0 ) {
      paintTailSegment( aGraphics, aCurrentSegment, 8 );
    }
  }

  // Utility methods.

  final void refreshState() {
    positionsReady = false;
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }
    modelPointCount = model.getPointCount();

    //if the right index is not set, the visible count is the whole model point count
    visibleCount = rightIndex == -1 ? model.getPointCount() - 1 : rightIndex;
    visibleCount = visibleCount - leftIndex + 1;
    //Cannot display more points than the model point count even if the right index is bigger
    if ( visibleCount > model.getPointCount() ) {
      visibleCount = model.getPointCount();
    }
    // With no visible points the arrays keep their previous size, so every loop over them must be
    // bounded by visibleCount, not by their length.
    if ( visibleCount <= 0 ) {
      return;
    }
    // There is one segment fewer than there are points. Only the altitudes are filled here; pixel
    // positions wait for updateSegmentLayout, which needs a Graphics.
    segmentLengths = new double[ visibleCount - 1 ];
    pixelXs = new double[ visibleCount ];
    pixelYs = new int[ visibleCount ];
    altitudes = new double[ visibleCount ];
    for ( int i = 0; i < visibleCount; i++ ) {
      ILcdPoint point = model.getPoint( i + leftIndex );
      altitudes[ i ] = point.getZ();
    }
  }

  final int getPixelX( int aOffset ) {
    return (int) Math.round( getWorldX( aOffset ) );
  }

  double getWorldX( int aOffset ) {
    // Out of range offsets yield -1 instead of throwing. Callers that step one past the last point
    // receive this value.
    if ( aOffset >= 0 && aOffset < pixelXs.length ) {
      return linearTransform.toWorld( pixelXs[ aOffset ] );
    } else {
      return -1;
    }
  }

  int getPixelY( int aOffset ) {
    return toPixelY( altitudes[ aOffset ] );
  }

  private void paintProfileLine( Graphics aGraphics, int[] aY ) {
    setClipToRange( aGraphics );
    for ( int i = 0; i < visibleCount - 1; i++ ) {
      getRulerRenderer().paintSymbolAt( aGraphics, this, profileIndex, i, getPixelX( i ), aY[ i ], getPixelX( i + 1 ), aY[ i + 1 ] );
    }
    restoreClip( aGraphics );
    paintAllSymbols( aGraphics );
  }
  
  /**
   * Returns the min altitude of the visible points.
   *
   * @param aIncludeSubProfiles whether sub profiles are taken into account
   * @return <code>double</code> value expressed in vertical range units.
   */
  public double getMinAltitude( boolean aIncludeSubProfiles ) {
    ProfileModel model = getModel();
    // The search starts from the largest double so that any visible altitude replaces it.
    // Non-finite sub profile values are skipped.
    double minalt = Double.MAX_VALUE;
    if ( model != null && visibleCount != 0 ) {
      for (int i = 0; i < visibleCount; i++) {
        if (altitudes[i] < minalt) {
          minalt = altitudes[i];
        }
      }
      if ( aIncludeSubProfiles ) {
        if ( model.getSubProfileCount() > 0 ) {
          for ( int i = 0; i < model.getSubProfileCount(); i++ ) {
            for ( int j = 0; j < visibleCount - 1; j++ ) {
              for ( int k = 0; k < model.subProfilePointCount( j + leftIndex, i ); k++ ) {
                double sublower = model.minZ( k, j + leftIndex, i);
                if (DoubleUtil.isFinite(sublower) && sublower < minalt) {
                  minalt = sublower;
                }
              }
            }
          }
        }
      }
      return minalt;
    } else {
      // With no model or no visible points, 0 is returned instead of the starting extreme.
      return 0.0;
    }
  }

  /**
   * Returns the max altitude of the visible points.
   *
   * @param aIncludeSubProfiles whether sub profiles are taken into account
   * @return <code>double</code> value expressed in vertical range units.
   */
  public double getMaxAltitude( boolean aIncludeSubProfiles ) {
    ProfileModel model = getModel();
    // The search starts from the lowest double so that any visible altitude replaces it.
    double maxalt = -Double.MAX_VALUE;
    if ( model != null && visibleCount != 0 ) {
      for (int i = 0; i < visibleCount; i++) {
        if (altitudes[i] > maxalt) {
          maxalt = altitudes[i];
        }
      }
      if ( aIncludeSubProfiles ) {
        if ( model.getSubProfileCount() > 0 ) {
          for ( int i = 0; i < model.getSubProfileCount(); i++ ) {
            for ( int j = 0; j < visibleCount - 1; j++ ) {
              for ( int k = 0; k < model.subProfilePointCount( j + leftIndex, i ); k++ ) {
                double subupper = model.maxZ( k, j + leftIndex, i);
                if (DoubleUtil.isFinite(subupper) && subupper > maxalt) {
                  maxalt = subupper;
                }
              }
            }
          }
        }
      }
      return maxalt;
    } else {
      return 0.0;
    }
  }

  private double getLowerBound() {
    double lBound;
    if ( getBottomOffset() != -Double.MAX_VALUE ) {
      lBound = getBottomOffset();
    } else {
      lBound = getMinAltitude( isIncludeSubProfiles() );
    }
    // The ruler works in the projection's base units; altitudes are converted before being handed
    // to it.
    if ( getProjection() != null ) {
      return getProjection().toBaseUnits( lBound, 0, 0 );
    }
    return lBound;
  }

  private double getUpperBound() {
    double uBound;
    if ( topOffset != Double.MAX_VALUE ) {
      uBound = topOffset;
    } else {
      uBound = getMaxAltitude( isIncludeSubProfiles() );
    }
    if ( getProjection() != null ) {
      return getProjection().toBaseUnits( uBound, 0, 0 );
    }
    return uBound;
  }

  private void updateSegmentLayout( Graphics aGraphics ) {
    ProfileModel model = getModel();
    if ( model == null || visibleCount <= 0 ) {
      return;
    }
    double pathLength = 0.0D;
    // A negative left index is treated as 0 when reading distances from the model.
    int offset = getLeftIndexValue() >= 0 ? getLeftIndexValue() : 0;
    for ( int i = 0; i < visibleCount - 1; i++ ) {
      segmentLengths[ i ] = model.getDistance( i + offset, i + 1 + offset );
      pathLength += segmentLengths[ i ];
    }

    updateGridLayout( aGraphics );

    int startOffset = gridRuler.getLabelStartX();
    int pixelGap = gridRuler.getLabelEndX() - startOffset;
    if ( pixelGap < 0 ) {
      pixelGap = 0;
    }

    if ( visibleCount > 0 ) {
      pixelXs[ 0 ] = startOffset;
    }

    // Points are spaced by their share of the path length, not evenly. With a 400 pixel gap
    // starting at 50 and segments of 100 and 300, the x values are 50, 150 and 450.
    for ( int i = 1; i < visibleCount; i++ ) {
      pixelXs[ i ] = pixelXs[ i - 1 ] + pixelGap * segmentLengths[ i - 1 ] / pathLength;
    }

    if ( visibleCount > 1 ) {
      // The last point is pinned to the label end so that accumulated floating point error never
      // leaves a gap at the right edge.
      pixelXs[ visibleCount - 1 ] = gridRuler.getLabelEndX();
    }

    // Cache the pixel y of each visible point
    for ( int i = 0; i < visibleCount; i++ ) {
      pixelYs[ i ] = getPixelY( i );
    }
    positionsReady = true;
  }

  private void updateGridLayout( Graphics aGraphics ) {
    // The grid is raised by the label height so the x axis labels fit below it.
    if ( isXAxisLabelsVisible() && axisLabelPainter != null ) {
      gridRuler.setOffset( axisLabelPainter.getHeight( aGraphics, this ) );
    } else {
      gridRuler.setOffset( 0 );
    }

    gridRuler.updateLayout( this, aGraphics, getLowerBound(), getUpperBound() );
  }

  /**
   * This is the inverse of toPixelY: the pixel maps to a ruler value in base units, which is
   * converted back to altitude units.
   */
  final double getAltitudeAtPixel( int aPixelY ) {
    if ( getProjection() != null ) {
      return getProjection().fromBaseUnits( gridRuler.valueAtPixel( aPixelY ), 0, 0 );
    } else {
      return gridRuler.valueAtPixel( aPixelY );
    }
  }

  private int toPixelY( double aY ) {
    if ( getProjection() != null ) {
      return gridRuler.pixelAtValue( getProjection().toBaseUnits( aY, 0, 0 ) );
    } else {
      return gridRuler.pixelAtValue( aY );
    }
  }

  public void setCursor( Cursor aCursor ) {
    super.setCursor( aCursor );
    // The cursor is remembered here, so a raw cursor change can be undone later; setCursorRaw
    // leaves it untouched.
    lastCursor = aCursor;
  }

  final void setCursorRaw( Cursor aCursor ) {
    super.setCursor( aCursor );
  }

  final int getClosestPointIndex( double aBisectorX, double aBisectorY ) {
    // Positions outside the grid return -1. Inside the grid, the nearest visible offset is
    // returned, and on a tie the first one found wins.
    if ( aBisectorX < gridRuler.getGridStartX() || aBisectorX > gridRuler.getGridEndX() ) {
      return -1;
    }
    int closestIndex = -1;
    double closestDistance = -1.0D;
    for ( int i = 0; i < pixelXs.length; i++ ) {
      double currentDistance = TLcdCartesian.distance2D( aBisectorX, aBisectorY, getWorldX( i ), getPixelY( i ) );
      if ( closestIndex == -1 || currentDistance < closestDistance ) {
        closestDistance = currentDistance;
        closestIndex = i;
      }
    }

    return closestIndex;
  }

  /**
   * aSegmentIndex is a model index and is converted to a visible offset first. The last visible
   * point has no following segment, so it maps to 0.
   */
  final double getSegmentPercentage( int aSegmentIndex, int aCurrentPixel ) {
    int index = aSegmentIndex - leftIndex;
    double minX = getWorldX( index );
    if ( index == pixelXs.length - 1 ) {
      return 0;
    }
    double maxX = getWorldX( index + 1 );
    double length = maxX - minX;
    if ( aCurrentPixel < minX || aCurrentPixel > maxX ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "retrievePercentageOfX got the wrong parameters" );
      }
    }
    // For a segment from x 100 to 200, pixel 150 gives 0.5. A pixel outside the segment is only
    // logged, so results below 0 or above 1 are possible.
    return ( aCurrentPixel - minX ) / length;
  }

  final int getSegmentIndex( int aMouseX ) {
    int i = 0;
    boolean found = false;
    while ( i < visibleCount - 1 && !found ) {
      // A pixel on a shared end point matches the earlier segment. The result is a model index,
      // not a visible offset.
      if ( aMouseX >= getWorldX( i ) && aMouseX <= getWorldX( i + 1 ) ) {
        found = true;
      } else {
        i++;
      }
    }
    if ( !found ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "No ILcdPoints found for the cursor position" );
      }
      return -1;
    }
    return i + leftIndex;
  }

  private void paintHandles( Graphics aGraphics ) {
    int index = selectedIndex + leftIndex;
    // The segment to the left of the handle only exists when the selected point is not the first
    // visible one.
    if ( selectedIndex != 0 ) {
      getRulerRenderer().paintSymbolAt(
              aGraphics,
              this,
              1,
              index - 1,
              getPixelX( selectedIndex - 1 ),
              toPixelY( getModel().getPoint( index - 1 ).getZ() ),
              getPixelX( selectedIndex ),
              handlePixelY );
    }
    int lastIndex = getModel().getPointCount() - 1 - leftIndex;
    // This converts the last visible model index into a visible offset. With 10 points, leftIndex
    // 2 and rightIndex 7, it gives 7 - 2 = 5.
    int lastVisibleOne = rightIndex == -1 ? lastIndex : lastIndex - ( getModel().getPointCount() - 1 - rightIndex );
    // The segment to the right of the handle only exists when the selected point is not the last
    // visible one.
    if ( selectedIndex != lastVisibleOne ) {
      getRulerRenderer().paintSymbolAt(
              aGraphics,
              this,
              1,
              selectedIndex,
              getPixelX( selectedIndex ),
              handlePixelY,
              getPixelX( selectedIndex + 1 ),
              toPixelY( getModel().getPoint( index + 1 ).getZ() ) );
    }
    // Temporarily give the model point the dragged altitude so its label shows it,
    // then restore the original altitude without notifying the model listener.
    if ( isCursorVisible() ) {
      double mousePosition = getAltitudeAtPixel( handlePixelY );
      double originalAltitude = getModel().getPoint( index ).getZ();
      int x = getPixelX( selectedIndex );

      // Detaching the listener keeps the temporary altitude change from triggering refreshState
      // and a repaint while the label is painted.
      getModel().removeChangeListener( modelChangeListener );
      getModel().setPointZ( index, mousePosition, false );
      getRulerRenderer().paintLabel( aGraphics, this, index, x, handlePixelY );
      getModel().setPointZ( index, originalAltitude, false );
      getModel().addChangeListener( modelChangeListener );
    }
  }

  private void paintPoint( int aOffset, Graphics aGraphics ) {
    ProfileModel model = getModel();
    if ( model == null ) {
      return;
    }
    int xPos = getPixelX( aOffset );
    int yPos = getPixelY( aOffset );

    // if the ILcdPoint is out of bounds then do not paint anything

    if ( xPos < gridRuler.getLabelStartX() || xPos > gridRuler.getLabelEndX() || yPos < gridRuler.getTopY() || yPos > gridRuler.getBottomY() ) {
      return;
    }
    getRulerRenderer().paintLabel( aGraphics, this, aOffset + leftIndex, xPos, yPos );
  }
}
