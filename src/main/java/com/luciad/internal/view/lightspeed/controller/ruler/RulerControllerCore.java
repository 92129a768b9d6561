/*
 * Builds a ruler on a Lightspeed view: a vector model in a fixed geodetic reference and an
 * editable layer hold the measurements, a create controller draws new ones through
 * RulerCreateModel, and an edit controller offers handles on finished ones. startInteraction and
 * terminateInteraction bracket one use; in between, handleAWTEvent routes input to whichever
 * controller applies and paint draws their handles. The creating flag, the current measurement and
 * the keep options are shared by the create model callbacks and the interaction methods, and each
 * state change reaches the change listeners through fireChange. The distance and azimuth methods
 * follow the measure mode.
 */
package com.luciad.internal.view.lightspeed.controller.ruler;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.controller.manipulation.ALspCreateControllerModel;
import com.luciad.view.lightspeed.controller.manipulation.TLspCreateController;
import com.luciad.view.lightspeed.controller.manipulation.TLspEditController;
import com.luciad.view.lightspeed.controller.ruler.ALspRulerMeasurement;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController.MeasureMode;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerDistanceFormatStyle;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The work of {@link TLspRulerController}: measurements ({@link RulerPolylineMeasurement}) are
 * created with a create controller in a ruler layer, and the measurements of that layer can then be
 * edited with an edit controller. Lengths and azimuths follow the measure mode: along geodesics,
 * along rhumb lines, or as straight (cartesian) lines.
 * <p>
 * Subclasses decide how the cursor is shown, and may change how distances and azimuths are
 * computed.
 */
public abstract class RulerControllerCore {

  /**
   * The reference of the ruler model, whose ellipsoid also draws the equal distance circles.
   */
  public static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  /**
   * Holds the measurements; this class reads and changes its elements under the model's read or
   * write lock.
   */
  private final TLcdVectorModel model;
  private final TLspLayer layer;
  private final TLspShapePainter linePainter;
  private final TLspLabelPainter labelPainter;
  private final TLspCreateController createController;
  private final TLspEditController editController;
  private final TLcdLayeredSupport layered = new TLcdLayeredSupport();
  /**
   * Copy-on-write, so a listener may add or remove listeners while fireChange iterates without a
   * ConcurrentModificationException.
   */
  private final List<ILcdChangeListener> changeListeners = new CopyOnWriteArrayList<ILcdChangeListener>();

  /**
   * The view of the running interaction; null outside startInteraction and terminateInteraction,
   * which also keeps the finished callback from restarting the edit controller.
   */
  private ILspView view;
  private MeasureMode measureMode = MeasureMode.MEASURE_GEODETIC;
  private ILcdStringTranslator stringTranslator = new IdentityStringTranslator();
  private ILspCustomizableStyler circleStyler;
  /**
   * Read by startInteraction, terminateInteraction and updateLayered; it decides whether the ruler
   * layer lives in the view or in the ruler's own layered.
   */
  private boolean addLayerToView = false;
  private boolean keepLayer = false;
  /**
   * When false, each new measurement and each terminateInteraction remove all earlier
   * measurements.
   */
  private boolean keepMeasurements = false;
  private boolean displayAzimuth = false;
  private boolean displayEqualDistanceCircles = false;

  /**
   * The measurement being or last created; set only when the create model produces a
   * RulerPolylineMeasurement, and cleared together with the measurements.
   */
  private RulerPolylineMeasurement currentMeasurement;
  /**
   * Set by the create model when creation starts and reset on cancel, finish and termination;
   * isCreating also checks that the measurement is still in the model.
   */
  private boolean creating = false;

  /**
   * @param aCreateControllerModel the model that decides what is created and where; null creates
   *                               measurements in the ruler layer
   */
  protected RulerControllerCore(ALspCreateControllerModel aCreateControllerModel) {
    // Every instance uses the shared geodeticReference, so measurement points are in that geodetic
    // reference.
    model = new TLcdVectorModel(geodeticReference, new TLcdModelDescriptor("Ruler", "Ruler", "Ruler"));
    layer = new TLspLayer(model, "Ruler", ILspLayer.LayerType.EDITABLE);

    linePainter = new TLspShapePainter();
    // REGULAR and EDITED get separate colors so a measurement under edit stands out;
    // setLineStyler(ILspStyler) replaces both with one styler.
    linePainter.setStyler(TLspPaintState.REGULAR, new TLspStyler(TLspLineStyle.newBuilder().color(Color.WHITE).width(2).build()));
    linePainter.setStyler(TLspPaintState.EDITED, new TLspStyler(TLspLineStyle.newBuilder().color(Color.ORANGE).width(2).build()));
    layer.addPaintRepresentation(TLspPaintRepresentation.BODY);
    layer.setPainter(TLspPaintRepresentation.BODY, linePainter);
    layer.setEditor(TLspPaintRepresentation.BODY, new RulerMeasurementEditor(this));

    labelPainter = new TLspLabelPainter();
    // Combines a distance format style for the measured values with white text on a black halo.
    labelPainter.setStyler(TLspPaintState.REGULAR, new TLspStyler(
        TLspRulerDistanceFormatStyle.newBuilder().distanceFormat(new TLcdDistanceFormat()).build(),
        TLspTextStyle.newBuilder().textColor(Color.WHITE).haloColor(Color.BLACK).build()));
    layer.addPaintRepresentation(TLspPaintRepresentation.LABEL);
    layer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);

    // Half-transparent white, one pixel wide; replacing it through setCircleStyler invalidates the
    // layer so it repaints.
    circleStyler = new TLspCustomizableStyler(TLspLineStyle.newBuilder().color(new Color(1f, 1f, 1f, 0.5f)).width(1).build());

    // RulerCreateModel wraps the given model, which may be null; each of its methods falls back to
    // the ruler layer's own behavior in that case.
    createController = new TLspCreateController(new RulerCreateModel(aCreateControllerModel));
    // The edit controller only ever offers the ruler's own measurements as candidates, and none
    // while one is being created.
    editController = new TLspEditController() {
      @Override
      protected List<TLspDomainObjectContext> getEditingCandidates(ILspView aView) {
        return getMeasurementContexts(aView);
      }
    };
    // Until initAddLayerToView runs, the layered holds only the ruler layer and not the handle
    // layers of the two controllers.
    layered.addLayer(layer);
  }

  /**
   * Shows the given cursor for the ruler.
   */
  protected abstract void applyCursor(Cursor aNewCursor);

  public ILcdModel getModel() {
    return model;
  }

  public TLspLayer getLayer() {
    return layer;
  }

  /**
   * Returns the layers the ruler paints: the ruler layer (unless it is added to the view) and the
   * handle layers of the create and edit controllers.
   */
  public ILcdLayered getLayered() {
    return layered;
  }

  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    stringTranslator = aStringTranslator;
    // Both controllers get the translator too, so their texts follow the same translation.
    createController.setStringTranslator(aStringTranslator);
    editController.setStringTranslator(aStringTranslator);
  }

  public MeasureMode getMeasureMode() {
    return measureMode;
  }

  /**
   * Sets the measure mode; all measurements are measured again.
   */
  public void setMeasureMode(MeasureMode aMeasureMode) {
    measureMode = aMeasureMode;
    // Segments are recomputed for the new mode first; then each measurement is marked changed
    // under the write lock, and the collected changes are fired only after that lock is released.
    List<RulerPolylineMeasurement> measurements = getMeasurements();
    for (RulerPolylineMeasurement measurement : measurements) {
      measurement.updateSegments();
    }
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      for (RulerPolylineMeasurement measurement : measurements) {
        model.elementChanged(measurement, ILcdModel.FIRE_LATER);
      }
    }
    model.fireCollectedModelChanges();
    // Listeners hear of the mode change even when the model holds no measurements.
    fireChange();
  }

  public ALspRulerMeasurement getCurrentMeasurement() {
    return currentMeasurement;
  }

  public boolean isCreating() {
    // Example: after clearMeasurements the current measurement is null, so this returns false even
    // if the flag is still set.
    return creating && currentMeasurement != null && model.contains(currentMeasurement);
  }

  public void addChangeListener(ILcdChangeListener aListener) {
    changeListeners.add(aListener);
  }

  public void removeChangeListener(ILcdChangeListener aListener) {
    changeListeners.remove(aListener);
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    createController.addUndoableListener(aListener);
    editController.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    createController.removeUndoableListener(aListener);
    editController.removeUndoableListener(aListener);
  }

  /**
   * Called by a measurement after its points changed: the layer repaints it and the listeners hear
   * of it.
   */
  public void measurementChanged(RulerPolylineMeasurement aMeasurement) {
    // Tells the layer the object under edit changed, so it repaints right away.
    layer.editedObjectChanged(aMeasurement);
    fireChange();
  }

  private void fireChange() {
    TLcdChangeEvent event = new TLcdChangeEvent(this);
    for (ILcdChangeListener listener : changeListeners) {
      listener.stateChanged(event);
    }
  }

  /**
   * Decides once, before the first interaction, whether the ruler layer is added to the view.
   */
  public void initAddLayerToView(boolean aAddLayerToView) {
    // Rebuilds the layered at once: with true, the ruler layer leaves it and startInteraction adds
    // it to the view instead.
    addLayerToView = aAddLayerToView;
    updateLayered();
  }

  public boolean isAddLayerToView() {
    return addLayerToView;
  }

  public boolean isKeepLayer() {
    return keepLayer;
  }

  public void setKeepLayer(boolean aKeepLayer) {
    keepLayer = aKeepLayer;
  }

  public boolean isKeepMeasurements() {
    return keepMeasurements;
  }

  public void setKeepMeasurements(boolean aKeepMeasurements) {
    keepMeasurements = aKeepMeasurements;
  }

  public boolean isDisplayAzimuth() {
    return displayAzimuth;
  }

  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    displayAzimuth = aDisplayAzimuth;
    layer.invalidate();
  }

  public boolean isDisplayEqualDistanceCircles() {
    return displayEqualDistanceCircles;
  }

  public void setDisplayEqualDistanceCircles(boolean aDisplayEqualDistanceCircles) {
    displayEqualDistanceCircles = aDisplayEqualDistanceCircles;
    layer.invalidate();
  }

  public ILspCustomizableStyler getCircleStyler() {
    return circleStyler;
  }

  public void setCircleStyler(ILspCustomizableStyler aCircleStyler) {
    circleStyler = aCircleStyler;
    layer.invalidate();
  }

  public ILspStyler getLineStyler() {
    // Only the REGULAR styler is returned; other paint states may hold different stylers.
    return linePainter.getStyler(TLspPaintState.REGULAR);
  }

  public void setLineStyler(ILspStyler aLineStyler) {
    // Applies to every paint state, replacing the separate EDITED color set in the constructor.
    for (TLspPaintState state : TLspPaintState.values()) {
      linePainter.setStyler(state, aLineStyler);
    }
  }

  public void setLineStyler(TLspPaintState aPaintState, ILspStyler aLineStyler) {
    linePainter.setStyler(aPaintState, aLineStyler);
  }

  public ILspStyler getLabelStyler() {
    return labelPainter.getStyler(TLspPaintState.REGULAR);
  }

  public ILspStyler getLabelStyler(TLspPaintState aPaintState) {
    return labelPainter.getStyler(aPaintState);
  }

  public void setLabelStyler(ILspStyler aLabelStyler) {
    for (TLspPaintState state : TLspPaintState.values()) {
      labelPainter.setStyler(state, aLabelStyler);
    }
  }

  public void setLabelStyler(TLspPaintState aPaintState, ILspStyler aLabelStyler) {
    labelPainter.setStyler(aPaintState, aLabelStyler);
  }

  /**
   * Sets the styler of the handles, for creating and for editing.
   */
  public void setEditHandleStyler(ILspStyler aStyler) {
    createController.setHandleStyler(aStyler);
    editController.setHandleStyler(aStyler);
  }

  /**
   * Sets the styler of the handle that has focus while editing.
   */
  public void setFocusEditHandleStyler(ILspStyler aStyler) {
    editController.setFocusHandleStyler(aStyler);
  }

  public void startInteraction(ILspView aView) {
    view = aView;
    // The identity check keeps the layer from being added twice when the view already holds it,
    // for instance after an earlier interaction with keepLayer set.
    if (addLayerToView && !containsLayer(aView)) {
      aView.addLayer(layer);
    }
    // Both controllers run side by side; handleAWTEvent decides which one gets each event.
    createController.startInteraction(aView);
    editController.startInteraction(aView);
  }

  public void terminateInteraction(ILspView aView) {
    // A running creation is cancelled before the controllers stop, so no half-drawn measurement
    // stays behind.
    if (isCreating()) {
      createController.cancel();
    }
    creating = false;
    editController.terminateInteraction(aView);
    createController.terminateInteraction(aView);
    // Measurements are cleared after the controllers stop; the layer is removed only when this
    // ruler added it to the view and keepLayer is off.
    if (!keepMeasurements) {
      clearMeasurements();
    }
    if (addLayerToView && !keepLayer && containsLayer(aView)) {
      aView.removeLayer(layer);
    }
    // With the view gone, a later finished callback no longer restarts the edit controller.
    view = null;
  }

  /**
   * Hands the event to the running creation; otherwise to the edit handles first and then to the
   * creation of a new measurement.
   *
   * @return the event that remains, null if it was consumed
   */
  public AWTEvent handleAWTEvent(AWTEvent aEvent) {
    AWTEvent result;
    // During creation the edit controller gets nothing, so its handles cannot take clicks that
    // place points.
    if (isCreating()) {
      result = createController.handleAWTEventImpl(aEvent);
      applyCursor(createController.getCursor());
    } else {
      // Edit handles come first: an event they consume never starts a new measurement, and an
      // event they return goes on to the create controller.
      result = editController.handleAWTEventImpl(aEvent);
      if (result != null) {
        result = createController.handleAWTEventImpl(result);
        applyCursor(createController.getCursor());
      } else {
        // The cursor follows the controller that consumed the event.
        applyCursor(editController.getCursor());
      }
    }
    return result;
  }

  /**
   * Paints what the create and edit controllers paint themselves.
   */
  public void paint(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    createController.paint(aGLDrawable, aView, aPaintPhase);
    editController.paint(aGLDrawable, aView, aPaintPhase);
  }

  /**
   * Cancels the running measurement.
   */
  public void cancel() {
    // Listeners are notified even when nothing was being created.
    if (isCreating()) {
      createController.cancel();
    }
    creating = false;
    fireChange();
  }

  /**
   * Ends the running measurement and keeps it.
   */
  public void finish() {
    if (isCreating()) {
      createController.commit();
    }
  }

  public double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureMode) {
    // Subclasses override this hook to change azimuths; calculateDefaultAzimuth stays callable
    // from them as the default.
    return calculateDefaultAzimuth(aPoint1, aPoint2, aReference, aMeasureMode);
  }

  public double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureMode) {
    return calculateDefaultDistance(aPoint1, aPoint2, aReference, aMeasureMode);
  }

  /**
   * The azimuth in degrees, clockwise from north, from the first point to the second: along the
   * geodesic or the rhumb line for geodetic references, and in the XY plane otherwise (and in
   * cartesian mode).
   */
  public double calculateDefaultAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureMode) {
    // Cartesian mode on a geodetic reference falls through to the planar formula applied to the
    // lon/lat values.
    if (aReference instanceof ILcdGeodeticReference && aMeasureMode != MeasureMode.MEASURE_CARTESIAN) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aReference).getGeodeticDatum().getEllipsoid();
      double azimuth = aMeasureMode == MeasureMode.MEASURE_RHUMB ?
                       ellipsoid.rhumblineAzimuth2D(aPoint1, aPoint2) :
                       ellipsoid.forwardAzimuth2D(aPoint1, aPoint2);
      return normalizeDegrees(Math.toDegrees(azimuth));
    }
    double dx = aPoint2.getX() - aPoint1.getX();
    double dy = aPoint2.getY() - aPoint1.getY();
    // With the arguments swapped, atan2(dx, dy) measures clockwise from the +Y axis: dx=1, dy=0
    // gives 90 (east); dx=-1, dy=0 gives -90, normalized to 270.
    return normalizeDegrees(Math.toDegrees(Math.atan2(dx, dy)));
  }

  /**
   * The distance in meters between the points: along the geodesic or the rhumb line for geodetic
   * references; in cartesian mode the straight line through space between the points on the
   * ellipsoid (heights included); otherwise the straight line in model units.
   */
  public double calculateDefaultDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureMode) {
    // Unlike the azimuth, cartesian mode keeps a geodetic branch here, converting both points to
    // geocentric coordinates.
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aReference).getGeodeticDatum().getEllipsoid();
      switch (aMeasureMode) {
      case MEASURE_RHUMB:
        return ellipsoid.rhumblineDistance(aPoint1, aPoint2);
      case MEASURE_CARTESIAN:
        double[] p1 = geocentric(ellipsoid, aPoint1);
        double[] p2 = geocentric(ellipsoid, aPoint2);
        // The straight chord through space; for two points at zero height it is shorter than the
        // geodesic between them.
        return Math.sqrt((p2[0] - p1[0]) * (p2[0] - p1[0]) + (p2[1] - p1[1]) * (p2[1] - p1[1]) + (p2[2] - p1[2]) * (p2[2] - p1[2]));
      default:
        return ellipsoid.geodesicDistance(aPoint1, aPoint2);
      }
    }
    // Non-geodetic references use the 3D Euclidean distance in model units in every mode; for
    // example (0,0,0) to (3,4,0) gives 5.
    double dx = aPoint2.getX() - aPoint1.getX();
    double dy = aPoint2.getY() - aPoint1.getY();
    double dz = aPoint2.getZ() - aPoint1.getZ();
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Geocentric coordinates of a lon/lat/height point on the given ellipsoid.
   */
  private static double[] geocentric(ILcdEllipsoid aEllipsoid, ILcdPoint aPoint) {
    // a is the semi-major axis and e2 the squared eccentricity; n is the prime vertical radius of
    // curvature, equal to a on the equator, so lon 0, lat 0, height 0 gives (a, 0, 0).
    double a = aEllipsoid.getA();
    double e2 = aEllipsoid.getE2();
    double lon = Math.toRadians(aPoint.getX());
    double lat = Math.toRadians(aPoint.getY());
    double sinLat = Math.sin(lat);
    double n = a / Math.sqrt(1 - e2 * sinLat * sinLat);
    double h = aPoint.getZ();
    return new double[]{
        (n + h) * Math.cos(lat) * Math.cos(lon),
        (n + h) * Math.cos(lat) * Math.sin(lon),
        (n * (1 - e2) + h) * sinLat
    };
  }

  private static double normalizeDegrees(double aDegrees) {
    // Java's % keeps the sign of the dividend, so negative results need the shift: -90 becomes
    // 270, and 450 becomes 90.
    double result = aDegrees % 360.0;
    return result < 0 ? result + 360.0 : result;
  }

  private List<RulerPolylineMeasurement> getMeasurements() {
    List<RulerPolylineMeasurement> result = new ArrayList<RulerPolylineMeasurement>();
    // Elements of other types are skipped; the returned list is a snapshot, so callers iterate it
    // after the read lock is released.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(model)) {
      Enumeration<?> elements = model.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (element instanceof RulerPolylineMeasurement) {
          result.add((RulerPolylineMeasurement) element);
        }
      }
    }
    return result;
  }

  /**
   * The measurements of the ruler layer, as editing candidates of the edit controller.
   */
  private List<TLspDomainObjectContext> getMeasurementContexts(ILspView aView) {
    List<TLspDomainObjectContext> result = new ArrayList<TLspDomainObjectContext>();
    // While creating, no candidates are returned, so the measurement under construction gets no
    // edit handles.
    if (isCreating()) {
      return result;
    }
    // Every candidate is offered in the BODY representation with the SELECTED paint state.
    TLspPaintRepresentationState state = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.BODY, TLspPaintState.SELECTED);
    for (RulerPolylineMeasurement measurement : getMeasurements()) {
      result.add(new TLspDomainObjectContext(measurement, aView, (ILspInteractivePaintableLayer) layer, state));
    }
    return result;
  }

  private void clearMeasurements() {
    // Removal events are collected under the write lock and fired after it is released;
    // currentMeasurement is then dropped, so isCreating turns false.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      model.removeAllElements(ILcdModel.FIRE_LATER);
    }
    model.fireCollectedModelChanges();
    currentMeasurement = null;
    fireChange();
  }

  private boolean containsLayer(ILspView aView) {
    // Compares by identity, walking the view's layers by index.
    for (int i = 0; i < aView.layerCount(); i++) {
      if (aView.getLayer(i) == layer) {
        return true;
      }
    }
    return false;
  }

  /**
   * The ruler layer is painted through the ruler's layers unless it is in the view; the handle
   * layers of both controllers always are.
   */
  private void updateLayered() {
    // Starts from empty, so repeated calls do not add layers twice.
    layered.removeAllLayers();
    if (!addLayerToView) {
      layered.addLayer(layer);
    }
    // The controllers' handle layers are copied as they are at this call.
    addLayers(createController.getLayered());
    addLayers(editController.getLayered());
  }

  private void addLayers(ILcdLayered aLayered) {
    for (int i = 0; i < aLayered.layerCount(); i++) {
      layered.addLayer(aLayered.getLayer(i));
    }
  }

  /**
   * Creates a new measurement in the ruler layer (or asks the given model where and what to create)
   * and restarts editing once a measurement is finished.
   */
  private class RulerCreateModel extends ALspCreateControllerModel {
    /**
     * May be null; each method then falls back to the ruler's own layer, representation,
     * measurement type and point counts.
     */
    private final ALspCreateControllerModel delegate;

    private RulerCreateModel(ALspCreateControllerModel aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public ILspInteractivePaintableLayer getLayer(ILspView aView) {
      return delegate != null ? delegate.getLayer(aView) : layer;
    }

    @Override
    public TLspPaintRepresentation getPaintRepresentation(ILspInteractivePaintableLayer aLayer, ILspView aView) {
      return delegate != null ? delegate.getPaintRepresentation(aLayer, aView) : super.getPaintRepresentation(aLayer, aView);
    }

    @Override
    public Object create(ILspView aView, ILspLayer aLayer) {
      // Starting a new measurement removes earlier ones unless they are kept, which also resets
      // currentMeasurement before the new one is assigned.
      if (!keepMeasurements) {
        clearMeasurements();
      }
      Object created = delegate != null ? delegate.create(aView, aLayer) : new RulerPolylineMeasurement(RulerControllerCore.this);
      // Only ruler measurements become current; an object of another type from the delegate leaves
      // currentMeasurement as it was.
      if (created instanceof RulerPolylineMeasurement) {
        currentMeasurement = (RulerPolylineMeasurement) created;
      }
      // Set whatever type was created; isCreating still requires currentMeasurement to be in the
      // model.
      creating = true;
      fireChange();
      return created;
    }

    @Override
    public void canceled(TLspEditContext aEditContext) {
      // The flag drops before the delegate and the listeners are told, so they already see the
      // creation as over.
      creating = false;
      if (delegate != null) {
        delegate.canceled(aEditContext);
      }
      fireChange();
    }

    @Override
    public void finished(TLspEditContext aEditContext) {
      creating = false;
      if (delegate != null) {
        delegate.finished(aEditContext);
      }
      fireChange();
      // The finished measurement gets edit handles.
      if (view != null) {
        editController.terminateInteraction(view);
        editController.startInteraction(view);
      }
    }

    @Override
    public int getMinimumPointCount(TLspEditContext aEditContext) {
      // Two points are the least that make one measured segment.
      return delegate != null ? delegate.getMinimumPointCount(aEditContext) : 2;
    }

    @Override
    public int getMaximumPointCount(TLspEditContext aEditContext) {
      return delegate != null ? delegate.getMaximumPointCount(aEditContext) : super.getMaximumPointCount(aEditContext);
    }
  }
}
