package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.RhumbLines;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.gxy.controller.ControllerSupport;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.format.DistanceFormat;
import com.luciad.transformation.ModelToGeocentricTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.DistanceUnit;
import com.luciad.util.LineType;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayeredSupport;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.DefaultGXYEditorProvider;
import com.luciad.view.graphics.DefaultLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.graphics.HotPointPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.ShapeGXYEditor;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.Style;
import com.luciad.view.graphics.SyncedLayer;
import com.luciad.view.gxy.editor.HaloPainter;
import com.luciad.view.gxy.editor.ShapeEditor;
import com.luciad.view.gxy.interaction.AbstractCreationController;
import com.luciad.view.gxy.interaction.DefaultEditController;
import com.luciad.view.gxy.interaction.SegmentStyleProvider;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.CurvedPathAlgorithm;
import com.luciad.view.map.EventHandler;
import com.luciad.view.map.GeodeticPen;
import com.luciad.view.map.PolylineEditHost;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;
import java.util.WeakHashMap;

public abstract class AbstractMeasurementTool {

  private static Logger logger = LoggerFactory.getLogger(PolylineEditHost.class.getName());

  public static final int MODE_ELLIPSOID_SHORTEST = 0;
  public static final int MODE_ELLIPSOID_PROJECTED = 1;
  public static final int MODE_ELLIPSOID_AZIMUTH = 2;
  public static final int MODE_GEODESIC_LOXODROME = 3;
  public static final int MODE_PLANAR = 4;
  public static final String RULER_NAME = "Ruler";

  private static final Color DEFAULT_LINE_COLOR = Color.blue; 
  private static final Color DEFAULT_FILL_COLOR = Color.white; 

  private final transient MeasurementPropertyListener propertyListener = new MeasurementPropertyListener(this);
  private final transient RulerCreationHandler segmentStyleProvider = new RulerCreationHandler(this);
  private final transient RulerEditHandler symbolStyleProvider = new RulerEditHandler(this);

  // For PropertyChangeEvents
  private final PropertyChangeSupport changeSupport;
  private final transient EventObject changeEvent = new EventObject(this);
  // Measurement change listeners
  private final Vector<EventHandler> measurementListeners = new Vector<EventHandler>();

  static final int INTERACTION_NEW = 0;
  static final int INTERACTION_EDIT = 1;
  static final int INTERACTION_SELECT = 2;
  static final int INTERACTION_MOVE = 3;

  private final transient Point3D tmpPoint1 = new Point3D();
  private final transient Point3D tmpPoint2 = new Point3D();
  private final transient ModelToGeocentricTransformation worldToModelTransform = new ModelToGeocentricTransformation();

  private DeltaGXYContext measurePainter = new DeltaGXYContext();
  private MeasurementData measurement;

  private GXYInteraction view;

  private boolean useNewController = true;
  boolean inhibitClicks = false;

  private boolean alwaysCreate = false;
  ModelGXYLayer rulerLayer;
  private final LayeredSupport layered = new LayeredSupport();
  private boolean addGXYLayerToGXYView = false;
  private boolean removeGXYLayerFromGXYView = false;

  private Format distanceFormat = new DistanceFormat(DistanceUnit.KILOMETRE);
  private Format azimuthFormat;
  private boolean drawEqualDistanceCurve = true;
  private GXYInteraction editController = new DefaultEditController();
  private GXYInteraction newController;
  private SnapSet snappables;

  // Style properties
  // General settings
  private int measureMode;
  // Labels
  private int labelAlignment = 2;
  private Font segmentLabelFont = new Font("Dialog", Font.BOLD, 13);
  private Font totalDistanceLabelFont = new Font("Dialog", Font.BOLD, 16);
  private Color labelForeground = DEFAULT_LINE_COLOR;
  private Color labelBackground = DEFAULT_FILL_COLOR;
  private Color labelSelectionColor = DEFAULT_LINE_COLOR;
  private boolean labelFrame = false;
  private boolean labelRotationAllowed = true;
  private boolean labelFilled = false;
  private int labelVGap = 0;
  // Polyline
  private Style lineStyle = new ColorStyle(DEFAULT_LINE_COLOR, DEFAULT_LINE_COLOR);
  private boolean displayAzimuth = false;
  private boolean labelFontBorder = true;

  private boolean allowMultipleMeasurements = false;
  boolean preserveMeasurement = false;
  private boolean haloEnabled = false;
  private int haloThickness = 1;
  private Color haloColor = Color.white;
  private ILcdIcon hotPointIcon;

  ILcdGXYView gxyView;
  WeakHashMap<ILcdGXYView, ModelGXYLayer> layersByView = new WeakHashMap<ILcdGXYView, ModelGXYLayer>();

  public AbstractMeasurementTool(GXYInteraction aController) {
    view = aController;
    // Property change events carry the controller, not this tool, as their source.
    changeSupport = new PropertyChangeSupport(view);
    azimuthFormat = new DegreeFormat(this);
    ((DecimalFormat) azimuthFormat).setMaximumFractionDigits(1);
    ((DecimalFormat) azimuthFormat).setMinimumFractionDigits(1);
    ControllerSupport.configure(editController);
    // Called in the constructor so the exception class is ready before the first measurement
    // computation.
    TLcdOutOfBoundsException.ensureInitialized();
  }

  protected abstract int getSensitivity();

  private boolean isSameWorldReference(ILcdXYZWorldReference aWorldReference) {
    // Non-geodetic world references count as matching, so the existing ruler model is kept
    // unchanged for them.
    if (!(aWorldReference instanceof GeodeticModelReference)) {
      return true;
    }
    if (rulerLayer != null) {
      // Assumes the ruler model's reference is a GeodeticModelReference; createModel always builds
      // it that way.
      GeodeticModelReference worldRef = (GeodeticModelReference) rulerLayer.getModel().getModelReference();
      ;
      return worldRef.getGeodeticDatum().equals(((GeodeticModelReference) aWorldReference).getGeodeticDatum());
    }
    return true;
  }

  /**
   * Creates the ruler layer on first use, rebuilds the model when the datum changed, and always
   * rebinds transformations and recomputes measurements before repainting.
   */
  private void updateFromWorldReference(ILcdXYZWorldReference aWorldReference, ILcdGXYView aView) {
    if (!(aWorldReference instanceof GeodeticModelReference)) {
      // A non-geodetic view reference is only logged; rulerLayer is left as it was, and may stay
      // null.
      logger.error("updateFromWorldRef: World reference[" + aWorldReference + "] of view[" + aView + "] is not an ILcdGeoReference");
    } else {
      if (rulerLayer == null) {
        rulerLayer = createLayer(((GeodeticModelReference) aWorldReference).getGeodeticDatum());
        aView.repaint();
      } else {
        if (!isSameWorldReference(aWorldReference)) {
           GeodeticDatum geodeticDatum = (((GeodeticModelReference) aWorldReference)).getGeodeticDatum();
          // Replacing the model drops every existing measurement, since points in the old datum
          // would no longer be meaningful.
          rulerLayer.setModel(createModel(geodeticDatum));
          attachReferences(rulerLayer, geodeticDatum);
          recalculateMeasureMents();
          aView.repaint();
        } else {
           GeodeticDatum geodeticDatum = (((GeodeticModelReference) aWorldReference)).getGeodeticDatum();
          attachReferences(rulerLayer, geodeticDatum);
          recalculateMeasureMents();
          aView.repaint();
        }
      }
      // Remembers the layer for this view so startInteraction can restore it next time; gxyView
      // must already be set by the caller.
      if (preserveMeasurement) {
        layersByView.put(gxyView, rulerLayer);
      }
    }
  }

  /**
   * gxyView must be assigned before updateFromWorldReference, which stores the layer under it and
   * passes it to attachReferences.
   */
  public void startInteraction(ILcdGXYView aView) {
    gxyView = aView;
    // With preserved measurements each view gets back its own layer; a missing entry yields null,
    // which makes updateFromWorldReference create a new one.
    if (preserveMeasurement) {
      rulerLayer = layersByView.get(gxyView);
    }
    updateFromWorldReference(aView.getReference(), aView);
    aView.addPropertyChangeListener(propertyListener);
    // The layer goes either into the view itself or into this tool's own Layered collection, never
    // both in the same call.
    if (addGXYLayerToGXYView) {
      if (!aView.containsLayer(rulerLayer)) {
        aView.addLayer(rulerLayer);
      }
    } else {
      layered.addLayer(rulerLayer);
    }

    // Exactly one of the two controllers is active at a time, chosen by useNewController.
    if (useNewController) {
      newController.startInteraction(aView);
    } else {
      editController.startInteraction(aView);
    }
    
    aView.repaint();
  }

  /**
   * Undoes startInteraction in reverse order: listener, controller, then layer.
   */
  public void terminateInteraction(ILcdGXYView aView) {
    aView.removePropertyChangeListener(propertyListener);
    if (useNewController) {
      newController.terminateInteraction(aView);
    } else {
      editController.terminateInteraction(aView);
    }
    if (removeGXYLayerFromGXYView && aView.containsLayer(rulerLayer)) {
      aView.removeLayer(rulerLayer);
    }
    layered.removeLayer(rulerLayer);
    // Without preservation the measurement is discarded on exit, so the next session starts empty.
    if (!preserveMeasurement) {
      rulerLayer.getModel().removeAllElements(0);
    }

    // Cleared last because the steps above still use the current view through rulerLayer and the
    // controllers.
    gxyView = null;
    aView.repaint();
  }

  /**
   * @return the <code>GXYView</code> from which this tool is being used or
   *         <code>null</code> if not started on a view.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }
  
  /**
   * Set the snap targets for this measurement tool. Can be <code>null</code>.
   *
   * @param aSnappables a <code>SnapSet</code> indicating supported snap
   *                    targets
   */
  public void setSnappables(SnapSet aSnappables) {
    snappables = aSnappables;
  }

  /**
   * @return the currently used <code>SnapSet</code> or <code>null</code> if
   *         there is none.
   */
  public SnapSet getSnappables() {
    return snappables;
  }

  /**
   * Switches between the creation controller (true) and the edit controller (false), terminating
   * the old one before starting the new one on the current view.
   */
  final void switchController(boolean newMode) {
    // With no edit controller configured, requests for edit mode are ignored and creation stays
    // active.
    if (editController == null && !newMode) {
      return;
    }
    // Nothing to do when the requested mode is already active; this avoids restarting a running
    // controller.
    if (useNewController == newMode) {
      return;
    }
    useNewController = newMode;

    if (useNewController) {
      if (editController != null) {
        editController.terminateInteraction(gxyView);
      }
      newController.startInteraction(gxyView);
    } else {
      newController.terminateInteraction(gxyView);
      editController.startInteraction(gxyView);
      gxyView.repaint();
    }
  }
  
  public GXYInteraction getActiveController() {
    return useNewController ? newController : editController;
  }



  /**
   * @return The GXYLayer used by this controller.
   */
  public ILcdGXYLayer getGXYLayer() {
    return rulerLayer;
  }

  public void setAllowMultipleMeasurements(boolean enabled) {
    allowMultipleMeasurements = enabled;
  }

  public boolean isAllowMultipleMeasurements() {
    return allowMultipleMeasurements;
  }

  public void setAlwaysCreate(boolean alwaysCreate) {
    this.alwaysCreate = alwaysCreate;
  }

  public boolean isAlwaysCreate() {
    return this.alwaysCreate;
  }

  /**
   * Indicates whether the <code>GXYLayer</code> representing the
   * measurement on the map is added to the layers of the
   * <code>GXYView</code> or to the layers of this controller.
   *
   * @param aAddToView <code>true</code> when the layer should be added
   *                   to the view, <code>false</code> when it should be
   *                   added to this controller.
   */
  public void setAddGXYLayerToGXYView(boolean aAddToView) {
    addGXYLayerToGXYView = aAddToView;
  }

  public boolean isAddGXYLayerToGXYView() {
    return addGXYLayerToGXYView;
  }

  /**
   * Determines whether the layer of this measurement tool should also be
   * removed from the view at the end of the measurement
   * (see {@link #terminateInteraction}).
   *
   * @param aYesOrNo <code>true</code> when the layer should be removed from
   *                 the view, <code>false</code> when it shouldn't.
   */
  public void setRemoveGXYLayerFromGXYView(boolean aYesOrNo) {
    removeGXYLayerFromGXYView = aYesOrNo;
  }

  /**
   * @return <code>true</code> when the ruler layer should be removed from
   *         the view at the end of the measurement, <code>false</code> when
   *         it shouldn't.
   */
  public boolean isRemoveGXYLayerFromGXYView() {
    return removeGXYLayerFromGXYView;
  }

  /**
   * <p>Adds an EventHandler that is notified when the measurement of this tool changes.
   *
   * @param aChangeListener a changeListener to be fired upon changes
   */
  public void addMeasurementChangeListener(EventHandler aChangeListener) {
    measurementListeners.addElement(aChangeListener);
  }

  /**
   * Removes changeListener from this editor's measurementListeners.
   *
   * @param aChangeListener an EventListener to be removed from this editor
   */
  public void removeMeasurementChangeListener(EventHandler aChangeListener) {
    measurementListeners.removeElement(aChangeListener);
  }

  /**
   * Only a single listener is called directly; with several, a copy is iterated so a listener that
   * adds or removes listeners cannot disturb the loop.
   */
  void fireMeasurementChanged() {
    if (measurementListeners.size() > 0) {
      if (measurementListeners.size() == 1) {
        measurementListeners.elementAt(0).handleEvent(changeEvent);
      } else {
        Vector v = (Vector) measurementListeners.clone();
        for (int i = 0; i < v.size(); i++) {
          ((EventHandler) v.elementAt(i)).handleEvent(changeEvent);
        }
      }
    }
  }

  // Method implementations for PropertyChangeSupport

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  public void firePropertyChange(PropertyChangeEvent evt) {
    changeSupport.firePropertyChange(evt);
  }

  
  public void viewRepaint(ILcdGXYView aView) {
    getActiveController().viewRepaint(aView);
  }
  
  public void paint(Graphics aGraphics) {
    getActiveController().paint(aGraphics);
  }
  
  /**
   * A release on empty space clears the selection, and unless multiple measurements are allowed it
   * also discards every existing measurement.
   */
  public void handleRelease(Point aPoint) {
    if (getTouchedObject(aPoint) == null) {
      rulerLayer.clearSelection(0);
      if (!allowMultipleMeasurements) {
        rulerLayer.getModel().removeAllElements(0);
      }
    }
  }
  
  /**
   * A click on empty space, or any click when alwaysCreate is set, switches to creation; a click
   * on a measurement switches to editing.
   */
  public void handleClick(Point aPoint) {
    if (!inhibitClicks) {
      boolean clickInView = getTouchedObject(aPoint) == null;
      switchController(alwaysCreate || clickInView);
    }
  }

  /**
   * Returns the first model element whose painter reports a hit at aPoint within the sensitivity,
   * or null when none is hit or the model is empty.
   */
  private Object getTouchedObject(Point aPoint) {
    Object res = null;
    Enumeration enumeration = rulerLayer.getModel().elements();
    // The graphics context is fetched only when there is something to test, and is always disposed
    // in the finally block.
    if (enumeration.hasMoreElements()) {
      DeltaGXYContext ctx = new DeltaGXYContext(gxyView, rulerLayer);
      ctx.setFirstLocationX(aPoint.x);
      ctx.setFirstLocationY(aPoint.y);
      ctx.setSensitivity(getSensitivity());
      int extraInfo = 3;
      Graphics graphics = gxyView.getGraphics();
      try {
        boolean touched = false;
        Object element;
        while (!touched && enumeration.hasMoreElements()) {
          element = enumeration.nextElement();
          touched = rulerLayer.getGXYPainter(element).isTouched(graphics, extraInfo, ctx);
          if (touched) {
            res = element;
          }
        }
      } finally {
        graphics.dispose();
      }
    }
    return res;
  }

  /**
   * @return measure mode used for the calculation of the length and azimuth of segments
   */
  public int getMeasureMode() {
    return measureMode;
  }

  /**
   * Set the measure mode used for the calculation of the length and azimuth of segments
   *
   * @param aMeasureMode measure mode to use
   */
  public void setMeasureMode(int aMeasureMode) {
    // Pens depend on the mode, so all affected layers get a new pen and measurements are
    // recomputed before listeners are notified.
    if (measureMode != aMeasureMode) {
      int oldMode = measureMode;
      measureMode = aMeasureMode;
      if (preserveMeasurement) {
        // With preservation, every per-view layer is updated, not just the active one.
        for (ModelGXYLayer layer: layersByView.values()) {
          applyPen(layer);
        }
      } else if (rulerLayer != null) {
        applyPen(rulerLayer);
      }
      if (rulerLayer != null) {
        recalculateMeasureMents();
        if (getGXYView() != null) {
          getGXYView().repaint();
        }
      }

      changeSupport.firePropertyChange("measureMode", oldMode, aMeasureMode);
    }
  }

  /**
   * @return the distance format
   */
  public Format getDistanceFormat() {
    return distanceFormat;
  }

  /**
   * Sets the distance format to use
   *
   * @param aDistanceFormat a <code>Format</code> object to format the distance number
   */
  public void setDistanceFormat(Format aDistanceFormat) {
    final Format old = distanceFormat;
    distanceFormat = aDistanceFormat;
    final ILcdGXYView view = getGXYView();
    if (view != null) {
      view.repaint();
    }
    changeSupport.firePropertyChange("distanceFormat", old, aDistanceFormat);
  }

  /**
   * @return the azimuth format
   */
  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  /**
   * Sets the azimuth format to use
   *
   * @param aAzimuthFormat a <code>Format</code> object to format the azimuth number
   */
  public void setAzimuthFormat(Format aAzimuthFormat) {
    final Format old = azimuthFormat;
    azimuthFormat = aAzimuthFormat;
    final ILcdGXYView view = getGXYView();
    if (view != null) {
      view.repaint();
    }
    changeSupport.firePropertyChange("azimuthFormat", old, aAzimuthFormat);
  }

  /**
   * Indicates whether equal distance curves are drawn.
   *
   * @return true indicates that equal distance curves are drawn, false otherwise
   */
  public boolean isDrawEqualDistanceCurve() {
    return drawEqualDistanceCurve;
  }

  /**
   * When specified equal distance curves are drawn.
   *
   * @param draw true indicates that equal distance curves are drawn, false otherwise
   */
  public void setDrawEqualDistanceCurve(boolean draw) {
    if (drawEqualDistanceCurve != draw) {
      drawEqualDistanceCurve = draw;
      final String propertyName = "drawEqualDistanceCurve";
      if (draw) {
        changeSupport.firePropertyChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      } else {
        changeSupport.firePropertyChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  /**
   * Returns the <code>GXYInteraction</code> for editing this Ruler.
   *
   * @return the <code>GXYInteraction</code> for editing this Ruler, this
   *         could be <code>null</code>
   * @see #setGXYEditController(GXYInteraction)
   */
  public GXYInteraction getGXYEditController() {
    return editController;
  }

  /**
   * Sets the <code>GXYInteraction</code> for editing this Ruler.
   *
   * @param aController the new controller to use. This could be
   *                    <code>null</code>, which disables this default edit
   *                    controller for this Ruler
   */
  public void setGXYEditController(GXYInteraction aController) {
    final GXYInteraction old = editController;
    editController = aController;
    changeSupport.firePropertyChange("GXYEditController", old, aController);
  }

  /**
   * Returns the <code>GXYInteraction</code> for creating this Ruler.
   * 
   * @return the <code>GXYInteraction</code> for creating this Ruler, this
   *         could be <code>null</code>.
   * @see #setGXYNewController(GXYInteraction)
   */
  public GXYInteraction getGXYNewController() {
    return newController;
  }

  /**
   * Sets the <code>GXYInteraction</code> for creating this Ruler.
   *
   * @param aController the new controller to use
   */
  public void setGXYNewController(GXYInteraction aController) {
    final GXYInteraction old = newController;
    newController = aController;
    changeSupport.firePropertyChange("GXYNewController", old, aController);
  }

  /**
   * Returns the <code>SegmentStyleProvider</code> of this tool.
   *
   * @return the <code>SegmentStyleProvider</code> of this tool
   */
  public SegmentStyleProvider getSegmentStyleProvider() {
    return segmentStyleProvider;
  }

  /**
   * Returns the <code>AbstractCreationController</code> of this tool.
   *
   * @return the <code>AbstractCreationController</code> of this tool
   */
  public AbstractCreationController getSymbolStyleProvider() {
    return symbolStyleProvider;
  }

  /**
   * Sets the <code>Style</code> for newly created segments
   *
   * @param aStyle the new polyline <code>Style</code>
   */
  public void setLineStyle(Style aStyle) {
    final Style old = lineStyle;
    lineStyle = aStyle;
    changeSupport.firePropertyChange("lineStyle", old, lineStyle);
  }

  /**
   * Returns the polyline <code>Style</code>.
   *
   * @return the polyline <code>Style</code>
   */
  public Style getLineStyle() {
    return lineStyle;
  }

  /**
   * Indicates whether the azimuth is displayed along with the segment length.
   *
   * @return <code>true</code> when the azimuth is displayed along with the
   *         segment length.
   * @see #setDisplayAzimuth(boolean)
   */
  public boolean isDisplayAzimuth() {
    return displayAzimuth;
  }

  /**
   * Sets whether the azimuth is displayed along with the segment length.
   *
   * @param displayAzimuth when <code>true</code> the azimuth is shown along
   *                       with the segment length.
   */
  public void setDisplayAzimuth(boolean displayAzimuth) {
    if (this.displayAzimuth != displayAzimuth) {
      this.displayAzimuth = displayAzimuth;
      final String propertyName = "displayAzimuth";
      if (displayAzimuth) {
        changeSupport.firePropertyChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      } else {
        changeSupport.firePropertyChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  /**
   * Enables halo around all labels.
   *
   * @param aHaloEnabled When <code>true</code> a halo will be drawn around all labels.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    boolean old = haloEnabled;
    haloEnabled = aHaloEnabled;
    HaloPainter painter = getHaloPainter();
    if (painter != null) {
      painter.setHaloEnabled(aHaloEnabled);
    }
    changeSupport.firePropertyChange("haloEnabled", old, haloEnabled);
  }

  /**
   * @return When <code>true</code> a halo will be drawn around all labels.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Sets the thickness of the halo.
   *
   * @param aHaloThickness the halo thickness.
   */
  public void setHaloThickness(int aHaloThickness) {
    int old = haloThickness;
    haloThickness = aHaloThickness;
    HaloPainter painter = getHaloPainter();
    if (painter != null) {
      painter.setHaloThickness(aHaloThickness);
    }
    changeSupport.firePropertyChange("haloThickness", old, haloThickness);
  }

  /**
   * Returns the thickness of the halo.
   *
   * @return the thickness of the halo.
   */
  public int getHaloThickness() {
    return haloThickness;
  }

  /**
   * Sets the color of the halo.
   *
   * @param aHaloColor the color of the halo.
   */
  public void setHaloColor(Color aHaloColor) {
    Color oldColor = haloColor;
    haloColor = aHaloColor;
    HaloPainter painter = getHaloPainter();
    if (painter != null) {
      painter.setHaloColor(aHaloColor);
    }
    changeSupport.firePropertyChange("haloColor", oldColor, haloColor);
  }

  /**
   * Returns the color of the halo.
   *
   * @return the color of the halo.
   */
  public Color getHaloColor() {
    return haloColor;
  }

  public boolean isPreserveMeasurement() {
    return preserveMeasurement;
  }

  /**
   * When true, every GXYView keeps its own measurement layer.
   */
  public void setPreserveMeasurement(boolean aPreserveMeasurement) {
    preserveMeasurement = aPreserveMeasurement;
  }

  /**
   * @param alignment <code>0</code>, <code>1</code> or <code>2</code>
   */
  public void setLabelAlignment(int alignment) {
    // Only 0, 1 and 2 are accepted; anything else throws before the value is changed.
    if (alignment != 2
        && alignment != 1
        && alignment != 0) {
      throw new IllegalArgumentException("Alignment[" + alignment + "] not valid");
    }
    int oldAlignment = this.labelAlignment;
    this.labelAlignment = alignment;
    changeSupport.firePropertyChange("labelAlignment", oldAlignment, alignment);
  }

  /**
   * @return <code>0</code>, <code>1</code> or <code>2</code>
   * @see #setLabelAlignment(int)
   */
  public int getLabelAlignment() {
    return labelAlignment;
  }

  public void setTotalDistanceLabelFont(Font font) {
    Font old = totalDistanceLabelFont;
    this.totalDistanceLabelFont = font;
    changeSupport.firePropertyChange("totalDistanceLabelFont", old, font);
  }

  public Font getTotalDistanceLabelFont() {
    return totalDistanceLabelFont;
  }

  public void setSegmentLabelFont(Font font) {
    Font old = segmentLabelFont;
    this.segmentLabelFont = font;
    changeSupport.firePropertyChange("segmentLabelFont", old, font);
  }

  public Font getSegmentLabelFont() {
    return segmentLabelFont;
  }

  public boolean isLabelFontBorder() {
    return labelFontBorder;
  }

  /**
   * Sets whether the label text is drawn with a border.
   */
  public void setLabelFontBorder(boolean border) {
    if (labelFontBorder != border) {
      labelFontBorder = border;
      final String propertyName = "labelFontBorder";
      if (labelFontBorder) {
        changeSupport.firePropertyChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      } else {
        changeSupport.firePropertyChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  /**
   * Sets the color used to paint the foreground of the label (e.g. text).
   *
   * @param color the label foreground color
   */
  public void setLabelForeground(Color color) {
    Color oldColor = labelForeground;
    this.labelForeground = color;
    changeSupport.firePropertyChange("labelForeground", oldColor, color);
  }

  /**
   * @return The color used to paint the foreground of the label
   */
  public Color getLabelForeground() {
    return labelForeground;
  }

  /**
   * Sets the color used to paint the background of the label if the
   * label is filled.
   * <p/>
   * The default label background color is white.
   *
   * @param color the label background color
   * @see #setLabelFilled(boolean)
   */
  public void setLabelBackground(Color color) {
    Color oldColor = labelBackground;
    this.labelBackground = color;
    changeSupport.firePropertyChange("labelBackground", oldColor, color);
  }

  /**
   * @return The color used to paint the background of the label
   * @see #setLabelBackground(java.awt.Color)
   */
  public Color getLabelBackground() {
    return labelBackground;
  }

  /**
   * Sets the color used to paint distance and azimuth labels when they are selected
   *
   * @param color the label color when selected
   */
  public void setLabelSelectionColor(Color color) {
    Color oldColor = labelSelectionColor;
    this.labelSelectionColor = color;
    changeSupport.firePropertyChange("labelSelectionColor", oldColor, color);
  }

  /**
   * @return The color used to paint labels when they are selected
   */
  public Color getLabelSelectionColor() {
    return labelSelectionColor;
  }

  /**
   * Sets whether a label should be framed.
   *
   * @param framed <code>true</code> when a label should be framed,
   *               <code>false</code> when it should not be framed.
   *
   */
  public void setLabelFrame(boolean framed) {
    if (labelFrame != framed) {
      labelFrame = framed;
      final String propertyName = "labelFrame";
      if (labelFrame) {
        changeSupport.firePropertyChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      } else {
        changeSupport.firePropertyChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  /**
   * Returns <code>true</code> when a label should be framed,
   * <code>false</code> when it should not be framed.
   *
   * @return <code>true</code> when a label should be framed,
   *         <code>false</code> when it should not be framed.
   */
  public boolean isLabelFrame() {
    return labelFrame;
  }

  /**
   * Sets whether the label rotation is allowed or not. By default, the rotation is allowed.
   *
   * @param rotationAllowed <code>true</code> when label rotation is allowed.
   *                        <code>false</code> when it should not be allowed.
   */
  public void setLabelRotationAllowed(boolean rotationAllowed) {
    if (labelRotationAllowed != rotationAllowed) {
      labelRotationAllowed = rotationAllowed;
      final String propertyName = "labelRotationAllowed";
      if (labelRotationAllowed) {
        changeSupport.firePropertyChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      } else {
        changeSupport.firePropertyChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  /**
   * Returns <code>true</code> when label rotation is allowed,
   * <code>false</code> when it is not allowed.
   *
   * @return <code>true</code> when label rotation is allowed,
   *         <code>false</code> when it is not allowed.
   */
  public boolean isLabelRotationAllowed() {
    return labelRotationAllowed;
  }

  /**
   * Sets whether the label is filled.  By default, the label is not filled.
   *
   * @param filled <code>true</code> when the label should be filled,
   *               <code>false</code> when it should not be filled.
   *
   */
  public void setLabelFilled(boolean filled) {
    if (labelFilled != filled) {
      labelFilled = filled;
      final String propertyName = "labelFilled";
      if (labelFilled) {
        changeSupport.firePropertyChange(propertyName, Boolean.FALSE, Boolean.TRUE);
      } else {
        changeSupport.firePropertyChange(propertyName, Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  /**
   * Returns <code>true</code> when a label should be filled,
   * <code>false</code> when it should not be filled.
   *
   * @return <code>true</code> when a label should be filled,
   *         <code>false</code> when it should not be filled.
   */
  public boolean isLabelFilled() {
    return labelFilled;
  }

  /**
   * Sets the number of additional pixels drawn between the different
   * lines (segment length, azimuth, ...) of every label.
   *
   * @param aLabelVGap the label gap.
   */
  public void setLabelVGap(int aLabelVGap) {
    int oldValue = labelVGap;
    labelVGap = aLabelVGap;
    changeSupport.firePropertyChange("labelVGap", oldValue, aLabelVGap);
  }

  /**
   * Returns the number of additional pixels drawn between the different
   * lines (segment length, azimuth, ...) of every label.
   *
   * @return the label gap.
   */
  public int getLabelVGap() {
    return labelVGap;
  }

  /**
   * Returns the icon that is painted on the hotpoint
   * whenever a geodetic measurement line is selected.
   *
   * @return The icon that is painted on the hotpoint when selected.
   * @see #setHotPointIcon(com.luciad.gui.Icon2)
   */
  public ILcdIcon getHotPointIcon() {
    return hotPointIcon;
  }

  /**
   * Sets the icon that should be painted on the hotpoint whenever a geodetic
   * measurement line is selected.
   *
   * @param icon the icon that should be painted on the hotpoint when selected
   */
  public void setHotPointIcon(ILcdIcon icon) {
    hotPointIcon = icon;
    // Pushes the icon into existing pens; layers created later pick it up through applyPen.
    if (preserveMeasurement) {
      for (ModelGXYLayer layer: layersByView.values()) {
        GXYPen pen = layer.getGXYPen();
        if (pen instanceof HotPointPen) {
          ((HotPointPen) pen).setHotPointIcon(icon);
        }
      }
    } else if (rulerLayer != null) {
      GXYPen pen = rulerLayer.getGXYPen();
      if (pen instanceof HotPointPen) {
        ((HotPointPen) pen).setHotPointIcon(icon);
      }
    }
  }

  private MeasurementData getMeasurement() {
    return measurement;
  }

  void setMeasurement(MeasurementData data) {
    measurement = data;
  }

  ModelGXYLayer getRulerLayer() {
    return rulerLayer;
  }

  /**
   * The sensitivity is refreshed on each call because subclasses may return a different value over
   * time.
   */
  ILcdGXYContext getMeasurePainter() {
    measurePainter.setSensitivity(getSensitivity());
    return measurePainter;
  }

  //################ Public get methods ###################

  /**
   * @return the number of points for this measurement, 0 when not measuring
   */
  public int getMeasurementPointCount() {
    MeasurementData measurement = getMeasurement();
    return measurement != null ? measurement.getPointCount() : 0;
  }

  /**
   * @param index index of the point.
   * @return the point at the given index
   * @throws ArrayIndexOutOfBoundsException - if index is out of bounds.
   */
  public ILcdPoint getMeasurementPoint(int index) {
    final int n = getMeasurementPointCount();
    // Valid indices are 0 to n-1; with no measurement n is 0, so every index throws.
    if (index >= 0 && index < n) {
      return getMeasurement().getPoint(index);
    }
    throw new ArrayIndexOutOfBoundsException("Index[" + index + "] is out of bounds [" + 0 + "," + n + "[");
  }

  /**
   * @return the geographic reference in which the measurements are shown
   */
  public GeodeticModelReference getMeasurementGeoReference() {
    if (rulerLayer != null) {
      final ILcdModel model = rulerLayer.getModel();
      return (GeodeticModelReference) model.getModelReference();
    }
    return null;
  }

  /**
   * @return The number of segments this measurement is composed off.
   */
  public int getMeasurementSegmentCount() {
    final int pointCount = getMeasurementPointCount();
    // n points make n-1 segments; zero points give zero rather than -1.
    return pointCount > 0 ? pointCount - 1 : 0;
  }

   /**
   * @param index which specifies a segment (the start point of the segment is the point which has the same index)
   * @return the distance of this segment at a given index, NaN when no distance is available
   * @throws ArrayIndexOutOfBoundsException - if index is out of bounds.
   */
  public double getMeasurementSegmentDistance(int index) {
     final int n = getMeasurementSegmentCount();
     if (index >= 0 && index < n) {
       // Feature 1 holds the per-segment distances; a null entry is reported as NaN.
       final Double result = (Double) ((Vector) getMeasurement().getFeature(1)).elementAt(index);
       return result != null ? result : Double.NaN;
     }
     throw new ArrayIndexOutOfBoundsException("Index[" + index + "] is out of bounds[" + 0 + "," + n + "[");
  }

  /**
   * @param index which specifies a segment (the start point of the segment is the point which has the same index)
   * @return the azimuth of this segment at a given index or NaN when azimuth not defined
   */
   public double getMeasurementSegmentAzimuth(int index) {
     final int n = getMeasurementSegmentCount();
     if (index >= 0 && index < n) {
       // Feature 2 holds the per-segment azimuths; a null entry is reported as NaN.
       final Double result = (Double) ((Vector) getMeasurement().getFeature(2)).elementAt(index);
       return result != null ? result : Double.NaN;
     }
     throw new ArrayIndexOutOfBoundsException("Index[" + index + "] is out of bounds[" + 0 + "," + n + "[");
  }

  /**
   * @return total measurement length or NaN when not defined
   */
  public double getMeasurementTotalDistance() {
    final MeasurementData measureMent = getMeasurement();
    if (measureMent != null) {
      // Feature 0 holds the total distance.
      final Double result = (Double) measureMent.getFeature(0);
      if (result != null) {
        return result;
      }
    }
    return Double.NaN;
  }

  protected abstract void recalculateMeasureMents();

  /**
   * Recomputes every measurement in every preserved layer, or only in the current layer otherwise.
   */
  public void updateMeasurementData() {
    if (preserveMeasurement) {
      for (ModelGXYLayer value: layersByView.values()) {
        Enumeration e = value.getModel().elements();
        while (e.hasMoreElements()) {
          Object o = e.nextElement();
          if (o instanceof MeasurementData) {
            ((MeasurementData) o).recomputeAll();
          }
        }
      }
    } else {
      if (rulerLayer != null) {
        Enumeration e = rulerLayer.getModel().elements();
        while (e.hasMoreElements()) {
          Object o = e.nextElement();
          if (o instanceof MeasurementData) {
            ((MeasurementData) o).recomputeAll();
          }
        }
      }
    }
  }


  protected abstract ILcdGXYPainter createGXYPolylinePainter();

  public ILcdGXYPainter createDefaultPolylinePainter() {
    ShapeEditor result = new ShapeEditor(4);
    result.setLineStyle(lineStyle);
    result.setModelModelTransformationClass(com.luciad.transformation.ModelModelTransformation.class);
    // The listener keeps this painter's line style in step with later setLineStyle calls; each
    // call to this method adds another listener.
    addPropertyChangeListener(new LineStyleListener(result));
    return result;
  }

  protected abstract ILcdGXYEditor createGXYPolylineEditor();

  public ILcdGXYEditor createDefaultPolylineEditor() {
    // Valid only because ShapeEditor is also a GXYEditor; a subclass that overrides
    // createDefaultPolylinePainter must keep returning one.
    return (ILcdGXYEditor) createDefaultPolylinePainter();
  }
  
  protected abstract ILcdGXYPainter createGXYEqualDistanceCurvePainter();

  public ILcdGXYPainter createDefaultEqualDistanceCurvePainter() {
    InverseSampleMapper result = new InverseSampleMapper();
    result.setLineStyle(lineStyle);
    addPropertyChangeListener(new LineStyleListener(result));
    return result;
  }

  protected abstract GXYLabelPainter createGXYLabelPainter();

  public GXYLabelPainter createDefaultLabelPainter() {
    RulerLabelPainter labelPainter = new RulerLabelPainter();
    labelPainter.setAlignment(getLabelAlignment());
    labelPainter.setBackground(getLabelBackground());
    labelPainter.setDistanceFormat(getDistanceFormat());
    labelPainter.setAzimuthFormat(getAzimuthFormat());
    labelPainter.setFilled(isLabelFilled());
    labelPainter.setSegmentLabelFont(getSegmentLabelFont());
    labelPainter.setTotalDistanceLabelFont(getTotalDistanceLabelFont());
    labelPainter.setForeground(getLabelForeground());
    labelPainter.setFrame(isLabelFrame());
    labelPainter.setRotationAllowed(isLabelRotationAllowed());
    labelPainter.setSelectionColor(getLabelSelectionColor());
    labelPainter.setVGap(getLabelVGap());
    labelPainter.setDisplayAzimuth(isDisplayAzimuth());
    labelPainter.setFontBorder(isLabelFontBorder());
    // Copies the current label settings now and keeps them in step through a listener registered
    // for each painter.
    addPropertyChangeListener(new LabelPropertyListener(labelPainter));
    return labelPainter;
  }
  
  protected abstract GXYLayerLabelPainter createGXYLayerLabelPainter();

  public GXYLayerLabelPainter createDefaultLayerLabelPainter() {
    DefaultLayerLabelPainter labelPainter = new DefaultLayerLabelPainter();
    labelPainter.setSelectionLabeled(true);
    return labelPainter;
  }

  protected abstract double calculateDistance(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference ref, int measureMode, ILcdGXYContext context);

  public double distanceBetween(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference ref, int measureMode, ILcdGXYContext context) {
    Ellipsoid ellips = ref.getGeodeticDatum().getEllipsoid();
    double result = Double.NaN;
    // An unknown mode matches no case and returns NaN.
    switch (measureMode) {
      case MODE_ELLIPSOID_SHORTEST:
        result = ellips.shortestDistance(p1, p2);
        break;
      case MODE_ELLIPSOID_PROJECTED:
        result = ellips.projectedDistance(p1, p2);
        break;
      case MODE_ELLIPSOID_AZIMUTH:
        // This mode measures straight-line distance in the view's world plane, not on the
        // ellipsoid, so it depends on the view's current reference through the context.
        ILcdModelXYWorldTransformation xyw2world = context.getModelXYWorldTransformation();
        try {
          // tmpPoint1 and tmpPoint2 are shared scratch fields, so this method is not reentrant
          // across threads.
          xyw2world.modelPoint2worldSFCT(p1, tmpPoint1);
          xyw2world.modelPoint2worldSFCT(p2, tmpPoint2);
          result = com.luciad.math.cartesian.CartesianDistance.distance2D(tmpPoint1, tmpPoint2);
          ILcdXYZWorldReference wRef = context.getGXYView().getReference();
          // Projected world coordinates are scaled back by the projection scale so the distance is
          // comparable with the ellipsoid modes.
          if (wRef instanceof ProjectedModelReference) {
            result *= ((ProjectedModelReference) wRef).getScale();
          }
        } catch (TLcdOutOfBoundsException f) {
          // result stays NaN
        }
        break;
      case MODE_GEODESIC_LOXODROME:
        // Rhumb-line length on the ellipsoid's sphere, in the same units as the radius.
        result = RhumbLines.rhumbDistance(p1, p2, ellips.getSphereRadius());
        break;
      case MODE_PLANAR:
        // The shared transformation is re-pointed at the passed reference before use, which
        // overwrites the reference set by attachReferences.
        worldToModelTransform.setModelReference((ILcdModelReference) ref);
        try {
          worldToModelTransform.transformModelToWorld(p1, tmpPoint1);
          worldToModelTransform.transformModelToWorld(p2, tmpPoint2);
          // Distance is the 3D chord through geocentric space, so it is shorter than the surface
          // distance for far-apart points.
          result = com.luciad.math.cartesian.CartesianDistance.distance3D(tmpPoint1, tmpPoint2);
        } catch (TLcdOutOfBoundsException f) {
          // result stays NaN
        }
        break;
    }
    return result;
  }

  protected abstract double calculateAzimuth(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference ref, int measureMode, ILcdGXYContext context);

  public double azimuthBetween(ILcdPoint p1, ILcdPoint p2, GeodeticModelReference ref, int measureMode, ILcdGXYContext context) {
    Ellipsoid ellips = ref.getGeodeticDatum().getEllipsoid();
    double result = Double.NaN;
    // Coincident points have no direction, so the azimuth stays NaN instead of a value that atan2
    // or the ellipsoid would produce for a zero-length segment.
    if (p1.getX() == p2.getX() && p1.getY() == p2.getY()) {
      // do nothing
    } else {
      // MODE_PLANAR has no case here, so its azimuth is always NaN; unknown modes also yield NaN.
      switch (measureMode) {
        case MODE_ELLIPSOID_SHORTEST:
          // Converts radians to degrees; the ellipsoid shortest azimuth is multiplied by this
          // factor, while the projected azimuth in the next case is used unscaled.
          result = ellips.shortestAzimuth(p1, p2) * 57.29577951308232;
          break;
        case MODE_ELLIPSOID_PROJECTED:
          result = ellips.projectedAzimuth(p1, p2);
          break;
        case MODE_ELLIPSOID_AZIMUTH:
          ILcdModelXYWorldTransformation xyw2world = context.getModelXYWorldTransformation();
          try {
            xyw2world.modelPoint2worldSFCT(p1, tmpPoint1);
            xyw2world.modelPoint2worldSFCT(p2, tmpPoint2);
            // Turns the mathematical angle (counter-clockwise from the x axis) into a compass
            // bearing (clockwise from the y axis). Example: a vector along +y has atan2 = 90
            // degrees, giving 90 - 90 = 0; a vector along -x gives 90 - 180 = -90, which becomes
            // 270.
            result = 90.0 - Math.atan2(tmpPoint2.getY() - tmpPoint1.getY(), tmpPoint2.getX() - tmpPoint1.getX()) * 57.29577951308232;
            // Values from 90 minus atan2 fall in (-90, 270]; adding 360 to negatives keeps the
            // result in [0, 360).
            if (result < 0) {
              result += 360;
            }
          } catch (TLcdOutOfBoundsException f) {
            // result stays NaN
          }
          break;
        case MODE_GEODESIC_LOXODROME:
          result = TLcdSphereUtil.forwardAzimuth2D(p1, p2) * 57.29577951308232;
          break;
      }
    }
    return result;
  }

  protected abstract ModelGXYLayer createGXYLayer();

  public ModelGXYLayer createDefaultLayer() {
    return new ModelGXYLayer();
  }

  /**
   * Builds the full layer: model, pen, painters, editor and labels, then binds transformations to
   * the datum.
   */
  private ModelGXYLayer createLayer(GeodeticDatum datum) {
    ModelGXYLayer result = createGXYLayer();

    result.setModel(createModel(datum));

    applyPen(result);
    result.setIcon(view.getIcon());
    result.setLabel(view.getName());

    result.setGXYLayerLabelPainter(createGXYLayerLabelPainter());

    CurvedPathAlgorithm curvedPathAlgorithm = new CurvedPathAlgorithm();
    result.setGXYLabelingAlgorithmProvider(aLocator -> curvedPathAlgorithm);

    //decorates polyline painting by adding a halo painter and equal distance painter
    ILcdGXYPainter polyLinePainter = createGXYPolylinePainter();
    // Painter chain from outside in: DistanceCurveDecorator wraps HaloPainter, which wraps
    // RulerPainterProvider; getHaloPainter relies on this order.
    ILcdGXYPainter decorator = new RulerPainterProvider(this, polyLinePainter);
    HaloPainter haloPainter = new HaloPainter(decorator);
    haloPainter.setHaloEnabled(haloEnabled);
    haloPainter.setForceHalo(false);
    haloPainter.setHaloThickness(haloThickness);
    haloPainter.setHaloColor(haloColor);
    haloPainter.setUseImageCache(false);
    result.setGXYPainterProvider(new DistanceCurveDecorator(this, haloPainter, createGXYEqualDistanceCurvePainter()));

    ILcdGXYEditor editor = createGXYPolylineEditor();
    // An editor that is already a provider is used as one; otherwise it is wrapped so every object
    // shares that editor.
    if (editor instanceof GXYEditorProvider) {
      result.setGXYEditorProvider((GXYEditorProvider) editor);
    } else {
      result.setGXYEditorProvider(new DefaultGXYEditorProvider(editor));
    }

    GXYLabelPainter labelPainter = createGXYLabelPainter();
    //a label painter that is also its own label painter provider is used directly
    if (labelPainter instanceof SyncedLayer) {
      result.setGXYLabelPainterProvider((SyncedLayer) labelPainter);
    } else if (labelPainter != null) {
      // A null label painter leaves the layer without a label painter provider.
      result.setGXYLabelPainterProvider(new LabelPainterProvider(labelPainter));
    }

    result.setSelectable(true);
    result.setEditable(true);

    result.setLabeled(true);
    result.setSelectionLabeled(false);
    attachReferences(result, datum);
    return result;
  }

  /**
   * Returns the <code>HaloPainter</code> of the <code>rulerLayer</code> or
   * <code>null</code> if it is not available.
   *
   * @return the <code>HaloPainter</code> of the <code>rulerLayer</code> or
   *         <code>null</code> if it is not available.
   */
  private HaloPainter getHaloPainter() {
    // DistanceCurveDecorator -> HaloPainter -> RulerPainterProvider
    ILcdGXYPainter result = null;
    if (rulerLayer != null) {
      if (rulerLayer.getGXYPainterProvider() instanceof DistanceCurveDecorator) {
        DistanceCurveDecorator distanceCurvePainterProvider = (DistanceCurveDecorator) rulerLayer.getGXYPainterProvider();
        result = distanceCurvePainterProvider.getPrimary();
        if (result instanceof HaloPainter) {
          return (HaloPainter) result;
        }
      }
    }
    return null;
  }

  /**
   * Rebinds the shared paint context and geodetic-to-geocentric transformation to the given datum;
   * used by MODE_PLANAR distances.
   */
  private void attachReferences(ModelGXYLayer aLayer, GeodeticDatum aRef) {
    measurePainter.reset(aLayer, gxyView);
    final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(aRef);
    worldToModelTransform.setModelReference(geodeticReference);
    worldToModelTransform.setXYZWorldReference(new TLcdGeocentricReference(aRef));
  }

  /**
   * Chooses a pen that draws lines the way the current mode measures them; an unknown mode leaves
   * the layer's pen unchanged.
   */
  private void applyPen(ModelGXYLayer aLayer) {
    HotPointPen pen = null;
    switch (measureMode) {
      case MODE_ELLIPSOID_SHORTEST:
        pen = new GeodeticPen(false);
        break;
      case MODE_ELLIPSOID_PROJECTED:
        pen = new GeodeticPen(false);
        ((GeodeticPen) pen).setLineType(LineType.PROJECTED_LINE);
        break;
      case MODE_ELLIPSOID_AZIMUTH:
        pen = new ShapeGXYEditor();
        break;
      case MODE_GEODESIC_LOXODROME:
        pen = new GeodeticPen(false);
        ((GeodeticPen) pen).setLineType(LineType.LOXODROME_LINE);
        break;
      case MODE_PLANAR:
        pen = new GeodeticPen(false);
        break;
    }
    if (pen != null) {
      pen.setPaintMode(1);
      pen.setHotPointIcon(hotPointIcon);
      aLayer.setGXYPen(pen);
    }
  }

  /**
   * The model uses a geodetic reference on the view's datum; getMeasurementGeoReference and
   * isSameWorldReference depend on this.
   */
  private ILcdModel createModel(GeodeticDatum aRef) {
    final TLcdGeodeticReference reference = new TLcdGeodeticReference(aRef);
    DisplayNames displayNames = new DisplayNames("", RULER_NAME, RULER_NAME);
    return new TLcdVectorModel(reference, displayNames);
  }

  public ILcdLayered getLayered() {
    return layered;
  }
}
