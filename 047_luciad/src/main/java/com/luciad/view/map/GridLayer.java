package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.GeodeticTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdInterval;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYMarker;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.map.utmgrid.GridPainter;
import com.luciad.view.map.utmgrid.LabelPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * <p>
 * Layer that displays a longitude/latitude grid.
 * </p>
 * <p>
 * This layer does not support selection or editing.
 * </p>
 */

public class GridLayer implements ILcdGXYLayer, GXYMarker {
  /**
   * Shared by every instance, so turning tracing on or off for one layer changes the logging for
   * all layers of this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GridLayer.class.getName());

  public static void setClassTraceOn(boolean on) {
    sLogger = LogConfig.configure(sLogger, on);
  }

  public void setTraceOn(boolean on) {
    sLogger = LogConfig.configure(sLogger, this, on);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  //Begin Members
  private static final String DEFAULT_LABEL = "Grid";

  /**
   * The grid object handed to the painter on every paint; replacing it through setLonLatGrid takes
   * effect on the next paint.
   */
  private ForwardSampleMapper lonLatGrid = new ForwardSampleMapper();

  //model
  private TLcdVectorModel model;

  //layer props
  private String label = DEFAULT_LABEL;
  private boolean visible = true;
  private boolean labeled = true;

  //handles listeners
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  //pen drawing stuff
  private GXYPen gxyPen = new GeodeticPen(false);
  private ILcdGXYPainter painter = new GridPainter();

  //stop stuff
  private boolean stopRequested = false;

  // Scale range of the layer.
  private ILcdInterval scaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Scale Range");

  //icon stuff
  private ILcdIcon icon;

  private boolean antiAliased = true;
  //End Members

  /**
   * Creates a new <code>GridLayer</code> with the default label (<code>"Grid"</code>).
   */
  public GridLayer() {
    this(DEFAULT_LABEL);
  }

  /**
   * Creates a new <code>GridLayer</code>.
   * @param label A label for the layer.
   */
  public GridLayer(String label) {
    // The model starts on a default custom datum; paint replaces its reference whenever the view's
    // datum differs, so this value only matters until the first paint.
    model = new TLcdVectorModel(new TLcdGeodeticReference(new TLcdGeodeticDatum()),
                            new DisplayNames(DEFAULT_LABEL, DEFAULT_LABEL, DEFAULT_LABEL));
    this.label = label;
  }

  /**
   * The grid is not drawn through per-object painters: the layer paints itself, so no object
   * painter, label painter or editor is offered.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object shape) {
    return null;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object shape) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object shape) {
    return null;
  }

  /**
   * No objects are exposed for interaction, so the count of objects the applicable was applied to
   * is always 0.
   */
  @Override
  public int applyOnInteract(ILcdFunction applicable, Rectangle clip, boolean reverse, ILcdGXYView view) {
    return 0;
  }
  //End GXYLayer implementation


  //GXYMarker implementation
  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon(ILcdIcon icon) {
    this.icon = icon;
  }
  //End GXYMarker implementation

  @Override
  public GXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Sets a new GXYPen.
   * @param gxyPen New pen
   */
  public void setGXYPen(GXYPen gxyPen) {
    GXYPen oldPen = this.gxyPen;
    this.gxyPen = gxyPen;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "GXYPen", oldPen, gxyPen));
  }

  /**
   * Indicates whether or not the contained <code>GXYPen</code> is a
   * user-defined one.
   * @return <code>false</code> always.
   */
  public boolean hasUserPen() {
    // Always false, even after setGXYPen has installed a different pen.
    return false;
  }

  /**
   * Sets the grid painter.
   * @param painter the new painter to use.
   */
  public void setGridPainter(GridPainter painter) {
    setGXYPainter(painter);
  }

  /**
   * Returns the grid painter.
   */
  public GridPainter getGridPainter() {
    // Throws ClassCastException if setGXYPainter installed a painter that is not a GridPainter.
    return (GridPainter) painter;
  }

  /**
   * Sets a new painter.
   * @param painter New painter.
   */
  public void setGXYPainter(ILcdGXYPainter painter) {
    ILcdGXYPainter oldPainter = this.painter;
    this.painter = painter;
    // The event name is "gridPainter" for both setters, so listeners of that property also see
    // painters set through setGXYPainter.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridPainter", oldPainter, painter));
  }

  /**
   * Returns the painter.
   *
   * @return the painter.
   */
  public ILcdGXYPainter getGXYPainter() {
    return painter;
  }

  /**
   * Sets the anti-aliased rendering for this layer.
   * @param antiAliased the new anti-aliased setting
   */
  public final void setAntiAliased(boolean antiAliased) {
    // Unlike the other setters, no event fires when the value is unchanged.
    boolean oldAntiAliased = this.antiAliased;
    if (antiAliased != this.antiAliased) {
      this.antiAliased = antiAliased;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "antiAliased", oldAntiAliased, antiAliased));
    }
  }

  /**
   * Returns anti-aliased rendering for this layer.
   * @return the anti-aliased setting.
   */
  public final boolean isAntiAliased() {
    return this.antiAliased;
  }

  /**
   * Sets the scale range. The default range is <code>(0, Double.MAX_VALUE)</code>.
   *
   * @param scaleRange the new scale range
   */
  public void setScaleRange(ILcdInterval scaleRange) {
    ILcdInterval oldScaleRange = this.scaleRange;
    this.scaleRange = scaleRange;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "scaleRange", oldScaleRange, scaleRange));
  }

  /**
   * Returns the scale range.
   *
   * @return the scale range
   */
  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  /**
   * Returns the scale range of the labels, which is the same as the layer's scale range.
   *
   * @return the scale range
   */
  @Override
  public ILcdInterval getLabelScaleRange() {
    // Labels share the layer's range, so changing the scale range also changes when labels are
    // shown.
    return scaleRange;
  }

  //Bounds calculation transient start
  private transient GeodeticTransformation transformation = new GeodeticTransformation();

  /**
   * Reused scratch state makes getBounds unsafe to call from several threads at once on one layer.
   */
  private transient MutablePoint2D scratchPoint = new MutablePoint2D();
  private transient MutablePoint2D resultPoint = new MutablePoint2D();
  //Bounds calculation transient end

  /**
   * Return the bounds of the full data in the model in this view.
   * If the view reference is not a projected reference, the bounds of the whole view are returned.
   *
   * @param flags not used.
   * @param gxyView the GXYView in which the bounds must be calculated
   * @return the data area
   */
  @Override
  public ILcdBounds getBounds(int flags, ILcdGXYView gxyView) {
    // A view reference that is not projected makes the cast below throw, and the catch answers
    // with the whole view instead.
    try {
      // Calculate the transformation from the latlon space to the view.

      // Grab the reference.
      ProjectedModelReference modelRef = (ProjectedModelReference) gxyView.getReference();
      ProjectionModel pm = modelRef.getProjection();
      Ellipsoid ellipsoid = modelRef.getDatum().getEllipsoid();

      // Bounds of whole latlon space.
      ILcd2DEditableBounds bounds2D = new TLcdXYBounds();
      // Fills bounds2D with the lon/lat extent that the projection can show for this ellipsoid;
      // that extent is then mapped to world space.
      pm.fillEllipsoidBounds(ellipsoid, bounds2D);

      // Transform the borders into the target space
      transformation.setModelReference(modelRef);

      // Only the four corners of the lon/lat box are transformed; their min/max forms the world
      // bounds. For corners mapping to x = -10, 40, -5 and 35, the box spans x from -10 to 40,
      // width 50.
      double x1 = bounds2D.getLocation().getX();
      double y1 = bounds2D.getLocation().getY();
      double w = bounds2D.getWidth();
      double h = bounds2D.getHeight();

      scratchPoint.move2D(x1, y1);
      transformation.transformPoint2D(scratchPoint, resultPoint);
      double minx = resultPoint.getX();
      double maxx = resultPoint.getX();
      double miny = resultPoint.getY();
      double maxy = resultPoint.getY();

      scratchPoint.move2D(x1 + w, y1);
      transformation.transformPoint2D(scratchPoint, resultPoint);
      minx = Math.min(resultPoint.getX(), minx);
      maxx = Math.max(resultPoint.getX(), maxx);
      miny = Math.min(resultPoint.getY(), miny);
      maxy = Math.max(resultPoint.getY(), maxy);

      scratchPoint.move2D(x1, y1 + h);
      transformation.transformPoint2D(scratchPoint, resultPoint);
      minx = Math.min(resultPoint.getX(), minx);
      maxx = Math.max(resultPoint.getX(), maxx);
      miny = Math.min(resultPoint.getY(), miny);
      maxy = Math.max(resultPoint.getY(), maxy);

      scratchPoint.move2D(x1 + w, y1 + h);
      transformation.transformPoint2D(scratchPoint, resultPoint);
      minx = Math.min(resultPoint.getX(), minx);
      maxx = Math.max(resultPoint.getX(), maxx);
      miny = Math.min(resultPoint.getY(), miny);
      maxy = Math.max(resultPoint.getY(), maxy);

      // The lon/lat box is reused to hold the world-space result before it is converted to view
      // coordinates.
      bounds2D.move2D(minx, miny);
      bounds2D.setWidth(maxx - minx);
      bounds2D.setHeight(maxy - miny);

      // Transform model bounds to view bounds
      ILcd2DEditableBounds viewBounds2D = new TLcdXYBounds();
      gxyView.getViewTransform().transformBounds(bounds2D, viewBounds2D);
      return viewBounds2D;
    } catch (ClassCastException cce) {
      // Fallback for a non-projected view reference: the full view area starting at the origin.
      return new TLcdXYBounds(0, 0, gxyView.getWidth(), gxyView.getHeight());
    }
  }

  /**
   * Paints the grid.
   *
   * @param graphics the graphics context
   * @param imageReason bit mask that describes the reason this method is called.
   */
  @Override
  public void paint(Graphics graphics, int imageReason, ILcdGXYView gxyView) {
    // Start time for the trace message that reports how long painting took.
    long ref = System.currentTimeMillis();

    // Cleared at the start of every paint, so a stop request made before this call has no effect
    // on it.
    stopRequested = false;

    // Check whether I'm visible?
    if (!ViewUtil.isVisibleFor(gxyView, this)) {
      // Nothing is drawn for a hidden layer or one outside its scale range in this view, so the
      // graphics state is left untouched.
      return;
    }

    // Nothing is painted unless bit 1 of the image reason is set.
    if ((imageReason & 1) == 0) {
      return;
    }

    // Save the graphics state and apply the anti-aliasing setting
    Object save = ShapeRenderState.save(graphics, antiAliased);

    // A ClassCastException raised anywhere in this block, including in the painter, is swallowed,
    // and the graphics state is still restored.
    try {
      // Keep the datum of the model in sync with the view
      GeodeticDatum datum = ((ProjectedModelReference) gxyView.getReference()).getDatum();
      // The datum is cloned so that later changes to the view's datum object do not silently alter
      // the model, and the inequality check keeps resyncing to the latest view datum.
      if (!((GeographicModelReference) model.getModelReference()).getDatum().equals(datum)) {
        model.setModelReference(new TLcdGeodeticReference((GeodeticDatum) datum.clone()));
      }

      // The painter is given the grid before every paint, so a painter swapped in later still
      // receives the current grid.
      painter.setObject(lonLatGrid);

      // Labels are drawn only when labeling is enabled and the paint reason carries bit 0x10.
      boolean labeled = this.labeled && (imageReason & 0x10) != 0;
      if (painter instanceof GridPainter) {
        GridPainter gridPainter = (GridPainter) painter;
        gridPainter.setLabeled(labeled);
      } else if (painter instanceof LabelPainter) {
        LabelPainter labelPainter = (LabelPainter) painter;
        labelPainter.setLabeled(labeled);
      }

      // Bit 4 of the image reason is passed on to the painter as mode 1.
      boolean fast = ((imageReason & 4) != 0);
      // This is the only point where a stop request is honoured; once the painter starts, it runs
      // to completion.
      if (stopRequested) {
        return;
      }

      // Passes a fresh context for this view and layer on every paint.
      painter.paint(graphics, fast ? 1 : 0, new DeltaGXYContext(gxyView, this));
      long time = System.currentTimeMillis() - ref;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  <" + getLabel() + "> painted in " + time + " ms");
      }
    } catch (ClassCastException cce) {
      // The view reference is not a projected one: nothing is painted.
    } finally {
      // Restore the graphics state
      ShapeRenderState.restore(graphics, save);
    }
  }

  /**
   * Stops the grid painter.
   */
  @Override
  public void stopPainting() {
    // Only checked once inside paint, just before the painter is invoked.
    stopRequested = true;
  }

  /**
   * Adds a property change listener to the layer.
   *
   * @param listener the listener to add
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes a property change listener from the layer.
   *
   * @param listener the listener to remove
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Fires a property change event.
   *
   * @param pcevent the event to fire
   */
  public void firePropertyChangeEvent(PropertyChangeEvent pcevent) {
    // PropertyChangeSupport does not fire when the old and new values are equal and non-null, so
    // repeated setter calls with the same value stay silent.
    changeSupport.firePropertyChange(pcevent);
  }

  /**
   * Returns the grid for lat/lon.
   *
   * @return the grid for lat/lon
   */
  public ForwardSampleMapper getLonLatGrid() {
    return lonLatGrid;
  }

  /**
   * Sets the grid for lat/lon.
   *
   * @param lonLatGrid the grid to use for lat/lon
   */
  public void setLonLatGrid(ForwardSampleMapper lonLatGrid) {
    ForwardSampleMapper oldGrid = this.lonLatGrid;
    this.lonLatGrid = lonLatGrid;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "lonLatGrid", oldGrid, lonLatGrid));
  }

  //Begin Layer impl

  /**
   * Returns a fake model. An empty <code>VectorModel</code> is returned.
   * @return a fake model.
   */
  @Override
  public ILcdModel getModel() {
    // This is the model whose reference paint keeps in sync with the view's datum; it has no
    // elements.
    return model;
  }

  /**
   * Makes the layer visible or invisible in the view.
   *
   * @param visible <code>true</code> if the layer must be made visible, <code>false</code> else
   */
  @Override
  public void setVisible(boolean visible) {
    boolean oldValue = this.visible;
    this.visible = visible;
    // Nothing is repainted here; listeners of the "visible" property are expected to react.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "visible", oldValue, visible));
  }

  /**
   * Returns whether this layer is visible or invisible in the view.
   *
   * @return <code>true</code> if the layer is visible, <code>false</code> else
   */
  @Override
  public boolean isVisible() {
    return visible;
  }

  /**
   * Returns <code>false</code>.
   * @return <code>false</code>.
   */
  @Override
  public boolean isEditableSupported() {
    return false;
  }

  /**
   * Does nothing.
   * @param editable <code>true</code> for enabling editing; <code>false</code>
   * for disabling editing.
   */
  @Override
  public void setEditable(boolean editable) {
  }

  /**
   * Returns <code>false</code>.
   * @return <code>false</code>.
   */
  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * Returns <code>false</code>.
   * @return <code>false</code>.
   */
  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  /**
   * Does nothing.
   * @param selectable <code>true</code> for enabling selection;
   * <code>false</code> for disabling selection.
   */
  @Override
  public void setSelectable(boolean selectable) {
  }

  /**
   * Returns <code>false</code>.
   * @return <code>false</code>.
   */
  @Override
  public boolean isSelectable() {
    return false;
  }

  /**
   * Returns <code>true</code>.
   * @return <code>true</code>.
   */
  @Override
  public boolean isLabeledSupported() {
    return true;
  }

  /**
   * Indicates whether labeling is enabled for this layer.
   * @return Whether labeling is enabled.
   * @see #setLabeled(boolean)
   */
  @Override
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * Enables/disables labeling for this layer.
   * By default, labeling is enabled.
   * @param labeled <code>true</code> for enabling labeling; <code>false</code>
   * otherwise.
   * @see #isLabeled()
   */
  @Override
  public void setLabeled(boolean labeled) {
    boolean oldLabeled = this.labeled;
    this.labeled = labeled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", oldLabeled, labeled));
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public void setLabel(String label) {
    String oldName = this.label;
    this.label = label;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "label", oldName, label));
  }


  /**
   * Returns <code>0</code>.
   * @return <code>0</code>.
   */
  @Override
  public int getSelectionCount() {
    return 0;
  }

  /**
   * Returns a <code>NullEnumeration</code> to indicate the absence of any
   * selected objects.
   * @return a <code>NullEnumeration</code>.
   */
  @Override
  public Enumeration selectedObjects() {
    return NullEnumeration.getInstance();
  }

  /**
   * Returns <code>false</code>.
   * @param object Any object.
   * @return <code>false</code>.
   */
  @Override
  public boolean isSelected(Object object) {
    return false;
  }

  /**
   * Does nothing.
   * @param object Any object.
   * @param select <code>true</code> for applying selection; <code>false</code> for
   * applying deselection.
   * @param clearLayer Any value.
   */
  @Override
  public void selectObject(Object object, boolean select, int clearLayer) {
  }

  /**
   * Does nothing.
   */
  @Override
  public void fireCollectedSelectionChanges() {
  }

  /**
   * Does nothing.
   * @param updateState Any value.
   */
  @Override
  public void clearSelection(int updateState) {
  }

  /**
   * Does nothing.
   * @param listener a SelectionListener object.
   */
  @Override
  public void addSelectionListener(SelectionListener listener) {
  }

  /**
   * Does nothing.
   * @param listener a SelectionListener object.
   */
  @Override
  public void removeSelectionListener(SelectionListener listener) {
  }

  /**
   * Implementing the method from the Layer interface.
   */
  @Override
  public Class getModelXYWorldTransfoClass() {
    // Tells the view to map this layer's lon/lat model to world coordinates with a
    // geodetic-to-grid transformation.
    return TLcdGeodetic2Grid.class;
  }
}
