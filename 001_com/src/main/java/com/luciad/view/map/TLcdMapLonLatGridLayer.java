package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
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
 * A longitude-latitude grid layer class which maintains its own grid, but which extracts
 * its painting and labeling mode from a GXY view.
 *
 * The class paints a <tt>TLcdLonLatGrid</tt> object with its painter, by default a
 * <tt>TLcdLonLatGridPainter</tt>.
 *
 * @see TLcdLonLatGridPainter
 * @see TLcdLonLatGrid
 */
public class TLcdMapLonLatGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapLonLatGridLayer.class.getName());

  private TLcdLonLatGrid lonLatGrid = new TLcdLonLatGrid();
  private TLcdVectorModel vectorModel = new TLcdVectorModel(
      new TLcdGeodeticReference(new TLcdGeodeticDatum()), new TLcdModelDescriptor("Grid", "Grid", "Grid")
  );

  private String label = "Grid";
  private boolean visible = true;
  private boolean labeled = true;

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private ILcdGXYPen gxyPen = new TLcdGeodeticPen(false);
  private ILcdGXYPainter gxyPainter = new TLcdLonLatGridPainter();

  private boolean paintingStopped = false;
  private ILcdInterval scaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Scale Range");

  private ILcdIcon icon;
  private boolean antiAliasing = true;

  /**
   * Create a new <tt>TLcdMapLonLatGridLayer</tt> object.
   * <ul>
   * <li>A <tt>TLcdGeodeticReference</tt> is created and set as model reference of the grid layer.</li>
   * <li>A default <tt>TLcdModelDescriptor</tt> is set to the grid layer.</li>
   * <li>The grid layer's painter is set to a <tt>TLcdLonLatGridPainter</tt> object.</li>
   * </ul>
   */
  public TLcdMapLonLatGridLayer() {
    this("Grid");
  }

  /**
   * Create a new <tt>TLcdMapLonLatGridLayer</tt> object.
   * <ul>
   * <li>A <tt>TLcdGeodeticReference</tt> is created and set as model reference of the grid layer.</li>
   * <li>A default <tt>TLcdModelDescriptor</tt> is set to the grid layer.</li>
   * <li>The grid layer's painter is set to a <tt>TLcdLonLatGridPainter</tt> object.</li>
   * </ul>
   *
   * @param aLabel The grid layer's label.
   */
  public TLcdMapLonLatGridLayer(String aLabel) {
    label = aLabel;
  }

  /**
   * Per-object painters, label painters and editors are null, and interaction handles no objects.
   * The grid is painted as a whole through gxyPainter.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return null;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    return 0;
  }

  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // As above: the grid has no model objects, so the function is applied to none.
    return 0;
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
  }

  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Sets the ILcdGXYPainter used at painting this grid.
   *
   * @param aGXYPainter the new painter.
   */
  public void setGXYPainter(ILcdGXYPainter aGXYPainter) {
    ILcdGXYPainter old_value = gxyPainter;
    gxyPainter = aGXYPainter;
    // This fires even when the value is unchanged. PropertyChangeSupport suppresses events only
    // when the old and new values are equal and non-null.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridPainter", old_value, aGXYPainter));
  }

  /**
   * @return the ILcdGXYPainter used at painting this grid.
   */
  public ILcdGXYPainter getGXYPainter() {
    return gxyPainter;
  }

  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  public ILcdInterval getLabelScaleRange() {
    return scaleRange;
  }

  //Bounds

  private transient TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil();
  private transient TLcdXYPoint tmpWorldPoint = new TLcdXYPoint();
  private transient TLcdXYPoint tmpGridPoint = new TLcdXYPoint();

  /**
   * Transforms the four corners of the projection's world bounds into grid coordinates and takes
   * their extremes. The result covers the projected area in view pixels.
   */
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) {
    try {
      // The cast fails for a view whose world reference is not a grid reference. In that case the
      // whole view rectangle is returned.
      ILcdGridReference world_ref_projection = (ILcdGridReference) aGXYView.getXYWorldReference();
      ILcdProjection projection = world_ref_projection.getProjection();
      ILcdEllipsoid ellipsoid = world_ref_projection.getGeodeticDatum().getEllipsoid();

      TLcdXYBounds world_bounds = new TLcdXYBounds();
      projection.world2DEditableBoundsOnEllipsoidSFCT(ellipsoid, world_bounds);

      // The utility and the temporary points are fields shared across calls, so concurrent calls
      // on one layer would overwrite each other's points.
      gridReferenceUtil.setGridReference(world_ref_projection);
      double x0 = world_bounds.getLocation().getX();
      double y0 = world_bounds.getLocation().getY();
      double w0 = world_bounds.getWidth();
      double h0 = world_bounds.getHeight();

      // All four corners are needed because in grid space any corner can be the extreme. For
      // example, a rotated or curved mapping can turn the world's lower-left corner into a grid
      // maximum.
      tmpWorldPoint.move2D(x0, y0);
      gridReferenceUtil.world2gridSFCT(tmpWorldPoint, tmpGridPoint);
      double min_x = tmpGridPoint.getX();
      double max_x = tmpGridPoint.getX();
      double min_y = tmpGridPoint.getY();
      double max_y = tmpGridPoint.getY();

      tmpWorldPoint.move2D(x0 + w0, y0);
      gridReferenceUtil.world2gridSFCT(tmpWorldPoint, tmpGridPoint);
      min_x = Math.min(tmpGridPoint.getX(), min_x);
      max_x = Math.max(tmpGridPoint.getX(), max_x);
      min_y = Math.min(tmpGridPoint.getY(), min_y);
      max_y = Math.max(tmpGridPoint.getY(), max_y);

      tmpWorldPoint.move2D(x0, y0 + h0);
      gridReferenceUtil.world2gridSFCT(tmpWorldPoint, tmpGridPoint);
      min_x = Math.min(tmpGridPoint.getX(), min_x);
      max_x = Math.max(tmpGridPoint.getX(), max_x);
      min_y = Math.min(tmpGridPoint.getY(), min_y);
      max_y = Math.max(tmpGridPoint.getY(), max_y);

      tmpWorldPoint.move2D(x0 + w0, y0 + h0);
      gridReferenceUtil.world2gridSFCT(tmpWorldPoint, tmpGridPoint);
      min_x = Math.min(tmpGridPoint.getX(), min_x);
      max_x = Math.max(tmpGridPoint.getX(), max_x);
      min_y = Math.min(tmpGridPoint.getY(), min_y);
      max_y = Math.max(tmpGridPoint.getY(), max_y);

      // world_bounds is reused to hold the grid extent, replacing the projection bounds it held
      // before.
      world_bounds.move2D(min_x, min_y);
      world_bounds.setWidth(max_x - min_x);
      world_bounds.setHeight(max_y - min_y);

      TLcdXYBounds bounds = new TLcdXYBounds();
      ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
      vwt.worldBounds2viewXYSFCT(world_bounds, bounds);
      return bounds;
    } catch (ClassCastException ex) {
      return new TLcdXYBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    }
  }

  // Paint
  /**
   * Returns whether this layer is visible and whether its scale
   * range contains the specified scale.
   *
   * @param aScale a scale value to check against.
   * @return whether the layer is visible at the given scale.
   */
  private boolean isVisibleAtScale(double aScale) {
    // The range check is inclusive at both ends. A null range means the layer is visible at every
    // scale.
    return isVisible() && (getScaleRange() == null || getScaleRange().getMin() <= aScale && getScaleRange().getMax() >= aScale);
  }

  /**
   * Paints the layer onto the map. If the layer is not visible, or the view's scale
   * is outside the scale range, nothing is painted.
   *
   * @param aGraphics     the graphics context to paint in
   * @param aMode         a bit mask of paint modes
   * @param aGXYView the GXY view on which to paint.
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    long total_time = System.currentTimeMillis();
    // Each paint resets the stop flag. A stopPainting call only cancels a paint that has already
    // started and reaches the check below.
    paintingStopped = false;

    double scale = aGXYView.getScale();
    // Bit 1 of the mode must be set for the grid to be painted at all.
    if (!isVisibleAtScale(scale) || (aMode & 1) == 0) {
      return;
    }

    // The previous anti-aliasing state is restored in the finally block, even on an early return
    // or a failed cast.
    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);
    try {
      ILcdGridReference world_reference = (ILcdGridReference) aGXYView.getXYWorldReference();
      ILcdGeodeticDatum world_reference_datum = world_reference.getGeodeticDatum();
      ILcdGeodeticReference grid_reference = (ILcdGeodeticReference) vectorModel.getModelReference();
      ILcdGeodeticDatum grid_datum = grid_reference.getGeodeticDatum();

      // The model reference follows the view's datum. A clone is stored so that later changes to
      // the view's datum object do not alter the model.
      if (!grid_datum.equals(world_reference_datum)) {
        vectorModel.setModelReference(
            new TLcdGeodeticReference((ILcdGeodeticDatum) world_reference_datum.clone())
        );
      }

      gxyPainter.setObject(lonLatGrid);

      // Labels are drawn only when the layer is labeled and the paint mode has bit 0x10 set. Only
      // the two known grid painter types receive this flag.
      boolean labelEnabled = TLcdMapLonLatGridLayer.this.labeled && (aMode & 0x10) != 0;

      // Pass the labeling state on to the known grid painters.
      if (gxyPainter instanceof TLcdLonLatGridPainter) {
        ((TLcdLonLatGridPainter) gxyPainter).setLabeled(labelEnabled);
      } else if (gxyPainter instanceof TLcdLonLatBorderGridPainter) {
        ((TLcdLonLatBorderGridPainter) gxyPainter).setLabeled(labelEnabled);
      }

      // Bit 4 of the layer mode is passed on to the painter as mode 1. Every other bit is dropped.
      int painter_mode = (aMode & 4) != 0 ? 1 : 0;
      if (paintingStopped) {
        return;
      }

      gxyPainter.paint(aGraphics, painter_mode, new TLcdGXYContext(aGXYView, this));

      total_time = System.currentTimeMillis() - total_time;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  <" + getLabel() + "> painted in " + total_time + " ms");
      }
    } catch (ClassCastException e) {
      // The view has no grid reference: nothing is painted.
    } finally {
      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }
  }

  /**
   * Indicates that this layer should stop painting: a paint in progress
   * does not paint the grid.
   */
  public void stopPainting() {
    paintingStopped = true;
  }

  // Utilities

  /**
   * Adds a property change listener to this bean.
   *
   * @param aPropertyChangeListener the property change listener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes a property change listener from this bean.
   *
   * @param aPropertyChangeListener the property change listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Notifies all listeners that have registered interest for notification on this event type.
   *
   * @param aPropertyChangeEvent the event to be fired.
   */
  public void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    changeSupport.firePropertyChange(aPropertyChangeEvent);
  }

  /**
   * @return The grid that is painted.
   */
  public TLcdLonLatGrid getLonLatGrid() {
    return lonLatGrid;
  }

  /**
   * Sets a new grid to paint.
   *
   * @param aLonLatGrid the new grid.
   */
  public void setLonLatGrid(TLcdLonLatGrid aLonLatGrid) {
    TLcdLonLatGrid old_value = lonLatGrid;
    lonLatGrid = aLonLatGrid;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "lonLatGrid", old_value, aLonLatGrid));
  }

  // Methods of ILcdLayer interface

  /**
   * @return The model of this layer.
   */
  public ILcdModel getModel() {
    return vectorModel;
  }

  /**
   * Sets a new value for the visibility of the grid.
   *
   * @param aVisible the new value (true = visible, false = not visible)
   */
  public void setVisible(boolean aVisible) {
    boolean old_value = visible;
    visible = aVisible;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "visible", old_value, aVisible));
  }

  /**
   * Returns whether this <code>ILcdLayer</code> is currently visible.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Checks if support for editing is supported by this layer.
   *
   * @return <code>true</code> if editing is supported, <code>false</code> otherwise.
   */
  public boolean isEditableSupported() {
    return false;
  }

  /**
   * Returns <code>true</code> if this layer and its model are editable.
   *
   * @return <code>true</code> if this layer and its model are editable, <code>false</code> otherwise.
   */
  public boolean isEditable() {
    return false;
  }

  /**
   * Sets whether this layer and its model are editable.
   *
   * @param aEditable a boolean indicating whether this layer and its model are editable.
   */
  public void setEditable(boolean aEditable) {
  }

  /**
   * Checks if support for selection is supported by this layer.
   *
   * @return <code>true</code> if selection is supported, <code>false</code> otherwise.
   */
  public boolean isSelectableSupported() {
    return false;
  }

  /**
   * Returns <code>true</code> if this layer and its model are selectable.
   *
   * @return <code>true</code> if this layer and its model are selectable, <code>false</code> otherwise.
   */
  public boolean isSelectable() {
    return false;
  }

  /**
   * Sets whether this layer and its model are selectable.
   *
   * @param aSelectable a boolean indicating whether this layer and its model are selectable.
   */
  public void setSelectable(boolean aSelectable) {
  }

  public boolean isLabeledSupported() {
    return true;
  }

  public boolean isLabeled() {
    return labeled;
  }

  public void setLabeled(boolean aLabeled) {
    boolean old_value = labeled;
    labeled = aLabeled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", old_value, aLabeled));
  }

  /**
   * Returns the label of the layer.
   *
   * @return the label of the layer.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label to display for this layer.
   *
   * @param aLabel the new label for this layer.
   */
  public void setLabel(String aLabel) {
    String old_value = label;
    label = aLabel;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "label", old_value, aLabel));
  }

  // Selection
  public int getSelectionCount() {
    return 0;
  }

  public Enumeration selectedObjects() {
    return TLcdEmptyEnumeration.getInstance();
  }

  public boolean isSelected(Object aObject) {
    return false;
  }

  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
  }

  public void fireCollectedSelectionChanges() {
  }

  public void clearSelection(int aDispatchEventMode) {
  }

  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  public Class getModelXYWorldTransfoClass() {
    return TLcdGeodetic2Grid.class;
  }
}
