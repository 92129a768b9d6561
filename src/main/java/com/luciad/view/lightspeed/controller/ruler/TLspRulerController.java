package com.luciad.view.lightspeed.controller.ruler;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.view.lightspeed.controller.ruler.RulerControllerCore;
import com.luciad.internal.view.lightspeed.controller.ruler.RulerMeasurementEditor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.manipulation.ALspCreateControllerModel;
import com.luciad.view.lightspeed.controller.manipulation.TLspEditHandleStyler;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * A LightSpeed {@link com.luciad.view.controller.ILcdController Controller} that enables to measure distances.
 * The measuring behavior is determined by the selected measure mode.
 * </p>
 *
 * <p>The distances between the clicked points can optionally be enhanced with the azimuth.</p>
 *
 * <p>Geodetic measurements may optionally display equal distance circles around the measuring points.
 * Cartesian and rhumb line measurements do not display these circles.</p>
 */
public class TLspRulerController extends ALspController implements ILcdUndoableSource {

  /**
   * The measure mode.
   */
  public static enum MeasureMode {
    /**
     * Geodetic measuring.
     */
    MEASURE_GEODETIC,
    /**
     * Rhumb line measuring.
     */
    MEASURE_RHUMB,
    /**
     * Cartesian measuring.
     */
    MEASURE_CARTESIAN
  }

  /**
   * Every behavior of this controller is forwarded here; the inner subclass routes cursor, azimuth
   * and distance callbacks back so overrides in this class take effect.
   */
  private RulerControllerCore delegate;

  /**
   * Plain (non-focus) handle styler that the RulerStyler applies before adding equal distance
   * circles; replaced only through setHandleStyler.
   */
  private ILspStyler handleStyler;
  private ILspStyler focusHandleStyler;
  private RulerStyler handleRulerStyler;
  private RulerStyler focusRulerStyler;
  /**
   * Fallback cursor used whenever no cursor is set, both by getCursor and by the delegate's
   * applyCursor.
   */
  private Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Creates a new ruler controller.
   */
  public TLspRulerController() {
    this(false, null);
  }

  /**
   * Creates a new ruler controller.
   *
   * @param aAddLayerToView Indicates whether a distance measurement layer should be added to the view.
   */
  public TLspRulerController(boolean aAddLayerToView) {
    this(aAddLayerToView, null);
  }

  /**
   * Creates a new ruler controller.
   *
   * @param aAddLayerToView         Indicates whether a distance measurement layer should be added to the view.
   * @param aCreateControllerModel A model for the creation job.
   */
  public TLspRulerController(boolean aAddLayerToView, ALspCreateControllerModel aCreateControllerModel) {
    super(null);
    // The delegate must exist before any other step, since the remaining setup and every public
    // method forward to it.
    delegate = new RulerDelegate(aCreateControllerModel);
    delegate.initAddLayerToView(aAddLayerToView);

    TLspEditHandleStyler editHandleStyler = new TLspEditHandleStyler();
    // Focused point handles get a black-and-red symbol drawn with a slightly translucent white
    // modulation (alpha 0.8).
    editHandleStyler.setStyles(TLspHandleGeometryType.POINT, TLspIconStyle.newBuilder()
                                                                          .modulationColor(new java.awt.Color(1f, 1f, 1f, 0.8f))
                                                                          .icon(new TLcdSymbol(1, 8, Color.BLACK, Color.RED))
                                                                          .build());
    focusHandleStyler = editHandleStyler;
    // The non-focus handle styler starts as an unconfigured TLspEditHandleStyler.
    handleStyler = new TLspEditHandleStyler();

    // The delegate is given RulerStylers rather than the handle stylers directly, so circles can
    // be added and so later calls to setHandleStyler and setFocusHandleStyler take effect without
    // reconfiguring the delegate.
    handleRulerStyler = new RulerStyler(false);
    focusRulerStyler = new RulerStyler(true);
    handleStyler.addStyleChangeListener(handleRulerStyler);
    focusHandleStyler.addStyleChangeListener(focusRulerStyler);
    delegate.getCircleStyler().addStyleChangeListener(handleRulerStyler);
    delegate.getCircleStyler().addStyleChangeListener(focusRulerStyler);
    delegate.setEditHandleStyler(handleRulerStyler);
    delegate.setFocusEditHandleStyler(focusRulerStyler);

    setCursor(defaultCursor);
    setIcon(TLcdIconFactory.create("measure"));

    setShortDescription("Ruler: click to measure distances, double click to stop");
  }

  @Override
  public TLspPaintProgress paintImpl(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    delegate.paint(aGLDrawable, aView, aPaintPhase);
    // Painting is always reported as complete in a single pass.
    return TLspPaintProgress.COMPLETE;
  }

  @Override
  public void startInteractionImpl(ILspView aView) {
    delegate.startInteraction(aView);
  }

  @Override
  public void terminateInteractionImpl(ILspView aView) {
    delegate.terminateInteraction(aView);
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    return delegate.handleAWTEvent(aAWTEvent);
  }

  /**
   * Sets the string translator that is used to translate texts.
   *
   * @param aStringTranslator The new string translator.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // Null is rejected here, before the delegate is touched, so the translator is never replaced
    // by null.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    // The old value is read before the change so the property change event carries both values.
    ILcdStringTranslator oldStringTranslator = delegate.getStringTranslator();
    delegate.setStringTranslator(aStringTranslator);
    firePropertyChange("stringTranslator", oldStringTranslator, aStringTranslator);
  }

  /**
   * Returns the string translator that is used to translate texts.
   *
   * @return The string translator.
   */
  public ILcdStringTranslator getStringTranslator() {
    return delegate.getStringTranslator();
  }

  public ALspRulerMeasurement getCurrentMeasurement() {
    return delegate.getCurrentMeasurement();
  }

  /**
   * Adds a change listener to this controller.
   *
   * @param aListener The change listener to add.
   */
  public void addChangeListener(ILcdChangeListener aListener) {
    delegate.addChangeListener(aListener);
  }

  /**
   * Removes a change listener from this controller.
   *
   * @param aListener The change listener to remove.
   */
  public void removeChangeListener(ILcdChangeListener aListener) {
    delegate.removeChangeListener(aListener);
  }

  public boolean isAddLayerToView() {
    return delegate.isAddLayerToView();
  }

  public boolean isKeepLayer() {
    return delegate.isKeepLayer();
  }

  /**
   * Sets whether the distance measurement layer should be kept (<code>true</code>) or removed (<code>false</code>).
   *
   * @param aKeepLayer <code>true</code> if this controller should keep the layer, <code>false</code> otherwise.
   */
  public void setKeepLayer(boolean aKeepLayer) {
    delegate.setKeepLayer(aKeepLayer);
  }

  public boolean isKeepMeasurements() {
    return delegate.isKeepMeasurements();
  }

  /**
   * Sets whether the measurements should be kept after creating the measurement.
   *
   * @param aKeepMeasurements <code>true</code> if the measurements should be kept, <code>false</code> otherwise.
   */
  public void setKeepMeasurements(boolean aKeepMeasurements) {
    delegate.setKeepMeasurements(aKeepMeasurements);
  }

  @Override
  public ILcdLayered getLayered() {
    return delegate.getLayered();
  }

  /**
   * Returns the measure mode.
   *
   * @return The measure mode.
   */
  public MeasureMode getMeasureMode() {
    return delegate.getMeasureMode();
  }

  /**
   * Sets the measure mode.
   *
   * @param aMeasureMode The measure mode.
   */
  public void setMeasureMode(MeasureMode aMeasureMode) {
    // The old mode is captured before setting so listeners receive old and new values.
    MeasureMode oldMode = delegate.getMeasureMode();
    delegate.setMeasureMode(aMeasureMode);
    firePropertyChange("measureMode", oldMode, aMeasureMode);
  }

  public ILspStyler getLineStyler() {
    return delegate.getLineStyler();
  }

  public void setLineStyler(ILspStyler aLineStyler) {
    delegate.setLineStyler(aLineStyler);
  }

  public void setLineStyler(TLspPaintState aPaintState, ILspStyler aLineStyler) {
    delegate.setLineStyler(aPaintState, aLineStyler);
  }

  public boolean isDisplayEqualDistanceCircles() {
    return delegate.isDisplayEqualDistanceCircles();
  }

  public void setDisplayEqualDistanceCircles(boolean aDisplayEqualDistanceCircles) {
    delegate.setDisplayEqualDistanceCircles(aDisplayEqualDistanceCircles);
  }

  /**
   * Returns the styler that styles the equal distance circles around points in a ruler measurement.
   * @return the styler that styles the equal distance circles in the ruler controller
   */
  public ILspCustomizableStyler getCircleStyler() {
    return delegate.getCircleStyler();
  }

  /**
   * Sets the styler that styles the equal distance circles around points in a ruler measurement.
   * @param aCircleStyler the new equal distance circle styler
   */
  public void setCircleStyler(ILspCustomizableStyler aCircleStyler) {
    ILspCustomizableStyler oldCircleStyler = delegate.getCircleStyler();
    delegate.setCircleStyler(aCircleStyler);
    handleRulerStyler.switchSource(oldCircleStyler, aCircleStyler);
    focusRulerStyler.switchSource(oldCircleStyler, aCircleStyler);
  }

  public ILspStyler getLabelStyler() {
    return delegate.getLabelStyler();
  }

  public ILspStyler getLabelStyler(TLspPaintState aPaintState) {
    return delegate.getLabelStyler(aPaintState);
  }

  /**
   * Configures the style of the measurement label.
   *
   * @param aLabelStyler a styler.
   */
  public void setLabelStyler(ILspStyler aLabelStyler) {
    delegate.setLabelStyler(aLabelStyler);
  }

  /**
   * Configures the style of the measurement label.
   *
   * @param aState       the state for which this styler will be added.
   * @param aLabelStyler a styler.
   */
  public void setLabelStyler(TLspPaintState aState, ILspStyler aLabelStyler) {
    delegate.setLabelStyler(aState, aLabelStyler);
  }

  /**
   * Configures the style of the edit handles of this controller.
   * @param aHandleStyler the new edit handle style.
   */
  public void setHandleStyler(ILspStyler aHandleStyler) {
    // Read on every style call by the non-focus RulerStyler, so the change applies at the next
    // styling pass.
    ILspStyler oldStyler = handleStyler;
    handleStyler = aHandleStyler;
    handleRulerStyler.switchSource(oldStyler, aHandleStyler);
  }

  /**
   * Returns the configured styler of the edit handles of this controller.
   * @return the configured styler of the edit handles of this controller.
   */
  public ILspStyler getHandleStyler() {
    return handleStyler;
  }

  /**
   * Configures the style of the edit handles currently in focus of this controller.
   * @param aFocusHandleStyler the new edit handle style.
   */
  public void setFocusHandleStyler(ILspStyler aFocusHandleStyler) {
    // Read on every style call by the focus RulerStyler.
    ILspStyler oldStyler = focusHandleStyler;
    focusHandleStyler = aFocusHandleStyler;
    focusRulerStyler.switchSource(oldStyler, aFocusHandleStyler);
  }

  /**
   * Returns the configured focus edit handle style of this controller.
   * @return the configured focus edit handle style of this controller.
   */
  public ILspStyler getFocusHandleStyler() {
    return focusHandleStyler;
  }

  public boolean isDisplayAzimuth() {
    return delegate.isDisplayAzimuth();
  }

  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    delegate.setDisplayAzimuth(aDisplayAzimuth);
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    delegate.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    delegate.removeUndoableListener(aUndoableListener);
  }

  /**
   * Calculates the azimuth for the specified points according to the coordinates system.
   *
   * @param aPoint1       First point.
   * @param aPoint2       Second point.
   * @param aReference    Reference for the points.
   * @param aMeasureModus Coordinate system used. Can be geodetic, rhumbline, cartesian.
   * @return The azimuth for the specified points.
   */
  protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureModus) {
    // The delegate calls this method back through RulerDelegate, so an override here changes the
    // azimuths the ruler displays.
    return delegate.calculateDefaultAzimuth(aPoint1, aPoint2, aReference, aMeasureModus);
  }

  /**
   * Calculates the distances between the specified points according to the coordinates system.
   *
   * @param aPoint1       First point.
   * @param aPoint2       Second point.
   * @param aReference    Reference for the points.
   * @param aMeasureModus Coordinate system used. Can be geodetic, rhumbline, cartesian.
   * @return The distance between the specified points.
   */
  protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureModus) {
    // The delegate calls this method back through RulerDelegate, so an override here changes the
    // measured distances.
    return delegate.calculateDefaultDistance(aPoint1, aPoint2, aReference, aMeasureModus);
  }

  /**
   * Returns whether this controller is in creating state.
   *
   * @return <code>true</code> if the controller is creating an object, <code>false</code> otherwise.
   */
  public boolean isCreating() {
    return delegate.isCreating();
  }

  /**
   * Finishes the current measurement.
   */
  public void finish() {
    delegate.finish();
  }

  /**
   * Cancels the current measurement.
   */
  public void cancel() {
    delegate.cancel();
  }

  TLspLayer getLayer() {
    return delegate.getLayer();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Cursor getCursor() {
    // A null cursor from the superclass falls back to the crosshair default, so this never returns
    // null.
    Cursor cursor = super.getCursor();
    if (cursor == null) {
      cursor = defaultCursor;
    }
    return cursor;
  }

  //
  // Inner classes
  //

  private class RulerDelegate extends RulerControllerCore {

    public RulerDelegate(ALspCreateControllerModel aCreateControllerModel) {
      super(aCreateControllerModel);
    }

    @Override
    protected void applyCursor(Cursor aNewCursor) {
      // A null cursor from the core is replaced by the default, so the controller cursor is never
      // cleared.
      TLspRulerController.this.setCursor(aNewCursor == null ? defaultCursor : aNewCursor);
    }

    @Override
    public double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureMode) {
      // Dispatches through the outer class so subclasses overriding calculateAzimuth are honored.
      return TLspRulerController.this.calculateAzimuth(aPoint1, aPoint2, aReference, aMeasureMode);
    }

    @Override
    public double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aReference, MeasureMode aMeasureMode) {
      // Dispatches through the outer class so subclasses overriding calculateDistance are honored.
      return TLspRulerController.this.calculateDistance(aPoint1, aPoint2, aReference, aMeasureMode);
    }
  }

  /**
   * Styles edit handles with the configured handle styler and, in geodetic mode with circles
   * enabled, adds equal distance circles around the neighbouring points.
   */
  private class RulerStyler extends ALspStyler implements ILspStyleChangeListener {

    private boolean focus = false;

    public RulerStyler(boolean aFocus) {
      this.focus = aFocus;
    }

    private void switchSource(ILspStyler aOld, ILspStyler aNew) {
      if (aOld != null) {
        aOld.removeStyleChangeListener(this);
      }
      if (aNew != null) {
        aNew.addStyleChangeListener(this);
      }
      fireStyleChangeEvent(null, null, null);
    }

    /**
     * Only enabled customizable circle styles are added; if none are enabled the list stays empty
     * and the geometry is submitted with no styles.
     */
    private void addCircleStyles(ArrayList<ALspStyle> aStylesSFCT) {
      Collection<TLspCustomizableStyle> cStyles = delegate.getCircleStyler().getStyles();
      for (TLspCustomizableStyle cStyle : cStyles) {
        if (cStyle.isEnabled()) {
          aStylesSFCT.add(cStyle.getStyle());
        }
      }
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      // The handle styling is done first, for every object, regardless of measure mode.
      if (focus) {
        focusHandleStyler.style(aObjects, aStyleCollector, aContext);
      } else {
        handleStyler.style(aObjects, aStyleCollector, aContext);
      }

      // Filled lazily once and then shared by every circle submitted in this call.
      ArrayList<ALspStyle> styles = new ArrayList<>();
      for (Object o : aObjects) {
        // Circles appear only for geodetic measurements, matching the class contract that rhumb
        // and cartesian modes show none.
        if (o instanceof RulerMeasurementEditor.DelegatingEditHandle && delegate.getMeasureMode() == MeasureMode.MEASURE_GEODETIC && delegate.isDisplayEqualDistanceCircles()) {
          ILcdPointList pointList = (ILcdPointList) ((RulerMeasurementEditor.DelegatingEditHandle) o).getGeometry();
          ALspRulerMeasurement measurement = (ALspRulerMeasurement) ((RulerMeasurementEditor.DelegatingEditHandle) o).getGeometry();
          ILcdModel model = delegate.getModel();
          if (focus) {
            RulerMeasurementEditor.IndexedEditHandle handle = (RulerMeasurementEditor.IndexedEditHandle) o;
            int index = handle.getIndex();
            // Point list and segments are read under the model read lock so they stay consistent
            // while circles are built.
            try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
              TLcdShapeList shapeList = new TLcdShapeList();
              // A focused handle at index i gets a circle around point i-1 (if i >= 1) and around
              // point i+1 (if not last); e.g. index 0 of 3 points yields only the forward circle.
              if (index >= 1 && index < pointList.getPointCount()) {
                ILcdShape circle = createCircle(pointList, measurement, index, true);
                shapeList.addShape(circle);
              }
              if (index < pointList.getPointCount() - 1) {
                ILcdShape circle = createCircle(pointList, measurement, index, false);
                shapeList.addShape(circle);
              }
              if (shapeList.getShapeCount() > 0) {
                if (styles.isEmpty()) {
                  addCircleStyles(styles);
                }
                aStyleCollector.object(o).geometry(shapeList).styles(styles).submit();
              }
            }
          } else if (o instanceof RulerMeasurementEditor.CreateEditHandle) {
            try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
              // During creation the circle is drawn around the second-to-last point through the
              // last one; with fewer than two points there is nothing to measure.
              if (pointList.getPointCount() >= 2) {
                ILcdShape circle = createCircle(pointList, measurement, pointList.getPointCount() - 1, true);
                if (styles.isEmpty()) {
                  addCircleStyles(styles);
                }
                aStyleCollector.object(o).geometry(circle).styles(styles).submit();
              }
            }
          }
        }
      }
    }

    /**
     * Creates an equal distance circle around the neighbouring point of the indicated point.
     */
    private ILcdShape createCircle(ILcdPointList aPointList, ALspRulerMeasurement measurement, int aIndex, boolean aBackwards) {
      // Always uses the core's geodetic reference ellipsoid, independent of the model reference.
      ILcdEllipsoid ellipsoid = RulerControllerCore.geodeticReference.getGeodeticDatum().getEllipsoid();
      ILcdPoint center = aPointList.getPoint(aBackwards ? aIndex - 1 : aIndex + 1);
      ILcdPoint startPoint = aPointList.getPoint(aIndex);
      // Forward azimuth is in radians and converted to degrees; the ellipse rotation is 90 minus
      // it, e.g. an azimuth of 30 degrees gives 60.
      double azimuth = ellipsoid.forwardAzimuth2D(center, startPoint) * (180 / Math.PI);
      double angle = 90 - azimuth;
      // After this the index names the segment between center and start point: for backwards i,
      // segment i-1 joins points i-1 and i.
      aIndex = aBackwards ? aIndex - 1 : aIndex;
      List<ALspRulerMeasurement.Segment> rulerSegments = measurement.getSegments();
      // If that segment does not exist yet the radius is 0 instead of failing on the list index.
      double distance = aIndex >= rulerSegments.size() ? 0 : rulerSegments.get(aIndex).getLength();
      // Equal radii make the ellipse a circle whose radius is the segment length.
      TLcdLonLatEllipse ellipseInWorldReference = new TLcdLonLatEllipse(center, distance, distance, angle, ellipsoid);
      return ellipseInWorldReference;
    }

    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      // Forwards style changes to this styler's own listeners unchanged.
      fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
    }

  }
}
