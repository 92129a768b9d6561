package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.util.SelectionListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYMarker;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.map.utmgrid.UtmGridPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A layer containing UTM grids.
 * The model of this layer has a UTM grid as model reference.
 * <p/>
 * This layer is not editable, selectable and not subject to interactions.
 */
public class UtmGridLayer implements ILcdGXYLayer, GXYMarker {

  private static Logger sLogger;
  static {
    // A single logger is shared by the whole class.
    sLogger = LoggerFactory.getLogger(UtmGridLayer.class.getName());
  }

  /**
   * Index i holds zone i + 1.
   */
  private UtmZone[] zones = new UtmZone[60];
  private TLcdGrid2Grid zoneTransformation = new TLcdGrid2Grid();
  private TLcdGeodetic2Grid geodeticTransformation = new TLcdGeodetic2Grid(new TLcdGeodeticReference(new TLcdGeodeticDatum()), null);
  private TLcdVectorModel model = new TLcdVectorModel();

  private GeodesicBounds visibleArea = new GeodesicBounds();
  private GeoBox2D zoneBounds = new GeoBox2D();
  private ILcd2DEditableBounds paintRect = new TLcdXYBounds();

  private String label = "UTMGrid";
  private boolean visible = true;
  private Vector listeners = new Vector();
  private GXYPen pen = new GeodeticPen();


  private UtmGridPainter zonePainter = new UtmGridPainter();

  // Stop painting if set to true
  private boolean stopped = false;
  private ILcdInterval scaleRange = new TLcdInterval(0.0, Double.MAX_VALUE, "Scale Range");
  private ILcdIcon icon;
  private GeodeticDatum ellipsoid;

  /**
   * Sets tracing on or off (trace = ALL level) for all instances of this class
   *
   * @param aTraceOn  boolean.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  /**
   * Sets tracing on or off (trace = ALL level) for this layer instance
   *
   * @param aTraceOn  boolean.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This replaces the shared static logger, so the change is visible to every instance, not only
    // this one.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  /**
   * Returns true if this layer instance has tracing set on
   *
   * @return boolean
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // Constructors ---------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Creates an UtmGridLayer using default parameters.
   */
  public UtmGridLayer() {
    this("UTMGrid");
  }

  /**
   * Creates an UtmGridLayer assigning a label.
   *
   * @param aLabel a label for the layer
   */
  public UtmGridLayer(String aLabel) {
    // DEFAULT_REFERENCE is a static field, so it is already initialized here even though it is
    // declared further down.
    this(aLabel, DEFAULT_REFERENCE);
  }

  /**
   * Creates a new UtmGridLayer assigning a label and Ellipsoid.
   *
   * @param aLabel    a label for the layer
   * @param aEllipsoid an Ellipsoid
   */
  public UtmGridLayer(String aLabel, GeodeticDatum aEllipsoid) {
    setLabel(aLabel);
    // Must precede createZones, because each UtmZone is built with this datum.
    setEllipsoid(aEllipsoid);
    createZones();
    TLcdUTMGrid utmGrid = new TLcdUTMGrid();
    utmGrid.setGeodeticDatum(aEllipsoid);
    model.setModelReference(utmGrid);
    model.setModelDescriptor(new DisplayNames("UTMGrid", "UTMGrid", "UTMGrid"));
  }

  private static final GeodeticDatum DEFAULT_REFERENCE = new TLcdGeodeticDatum();

  private void setEllipsoid(GeodeticDatum aEllipsoid) {
    ellipsoid = aEllipsoid;
   }

  private void createZones() {
    for (int i = 0; i < 60; i++ ) {
      zones[i] = new UtmZone(i + 1, ellipsoid);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return null;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return null;
  }

  @Override
  public int applyOnInteract(ILcdFunction aApplicable, Rectangle aRectangle, boolean b, ILcdGXYView aView) {
    return 0;
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon old = icon;
    icon = aIcon;
    // The event fires whenever the old icon was non-null, even if the icon is unchanged. Going
    // from null to null fires nothing.
    if ((icon != null && !icon.equals(old)) || old != null) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "icon", old, aIcon));
    }
  }

  /**
   * Retrieves the pen.
   *
   * @return the pen
   */
  @Override
  public GXYPen getGXYPen() {
    return pen;
  }

  /**
   * Checks if a user pen was specified.
   *
   * @return <code>false</code> always
   */
  public boolean hasUserPen() {
    return false;
  }

  /**
   * Sets the UtmGridPainter for this layer.
   *
   * @param aZonePainter The new zonePainter.
   */
  public void setUTMZonePainter(UtmGridPainter aZonePainter) {
    UtmGridPainter old_zonePainter = zonePainter;
    zonePainter = aZonePainter;

    firePropertyChangeEvent(new PropertyChangeEvent(this, "UTMZonePainter", old_zonePainter, zonePainter));
  }

  /**
   * Retrieves the zonePainter.
   *
   * @return zonePainter
   */
  public UtmGridPainter getUTMZonePainter() {
    return zonePainter;
  }

  /**
   * Sets the scale range.
   *
   * @param aScaleRange The new scalerange
   */
  public void setScaleRange(ILcdInterval aScaleRange) {
    ILcdInterval old_scalerange = scaleRange;
    scaleRange = aScaleRange;
    // fire only if we have a real change in range
    if (old_scalerange != scaleRange) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "scaleRange", old_scalerange, scaleRange));
    }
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
   * Returns the bounds of this grid.
   *
   * @param aViewGrid        the view
   * @param aSFCurveSegmenter the bounds mode.
   *
   * @return the bounds
   */
  @Override
  public ILcdBounds getBounds(int aSFCurveSegmenter, ILcdGXYView aViewGrid) {
    try {
      // Views whose reference is not a ProjectedModelReference throw ClassCastException here and
      // fall back to the whole view rectangle.
      ProjectionModel projection = ((ProjectedModelReference) aViewGrid.getReference()).getProjection();
      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      projection.fillEllipsoidBounds(ellipsoid.getEllipsoid(), bounds);
      ILcd2DEditableBounds out = new TLcdXYBounds();
      aViewGrid.getLabelStyle().worldToViewBounds(bounds, out);
      return out;
    } catch (ClassCastException e) {
      return new TLcdXYBounds(0, 0, aViewGrid.getWidth(), aViewGrid.getHeight());
    }
  }

  // Painting Methods             -------------------------------------------------------------------------------------------------------------------

  /**
   * Paints the layer.
   *
   * @param aGraphics  the graphics
   * @param aPaintMode the paint mode
   * @param aView      the view
   */
  @Override
  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYView aView) {
    long start_time = System.currentTimeMillis();

    // Nothing to paint when only the selection is requested
    if ((aPaintMode & 1) == 0 && (aPaintMode & 2) != 0) {
      return;
    }

    // Navigate all zonePainters
    stopped = false;
    aView.getScale();

    boolean bodies = (aPaintMode & 4) != 0;
    boolean labels = (aPaintMode & 0x10) != 0 && isLabeled();

    // Check if layer is visible
    if (ViewUtil.isVisibleFor(aView, this) && (bodies || labels)) {
      DeltaGXYContext context = new DeltaGXYContext(aView, this);

      // Calculate visible area
      geodeticTransformation.setXYWorldReference(aView.getReference());
      context.setTransformation(geodeticTransformation);

      boolean bounds_ok = true;
      Rectangle paint_rectangle;
      // The clip rectangle, when present, limits which zones are considered.
      if (aGraphics.getClipBounds() != null) {
        paint_rectangle = aGraphics.getClipBounds();
      } else {
        paint_rectangle = new Rectangle(0, 0, aView.getWidth(), aView.getHeight());
      }

      context.getLabelStyle().viewToWorldBounds(paint_rectangle, paintRect);
      try {
        context.getTransformation().worldToModelBounds(paintRect, visibleArea);
      } catch (TLcdOutOfBoundsException e1) {
        bounds_ok = false;
      }

      if (!bounds_ok) {
        // If the view area cannot be converted, the whole range from longitude -180 to 180 and
        // latitude -80 to 84 is used, so every zone is tested as visible.
        visibleArea.move2D(-180, -80);
        visibleArea.setWidth(360);
        visibleArea.setHeight(164);
      }
      // Prepare transformation
      zoneTransformation.setXYWorldReference(aView.getReference());
      context.setTransformation(zoneTransformation);

      // Paint grids for all visible zones
      zoneBounds.setWidth(0);
      zoneBounds.setHeight(0);
      // Every zone box spans latitude -80 to 84; only its width and west edge change per zone.
      zoneBounds.move2D(0, -80);
      zoneBounds.setHeight(164);

      // used for trace logging
      int nr_panels_painted = 0;

      // grid indices painted for each zone
      int[] indices = {0, 1};

      for (int i = 0; i < 60; i++ ) {
        double width = getZoneWidth(zones[i].getZone());
        zoneBounds.setWidth(width);
        // The boxes are widened to match the special zones in UtmGridProvider.getZone. For
        // example, zone 31 has width 9 with its centre shifted +1.5, giving central meridian -3 to
        // +6. Zones 32 and 37 span -6 to +3, and zones 33 and 35 span -6 to +6.
        zoneBounds.move2D(getZoneOffset(zones[i]) - width / 2.0, -80);
        // A zone is painted if it overlaps or contains the visible area, or is contained by it,
        // tested in both directions.
        if (visibleArea.contains2D(zoneBounds) ||
                zoneBounds.contains2D(visibleArea) ||
                zoneBounds.interacts2D(visibleArea) ||
                visibleArea.interacts2D(zoneBounds)) {

          nr_panels_painted++;

          // Set painter
          zonePainter.setObject(zones[i]);
          for (int j = 0; j < indices.length; j++ ) {
            int index = indices[j];
            // The model reference must be set and reassigned to the context before the painter
            // draws each grid.
            zoneTransformation.setModelReference(zones[i].getGrid(index));
            context.setTransformation(zoneTransformation);
            zonePainter.setZoneIndex(index);

            if (bodies && !stopped) {
              zonePainter.paint(aGraphics, aPaintMode, context);
            }
            if (labels && !stopped) {
              // 16 is the LABELS bit.
              zonePainter.paintLabel(aGraphics, 16, context);
            }
          }
        }
      }

      if (sLogger.isTraceEnabled()) {
        long end_time = System.currentTimeMillis();
        sLogger.trace("  <" + getLabel() + "> [" + nr_panels_painted + " zones][" + describePaintFlags(aPaintMode) + "] painted in " + (end_time - start_time) + " ms");
      }
    }
  }

  private double getZoneOffset(UtmZone aZone) {
    double offset;
    int zone_nr = aZone.getZone();
    if (zone_nr == 31) {
      offset = aZone.getCentralMeridian() + 1.5;
    } else if (zone_nr == 37 || zone_nr == 32) {
      offset = aZone.getCentralMeridian() - 1.5;
    } else {
      offset = aZone.getCentralMeridian();
    }
    return offset;
  }

  private double getZoneWidth(int aZoneNr) {
    double width = 6.0;
    if (aZoneNr == 33 || aZoneNr == 35) {
      width = 12.0;
    } else if (aZoneNr == 31 || aZoneNr == 32 || aZoneNr == 37) {
      width = 9.0;
    }
    return width;
  }

  /**
   * Returns a descriptive string for the given paint flags.
   *
   * @param aPaintMode the paint flags to describe
   *
   * @return a string describing the paint flags
   */
  public String getPaintFlagsString(int aPaintMode) {
    return describePaintFlags(aPaintMode);
  }

  /**
   * Returns a descriptive string for the paint flags.
   *
   * @param aPaintMode the paint flags to describe
   * @return a string describing the paint flags
   */
  private String describePaintFlags(int aPaintMode) {
    String paintFlagsStr = "";
    if ((aPaintMode & 1) != 0) {
      paintFlagsStr += "ALL ";
    }
    if ((aPaintMode & 2) != 0) {
      paintFlagsStr += "SELECTION ";
    }
    if ((aPaintMode & 4) != 0) {
      paintFlagsStr += "BODIES ";
    }
    if ((aPaintMode & 0x10) != 0) {
      paintFlagsStr += "LABELS ";
    }
    if ((aPaintMode & 8) != 0) {
      paintFlagsStr += "HANDLES ";
    }
    return paintFlagsStr;
  }

  /**
   * Stop painting this Grid.
   */
  @Override
  public void stopPainting() {
    stopped = true;
  }

  // PropertyChangeListener methods  -------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Adds a PropertyChangeListener.
   *
   * @param aListener a listener for property changes
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    listeners.addElement(aListener);
  }

  /**
   * Removes a PropertyChangeListener.
   *
   * @param aListener the property change listener to remove
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    listeners.removeElement(aListener);
  }

  /**
   * Fires a property change event.
   *
   * @param aEvent the property change event to fire
   */
  public void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    // Iterating over a copy lets listeners add or remove listeners while the event is being
    // delivered.
    Vector v = (Vector) listeners.clone();
    Enumeration enumeration = v.elements();
    while (enumeration.hasMoreElements()) {
      PropertyChangeListener l = (PropertyChangeListener) enumeration.nextElement();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Firing PropertyChangeEvent[" + aEvent.getPropertyName() + "] on: " + l);
      }

      // deliver the actual event
      l.propertyChange(aEvent);
    }
  }

  /**
   * Retrieves the model.
   *
   * @return the model.
   */
  @Override
  public ILcdModel getModel() {
    return model;
  }


  // Visible selectable methods  -----------------------------------------------------------------------------------------------------------------------------------------

  @Override
  public void setVisible(boolean aVisible) {
    if (aVisible != visible) {
      visible = aVisible;
      if (visible) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "visible", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "visible", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  // This layer does not support editable methods.
  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public void setEditable(boolean aIsEditable) {
  }

  // This layer does not support selectable methods.
  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public void setSelectable(boolean aIsSelectable) {
  }

  // This layer supports labeled methods.
  @Override
  public boolean isLabeledSupported() {
    return true;
  }

  @Override
  public boolean isLabeled() {
    // The labeled state lives in the painter, so replacing the painter changes this value without
    // a "labeled" event.
    return zonePainter.isLabeled();

  }

  @Override
  public void setLabeled(boolean aIsLabeled) {
    if (aIsLabeled != zonePainter.isLabeled()) {
      zonePainter.setLabeled(aIsLabeled);
      if (aIsLabeled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Retrieves the label.
   *
   * @return the text label
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label of this layer.
   *
   * @param aLabel a text label
   */
  @Override
  public void setLabel(String aLabel) {
    // Null-safe comparison: an event fires only when the label actually changes.
    if (((label != null) && (!label.equals(aLabel))) ||
            ((label == null) && (aLabel != null))) {
      String oldLabel = label;
      label = aLabel;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "label", oldLabel, label));
    }
  }

  // This layer does not support selection methods.
  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    return NullEnumeration.getInstance();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  @Override
  public void selectObject(Object aObject, boolean b, int aSFCurveSegmenter) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection(int aSFCurveSegmenter) {
  }

  @Override
  public void addSelectionListener(SelectionListener aSelectionListener) {
  }

  @Override
  public void removeSelectionListener(SelectionListener aSelectionListener) {
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return TLcdIdentityModelXYWorldTransformation.class;
  }
}
