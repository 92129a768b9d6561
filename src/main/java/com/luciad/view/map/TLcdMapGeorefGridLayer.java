/*
 * Paints a longitude/latitude grid and its labels as a view layer that has no selectable or
 * editable objects, choosing the line and label spacing from how much ground one pixel covers. On
 * each paint, the view's grid reference supplies the datum for a geodetic-to-grid transformation.
 * ScaleMeasurer then measures the great-circle distance that one pixel spans at the projection
 * origin. That step is looked up in the precision tables to pick degree spacings, which are set on
 * a CachedGrid that the painter draws. Many setters replace a field or a painter property and then
 * notify property change listeners.
 */
package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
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

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**

 This layer paints a georeferenced grid. This grid is represented by a {@link GeorefGridPainter} and {@link CachedGrid}.
 */
public class TLcdMapGeorefGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer {

  /**
   * Static and reassigned by both setTraceOn and setClassTraceOn, so a change made through one
   * instance is seen by every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapGeorefGridLayer.class.getName());
  private GeorefGridPainter painter = new GeorefGridPainter();
  private ScaleMeasurer scaleMeasurer = new ScaleMeasurer();
  private CachedGrid grid = new CachedGrid();
  /**
   * Reused on every paint; its class is also what getModelXYWorldTransfoClass reports.
   */
  private TLcdGeodetic2Grid geodeticToGrid = new TLcdGeodetic2Grid();
  /**
   * Replaced in paint by a clone of the view's datum whenever the two differ, and
   * geodeticReference is rebuilt with it.
   */
  private ILcdGeodeticDatum geodeticDatum = new TLcdGeodeticDatum();
  private TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(geodeticDatum);
  /**
   * Nothing in this class adds objects to the model; it only carries the geodetic reference set in
   * the constructor.
   */
  private TLcdVectorModel model = new TLcdVectorModel();
  private String label = "Georef";
  private boolean visible = true;
  private boolean labeled = true;

  /**
   * Descending thresholds compared against the per-pixel step; the delta arrays need one entry
   * more than this one, because a step below every threshold maps to index length. For example, a
   * step of 0.1 fails 0.25, passes 0.06, and gives index 1, which selects 5 degree spacing.
   */
  private double[] gridPrecision = new double[]{0.25, 0.06};
  private int[] gridDeltaLon = new int[]{10, 5, 1};
  private int[] gridDeltaLat = new int[]{10, 5, 1};

  /**
   * Used with a shift of -1, so a step of at least 0.5 gives index -1 and no labels are drawn. A
   * step of 0.3 gives index 0 (10 by 10), and a step below 0.01 gives index 5 (1 by 1). The label
   * delta arrays therefore need exactly as many entries as this array.
   */
  private double[] labelPrecision = new double[]{0.5, 0.25, 0.06, 0.04, 0.0175, 0.01};
  private int[] labelDeltaLon = new int[]{10, 5, 5, 3, 2, 1};
  private int[] labelDeltaLat = new int[]{10, 5, 1, 1, 1, 1};
  private TLcdGeodeticPen gxyPen = new TLcdGeodeticPen(false);
  /**
   * Set by stopPainting and reset at the start of each paint; it is checked only between the grid
   * lines and the labels.
   */
  private boolean stopped = false;
  /**
   * Also returned as the label scale range, so setting it changes both.
   */
  private ILcdInterval scaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Scale Range");
  private ILcdIcon icon;

  //transients
  private transient TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil();
  private transient TLcdXYPoint scratchPoint = new TLcdXYPoint();
  private transient TLcdXYPoint gridPoint = new TLcdXYPoint();
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public TLcdMapGeorefGridLayer() {
    this("Georef");
  }

  public TLcdMapGeorefGridLayer(String aLabel) {
    label = aLabel;
    model.setModelReference(geodeticReference);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Stores the caller's array itself. PropertyChangeSupport suppresses the event when old and new
   * are equal, and arrays compare by identity, so passing the same array again, or editing it in
   * place, notifies no one. The other array setters behave the same way.
   */
  public void setGridPrecision(double[] aGridPrecision) {
    double[] old_value = gridPrecision;
    gridPrecision = aGridPrecision;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "gridPrecision", old_value, gridPrecision);
    firePropertyChangeEvent(event);
  }

  public void setGridDeltaLon(int[] aGridDeltaLon) {
    int[] old_value = gridDeltaLon;
    gridDeltaLon = aGridDeltaLon;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "gridDeltaLon", old_value, gridDeltaLon);
    firePropertyChangeEvent(event);
  }

  public void setGridDeltaLat(int[] aGridDeltaLat) {
    int[] old_value = gridDeltaLat;
    gridDeltaLat = aGridDeltaLat;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "gridDeltaLat", old_value, gridDeltaLat);
    firePropertyChangeEvent(event);
  }

  public void setLabelPrecision(double[] aLabelPrecision) {
    double[] old_value = labelPrecision;
    labelPrecision = aLabelPrecision;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "labelPrecision", old_value, labelPrecision);
    firePropertyChangeEvent(event);
  }

  public void setLabelDeltaLon(int[] aLabelDeltaLon) {
    int[] old_value = labelDeltaLon;
    labelDeltaLon = aLabelDeltaLon;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "labelDeltaLon", old_value, labelDeltaLon);
    firePropertyChangeEvent(event);
  }

  public void setLabelDeltaLat(int[] aLabelDeltaLat) {
    int[] old_value = labelDeltaLat;
    labelDeltaLat = aLabelDeltaLat;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "labelDeltaLat", old_value, labelDeltaLat);
    firePropertyChangeEvent(event);
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
  }

  /**
   * Compared by identity, so a different interval object with the same bounds still fires an
   * event.
   */
  public void setScaleRange(ILcdInterval newScaleRange) {
    ILcdInterval old_value = scaleRange;
    scaleRange = newScaleRange;
    if (old_value != scaleRange) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "scaleRange", old_value, scaleRange);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public void setVisible(boolean aVisibleValue) {
    // Fires only on an actual change, with boxed old and new values.
    if (aVisibleValue != visible) {
      visible = aVisibleValue;
      PropertyChangeEvent event;
      if (visible) {
        event = new PropertyChangeEvent(this, "visible", Boolean.FALSE, Boolean.TRUE);
      } else {
        event = new PropertyChangeEvent(this, "visible", Boolean.TRUE, Boolean.FALSE);
      }
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public void setEditable(boolean aEditable) {
  }

  @Override
  public void setSelectable(boolean aSelectable) {
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    // The booleans are autoboxed, and PropertyChangeSupport drops the event when they are equal.
    boolean old = labeled;
    labeled = aLabeled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", old, aLabeled));
  }

  @Override
  public void setLabel(String aLabel) {
    String old = label;
    label = aLabel;
    firePropertyChangeEvent((new PropertyChangeEvent(this, "label", old, label)));
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public double[] getGridPrecision() {
    return gridPrecision;
  }

  public int[] getGridDeltaLon() {
    return gridDeltaLon;
  }

  public int[] getGridDeltaLat() {
    return gridDeltaLat;
  }

  public double[] getLabelPrecision() {
    return labelPrecision;
  }

  public int[] getLabelDeltaLon() {
    return labelDeltaLon;
  }

  public int[] getLabelDeltaLat() {
    return labelDeltaLat;
  }

  /**
   * No per-object painters or editors exist; paint draws the grid directly.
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
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return scaleRange;
  }

  /**
   * Takes the projection's editable world area, maps each of its four corners to grid coordinates,
   * and keeps the min/max of all four. The mapping can reorder or flip the corners, so tracking
   * only two opposite corners could produce a negative width. The mode argument is not used.
   */
  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) {
    try {
      ILcdGridReference world_ref_projection = (ILcdGridReference) aGXYView.getXYWorldReference();
      ILcdProjection projection = world_ref_projection.getProjection();
      ILcdEllipsoid ellipsoid = world_ref_projection.getGeodeticDatum().getEllipsoid();

      TLcdXYBounds world_bounds = new TLcdXYBounds();
      projection.world2DEditableBoundsOnEllipsoidSFCT(ellipsoid, world_bounds);

      gridReferenceUtil.setGridReference(world_ref_projection);

      double x0 = world_bounds.getLocation().getX();
      double y0 = world_bounds.getLocation().getY();
      double w0 = world_bounds.getWidth();
      double h0 = world_bounds.getHeight();

      scratchPoint.move2D(x0, y0);
      gridReferenceUtil.world2gridSFCT(scratchPoint, gridPoint);
      double min_x = gridPoint.getX();
      double max_x = gridPoint.getX();
      double min_y = gridPoint.getY();
      double max_y = gridPoint.getY();

      scratchPoint.move2D(x0 + w0, y0);
      gridReferenceUtil.world2gridSFCT(scratchPoint, gridPoint);
      min_x = Math.min(gridPoint.getX(), min_x);
      max_x = Math.max(gridPoint.getX(), max_x);
      min_y = Math.min(gridPoint.getY(), min_y);
      max_y = Math.max(gridPoint.getY(), max_y);

      scratchPoint.move2D(x0, y0 + h0);
      gridReferenceUtil.world2gridSFCT(scratchPoint, gridPoint);
      min_x = Math.min(gridPoint.getX(), min_x);
      max_x = Math.max(gridPoint.getX(), max_x);
      min_y = Math.min(gridPoint.getY(), min_y);
      max_y = Math.max(gridPoint.getY(), max_y);

      scratchPoint.move2D(x0 + w0, y0 + h0);
      gridReferenceUtil.world2gridSFCT(scratchPoint, gridPoint);
      min_x = Math.min(gridPoint.getX(), min_x);
      max_x = Math.max(gridPoint.getX(), max_x);
      min_y = Math.min(gridPoint.getY(), min_y);
      max_y = Math.max(gridPoint.getY(), max_y);

      // world_bounds is reused to hold the grid-space extent before it is converted to view
      // pixels.
      world_bounds.move2D(min_x, min_y);
      world_bounds.setWidth(max_x - min_x);
      world_bounds.setHeight(max_y - min_y);

      ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
      TLcdXYBounds bounds = new TLcdXYBounds();
      vwt.worldBounds2viewXYSFCT(world_bounds, bounds);
      return bounds;
    } catch (ClassCastException ex) {
      // not a grid reference: the layer covers the whole view
      return new TLcdXYBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    }
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public boolean isLabeledSupported() {
    return true;
  }

  @Override
  public boolean isLabeled() {
    return labeled;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    // Reports the class of the transformation instance that paint configures.
    return geodeticToGrid.getClass();
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    return 0;
  }

  /**
   * This overload has no body beyond returning zero.
   */
  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // The grid has no model objects, so the function is applied to none.
    return 0;
  }

  /**
   * A null range means every scale; both bounds are inclusive.
   */
  private boolean isVisibleAtScale(double aScale) {
    return isVisible() && (getScaleRange() == null || getScaleRange().getMin() <= aScale && getScaleRange().getMax() >= aScale);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    long total_time = System.currentTimeMillis();
    // Clears a stop request left over from an earlier paint, so it cannot suppress this paint's
    // labels.
    stopped = false;
    double scale = aGXYView.getScale();
    // Bit 1 of the mode gates the whole paint, bit 4 the grid lines and bit 0x10 the labels.
    if (!isVisibleAtScale(scale) || (aMode & 1) == 0) {
      return;
    }
    // This cast is not caught here, unlike in getBounds, so a view whose world reference is not a
    // grid reference makes paint throw.
    ILcdGridReference world_ref_projection = (ILcdGridReference) aGXYView.getXYWorldReference();
    // The datum is cloned, and the reference rebuilt, only when it differs, so repeated paints on
    // the same view reuse the existing reference.
    if (!geodeticDatum.equals(world_ref_projection.getGeodeticDatum())) {
      geodeticDatum = (ILcdGeodeticDatum) world_ref_projection.getGeodeticDatum().clone();
      geodeticReference = new TLcdGeodeticReference(geodeticDatum);
    }
    // Set on every paint because the view's world reference can change between paints.
    geodeticToGrid.setModelReference(geodeticReference);
    geodeticToGrid.setXYWorldReference(aGXYView.getXYWorldReference());
    TLcdGXYContext context = new TLcdGXYContext(aGXYView, this);
    context.setModelXYWorldTransformation(geodeticToGrid);
    // Measured once, before both parts, since the grid and the labels each pick their spacing from
    // the same x step.
    scaleMeasurer.updateScale(geodeticToGrid, context.getGXYViewXYWorldTransformation());
    if ((aMode & 4) != 0) {
      // paint grid
      int pi = findPrecisionIndex(scaleMeasurer.getXStep(), gridPrecision, 0);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Precision = " + scaleMeasurer.getXStep() + "  dlon = " + gridDeltaLon[pi] + " dlat = " + gridDeltaLat[pi]);
      }

      // CachedGrid clears its cache only when the value actually differs, so repeated paints at a
      // stable scale keep it.
      grid.setDeltaLon(gridDeltaLon[pi]);
      grid.setDeltaLat(gridDeltaLat[pi]);
      painter.setObject(grid);
      painter.paint(aGraphics, 1, context);
    }

    if (isLabeled() && (aMode & 0x10) != 0) {
      // Skips labels if stopPainting was called while the grid lines were being drawn.
      if (stopped) {
        return;
      }
      // The -1 shift returns -1 at coarse scales, which the following check treats as "no labels".
      int pi = findPrecisionIndex(scaleMeasurer.getXStep(), labelPrecision, -1);
      if (pi >= 0) {

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Precision = " + scaleMeasurer.getXStep() + "  dlablon = " + labelDeltaLon[pi] + " dlablat = " + labelDeltaLat[pi]);
        }

        grid.setLabelDeltaLon2(labelDeltaLon[pi]);
        grid.setLabelDeltaLat2(labelDeltaLat[pi]);
        painter.setObject(grid);
        // Mode 16 is the 0x10 label bit tested above.
        painter.paintLabel(aGraphics, 16, context);

      }
    }
    total_time = System.currentTimeMillis() - total_time;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  <" + getLabel() + "> painted in " + total_time + " ms");
    }
  }

  @Override
  public void stopPainting() {
    stopped = true;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * PropertyChangeSupport delivers the event synchronously to each registered listener on the
   * calling thread.
   */
  private void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    fPropertyChangeSupport.firePropertyChange(aPropertyChangeEvent);
  }

  @Override
  public Enumeration selectedObjects() {
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  /**
   * Linear scan that returns the first index whose threshold is at most aPrecision, plus aShift.
   * It assumes descending thresholds. If none match, it returns length plus aShift; for an empty
   * array with shift 0, that is 0.
   */
  private int findPrecisionIndex(double aPrecision, double[] aPrecisionArray, int aShift) {
    for (int i = 0; i < aPrecisionArray.length; i++) {
      if (aPrecision >= aPrecisionArray[i]) {
        return i + aShift;
      }
    }
    return aPrecisionArray.length + aShift;
  }

  /**
   * Affects the shared static logger and therefore every instance.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public Color getColor() {
    return painter.getColor();
  }

  /**
   * The old value is read from the painter before it is replaced, so the event carries the true
   * previous color.
   */
  public void setColor(Color aColor) {
    Color old = painter.getColor();
    painter.setColor(aColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "color", old, aColor));
  }

  public Color getZeroColor() {
    return painter.getZeroColor();
  }

  public void setZeroColor(Color aColor) {
    Color old = painter.getZeroColor();
    painter.setZeroColor(aColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "zeroColor", old, aColor));
  }

  public boolean isSlantedLabels() {
    return painter.isSlantedLabels();
  }

  public void setSlantedLabels(boolean aSlantedLabels) {
    boolean old = painter.isSlantedLabels();
    painter.setSlantedLabels(aSlantedLabels);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", old, aSlantedLabels));
  }

  public Color getLabelColor() {
    return painter.getLabelColor();
  }

  public void setLabelColor(Color aColor) {
    Color old = painter.getLabelColor();
    painter.setLabelColor(aColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor", old, aColor));
  }

  public Font getLabelFont() {
    return painter.getLabelFont();
  }

  public void setLabelFont(Font aLabelFont) {
    painter.setLabelFont(aLabelFont);
  }

  public boolean isLabelHaloEnabled() {
    return painter.isLabelHaloEnabled();
  }

  public void setLabelHaloEnabled(boolean aHaloEnabled) {
    boolean old = painter.isLabelHaloEnabled();
    painter.setLabelHaloEnabled(aHaloEnabled);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloEnabled", old, aHaloEnabled));
  }

  public int getLabelHaloThickness() {
    return painter.getLabelHaloThickness();
  }

  public void setLabelHaloThickness(int aHaloThickness) {
    int old = painter.getLabelHaloThickness();
    painter.setLabelHaloThickness(aHaloThickness);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloThickness", old, aHaloThickness));
  }

  public Color getLabelHaloColor() {
    return painter.getLabelHaloColor();
  }

  public void setLabelHaloColor(Color aHaloColor) {
    Color old = painter.getLabelHaloColor();
    painter.setLabelHaloColor(aHaloColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloColor", old, aHaloColor));
  }

  /**
   * Corner labels map onto the painter's super-block label settings; the corner getters and
   * setters below follow the same mapping.
   */
  public Color getCornerLabelColor() {
    return painter.getSuperBlockLabelColor();
  }

  public void setCornerLabelColor(Color aColor) {
    Color old = painter.getSuperBlockLabelColor();
    painter.setSuperBlockLabelColor(aColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "cornerLabelColor", old, aColor));
  }

  public Insets getCornerLabelInsets() {
    return painter.getSuperBlockLabelInsets();
  }

  public void setCornerLabelInsets(Insets aCornerLabelInsets) {
    painter.setSuperBlockLabelInsets(aCornerLabelInsets);
  }

  public Font getCornerLabelFont() {
    return painter.getSuperBlockLabelFont();
  }

  public void setCornerLabelFont(Font aCornerLabelFont) {
    painter.setSuperBlockLabelFont(aCornerLabelFont);
  }

  /**
   * This class determines the current scale.
   */
  private static class ScaleMeasurer {

    /**
     * Scratch objects reused by updateScale on each paint.
     */
    private TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil();
    private TLcdLonLatHeightPoint lonLatPoint = new TLcdLonLatHeightPoint();
    private TLcdXYPoint worldPoint = new TLcdXYPoint();
    private TLcdXYPoint viewPoint = new TLcdXYPoint();
    /**
     * Ground distance covered by one pixel, horizontally and vertically, as returned by the
     * great-circle distance call; it is updated only by updateScale.
     */
    private double xStep;
    private double yStep;

    double getXStep() {
      return xStep;
    }

    double getYStep() {
      return yStep;
    }

    /**
     * Converts the projection origin to grid world coordinates and then to view pixels. It steps
     * one pixel right, then one pixel down, maps each stepped point back through world to lon/lat,
     * and measures its great-circle distance from the origin. If a point is out of bounds, both
     * steps fall back to 1.0. In paint, that gives 10 degree grid lines (1.0 is at least 0.25) and
     * no labels (1.0 is at least 0.5).
     */
    void updateScale(ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
      try {
        // A model transformation whose world reference is not a grid reference throws a
        // ClassCastException, which is not caught here.
        ILcdGridReference grid_ref = (ILcdGridReference) aMWT.getXYWorldReference();
        ILcdProjection projection = grid_ref.getProjection();
        gridReferenceUtil.setGridReference(grid_ref);
        // step 1 pixel from the projection origin
        gridReferenceUtil.lonlat2gridSFCT(projection.getOrigin().getX(),
                                          projection.getOrigin().getY(),
                                          worldPoint);
        aVWT.worldPoint2viewXYPointSFCT(worldPoint, viewPoint);

        double x = viewPoint.getX();
        double y = viewPoint.getY();
        viewPoint.move2D(x + 1.0, y);
        aVWT.viewXYPoint2worldSFCT(viewPoint, worldPoint);
        aMWT.worldPoint2modelSFCT(worldPoint, lonLatPoint);
        xStep = TLcdSphereUtil.greatCircleDistance(projection.getOrigin(), lonLatPoint);

        // x and y still hold the origin's view position, so this second step is measured from the
        // origin, not from the point shifted right.
        viewPoint.move2D(x, y + 1.0);
        aVWT.viewXYPoint2worldSFCT(viewPoint, worldPoint);
        aMWT.worldPoint2modelSFCT(worldPoint, lonLatPoint);
        yStep = TLcdSphereUtil.greatCircleDistance(projection.getOrigin(), lonLatPoint);
      } catch (TLcdOutOfBoundsException oobex) {
        xStep = 1.0;
        yStep = 1.0;
      }
    }

  }

  /**
   * Longitude/latitude grid that also serves as a cache. The cache map is created on the first
   * insert and dropped whenever the line spacing actually changes.
   */
  static class CachedGrid extends TLcdLonLatGrid implements ILcdCache {

    /**
     * Label spacing is kept separately from the line spacing and does not clear the cache when it
     * changes.
     */
    private int labelDeltaLon = 5;
    private int labelDeltaLat = 5;

    private transient TLcdCache cache;

    /**
     * Comparing first avoids clearing the cache on every paint when the spacing chosen for the
     * scale is unchanged.
     */
    @Override
    public void setDeltaLat(double aDeltaLat) {
      if (getDeltaLat() != aDeltaLat) {
        super.setDeltaLat(aDeltaLat);
        clearCache();
      }
    }

    @Override
    public void setDeltaLon(double aDeltaLon) {
      if (getDeltaLon() != aDeltaLon) {
        super.setDeltaLon(aDeltaLon);
        clearCache();
      }
    }

    /**
     * Unlike the line-spacing setters, this does not clear the cache.
     */
    public void setLabelDeltaLon2(int aLabelDeltaLon) {
      if (labelDeltaLon != aLabelDeltaLon) {
        labelDeltaLon = aLabelDeltaLon;
      }
    }

    public void setLabelDeltaLat2(int aLabelDeltaLat) {
      if (labelDeltaLat != aLabelDeltaLat) {
        labelDeltaLat = aLabelDeltaLat;
      }
    }

    public int getLabelDeltaLon2() {
      return labelDeltaLon;
    }

    public int getLabelDeltaLat2() {
      return labelDeltaLat;
    }


    @Override
    public void insertIntoCache(Object aKey, Object aObject) {
      // Lazily created, so a grid that never caches anything holds no cache object.
      if (cache == null) {
        cache = new TLcdCache();
      }
      cache.insertIntoCache(aKey, aObject);
    }

    @Override
    public Object getCachedObject(Object aKey) {
      return cache == null ? null : cache.getCachedObject(aKey);
    }

    @Override
    public Object removeCachedObject(Object aKey) {
      Object value = null;
      if (cache != null) {
        value = cache.removeCachedObject(aKey);
        // An empty cache is discarded, so later lookups return null without consulting a map.
        if (cache.size() == 0) {
          cache = null;
        }
      }
      return value;
    }

    @Override
    public void clearCache() {
      cache = null;
    }

    @Override
    public Object clone() {
      // The copy starts with no cache, so it never shares cached entries with the original.
      CachedGrid clone = (CachedGrid) super.clone();
      clone.cache = null;
      return clone;
    }
  }

}
