/*
 * Draws a longitude/latitude grid and its labels as a map layer that has no model objects,
 * selection or editing. On each paint it measures the geodesic distance one screen pixel covers
 * near the projection centre. It looks that value up in threshold arrays to pick the grid and
 * label spacings, and stores them in a shared GridSettings. That GridSettings is handed to a
 * GeorefGridPainter through a context whose transformation maps geodetic coordinates to the view's
 * world reference. Appearance properties are kept by that painter, and most setters report changes
 * to listeners through PropertyChangeSupport.
 */
package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.gui.ILcdIcon;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ProjectionTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdFunction;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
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
import com.luciad.view.graphics.ViewTransformation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

public class GridLayer2 implements ILcdGXYLayer, GXYMarker
{
  private static Logger sLogger = LoggerFactory.getLogger(GridLayer2.class.getName());

  /**
   * Single painter for both grid lines and labels; every colour, font, halo and corner-label
   * property of this layer reads or writes its state, and paint hands it gridSettings before each
   * of its paint calls.
   */
  private GeorefGridPainter labelPainter = new GeorefGridPainter();
  /**
   * Recomputed at the start of each paint from the grid transformation and the view transform; its
   * longitude value drives both threshold lookups.
   */
  private GridPrecision precisionCalculator = new GridPrecision();
  /**
   * Spacing holder shared with labelPainter; paint overwrites its grid deltas and label deltas on
   * each run, and GridSettings drops its cache only when a grid delta actually changes.
   */
  private GridSettings gridSettings = new GridSettings();
  /**
   * Maps geodetic model coordinates to the view's world reference; paint re-targets it on each
   * call, and getModelXYWorldTransfoClass reports its class.
   */
  private TLcdGeodetic2Grid gridTransformation = new TLcdGeodetic2Grid();

  /**
   * Replaced by a clone of the view's datum whenever paint finds that they differ, together with a
   * new modelReference built on it.
   */
  private GeodeticDatum geodesy = new TLcdGeodeticDatum();
  private TLcdGeodeticReference modelReference = new TLcdGeodeticReference(geodesy);
  private TLcdVectorModel model = new TLcdVectorModel();

  private String label = "Georef";
  private boolean visible = true;
  private boolean labeled = true;
  private boolean antiAliased = true;
  /**
   * Thresholds compared against the per-pixel longitude distance; with offset 0 the lookup returns
   * 0 to 2, so gridDeltaLon and gridDeltaLat need one more entry than this array.
   */
  private double[] gridPrecision = {0.25, 0.06};

  private int[] gridDeltaLon = {10, 5, 1};
  private int[] gridDeltaLat = {10, 5, 1};
  /**
   * Six label thresholds; with offset -1 the lookup yields -1 (no labels) up to 5, which matches
   * the six entries of labelDeltaLon and labelDeltaLat.
   */
  private double[] labelPrecision = {0.5, 0.25, 0.06, 0.04, 0.0175, 0.01};
  private int[] labelDeltaLon = {10, 5, 5, 3, 2, 1};
  private int[] labelDeltaLat = {10, 5, 1, 1, 1, 1};
  private GeodeticPen gxyPen = new GeodeticPen(false);
  /**
   * Cleared at the start of paint and set by stopPainting; it is read only once per paint, between
   * the grid step and the label step.
   */
  private boolean paintingStopped = false;
  /**
   * The default range accepts every non-negative scale; the same interval is also returned as the
   * label scale range.
   */
  private ILcdInterval scaleRange = new TLcdInterval(0.0, Double.MAX_VALUE, "Scale Range");
  private ILcdIcon icon;

  // Temporary objects
  private transient ProjectionTransformation worldTransformation = new ProjectionTransformation();
  /**
   * Scratch points reused by getBounds for each corner, so that method allocates no points for the
   * corners.
   */
  private transient MutablePoint2D tempViewPoint = new MutablePoint2D();
  private transient MutablePoint2D tempWorldPoint = new MutablePoint2D();
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public GridLayer2()
  {
    this("Georef");
  }

  public GridLayer2(String label)
  {
    this.label = label;
    // Attaches the geodetic reference to the empty vector model returned by getModel.
    model.setModelReference(modelReference);
  }

  public void setTraceOn(boolean isTraceOn)
  {
    // The logger is static, so switching trace here changes the logger used by every instance.
    sLogger = LogConfig.setTraceOn(sLogger, this, isTraceOn);
  }

  /**
   *  Set the precision thresholds that select the grid spacing.
   *
   * @param gridPrecision An array of precisions.
   */
  public void setGridPrecision(double[] gridPrecision)
  {
    // The array is stored as given; PropertyChangeSupport skips the event when the same array is
    // passed again, because arrays compare by identity.
    double[] old = this.gridPrecision;
    this.gridPrecision = gridPrecision;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridPrecision", old, this.gridPrecision));
  }

  /**
   *  Set the delta for the longitude lines corresponding to the grid
   *  spacing setting, in degrees.
   *
   */
  public void setGridDeltaLon(int[] gridDeltaLon)
  {
    int[] old = this.gridDeltaLon;
    this.gridDeltaLon = gridDeltaLon;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridDeltaLon", old, this.gridDeltaLon));
  }

  /** Set the delta for the latitude lines corresponding to the grid
   * spacing setting, in degrees.
   *
   */
  public void setGridDeltaLat(int[] gridDeltaLat)
  {
    int[] old = this.gridDeltaLat;
    this.gridDeltaLat = gridDeltaLat;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridDeltaLat", old, this.gridDeltaLat));
  }

  /** Set the precision thresholds of the labelling.
   *
   */
  public void setLabelPrecision(double[] labelPrecision)
  {
    double[] old = this.labelPrecision;
    this.labelPrecision = labelPrecision;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelPrecision", old, this.labelPrecision));
  }

  /**  Set the delta for the longitude lines corresponding to the
   * labelling precision, in degrees.
   *
   */
  public void setLabelDeltaLon(int[] labelDeltaLon)
  {
    int[] old = this.labelDeltaLon;
    this.labelDeltaLon = labelDeltaLon;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelDeltaLon", old, this.labelDeltaLon));
  }

  /**
   *   Set the delta for the latitude lines corresponding to the
   * labelling precision, in degrees.
   *
   */
  public void setLabelDeltaLat(int[] labelDeltaLat)
  {
    int[] old = this.labelDeltaLat;
    this.labelDeltaLat = labelDeltaLat;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelDeltaLat", old, this.labelDeltaLat));
  }

  /**
   * Returns null, since the grid does not support editing.
   * {@inheritDoc}
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object o)
  {
    return null;
  }

  @Override
  public void setIcon(ILcdIcon icon)
  {
    this.icon = icon;
  }

  public final void setAntiAliased(boolean on)
  {
    boolean old = this.antiAliased;
    // Only an actual change fires an event.
    if (on != this.antiAliased) {
      this.antiAliased = on;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "antiAliased", old, on));
    }
  }

  public final boolean isAntiAliased()
  {
    return antiAliased;
  }

  /**
   * Sets the scale range in which this grid is shown.
   * @param valueRange the scale range
   */
  public void setScaleRange(ILcdInterval valueRange)
  {
    ILcdInterval old = scaleRange;
    this.scaleRange = valueRange;
    // Compares by reference, so a different interval object with equal bounds still fires an
    // event.
    if (old != this.scaleRange) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "scaleRange", old, scaleRange));
    }
  }

  @Override
  public void setVisible(boolean visible)
  {
    // Fires only on a real change, with the constant Boolean objects as old and new values.
    if (visible != this.visible) {
      this.visible = visible;
      PropertyChangeEvent pce;
      if (this.visible) {
        pce = new PropertyChangeEvent(this, "visible", Boolean.FALSE, Boolean.TRUE);
      } else {
        pce = new PropertyChangeEvent(this, "visible", Boolean.TRUE, Boolean.FALSE);
      }
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public void setEditable(boolean b)
  {
  }

  @Override
  public void setSelectable(boolean b)
  {
  }

  @Override
  public void setLabeled(boolean labeled)
  {
    boolean old = this.labeled;
    this.labeled = labeled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled",
                                                    old,
                                                    labeled));

  }

  @Override
  public void setLabel(String s)
  {
    String previousValue = label;
    this.label = s;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "label",
                                                    previousValue,
                                                    label));
  }

  /** Get the current trace value.
   *
   */
  public boolean isTraceOn()
  {
    return sLogger.isTraceEnabled();
  }

  /**   Get the grid precision thresholds.
   *
   */
  public double[] getGridPrecision()
  {
    return gridPrecision;
  }

  /** Get the delta for the longitude lines corresponding to the grid
   * spacing setting, in degrees.
   *
   */
  public int[] getGridDeltaLon()
  {
    return gridDeltaLon;
  }

  /** Get the delta for the latitude lines corresponding to the grid
   * spacing setting, in degrees.
   *
   */
  public int[] getGridDeltaLat()
  {
    return gridDeltaLat;
  }

  /** Return the labelling precision thresholds.
   *
   */
  public double[] getLabelPrecision()
  {
    return labelPrecision;
  }

  /** Get the delta for the longitude lines corresponding to the
   * labelling precision, in degrees.
   *
   */
  public int[] getLabelDeltaLon()
  {
    return labelDeltaLon;
  }

  /**  Get the delta for the latitude lines corresponding to the
   * labelling spacing setting, in degrees.
   *
   */
  public int[] getLabelDeltaLat()
  {
    return labelDeltaLat;
  }

  /**
   * Returns null.
   * {@inheritDoc}
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object o)
  {
    return null;
  }

  /**
   * Returns null.
   * {@inheritDoc}
   */
  @Override
  public GXYLabelPainter getGXYLabelPainter(Object o)
  {
    return null;
  }

  @Override
  public ILcdIcon getIcon()
  {
    return icon;
  }

  @Override
  public GXYPen getGXYPen()
  {
    return gxyPen;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdInterval getScaleRange()
  {
    return scaleRange;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdInterval getLabelScaleRange()
  {
    // Labels share the layer's scale range; there is no separate label range.
    return scaleRange;
  }

  @Override
  public ILcdBounds getBounds(int i, ILcdGXYView view)
  {
    // Builds the view-space bounds of the whole ellipsoid: the projection fills its ellipsoid
    // extent in projection coordinates, the four corners are converted to world coordinates and
    // enclosed in a min/max envelope, and that envelope is projected to the view.
    try {
      // Throws ClassCastException when the view reference is not a ProjectedModelReference, which
      // the catch turns into the full view rectangle.
      ProjectedModelReference projectedModelReference = (ProjectedModelReference) view.getReference();
      ProjectionModel projection = projectedModelReference.getProjection();
      Ellipsoid ellipsoid = projectedModelReference.getGeodeticDatum().getEllipsoid();
      ILcd2DEditableBounds bounds2D = new TLcdXYBounds();
      projection.fillEllipsoidBounds(ellipsoid, bounds2D);
      double minX, maxX, minY, maxY;

      // Set on every call because the view passed in can carry a different reference each time.
      worldTransformation.setReference(projectedModelReference);

      double x = bounds2D.getLocation().getX();
      double y = bounds2D.getLocation().getY();
      double width = bounds2D.getWidth();
      double height = bounds2D.getHeight();

      // The first corner only seeds the envelope and each later corner widens it, so the result
      // holds whatever order the transformed corners come out in.
      tempViewPoint.move2D(x, y);
      worldTransformation.projectionToWorld(tempViewPoint, tempWorldPoint);
      minX = maxX = tempWorldPoint.getX();
      minY = maxY = tempWorldPoint.getY();

      tempViewPoint.move2D(x + width, y);
      worldTransformation.projectionToWorld(tempViewPoint, tempWorldPoint);
      minX = Math.min(tempWorldPoint.getX(), minX);
      maxX = Math.max(tempWorldPoint.getX(), maxX);
      minY = Math.min(tempWorldPoint.getY(), minY);
      maxY = Math.max(tempWorldPoint.getY(), maxY);

      tempViewPoint.move2D(x, y + height);
      worldTransformation.projectionToWorld(tempViewPoint, tempWorldPoint);
      minX = Math.min(tempWorldPoint.getX(), minX);
      maxX = Math.max(tempWorldPoint.getX(), maxX);
      minY = Math.min(tempWorldPoint.getY(), minY);
      maxY = Math.max(tempWorldPoint.getY(), maxY);

      tempViewPoint.move2D(x + width, y + height);
      worldTransformation.projectionToWorld(tempViewPoint, tempWorldPoint);

      minX = Math.min(tempWorldPoint.getX(), minX);
      maxX = Math.max(tempWorldPoint.getX(), maxX);
      minY = Math.min(tempWorldPoint.getY(), minY);
      maxY = Math.max(tempWorldPoint.getY(), maxY);

      // bounds2D is reused to hold the world envelope before it is projected to the view.
      bounds2D.move2D(minX, minY);
      bounds2D.setWidth(maxX - minX);
      bounds2D.setHeight(maxY - minY);

      ViewTransformation viewTransform = view.getViewTransform();
      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      // Converts the world envelope to view coordinates with the view's own transform.
      viewTransform.projectEnvelopeAlt(bounds2D, bounds);

      return bounds;
    } catch (ClassCastException exception) {
      // The fallback covers the whole view area.
      return new TLcdXYBounds(0.0, 0.0, view.getWidth(), view.getHeight());
    }
  }

  @Override
  public ILcdModel getModel()
  {
    return model;
  }

  @Override
  public boolean isVisible()
  {
    return visible;
  }

  /**
   * Returns false, since the grid does not support editing.
   * {@inheritDoc}
   */
  @Override
  public boolean isEditableSupported()
  {
    return false;
  }

  /**
   * Returns false, since the grid does not support editing.
   * {@inheritDoc}
   */
  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public boolean isSelectableSupported()
  {
    return false;
  }

  @Override
  public boolean isSelectable()
  {
    return false;
  }

  @Override
  public boolean isLabeledSupported()
  {
    return true;
  }

  @Override
  public boolean isLabeled()
  {
    return labeled;
  }

  @Override
  public String getLabel()
  {
    return label;
  }

  @Override
  public int getSelectionCount()
  {
    return 0;
  }

  @Override
  public boolean isSelected(Object o)
  {
    return false;
  }

  @Override
  public Class getModelXYWorldTransfoClass()
  {
    // Reports the class of the geodetic-to-grid transformation that paint configures.
    return gridTransformation.getClass();
  }

  @Override
  public int applyOnInteract(ILcdFunction applicable, Rectangle rectangle, boolean b, ILcdGXYView gxyView)
  {
    return 0;
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYView view)
  {
    // Start time for the trace message logged at the end of painting.
    long time = System.currentTimeMillis();
    // Resets any earlier stopPainting call so each paint run starts unstopped.
    paintingStopped = false;

    // Nothing is drawn unless ViewUtil considers the layer visible for this view and bit 1 of mode
    // is set.
    if (!ViewUtil.isVisibleFor(view, this) || (mode & 1) == 0) {
      return;
    }

    // The antialiasing state is saved here and restored in the finally block, so the Graphics
    // leaves this method as it came in, even when the label step returns early.
    Object antialiasState = ShapeRenderState.setAntiAliasing(g, antiAliased);
    try {

      ProjectedModelReference projectedModelReference = (ProjectedModelReference) view.
          getReference();
      // Rebuilds the geodetic reference only when the view's datum differs, so repeated paints on
      // the same view skip this allocation.
      if (!geodesy.equals(projectedModelReference.getGeodeticDatum())) {
        geodesy = (GeodeticDatum) projectedModelReference.getGeodeticDatum().
            clone();
        modelReference = new TLcdGeodeticReference(geodesy);
      }
      // Both references must be set before the context and the precision calculator use this
      // transformation.
      gridTransformation.setModelReference(modelReference);
      gridTransformation.setXYWorldReference(view.getReference());
      // transformation using 'view' transform and the world
      // transformation computed above
      DeltaGXYContext ctx = new DeltaGXYContext(view, this);
      // The context pairs the view's transform with the grid transformation, so the painter works
      // from geodetic coordinates.
      ctx.setTransformation(gridTransformation);

      // Yields the geodesic distance covered by one pixel near the projection centre, or 1 in both
      // directions when the transformation is out of bounds.
      precisionCalculator.computePrecision(gridTransformation, ctx.getViewTransform());

      if ((mode & 4) != 0) {

        // Example: precision 0.1 against {0.25, 0.06} fails the first test and passes the second,
        // giving index 1, so lines are spaced 5 by 5 degrees; 0.3 gives index 0 (10 by 10); 0.01
        // passes neither and gives index 2 (1 by 1).
        int index = findPrecisionIndex(precisionCalculator.getLonPrecision(),
                                       gridPrecision,
                                       0);

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Precision = "+precisionCalculator.getLonPrecision()+
                                      "  dlon = "+gridDeltaLon[index]+
                                      " dlat = "+gridDeltaLat[index]);
        }

        gridSettings.setDeltaLon(gridDeltaLon[index]);
        gridSettings.setDeltaLat(gridDeltaLat[index]);
        // Set again before the paint call so the painter works from the deltas just written.
        labelPainter.setObject(gridSettings);

        labelPainter.paint(g, 1, ctx);
      }

      // label if necessary
      if (isLabeled() && (mode & 0x10) != 0) {
        // Lets a stopPainting call made while the grid was drawn skip the label step; the finally
        // block still restores antialiasing.
        if (paintingStopped) {
          return;
        }

        // Offset -1 shifts each result down by one: precision 0.6 passes the first threshold 0.5
        // and gives -1, so nothing is labelled; 0.1 first passes 0.06 at position 2 and gives 1,
        // labelling every 5 degrees both ways; 0.005 passes none and gives 5, labelling every
        // degree.
        int index = findPrecisionIndex(precisionCalculator.getLonPrecision(),
                                       labelPrecision, -1);

        if (index >= 0) {

          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Precision = "+precisionCalculator.getLonPrecision()+
                                        "  dlablon = "+labelDeltaLon[index]+
                                        " dlablat = "+labelDeltaLat[index]);
          }

          // Label deltas never clear the settings cache, unlike the grid deltas.
          gridSettings.setLabelDeltaLon(labelDeltaLon[index]);
          gridSettings.setLabelDeltaLat(labelDeltaLat[index]);
          labelPainter.setObject(gridSettings);

          // This step also runs when the grid step was skipped; gridSettings then still holds the
          // grid deltas written by an earlier run.
          labelPainter.paintLabel(g, 16, ctx);
        }
      }

      long elapsedTime = System.currentTimeMillis() - time;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  <" + getLabel() + "> painted in "+elapsedTime+" ms");
      }
    } finally {
      ShapeRenderState.restoreAntiAliasing(g, antialiasState);
    }
  }

  @Override
  public void stopPainting()
  {
    // The flag is private and read only in paint before the label step, so grid drawing already
    // under way is not cut short by it.
    paintingStopped = true;
  }


  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  private void firePropertyChangeEvent(PropertyChangeEvent pe)
  {
    propertyChangeSupport.firePropertyChange(pe);
  }


  /**
   * This marker is not selectable. In regard to selection,
   * the following methods have no effect.
   * {@inheritDoc}
   */
  @Override
  public Enumeration selectedObjects()
  {
    // Always empty, since no object can be selected.
    return NullEnumeration.getInstance();
  }

  /**
   * @inheritDoc
   * @see #selectedObjects()
   */
  @Override
  public void selectObject(Object object, boolean b, int i)
  {
  }

  /**
   * @inheritDoc
   * @see #selectedObjects()
   */
  @Override
  public void fireCollectedSelectionChanges()
  {
  }

  /**
   * @inheritDoc
   * @see #selectedObjects()
   */
  @Override
  public void clearSelection(int i)
  {
  }

  /**
   * @inheritDoc
   * @see #selectedObjects()
   */
  @Override
  public void addSelectionListener(SelectionListener listener)
  {
  }

  /**
   * @inheritDoc
   * @see #selectedObjects()
   */
  @Override
  public void removeSelectionListener(SelectionListener listener)
  {
  }

  //{{ Private helpers
  private int findPrecisionIndex(double value, double[] values, int offset)
  {
    // Returns the position of the first threshold the value reaches, plus offset; with descending
    // thresholds this is the coarsest spacing whose threshold the value meets.
    for (int i = 0; i < values.length; i++) {
      if (value >= values[i]) {
        return i+offset;
      }
    }

    // A value below every threshold maps one past the last position, so callers' delta arrays need
    // values.length + 1 + offset entries: 3 for the grid and 6 for labels.
    return values.length+offset;
  }
  //  }}


  /** Set the trace value, indicating if tracing will be done.
   *
   */
  public static void setClassTraceOn(boolean traceOn)
  {
    // Replaces the static logger for the whole class.
    sLogger = LogConfig.setClassTraceOn(sLogger, traceOn);
  }

  /** Get the grid color.
   *
   */
  public Color getColor()
  {
    return labelPainter.getColor();
  }

  /** Set the grid color.
   *
   */
  public void setColor(Color color)
  {
    Color oldColor = labelPainter.getColor();
    labelPainter.setColor(color);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "color", oldColor, color));
  }

  /** Get the zero color for this grid
   *
   */
  public Color getZeroColor()
  {
    return labelPainter.getZeroColor();
  }

  /** Set the zero color for this grid.
   *
   */
  public void setZeroColor(Color zeroColor)
  {
    Color oldColor = labelPainter.getZeroColor();
    labelPainter.setZeroColor(zeroColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "zeroColor", oldColor, zeroColor));
  }


  /** Returns true if the slanted labels option is on.
   *
   */
  public boolean isSlantedLabels()
  {
    return labelPainter.isSlantedLabels();
  }

  /** Set slanted labels option on or off.
   *
   */
  public void setSlantedLabels(boolean slantedLabels)
  {
    boolean oldSlants = labelPainter.isSlantedLabels();
    labelPainter.setSlantedLabels(slantedLabels);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "slantedLabels", oldSlants, slantedLabels));
  }

  /** Get the label color
   *
   */
  public Color getLabelColor()
  {
    return labelPainter.getLabelColor();
  }

  /** Set the label color
   *
   */
  public void setLabelColor(Color labelColor)
  {
    Color oldColor = labelPainter.getLabelColor();
    labelPainter.setLabelColor(labelColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor", oldColor, labelColor));
  }

  /** Get the label font for this grid
   *
   */
  public Font getLabelFont()
  {
    return labelPainter.getLabelFont();
  }

  /** Set the label font for this grid
   *
   */
  public void setLabelFont(Font labelFont)
  {
    // Unlike most setters, this one fires no property change event; setLabelMargins and
    // setCornerLabelFont behave the same way.
    labelPainter.setLabelFont(labelFont);
  }

  /** Returns true if a halo around labels is enabled
   *
   */
  public boolean isLabelHaloEnabled()
  {
    // The halo switch is stored as the painter's label antialiasing flag.
    return labelPainter.isLabelAntialiased();
  }

  /** Use a halo around labels or not
   *
   */
  public void setLabelHaloEnabled(boolean labelHaloEnabled)
  {
    boolean oldHaloEnabled = labelPainter.isLabelAntialiased();
    labelPainter.setLabelAntialiased(labelHaloEnabled);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloEnabled", oldHaloEnabled, labelHaloEnabled));
  }

  /** Get the label halo thickness
   *
   */
  public int getLabelHaloThickness()
  {
    return labelPainter.getLabelHaloThickness();
  }

  /** Set the label halo thickness
   *
   */
  public void setLabelHaloThickness(int labelHaloThickness)
  {
    int oldHaloThickness = labelPainter.getLabelHaloThickness();
    labelPainter.setLabelHaloThickness(labelHaloThickness);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloThickness", oldHaloThickness, labelHaloThickness));
  }

  /** Get the label halo color
   *
   */
  public Color getLabelHaloColor()
  {
    return labelPainter.getLabelHaloColor();
  }

  /** Set the label halo color
   *
   */
  public void setLabelHaloColor(Color labelHaloColor)
  {
    Color oldColor = labelPainter.getLabelHaloColor();
    labelPainter.setLabelHaloColor(labelHaloColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloColor", oldColor, labelHaloColor));
  }

  /** Get the corner label color
   *
   */
  public Color getCornerLabelColor()
  {
    // Corner labels map to the painter's title colour, font and insets.
    return labelPainter.getTitleColor();
  }


  /** Set the corner label color
   *
   */
  public void setCornerLabelColor(Color cornerLabelColor)
  {
    Color oldColor = labelPainter.getTitleColor();
    labelPainter.setTitleColor(cornerLabelColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "cornerLabelColor", oldColor, cornerLabelColor));
  }

  /** get the margins around the labels
   *
   */
  public Insets getLabelMargins()
  {
    return labelPainter.getTitleInsets();
  }

  /** set the margins around the labels
   *
   */
  public void setLabelMargins(Insets cornerLabelInsets)
  {
    labelPainter.setTitleInsets(cornerLabelInsets);
  }

  /** Get the corner label font
   *
   */
  public Font getCornerLabelFont()
  {
    return labelPainter.getTitleFont();
  }

  /** Set the corner label font
   *
   */
  public void setCornerLabelFont(Font cornerLabelFont)
  {
    labelPainter.setTitleFont(cornerLabelFont);
  }


}
