package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdInterval;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdNotLabelDeconflictableLayer;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.map.painter.TLcdLonLatBorderGridPainter;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * <p/>This layer draws a longitude-latitude grid ({@link TLcdLonLatGrid}) in a view whose
 * world reference is a grid reference, i.e. a projection on an ellipsoid.
 * <br/>The datum of the layer's model reference follows the datum of the view's world reference.
 *
 * @see TLcdGeodetic2Grid
 * @see com.luciad.view.map.painter.TLcdLonLatGridPainter
 */
public class TLcdMapLonLatGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer {

  /**
   * Shared by every instance; replaced as a whole by the trace setters, so switching trace on for
   * one layer affects all layers of this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapLonLatGridLayer.class.getName());

  /**
   * Used both as the default layer label and as the model descriptor's name, display name and type
   * name.
   */
  private static final String NAME = "Grid";

  private TLcdLonLatGrid lonLatGrid;

  private TLcdVectorModel model;

  private String label;
  private boolean visible;
  private boolean labeled;
  private final PropertyChangeSupport fPropertyChangeSupport;
  private ILcdGXYPen gxyPen;
  private ILcdGXYPainter gxyPainter;
  private boolean stopped;

  /**
   * Starts as [0, Double.MAX_VALUE], so a new layer is shown at every scale; null also means every
   * scale.
   */
  private ILcdInterval scaleRange;
  private ILcdIcon icon;

  /**
   * Turns class tracing on or off.
   * @param aClassTraceOn true for class tracing on, false for class tracing off
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a grid layer that displays a default {@link TLcdLonLatGrid}.
   */
  public TLcdMapLonLatGridLayer() {
    this( NAME );
  }

  /**
   * Constructor with a specified label.
   */
  public TLcdMapLonLatGridLayer( String aLabel ) {
    lonLatGrid = new TLcdLonLatGrid();
    // The model holds no objects; it only carries a geodetic reference whose datum paint() keeps
    // in line with the view's world datum.
    model = new TLcdVectorModel( new TLcdGeodeticReference( new TLcdGeodeticDatum() ), new TLcdModelDescriptor( NAME, NAME, NAME ) );

    label = aLabel;
    visible = true;
    labeled = true;
    fPropertyChangeSupport = new PropertyChangeSupport( this );
    gxyPen = new TLcdGeodeticPen( false );
    gxyPainter = new TLcdLonLatGridPainter();
    stopped = false;

    // The label scale range is this same interval, so labels and grid lines appear and disappear
    // together.
    scaleRange = new TLcdInterval( 0.0, Double.MAX_VALUE, "Scale Range" );
  }


  /**
   * Unsupported. Returns null.
   */
  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    // The layer model is empty, so there is no per-object painter, label painter or editor; the
    // grid is painted through getGXYPainter() without argument.
    return null;
  }

  /**
   * Unsupported. Returns null.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    return null;
  }

  /**
   * Unsupported. Returns null.
   */
  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    return null;
  }

  /**
   * Unsupported. Returns 0.
   */
  @Override
  public int applyOnInteract( ILcdFunction aFunction,
                              Rectangle aBounds,
                              boolean aStrictInteract,
                              ILcdGXYView aGXYView ) {
    // Returning 0 means no object was touched by the function.
    return 0;
  }

  @Override
  public int applyOnInteract( ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView ) {
    // The grid has no model objects, so the function is applied to none.
    return 0;
  }


  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon( ILcdIcon aIcon ) {
    icon = aIcon;
  }

  /**
   * Returns the pen used by this layer.
   * @return the pen used by this layer.
   * @see #setGXYPen(ILcdGXYPen)
   */
  @Override
  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Sets the pen with which the shapes of this layer will be painted.
   * @param aGXYPen the pen with which the shapes of this layer will be painted.
   * @see #getGXYPen()
   */
  public void setGXYPen( ILcdGXYPen aGXYPen ) {
    ILcdGXYPen old_value = gxyPen;
    gxyPen = aGXYPen;
    // The property name is "GXYPen", while the painter setter fires "gridPainter"; listeners must
    // use these exact names.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "GXYPen", old_value, aGXYPen ) );
  }


  /**
   * Unsupported. Always false.
   */
  public boolean hasUserPen() {
    return false;
  }

  /**
   * Set the {@link TLcdLonLatGridPainter} to be used to render the lon-lat grid
   * shape.
   *
   * @param aGXYPainter - the grid painter
   * @see #getGridPainter
   */
  public void setGridPainter( TLcdLonLatGridPainter aGXYPainter ) {
    // Both painter setters share one field and fire the same "gridPainter" event.
    setGXYPainter( aGXYPainter );
  }

  /**
   * Return the {@link TLcdLonLatGridPainter} to paint the default {@link #getLonLatGrid} grid.
   *
   * @return the grid painter
   * @see #setGridPainter
   */
  public TLcdLonLatGridPainter getGridPainter() {
    // Throws ClassCastException if a painter of another type, such as a
    // TLcdLonLatBorderGridPainter, was set through setGXYPainter.
    return (TLcdLonLatGridPainter) gxyPainter;
  }

  /**
   * Set the ILcdGXYPainter to be used to render the lon-lat grid
   * shape. The ILcdGXYPainter can be a {@link TLcdLonLatGridPainter} or
   * a {@link com.luciad.view.map.painter.TLcdLonLatBorderGridPainter}.
   *
   * @param aGXYPainter - the ILcdGXYPainter
   * @see #getGXYPainter
   */
  public void setGXYPainter( ILcdGXYPainter aGXYPainter ) {
    ILcdGXYPainter old_value = gxyPainter;
    gxyPainter = aGXYPainter;
    // Listeners react to "gridPainter", not "GXYPainter", whichever setter was called.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "gridPainter", old_value, aGXYPainter ) );
  }

  /**
   * Return the ILcdGXYPainter which paints this grid.
   *
   * @return the ILcdGXYPainter
   * @see #setGXYPainter
   */
  public ILcdGXYPainter getGXYPainter() {
    return gxyPainter;
  }


  /**
   * Set the scale range for which this grid must be displayed.
   * If <code>aScaleRange</code> is null, the grid is always displayed.
   *
   * @param aScaleRange Represents the scale range this layer should be displayed
   */
  public void setScaleRange( ILcdInterval aScaleRange ) {
    ILcdInterval old_value = scaleRange;
    scaleRange = aScaleRange;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "scaleRange", old_value, aScaleRange ) );
  }

  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    // The same interval object as getScaleRange(), so a change to one range is a change to both.
    return scaleRange;
  }

  /**
   * Scratch objects reused by getBounds to avoid allocation per call; because of them concurrent
   * getBounds calls on one layer interfere.
   */
  private transient TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil();
  private transient TLcdXYPoint worldPoint = new TLcdXYPoint();
  private transient TLcdXYPoint gridPoint = new TLcdXYPoint();

  /**
   * Returns the view bounds of the region spanned by the corners of the projection's
   * editable world bounds, converted to grid coordinates. If the view's world reference
   * is not a grid reference, the whole view is returned.
   */
  @Override
  public ILcdBounds getBounds( int aMode, ILcdGXYView aGXYView ) {
    try {
      // Throws ClassCastException when the view is not in a grid reference; the catch below then
      // reports the whole view.
      ILcdGridReference world_ref_projection = (ILcdGridReference) aGXYView.getXYWorldReference();
      ILcdProjection projection = world_ref_projection.getProjection();
      ILcdEllipsoid ellipsoid = world_ref_projection.getGeodeticDatum().getEllipsoid();
      TLcdXYBounds world_bounds = new TLcdXYBounds();
      // Fills world_bounds with the projection's editable area on the view's ellipsoid; these
      // bounds are then reused as the output rectangle.
      projection.world2DEditableBoundsOnEllipsoidSFCT( ellipsoid, world_bounds );

      gridReferenceUtil.setGridReference( world_ref_projection );

      double x0 = world_bounds.getLocation().getX();
      double y0 = world_bounds.getLocation().getY();
      double w0 = world_bounds.getWidth();
      double h0 = world_bounds.getHeight();

      // Only the four corners are transformed, so the result is the axis-aligned box around them;
      // projections whose edges bulge beyond the corners are not covered exactly.
      worldPoint.move2D( x0, y0 );
      // Converts projection coordinates to grid coordinates, applying the grid reference's offset
      // and scale set above.
      gridReferenceUtil.world2gridSFCT( worldPoint, gridPoint );
      double min_x = gridPoint.getX();
      double max_x = gridPoint.getX();
      double min_y = gridPoint.getY();
      double max_y = gridPoint.getY();

      worldPoint.move2D( x0 + w0, y0 );
      gridReferenceUtil.world2gridSFCT( worldPoint, gridPoint );
      min_x = Math.min( gridPoint.getX(), min_x );
      max_x = Math.max( gridPoint.getX(), max_x );
      min_y = Math.min( gridPoint.getY(), min_y );
      max_y = Math.max( gridPoint.getY(), max_y );

      worldPoint.move2D( x0, y0 + h0 );
      gridReferenceUtil.world2gridSFCT( worldPoint, gridPoint );
      min_x = Math.min( gridPoint.getX(), min_x );
      max_x = Math.max( gridPoint.getX(), max_x );
      min_y = Math.min( gridPoint.getY(), min_y );
      max_y = Math.max( gridPoint.getY(), max_y );

      worldPoint.move2D( x0 + w0, y0 + h0 );
      gridReferenceUtil.world2gridSFCT( worldPoint, gridPoint );
      min_x = Math.min( gridPoint.getX(), min_x );
      max_x = Math.max( gridPoint.getX(), max_x );
      min_y = Math.min( gridPoint.getY(), min_y );
      max_y = Math.max( gridPoint.getY(), max_y );

      // Replaces the projection bounds with the grid-coordinate box before converting to view
      // pixels.
      world_bounds.move2D( min_x, min_y );
      world_bounds.setWidth( max_x - min_x );
      world_bounds.setHeight( max_y - min_y );

      TLcdXYBounds bounds = new TLcdXYBounds();
      ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
      vwt.worldBounds2viewXYSFCT( world_bounds, bounds );
      return bounds;
    }
    catch ( ClassCastException ex ) {
      // Fallback for non-grid references: the full component area, from (0,0) to the view's width
      // and height.
      return new TLcdXYBounds( 0.0, 0.0, aGXYView.getWidth(), aGXYView.getHeight() );
    }
  }

  private boolean isShownAtScale( double aScale ) {
    // Both ends are inclusive; a null range shows the grid at every scale, but visibility is
    // checked first.
    return isVisible() && ( getScaleRange() == null || ( getScaleRange().getMin() <= aScale && getScaleRange().getMax() >= aScale ) );
  }

  /**
   * Paints the grid for the specified view.
   * @param aGraphics The graphics context to draw into.
   */
  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYView aGXYView ) {
    // Holds the start time; reused below as the elapsed time for tracing.
    long total_time = System.currentTimeMillis();
    // Reset at entry so a stop requested during a previous paint does not block this one.
    stopped = false;

    double scale = aGXYView.getScale();
    boolean paintable = isShownAtScale( scale );

    // Only bit 1 of the mode triggers painting; any other mode paints nothing.
    if ( paintable && ( aMode & 1 ) != 0 ) {
      try {
        // First: possibly update the model reference (datum).
        ILcdGridReference world_reference = (ILcdGridReference) aGXYView.getXYWorldReference();
        // Only the datum is synchronized; the projection comes from the view's world reference at
        // transformation time.
        ILcdGeodeticDatum world_reference_datum = world_reference.getGeodeticDatum();
        ILcdGeodeticReference grid_reference = (ILcdGeodeticReference) model.getModelReference();
        ILcdGeodeticDatum grid_datum = grid_reference.getGeodeticDatum();
        // A fresh reference is built only on a datum change, so repeated paints in the same datum
        // keep the existing model reference.
        if ( !grid_datum.equals( world_reference_datum ) ) {
          // synchronize the grid datum with the world datum
          model.setModelReference( new TLcdGeodeticReference( (ILcdGeodeticDatum) world_reference_datum.clone() ) );
        }

        // Second: set the grid to paint.
        gxyPainter.setObject( lonLatGrid );
        // Labels need both the layer's labeled flag and bit 0x10 of the paint mode.
        boolean labelsEnabled = labeled && ( aMode & 0x10 ) != 0;
        // Only these two painter types have a labeled switch; any other painter is left with its
        // own label setting.
        if ( gxyPainter instanceof TLcdLonLatGridPainter ) {
          ( (TLcdLonLatGridPainter) gxyPainter ).setLabeled( labelsEnabled );
        }
        else if ( gxyPainter instanceof TLcdLonLatBorderGridPainter ) {
          ( (TLcdLonLatBorderGridPainter) gxyPainter ).setLabeled( labelsEnabled );
        }

        // Bit 4 of the layer mode becomes mode 1 for the painter; otherwise the painter gets mode
        // 0.
        int painter_mode = ( aMode & 4 ) != 0 ? 1 : 0;
        // Checked once, just before the single painter call; a stop requested during that call
        // does not interrupt it.
        if ( stopped ) {
          return;
        }
        gxyPainter.paint( aGraphics, painter_mode, new TLcdGXYContext(aGXYView,this) );

        // The elapsed time covers datum synchronization and painting together.
        total_time = System.currentTimeMillis() - total_time;
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  <" + getLabel() + "> painted in " + total_time + " ms" );
        }

      }
      catch ( ClassCastException e ) {
        // the view's world reference is not a grid reference: nothing is painted
      }
    }
  }

  @Override
  public void stopPainting() {
    // Only prevents painting that has not yet reached the painter call in paint().
    stopped = true;
  }

  /**
   * Add a {@link PropertyChangeListener}.
   * When a property of this layer changes,
   * the PropertyChangeListener will be notified.
   *
   * @param aPropertyChangeListener the PropertyChangeListener to add
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Remove a {@link PropertyChangeListener}.
   *
   * @param aPropertyChangeListener the PropertyChangeListener to remove
   */
  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Fires a PropertyChangeEvent.
   *
   * @param aPropertyChangeEvent the PropertyChangeEvent to fire.
   */
  public void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    // Public, so callers can fire arbitrary events through this layer's listener list.
    fPropertyChangeSupport.firePropertyChange( aPropertyChangeEvent );
  }

  /**
   * Return the associated lon lat grid.
   *
   * @return the lon lat grid
   * @see #setLonLatGrid
   */
  public TLcdLonLatGrid getLonLatGrid() {
    return lonLatGrid;
  }

  /**
   * Set the associated lon lat grid.
   *
   * @param aLonLatGrid - the grid
   * @see #getLonLatGrid
   */
  public void setLonLatGrid( TLcdLonLatGrid aLonLatGrid ) {
    TLcdLonLatGrid old_value = lonLatGrid;
    lonLatGrid = aLonLatGrid;
    // The painter receives the new grid on the next paint, through setObject.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "lonLatGrid", old_value, aLonLatGrid ) );
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Set the visible status.
   *
   * @param aVisible - the visible status
   * @see #isVisible
   */
  @Override
  public void setVisible( boolean aVisible ) {
    boolean old_value = visible;
    visible = aVisible;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "visible", old_value, aVisible ) );
  }

  /**
   * Return the visible status.
   *
   * @return the visible status
   * @see #setVisible
   */
  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public boolean isEditableSupported() {
    // The layer cannot be made editable or selectable; the matching setters do nothing.
    return false;
  }

  /**
   * Unsupported. Always false.
   */
  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * Unsupported operation.
   *
   * @param aEditable - the editable status
   * @see #isEditable
   */
  @Override
  public void setEditable( boolean aEditable ) {
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  /**
   * Unsupported. Always false.
   */
  @Override
  public boolean isSelectable() {
    return false;
  }

  /**
   * Unsupported operation.
   * @param aSelectable
   */
  @Override
  public void setSelectable( boolean aSelectable ) {
  }

  @Override
  public boolean isLabeledSupported() {
    // Labeling is supported and is switched by setLabeled and the paint mode together.
    return true;
  }

  /**
   * Return the labeled status.
   *
   * @return the labeled status
   * @see #setLabeled
   */
  @Override
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * Set the labeled status.
   *
   * @param aLabeled - the labeled status
   * @see #isLabeled
   */
  @Override
  public void setLabeled( boolean aLabeled ) {
    boolean old_value = labeled;
    labeled = aLabeled;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "labeled", old_value, aLabeled ) );

  }

  /**
   * Return the label as String.
   *
   * @return the label
   * @see #setLabel
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Set the label as String.
   *
   * @param aLabel - the label
   * @see #getLabel
   */
  @Override
  public void setLabel( String aLabel ) {
    String old_value = label;
    label = aLabel;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "label", old_value, aLabel ) );

  }

  /**
   * Unsupported.
   * @return always 0
   */
  @Override
  public int getSelectionCount() {
    return 0;
  }

  /**
   * Unsupported.
   * @return the singleton empty Enumeration
   */
  @Override
  public Enumeration selectedObjects() {
    // Always the empty enumeration, because selectObject never records anything.
    return TLcdEmptyEnumeration.getInstance();
  }

  /**
   * Unsupported.
   * @return always false
   */
  @Override
  public boolean isSelected( Object aObject ) {
    return false;
  }

  /**
   * Unsupported.
   */
  @Override
  public void selectObject( Object aObject, boolean aSelection, int aDispatchEventMode ) {
  }

  /**
   * Unsupported.
   */
  @Override
  public void fireCollectedSelectionChanges() {
  }

  /**
   * Unsupported.
   */
  @Override
  public void clearSelection( int aDispatchEventMode ) {
  }

  /**
   * Unsupported.
   */
  @Override
  public void addSelectionListener( ILcdSelectionListener aSelectionListener ) {
  }

  /**
   * Unsupported.
   */
  @Override
  public void removeSelectionListener( ILcdSelectionListener aSelectionListener ) {
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    // Grid line coordinates are geodetic and the view is a grid reference, so a geodetic-to-grid
    // transformation is needed.
    return TLcdGeodetic2Grid.class;
  }
}
