/*
 * Runs the interaction and measuring behind a GXY ruler controller. The owning controller forwards
 * startInteraction, terminateInteraction, paint and mouse calls here. A press picks the edit
 * controller when it touches a measurement and the new controller otherwise, and the active
 * controller is started on a RulerGXYView made by this class. Measurements are recalculated
 * through the calculate hooks and report back through polylineChanged, which fires measurement
 * events. Setters store a value, fire a property change with the ruler controller as source and
 * mostly repaint through updateView; the layer is built lazily by getLayer.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;
import com.luciad.view.gxy.controller.TLcdGXYEditController2;
import com.luciad.view.gxy.controller.TLcdGXYNewController2;
import com.luciad.view.gxy.painter.TLcdGXYHaloPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.map.TLcdAdvancedMapRulerController;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

/**
 * Does the work of the GXY ruler controllers: it holds the ruler layer with the measurements
 * ({@link AdvancedMapRulerPolyline}s in a lon/lat model), the controller that creates
 * measurements and the one that edits them (one of them is active at a time, chosen by the
 * location of a press), the measuring (geodetic, rhumb line or projection plane distances and
 * azimuths) and the settings of the ruler, whose changes are fired as property changes.
 * <p/>
 * The layer, painters, editor and measurements are made through protected hooks that the ruler
 * controllers route to their own overridable methods; the default work is done by the
 * <code>createDefault...</code>, <code>calculateDefault...</code> and
 * <code>recalculateDefaultMeasurements</code> methods.
 */
public class RulerSupport {

  /**
   * Mode values tested by the distance, azimuth and curve code. Only rhumb line and projection
   * plane are tested explicitly, so any other value is measured geodetically.
   */
  private static final int MEASURE_GEODETIC = 0;
  private static final int MEASURE_RHUMBLINE = 1;
  private static final int MEASURE_PROJECTION_PLANE = 2;

  /**
   * The source of every property change and measurement event.
   */
  private final ILcdGXYController rulerController;
  private final PropertyChangeSupport propertyChangeSupport;
  /**
   * Copied before each firing, so a listener may add or remove listeners while it is being told.
   */
  private final List<TLcdAdvancedMapRulerController.MeasurementChangeListener> measurementListeners =
      new ArrayList<TLcdAdvancedMapRulerController.MeasurementChangeListener>();

  /**
   * Non-null only between startInteraction and terminateInteraction; paint, updateView,
   * findMeasurementAt and the controller start and stop calls do nothing while it is null.
   */
  private ILcdGXYView gxyView;
  /**
   * Made again by each startInteraction, or lazily by getRulerGXYView. Active controllers are
   * started and stopped on it, never on gxyView itself.
   */
  private RulerGXYView rulerGXYView;
  private TLcdGXYLayer layer;
  /**
   * Set when createDefaultGXYLayer runs; the halo setters reach it only after that, and until then
   * the halo fields hold the values it starts with.
   */
  private TLcdGXYHaloPainter haloPainter;

  private ILcdGXYController editController;
  private ILcdGXYController newController;
  /**
   * Null until a controller is chosen; until then getActiveController reports the new controller,
   * or the edit controller when there is no new one.
   */
  private ILcdGXYController activeController;
  /**
   * Handed out by getNewControllerModel and getControllerModel; both models create
   * AdvancedMapRulerPolyline instances that are given this support.
   */
  private ALcdGXYNewControllerModel2 newControllerModel = new RulerNewControllerModel();
  private ALcdGXYNewControllerModel controllerModel = new RulerControllerModel();
  /**
   * Given to the edit controller made in the constructor; setSnappables only replaces this field,
   * and that controller keeps the list it got.
   */
  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();

  /**
   * Read by the getMeasurement methods, set by polylineChanged and cleared with the model. It may
   * be a polyline not yet in the model, which is why recalculation checks it separately.
   */
  private AdvancedMapRulerPolyline measurement;
  /**
   * The last pointer location in view pixels, from press, move and new-point calls.
   */
  private Point pointerLocation;

  /**
   * Starts as geodetic; setMeasureMode recalculates all measurements because distances and
   * azimuths depend on it.
   */
  private int measureMode = MEASURE_GEODETIC;
  private Format distanceFormat = new TLcdDistanceFormat();
  private Format azimuthFormat = new DecimalFormat("0.0\u00b0");
  private boolean drawEqualDistanceCurve = true;
  private ILcdGXYPainterStyle lineStyle = new TLcdG2DLineStyle(Color.red, Color.yellow);
  private boolean displayAzimuth = false;
  private boolean haloEnabled = false;
  private int haloThickness = 1;
  private Color haloColor = Color.white;
  private boolean preserveMeasurement = false;
  private boolean allowMultipleMeasurements = false;
  private boolean addGXYLayerToGXYView = false;
  private boolean removeGXYLayerFromGXYView = true;
  /**
   * The label settings are copied into a RulerLabelPainter once, by configureLabelPainter, when
   * the layer is built; after that the painter follows changes through the property change
   * listener added at the same time.
   */
  private int labelAlignment = 0;
  private Font totalDistanceLabelFont = new Font("Dialog", Font.BOLD, 12);
  private Font segmentLabelFont = new Font("Dialog", Font.PLAIN, 11);
  private boolean labelFontBorder = false;
  private Color labelForeground = Color.black;
  private Color labelBackground = Color.white;
  private Color labelSelectionColor = Color.red;
  private boolean labelFrame = false;
  private boolean labelRotationAllowed = true;
  private boolean labelFilled = false;
  private int labelVGap = 0;
  /**
   * Null by default, so no hot point is painted until an icon is set.
   */
  private ILcdIcon hotPointIcon;

  /**
   * Creates the support of the given ruler controller, which is the source of the fired events.
   * The layer is made on first use, through {@link #createGXYLayer()}.
   */
  public RulerSupport(ILcdGXYController aRulerController) {
    rulerController = aRulerController;
    // Events name the ruler controller, not this support, as their source.
    propertyChangeSupport = new PropertyChangeSupport(aRulerController);
    // An edit controller is installed from the start, so selectControllerAt always has one to fall
    // back to; it shares the snappables list.
    TLcdGXYEditController2 edit_controller = new TLcdGXYEditController2();
    edit_controller.setSnappables(snappables);
    // No listener exists yet, so this property change reaches no one. activeController stays null
    // because there was no old edit controller to replace.
    setGXYEditController(edit_controller);
  }

  //////// Hooks, routed by the ruler controllers to their overridable methods.

  /**
   * The sensitivity in pixels for finding a measurement under the pointer; -1 for the default.
   */
  protected int getSensitivity() {
    // A negative value leaves the context's own sensitivity unchanged in findMeasurementAt.
    return -1;
  }

  /**
   * Called by setMeasureMode; the default recalculates every measurement in the model, plus the
   * current one.
   */
  protected void recalculateMeasureMents() {
    recalculateDefaultMeasurements();
  }

  /**
   * Called once, by getLayer, on first use.
   */
  protected TLcdGXYLayer createGXYLayer() {
    return createDefaultGXYLayer();
  }

  protected ILcdGXYPainter createGXYPolylinePainter() {
    return createDefaultGXYPolylinePainter();
  }

  protected ILcdGXYEditor createGXYPolylineEditor() {
    return createDefaultGXYPolylineEditor();
  }

  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    return createDefaultGXYEqualDistanceCurvePainter();
  }

  protected ILcdGXYLabelPainter createGXYLabelPainter() {
    return createDefaultGXYLabelPainter();
  }

  protected ILcdGXYLayerLabelPainter createGXYLayerLabelPainter() {
    return createDefaultGXYLayerLabelPainter();
  }

  /**
   * The equal-distance curve painter takes its radius from this hook, so an override changes the
   * curve as well.
   */
  protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasureMode,
                                     ILcdGXYContext aGXYContext) {
    return calculateDefaultDistance(aPoint1, aPoint2, aGeoReference, aMeasureMode, aGXYContext);
  }

  protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasureMode,
                                    ILcdGXYContext aGXYContext) {
    return calculateDefaultAzimuth(aPoint1, aPoint2, aGeoReference, aMeasureMode, aGXYContext);
  }

  //////// Default implementations.

  /**
   * A layer with an empty lon/lat model, painted by a {@link RulerPainter} around the polyline
   * painter (with azimuth arrows and an optional halo) and the equal-distance curve painter,
   * edited by the polyline editor and labeled by the label painter.
   */
  public TLcdGXYLayer createDefaultGXYLayer() {
    // The model's reference is geodetic, so measurement points are lon/lat;
    // getMeasurementGeoReference casts this reference to ILcdGeoReference.
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Ruler", "Ruler"));
    TLcdGXYLayer ruler_layer = new TLcdGXYLayer(model, "Ruler");
    // Selectable and editable, so the edit controller can pick measurement points and move them.
    ruler_layer.setSelectable(true);
    ruler_layer.setEditable(true);

    // The polyline painter is wrapped in an AzimuthRulerPainter and then in the halo painter. The
    // halo painter is kept in a field so the halo setters can reach it later.
    haloPainter = new TLcdGXYHaloPainter((ILcdGXYPainter) new AzimuthRulerPainter(this, createGXYPolylinePainter()), haloColor, haloThickness);
    haloPainter.setHaloEnabled(haloEnabled);
    ruler_layer.setGXYPainterProvider(new RulerPainter(this, haloPainter, createGXYEqualDistanceCurvePainter()));

    // A null editor leaves the layer without an editor provider.
    final ILcdGXYEditor editor = createGXYPolylineEditor();
    if (editor instanceof ILcdGXYEditorProvider) {
      ruler_layer.setGXYEditorProvider((ILcdGXYEditorProvider) editor);
    } else if (editor != null) {
      ruler_layer.setGXYEditorProvider(new ILcdGXYEditorProvider() {
        public ILcdGXYEditor getGXYEditor(Object aObject) {
          editor.setObject(aObject);
          return editor;
        }

        // clone returns the same adapter, so every copy shares the one editor, which is pointed at
        // each object before it is returned.
        public Object clone() {
          return this;
        }
      });
    }

    ILcdGXYLabelPainter label_painter = createGXYLabelPainter();
    // Only a RulerLabelPainter gets the ruler's label settings and a listener that keeps them
    // current; any other label painter is used as it is.
    if (label_painter instanceof RulerLabelPainter) {
      RulerLabelPainter ruler_label_painter = (RulerLabelPainter) label_painter;
      configureLabelPainter(ruler_label_painter);
      addPropertyChangeListener(new DistancesPropertyListener(ruler_label_painter));
    }
    // A plain label painter is adapted as the editor is. The layer is labeled only when there is
    // some label painter.
    if (label_painter instanceof ILcdGXYLabelPainterProvider) {
      ruler_layer.setGXYLabelPainterProvider((ILcdGXYLabelPainterProvider) label_painter);
      ruler_layer.setLabeled(true);
    } else if (label_painter != null) {
      final ILcdGXYLabelPainter painter = label_painter;
      ruler_layer.setGXYLabelPainterProvider(new ILcdGXYLabelPainterProvider() {
        public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
          painter.setObject(aObject);
          return painter;
        }

        // As for the editor adapter, copies share the single label painter.
        public Object clone() {
          return this;
        }
      });
      ruler_layer.setLabeled(true);
    } else {
      ruler_layer.setLabeled(false);
    }
    // With a null layer label painter, the layer keeps the one it already has.
    ILcdGXYLayerLabelPainter layer_label_painter = createGXYLayerLabelPainter();
    if (layer_label_painter != null) {
      ruler_layer.setGXYLayerLabelPainter(layer_label_painter);
    }
    return ruler_layer;
  }

  /**
   * Copies every label setting once; later changes reach the painter through the property change
   * listener added next to this call.
   */
  private void configureLabelPainter(RulerLabelPainter aLabelPainter) {
    aLabelPainter.setDistanceFormat(distanceFormat);
    aLabelPainter.setAzimuthFormat(azimuthFormat);
    aLabelPainter.setAlignment(labelAlignment);
    aLabelPainter.setBackground(labelBackground);
    aLabelPainter.setForeground(labelForeground);
    aLabelPainter.setFilled(labelFilled);
    aLabelPainter.setSegmentFont(segmentLabelFont);
    aLabelPainter.setTotalFont(totalDistanceLabelFont);
    aLabelPainter.setFrame(labelFrame);
    aLabelPainter.setRotationAllowed(labelRotationAllowed);
    aLabelPainter.setSelectionColor(labelSelectionColor);
    aLabelPainter.setVGap(labelVGap);
    aLabelPainter.setFontBorder(labelFontBorder);
    aLabelPainter.setDisplayAzimuth(displayAzimuth);
  }

  /**
   * A polyline point list painter, which is its own editor, in the ruler's line style.
   */
  public ILcdGXYPainter createDefaultGXYPolylinePainter() {
    // The painter and the editor are separate instances that get the line style current at
    // creation. setLineStyle only replaces the field, which the equal-distance curve painter reads
    // at each paint.
    TLcdGXYPointListPainter painter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    painter.setLineStyle(lineStyle);
    return painter;
  }

  /**
   * A polyline point list painter used as the editor of the measurements.
   */
  public ILcdGXYEditor createDefaultGXYPolylineEditor() {
    TLcdGXYPointListPainter editor = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    editor.setLineStyle(lineStyle);
    return editor;
  }

  /**
   * Paints the curve of the points at the distance of the last segment from its start point.
   */
  public ILcdGXYPainter createDefaultGXYEqualDistanceCurvePainter() {
    return new EqualDistanceCurvePainter();
  }

  public ILcdGXYLabelPainter createDefaultGXYLabelPainter() {
    return new RulerLabelPainter();
  }

  public ILcdGXYLayerLabelPainter createDefaultGXYLayerLabelPainter() {
    return new TLcdGXYLayerLabelPainter();
  }

  /**
   * The distance in meters: along the geodesic or the rhumb line of the ellipsoid of the
   * reference, or the Euclidean distance between the world points in the projection plane.
   */
  public double calculateDefaultDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasureMode,
                                         ILcdGXYContext aGXYContext) {
    // Projection plane measuring needs the model-to-world transformation. Without a context or
    // transformation, the mode falls through to the geodesic branch below.
    if (aMeasureMode == MEASURE_PROJECTION_PLANE && aGXYContext != null && aGXYContext.getModelXYWorldTransformation() != null) {
      try {
        TLcdXYPoint world1 = new TLcdXYPoint();
        TLcdXYPoint world2 = new TLcdXYPoint();
        ILcdModelXYWorldTransformation m2w = aGXYContext.getModelXYWorldTransformation();
        m2w.modelPoint2worldSFCT(aPoint1, world1);
        m2w.modelPoint2worldSFCT(aPoint2, world2);
        // In world units of the view's projection: world points (0,0) and (3,4) give 5.
        return Math.hypot(world2.getX() - world1.getX(), world2.getY() - world1.getY());
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
    }
    // Every mode other than rhumb line, including an unknown value, is measured along the
    // geodesic.
    ILcdEllipsoid ellipsoid = getEllipsoid(aGeoReference);
    if (aMeasureMode == MEASURE_RHUMBLINE) {
      return ellipsoid.rhumblineDistance(aPoint1, aPoint2);
    }
    return ellipsoid.geodesicDistance(aPoint1, aPoint2);
  }

  /**
   * The azimuth in degrees clockwise from north, from 0 to 360: of the geodesic or rhumb line of
   * the ellipsoid, or of the world vector (with the world y axis as north) in the projection plane.
   */
  public double calculateDefaultAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasureMode,
                                        ILcdGXYContext aGXYContext) {
    double azimuth;
    if (aMeasureMode == MEASURE_PROJECTION_PLANE && aGXYContext != null && aGXYContext.getModelXYWorldTransformation() != null) {
      try {
        TLcdXYPoint world1 = new TLcdXYPoint();
        TLcdXYPoint world2 = new TLcdXYPoint();
        ILcdModelXYWorldTransformation m2w = aGXYContext.getModelXYWorldTransformation();
        m2w.modelPoint2worldSFCT(aPoint1, world1);
        m2w.modelPoint2worldSFCT(aPoint2, world2);
        // atan2 takes dx first and dy second, so the angle runs clockwise from the world y axis.
        // dx = 1, dy = 0 gives 90; dx = 0, dy = -1 gives 180.
        azimuth = Math.toDegrees(Math.atan2(world2.getX() - world1.getX(), world2.getY() - world1.getY()));
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
    } else if (aMeasureMode == MEASURE_RHUMBLINE) {
      // The ellipsoid results are treated as radians and converted to degrees, as in the
      // projection branch.
      azimuth = Math.toDegrees(getEllipsoid(aGeoReference).rhumblineAzimuth2D(aPoint1, aPoint2));
    } else {
      azimuth = Math.toDegrees(getEllipsoid(aGeoReference).forwardAzimuth2D(aPoint1, aPoint2));
    }
    // % keeps the sign of the dividend, so -90 stays -90 and is then shifted to 270, while 450
    // becomes 90.
    azimuth = azimuth % 360.0;
    return azimuth < 0 ? azimuth + 360.0 : azimuth;
  }

  /**
   * Falls back to TLcdEllipsoid.DEFAULT when there is no reference or no datum, as happens for the
   * curve painter when its layer's reference is not geographic.
   */
  private static ILcdEllipsoid getEllipsoid(ILcdGeoReference aGeoReference) {
    if (aGeoReference != null && aGeoReference.getGeodeticDatum() != null) {
      return aGeoReference.getGeodeticDatum().getEllipsoid();
    }
    return TLcdEllipsoid.DEFAULT;
  }

  /**
   * Recalculates the distances and azimuths of all measurements.
   */
  public void recalculateDefaultMeasurements() {
    // Nothing exists before the layer is built, and this method does not build it.
    if (layer == null) {
      return;
    }
    Enumeration elements = layer.getModel().elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof AdvancedMapRulerPolyline) {
        ((AdvancedMapRulerPolyline) element).recalculateAll();
      }
    }
    // The current measurement may not be in the model yet, for example while it is being created.
    // It is recalculated here, but not a second time when the model holds it.
    if (measurement != null && !containsElement(measurement)) {
      measurement.recalculateAll();
    }
  }

  /**
   * Same as {@link #recalculateDefaultMeasurements()}.
   */
  public void doRecalculateMeasurements() {
    // Bypasses the recalculateMeasureMents hook and always runs the default.
    recalculateDefaultMeasurements();
  }

  /**
   * The context in which the measurements are calculated: the ruler layer in the view the ruler
   * interacts with (an empty context when it does not interact). The measurements pass it, with
   * the measure mode, to {@link #calculateDistance} and {@link #calculateAzimuth}.
   */
  public ILcdGXYContext getRulerMode() {
    return getMeasurementContext();
  }

  private ILcdGXYContext getMeasurementContext() {
    // A new context on each call; without a view it is returned as constructed, with no layer or
    // view set.
    TLcdGXYContext context = new TLcdGXYContext();
    if (gxyView != null) {
      context.resetFor(getLayer(), getRulerGXYView());
    }
    return context;
  }

  //////// Interaction.

  public void startInteraction(ILcdGXYView aGXYView) {
    // gxyView is set before the RulerGXYView is made, and a new ruler view is made for every
    // interaction.
    gxyView = aGXYView;
    rulerGXYView = new RulerGXYView(this);
    // The layer is added only when the setting asks for it and the view does not hold it yet;
    // getLayer builds the layer here if needed.
    if (isAddGXYLayerToGXYView() && !aGXYView.containsLayer(getLayer())) {
      aGXYView.addGXYLayer(getLayer());
    }
    // The first interaction starts with the new controller, or with the edit controller when there
    // is none; a controller chosen earlier is kept.
    if (activeController == null) {
      activeController = newController != null ? newController : editController;
    }
    if (activeController != null) {
      activeController.startInteraction(getRulerGXYView());
    }
  }

  public void terminateInteraction(ILcdGXYView aGXYView) {
    // The active controller is stopped on the ruler view before the layer is removed and gxyView
    // is cleared.
    if (activeController != null) {
      activeController.terminateInteraction(getRulerGXYView());
    }
    // Removed only when both the add and the remove settings are on.
    if (isAddGXYLayerToGXYView() && isRemoveGXYLayerFromGXYView() && aGXYView.containsLayer(getLayer())) {
      aGXYView.removeLayer(getLayer());
    }
    // Without preserveMeasurement, the model is emptied and the current measurement dropped, which
    // fires a measurement change.
    if (!isPreserveMeasurement()) {
      clearMeasurements();
    }
    aGXYView.repaint();
    // Cleared last; from here until the next startInteraction, paint, updateView and
    // findMeasurementAt do nothing.
    gxyView = null;
  }

  private void clearMeasurements() {
    if (layer != null) {
      // The removals are collected and then fired as one batch by the next line.
      layer.getModel().removeAllElements(ILcdModel.FIRE_LATER);
      layer.getModel().fireCollectedModelChanges();
    }
    // Runs even when the layer was never built, so the current measurement is always dropped.
    setMeasurement(null);
  }

  /**
   * Paints the measurements (when the layer is not painted by the view) and what the active
   * controller paints.
   */
  public void paint(Graphics aGraphics) {
    if (gxyView == null) {
      return;
    }
    // When the view paints the ruler layer itself, painting it here would draw it twice. Otherwise
    // it is painted in three passes: all bodies, then selected bodies with handles, then labels if
    // labeled.
    if (!(isAddGXYLayerToGXYView() && gxyView.containsLayer(getLayer()))) {
      int mode = ILcdGXYLayer.ALL | ILcdGXYLayer.BODIES;
      getLayer().paint(aGraphics, mode, getRulerGXYView());
      getLayer().paint(aGraphics, ILcdGXYLayer.SELECTION | ILcdGXYLayer.BODIES | ILcdGXYLayer.HANDLES, getRulerGXYView());
      if (getLayer().isLabeled()) {
        getLayer().paint(aGraphics, ILcdGXYLayer.ALL | ILcdGXYLayer.LABELS, getRulerGXYView());
      }
    }
    // The active controller paints last, on top of the measurements.
    if (activeController != null) {
      activeController.paint(aGraphics);
    }
  }

  public void onMousePressed(Point aLocation) {
    // A press is where the choice between the edit and new controllers is made.
    pointerLocation = aLocation;
    selectControllerAt(aLocation);
  }

  public void onMouseMoved(Point aLocation) {
    pointerLocation = aLocation;
    // The equal-distance curve follows the pointer only while a measurement is being created, so
    // only then does a move repaint the view.
    if (isDrawEqualDistanceCurve() && gxyView != null && isCreating()) {
      gxyView.repaint();
    }
  }

  /**
   * Records the location of a point that was just added to a measurement under creation and
   * repaints the view, so the measurement and its labels follow it.
   */
  public void processNewPointLocation(Point aLocation) {
    pointerLocation = aLocation;
    // newControllerModel is set at construction and never reassigned in this class, so this
    // repaints whenever an interaction is running.
    if (newControllerModel != null && gxyView != null) {
      updateView();
    }
  }

  /**
   * Makes the edit controller active when the location touches a measurement (and none is being
   * created), else the new controller.
   */
  public void selectControllerAt(Point aLocation) {
    // While a measurement is being created, the new controller keeps the interaction whatever lies
    // under the press.
    if (isCreating()) {
      return;
    }
    ILcdGXYController controller = newController;
    // The edit controller wins when there is no new controller or when the press touches a
    // measurement. A press on an existing line edits it; a press on empty map starts a new
    // measurement.
    if (editController != null && (controller == null || findMeasurementAt(aLocation) != null)) {
      controller = editController;
    }
    setActiveController(controller);
  }

  private boolean isCreating() {
    // Creating means the new controller is active and, as a TLcdGXYNewController2, has something
    // to undo, which is taken as points already placed.
    return activeController != null && activeController == newController &&
           newController instanceof TLcdGXYNewController2 && ((TLcdGXYNewController2) newController).canUndo();
  }

  private Object findMeasurementAt(Point aLocation) {
    if (gxyView == null || aLocation == null) {
      return null;
    }
    // A context for the ruler layer in the ruler view, moved to the press location for the
    // painters' hit tests.
    TLcdGXYContext context = new TLcdGXYContext();
    context.resetFor(getLayer(), getRulerGXYView());
    context.setX(aLocation.x);
    context.setY(aLocation.y);
    if (getSensitivity() >= 0) {
      context.setSensitivity(getSensitivity());
    }
    // Each element is tested with its own painter on body and handles; the first touched element
    // in model order is returned.
    Graphics graphics = gxyView.getGraphics();
    Enumeration elements = getLayer().getModel().elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      ILcdGXYPainter painter = getLayer().getGXYPainter(element);
      if (painter != null && painter.isTouched(graphics, ILcdGXYPainter.BODY | ILcdGXYPainter.HANDLES, context)) {
        return element;
      }
    }
    return null;
  }

  private void setActiveController(ILcdGXYController aController) {
    // Choosing the active controller again is a no-op, so it is not restarted.
    if (aController == activeController) {
      return;
    }
    // Controllers are stopped and started only during an interaction; otherwise the choice is just
    // recorded, and startInteraction starts it later.
    if (activeController != null && gxyView != null) {
      activeController.terminateInteraction(getRulerGXYView());
    }
    activeController = aController;
    if (activeController != null && gxyView != null) {
      activeController.startInteraction(getRulerGXYView());
    }
  }

  public ILcdGXYController getActiveController() {
    if (activeController == null) {
      return newController != null ? newController : editController;
    }
    return activeController;
  }

  /**
   * Called by a measurement after its distances were recalculated: it becomes the current
   * measurement and the measurement listeners are told.
   */
  public void polylineChanged(AdvancedMapRulerPolyline aPolyline) {
    measurement = aPolyline;
    fireMeasurementChanged();
  }

  private void setMeasurement(AdvancedMapRulerPolyline aPolyline) {
    measurement = aPolyline;
    fireMeasurementChanged();
  }

  private void fireMeasurementChanged() {
    // The event carries only its source, so listeners read the values through the getMeasurement
    // methods.
    EventObject event = new EventObject(rulerController);
    for (TLcdAdvancedMapRulerController.MeasurementChangeListener listener :
        new ArrayList<TLcdAdvancedMapRulerController.MeasurementChangeListener>(measurementListeners)) {
      listener.measurementChanged(event);
    }
  }

  /**
   * Repaints the measurements: through the view when it paints the ruler layer, else the whole
   * view so the controller paints them again.
   */
  public void updateView() {
    if (gxyView == null) {
      return;
    }
    // A view that holds the layer is told the layer changed. Otherwise paint draws the
    // measurements, so the whole view is repainted.
    if (gxyView.containsLayer(getLayer())) {
      gxyView.invalidateGXYLayer(getLayer(), true, this, "Ruler measurement changed");
    } else {
      gxyView.repaint();
    }
  }

  private boolean containsElement(Object aObject) {
    Enumeration elements = getLayer().getModel().elements();
    while (elements.hasMoreElements()) {
      // Compares by identity, so an equal but distinct polyline does not count.
      if (elements.nextElement() == aObject) {
        return true;
      }
    }
    return false;
  }

  //////// Layer and view.

  /**
   * The ruler layer, made on first use.
   */
  public TLcdGXYLayer getLayer() {
    // Built through the createGXYLayer hook on first call, which also sets haloPainter.
    // recalculateDefaultMeasurements and clearMeasurements read the field instead, so they never
    // build the layer.
    if (layer == null) {
      layer = createGXYLayer();
    }
    return layer;
  }

  public ILcdGXYLayer getRulerLayer() {
    return getLayer();
  }

  public ILcdGXYLayer getGXYLayer() {
    return getLayer();
  }

  /**
   * The view the ruler interacts with, or <code>null</code> when it does not interact.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  private RulerGXYView getRulerGXYView() {
    // Made here when no interaction has made one yet.
    if (rulerGXYView == null) {
      rulerGXYView = new RulerGXYView(this);
    }
    return rulerGXYView;
  }

  //////// Controllers.

  public ILcdGXYController getGXYEditController() {
    return editController;
  }

  public void setGXYEditController(ILcdGXYController aGXYEditController) {
    ILcdGXYController old = editController;
    // When the old edit controller is active, the new one takes its place before the field
    // changes; a null replacement leaves no controller active.
    if (old != null && activeController == old) {
      setActiveController(aGXYEditController);
    }
    editController = aGXYEditController;
    firePropertyChange("GXYEditController", old, aGXYEditController);
  }

  public ILcdGXYController getGXYNewController() {
    return newController;
  }

  public void setGXYNewController(ILcdGXYController aGXYNewController) {
    ILcdGXYController old = newController;
    // The new controller also becomes active when nothing is active yet, which makes it the one
    // the first interaction starts with.
    if (activeController == old || activeController == null) {
      setActiveController(aGXYNewController);
    }
    newController = aGXYNewController;
    firePropertyChange("GXYNewController", old, aGXYNewController);
  }

  /**
   * The model with which a {@link TLcdGXYNewController2} creates measurements.
   */
  public ALcdGXYNewControllerModel2 getNewControllerModel() {
    return newControllerModel;
  }

  /**
   * The model with which a {@link com.luciad.view.gxy.controller.TLcdGXYNewController} creates
   * measurements.
   */
  public ALcdGXYNewControllerModel getControllerModel() {
    return controllerModel;
  }

  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    snappables = aSnappables;
  }

  //////// Events.

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public void firePropertyChange(PropertyChangeEvent aEvent) {
    propertyChangeSupport.firePropertyChange(aEvent);
  }

  private void firePropertyChange(String aName, Object aOldValue, Object aNewValue) {
    // PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
    // setting the same value is silent, though most setters still repaint.
    propertyChangeSupport.firePropertyChange(aName, aOldValue, aNewValue);
  }

  public void addMeasurementChangeListener(TLcdAdvancedMapRulerController.MeasurementChangeListener aListener) {
    measurementListeners.add(aListener);
  }

  public void removeMeasurementChangeListener(TLcdAdvancedMapRulerController.MeasurementChangeListener aListener) {
    // Removes one occurrence, so a listener added twice keeps being told until it is removed
    // twice.
    measurementListeners.remove(aListener);
  }

  //////// Measurement.

  public int getMeasurementPointCount() {
    return measurement == null ? 0 : measurement.getPointCount();
  }

  public ILcdPoint getMeasurementPoint(int aIndex) {
    // Without a current measurement, every index is out of bounds.
    if (measurement == null) {
      throw new IndexOutOfBoundsException("No measurement");
    }
    return measurement.getPoint(aIndex);
  }

  public ILcdGeoReference getMeasurementGeoReference() {
    return (ILcdGeoReference) getLayer().getModel().getModelReference();
  }

  public int getMeasurementSegmentCount() {
    // n points give n - 1 segments; 0 or 1 points give 0.
    return Math.max(0, getMeasurementPointCount() - 1);
  }

  public double getMeasurementSegmentDistance(int aIndex) {
    return getSegmentValue(1, aIndex);
  }

  public double getMeasurementSegmentAzimuth(int aIndex) {
    return getSegmentValue(2, aIndex);
  }

  private double getSegmentValue(int aFeatureIndex, int aIndex) {
    if (measurement == null) {
      throw new IndexOutOfBoundsException("No measurement");
    }
    // Feature 1 holds the segment distances and feature 2 the segment azimuths, each a Vector
    // indexed by segment. A null entry reads as NaN, and an index past the end makes Vector throw
    // ArrayIndexOutOfBoundsException.
    Object value = ((Vector) measurement.getFeature(aFeatureIndex)).elementAt(aIndex);
    return value == null ? Double.NaN : ((Number) value).doubleValue();
  }

  public double getMeasurementTotalDistance() {
    // No measurement gives 0, while a measurement whose total (feature 0) is null gives NaN.
    if (measurement == null) {
      return 0;
    }
    Object total = measurement.getFeature(0);
    return total == null ? Double.NaN : ((Number) total).doubleValue();
  }

  //////// Settings.

  public int getMeasureMode() {
    return measureMode;
  }

  public void setMeasureMode(int aMeasureMode) {
    int old = measureMode;
    measureMode = aMeasureMode;
    firePropertyChange("measureMode", old, aMeasureMode);
    // Distances and azimuths depend on the mode, so every measurement is recalculated before the
    // repaint. The event fires first, so its listeners run before the values are recalculated.
    recalculateMeasureMents();
    updateView();
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    Format old = distanceFormat;
    distanceFormat = aDistanceFormat;
    firePropertyChange("distanceFormat", old, aDistanceFormat);
    // A format changes only how values are shown, so there is a repaint but no recalculation.
    updateView();
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  public void setAzimuthFormat(Format aAzimuthFormat) {
    Format old = azimuthFormat;
    azimuthFormat = aAzimuthFormat;
    firePropertyChange("azimuthFormat", old, aAzimuthFormat);
    updateView();
  }

  public boolean isDrawEqualDistanceCurve() {
    return drawEqualDistanceCurve;
  }

  public void setDrawEqualDistanceCurve(boolean aDrawEqualDistanceCurve) {
    boolean old = drawEqualDistanceCurve;
    drawEqualDistanceCurve = aDrawEqualDistanceCurve;
    firePropertyChange("drawEqualDistanceCurve", old, aDrawEqualDistanceCurve);
    updateView();
  }

  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    ILcdGXYPainterStyle old = lineStyle;
    lineStyle = aLineStyle;
    firePropertyChange("lineStyle", old, aLineStyle);
    updateView();
  }

  public boolean isDisplayAzimuth() {
    return displayAzimuth;
  }

  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    boolean old = displayAzimuth;
    displayAzimuth = aDisplayAzimuth;
    firePropertyChange("displayAzimuth", old, aDisplayAzimuth);
    updateView();
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    boolean old = haloEnabled;
    haloEnabled = aHaloEnabled;
    // Before the layer is built there is no halo painter; createDefaultGXYLayer then takes its
    // starting values from these fields.
    if (haloPainter != null) {
      haloPainter.setHaloEnabled(aHaloEnabled);
    }
    firePropertyChange("haloEnabled", old, aHaloEnabled);
    updateView();
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int aHaloThickness) {
    int old = haloThickness;
    haloThickness = aHaloThickness;
    if (haloPainter != null) {
      haloPainter.setHaloThickness(aHaloThickness);
    }
    firePropertyChange("haloThickness", old, aHaloThickness);
    updateView();
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color aHaloColor) {
    Color old = haloColor;
    haloColor = aHaloColor;
    if (haloPainter != null) {
      haloPainter.setHaloColor(aHaloColor);
    }
    firePropertyChange("haloColor", old, aHaloColor);
    updateView();
  }

  public boolean isPreserveMeasurement() {
    return preserveMeasurement;
  }

  public void setPreserveMeasurement(boolean aPreserveMeasurement) {
    boolean old = preserveMeasurement;
    preserveMeasurement = aPreserveMeasurement;
    // No repaint, since the setting is read only in terminateInteraction.
    firePropertyChange("preserveMeasurement", old, aPreserveMeasurement);
  }

  public boolean isAllowMultipleMeasurements() {
    return allowMultipleMeasurements;
  }

  public void setAllowMultipleMeasurements(boolean aAllowMultipleMeasurements) {
    boolean old = allowMultipleMeasurements;
    allowMultipleMeasurements = aAllowMultipleMeasurements;
    // Read by both controller models when a new measurement starts.
    firePropertyChange("allowMultipleMeasurements", old, aAllowMultipleMeasurements);
  }

  public boolean isAddGXYLayerToGXYView() {
    return addGXYLayerToGXYView;
  }

  public void setAddGXYLayerToGXYView(boolean aAddGXYLayerToGXYView) {
    boolean old = addGXYLayerToGXYView;
    addGXYLayerToGXYView = aAddGXYLayerToGXYView;
    // The layer is added at startInteraction, but paint reads the flag on every call to decide
    // whether it paints the layer itself.
    firePropertyChange("addGXYLayerToGXYView", old, aAddGXYLayerToGXYView);
  }

  public boolean isRemoveGXYLayerFromGXYView() {
    return removeGXYLayerFromGXYView;
  }

  public void setRemoveGXYLayerFromGXYView(boolean aRemoveGXYLayerFromGXYView) {
    boolean old = removeGXYLayerFromGXYView;
    removeGXYLayerFromGXYView = aRemoveGXYLayerFromGXYView;
    // Read only in terminateInteraction, and only when adding is also on.
    firePropertyChange("removeGXYLayerFromGXYView", old, aRemoveGXYLayerFromGXYView);
  }

  public int getLabelAlignment() {
    return labelAlignment;
  }

  public void setLabelAlignment(int aLabelAlignment) {
    int old = labelAlignment;
    labelAlignment = aLabelAlignment;
    firePropertyChange("labelAlignment", old, aLabelAlignment);
    updateView();
  }

  public Font getTotalDistanceLabelFont() {
    return totalDistanceLabelFont;
  }

  public void setTotalDistanceLabelFont(Font aTotalDistanceLabelFont) {
    Font old = totalDistanceLabelFont;
    totalDistanceLabelFont = aTotalDistanceLabelFont;
    firePropertyChange("totalDistanceLabelFont", old, aTotalDistanceLabelFont);
    updateView();
  }

  public Font getSegmentLabelFont() {
    return segmentLabelFont;
  }

  public void setSegmentLabelFont(Font aSegmentLabelFont) {
    Font old = segmentLabelFont;
    segmentLabelFont = aSegmentLabelFont;
    firePropertyChange("segmentLabelFont", old, aSegmentLabelFont);
    updateView();
  }

  public boolean isLabelFontBorder() {
    return labelFontBorder;
  }

  public void setLabelFontBorder(boolean aLabelFontBorder) {
    boolean old = labelFontBorder;
    labelFontBorder = aLabelFontBorder;
    firePropertyChange("labelFontBorder", old, aLabelFontBorder);
    updateView();
  }

  public Color getLabelForeground() {
    return labelForeground;
  }

  public void setLabelForeground(Color aLabelForeground) {
    Color old = labelForeground;
    labelForeground = aLabelForeground;
    firePropertyChange("labelForeground", old, aLabelForeground);
    updateView();
  }

  public Color getLabelBackground() {
    return labelBackground;
  }

  public void setLabelBackground(Color aLabelBackground) {
    Color old = labelBackground;
    labelBackground = aLabelBackground;
    firePropertyChange("labelBackground", old, aLabelBackground);
    updateView();
  }

  public Color getLabelSelectionColor() {
    return labelSelectionColor;
  }

  public void setLabelSelectionColor(Color aLabelSelectionColor) {
    Color old = labelSelectionColor;
    labelSelectionColor = aLabelSelectionColor;
    firePropertyChange("labelSelectionColor", old, aLabelSelectionColor);
    updateView();
  }

  public boolean isLabelFrame() {
    return labelFrame;
  }

  public void setLabelFrame(boolean aLabelFrame) {
    boolean old = labelFrame;
    labelFrame = aLabelFrame;
    firePropertyChange("labelFrame", old, aLabelFrame);
    updateView();
  }

  public boolean isLabelRotationAllowed() {
    return labelRotationAllowed;
  }

  public void setLabelRotationAllowed(boolean aLabelRotationAllowed) {
    boolean old = labelRotationAllowed;
    labelRotationAllowed = aLabelRotationAllowed;
    firePropertyChange("labelRotationAllowed", old, aLabelRotationAllowed);
    updateView();
  }

  public boolean isLabelFilled() {
    return labelFilled;
  }

  public void setLabelFilled(boolean aLabelFilled) {
    boolean old = labelFilled;
    labelFilled = aLabelFilled;
    firePropertyChange("labelFilled", old, aLabelFilled);
    updateView();
  }

  public int getLabelVGap() {
    return labelVGap;
  }

  public void setLabelVGap(int aLabelVGap) {
    int old = labelVGap;
    labelVGap = aLabelVGap;
    firePropertyChange("labelVGap", old, aLabelVGap);
    updateView();
  }

  public ILcdIcon getHotPointIcon() {
    return hotPointIcon;
  }

  /**
   * The icon painted at the last point of a measurement under creation; <code>null</code> for
   * none.
   */
  public void setHotPointIcon(ILcdIcon aHotPointIcon) {
    ILcdIcon old = hotPointIcon;
    hotPointIcon = aHotPointIcon;
    firePropertyChange("hotPointIcon", old, aHotPointIcon);
    updateView();
  }

  //////// Inner classes.

  /**
   * Creates measurements in the ruler layer for a {@link TLcdGXYNewController2}; without multiple
   * measurements, a new measurement replaces the previous ones once its first point is set.
   */
  private class RulerNewControllerModel extends ALcdGXYNewControllerModel2 {

    public ILcdGXYLayer getGXYLayer(Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      // Every new measurement goes into the ruler layer, whatever the event or snappables.
      return getLayer();
    }

    public Object create(int aEventID, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      // Each new polyline is given this support.
      return new AdvancedMapRulerPolyline(RulerSupport.this);
    }

    /**
     * The first point of a new measurement removes the previous measurements, unless multiple
     * measurements are allowed. (The new controller creates its next object right after a commit,
     * so this is not done in create.)
     */
    public Object edit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables,
                       ILcdGXYContext aContext) {
      // An edit count of 0 is the first point of the new measurement.
      if (aEditCount == 0 && !isAllowMultipleMeasurements()) {
        clearMeasurements();
      }
      return super.edit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
    }

    public void paint(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables,
                      ILcdGXYContext aContext) {
      super.paint(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
      // The hot point is painted after the polyline, so the icon lies on top.
      paintHotPoint(aObject, aGraphics, aContext);
    }
  }

  /**
   * Creates measurements in the ruler layer for a
   * {@link com.luciad.view.gxy.controller.TLcdGXYNewController}.
   */
  private class RulerControllerModel extends ALcdGXYNewControllerModel {

    public Object makeNewInstanceForGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
      // Previous measurements are cleared as soon as a new instance is asked for.
      if (!isAllowMultipleMeasurements()) {
        clearMeasurements();
      }
      return new AdvancedMapRulerPolyline(RulerSupport.this);
    }

    public boolean isValidGXYLayer(ILcdGXYLayer aGXYLayer) {
      // Only the ruler layer accepts new measurements.
      return aGXYLayer == getLayer();
    }
  }

  private void paintHotPoint(Object aObject, Graphics aGraphics, ILcdGXYContext aContext) {
    // Needs an icon and a polyline with at least one point.
    if (hotPointIcon == null || !(aObject instanceof ILcdPolyline) || ((ILcdPolyline) aObject).getPointCount() == 0) {
      return;
    }
    ILcdPolyline polyline = (ILcdPolyline) aObject;
    try {
      Point view_point = toViewPoint(polyline.getPoint(polyline.getPointCount() - 1), aContext);
      // The icon is centered on the last point: a 16 by 16 icon at view (100, 50) is drawn from
      // (92, 42).
      hotPointIcon.paintIcon(null, aGraphics, view_point.x - hotPointIcon.getIconWidth() / 2, view_point.y - hotPointIcon.getIconHeight() / 2);
    } catch (TLcdOutOfBoundsException e) {
      // The last point is not visible in this view: no hot point.
    }
  }

  private static Point toViewPoint(ILcdPoint aModelPoint, ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
    TLcdXYPoint world = new TLcdXYPoint();
    // Model to world, then world to view pixels; the model step throws TLcdOutOfBoundsException
    // for a point outside the projection.
    aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aModelPoint, world);
    Point view_point = new Point();
    aContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(world, view_point);
    return view_point;
  }

  /**
   * Paints, around the start point of the last segment of a measurement, the curve of the points
   * at the length of that segment in the current measure mode: a geodesic circle, the ends of
   * rhumb lines in all directions, or a circle in the projection plane.
   */
  private class EqualDistanceCurvePainter extends ALcdGXYPainter {

    /**
     * One point every 360 / 72 = 5 degrees of azimuth.
     */
    private static final int CURVE_POINT_COUNT = 72;

    private ILcdPolyline polyline;

    public void setObject(Object aObject) {
      // Any object that is not a polyline leaves nothing to paint.
      polyline = aObject instanceof ILcdPolyline ? (ILcdPolyline) aObject : null;
    }

    public Object getObject() {
      return polyline;
    }

    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      Polygon curve = computeCurve(aGXYContext);
      if (curve != null) {
        // The ruler's line style is read at each paint, so setLineStyle reaches the curve at once.
        if (lineStyle != null) {
          lineStyle.setupGraphics(aGraphics, polyline, aMode, aGXYContext);
        }
        aGraphics.drawPolygon(curve);
      }
    }

    private Polygon computeCurve(ILcdGXYContext aGXYContext) {
      // The curve needs a last segment, so at least two points.
      if (polyline == null || polyline.getPointCount() < 2) {
        return null;
      }
      // The center is the second-to-last point and the curve passes through the last one: for
      // points A, B, C the curve is centered on B and runs through C.
      ILcdPoint center = polyline.getPoint(polyline.getPointCount() - 2);
      ILcdPoint through = polyline.getPoint(polyline.getPointCount() - 1);
      // The reference comes from the context's layer; without a layer or a geo reference,
      // getEllipsoid falls back to the default ellipsoid.
      ILcdModelReference reference = aGXYContext.getGXYLayer() != null ? aGXYContext.getGXYLayer().getModel().getModelReference() : null;
      ILcdGeoReference geo_reference = reference instanceof ILcdGeoReference ? (ILcdGeoReference) reference : null;
      ILcdModelXYWorldTransformation m2w = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation v2w = aGXYContext.getGXYViewXYWorldTransformation();
      Polygon curve = new Polygon();
      try {
        if (getMeasureMode() == MEASURE_PROJECTION_PLANE) {
          TLcdXYPoint world_center = new TLcdXYPoint();
          TLcdXYPoint world_through = new TLcdXYPoint();
          m2w.modelPoint2worldSFCT(center, world_center);
          m2w.modelPoint2worldSFCT(through, world_through);
          // In the projection plane the curve is a true circle in world units: center (0,0)
          // through (3,4) gives radius 5.
          double radius = Math.hypot(world_through.getX() - world_center.getX(), world_through.getY() - world_center.getY());
          Point view_point = new Point();
          for (int i = 0; i < CURVE_POINT_COUNT; i++) {
            double angle = 2 * Math.PI * i / CURVE_POINT_COUNT;
            // sin gives x and cos gives y, so the circle starts at world north and runs clockwise,
            // the same convention as calculateDefaultAzimuth.
            TLcdXYPoint world = new TLcdXYPoint(world_center.getX() + radius * Math.sin(angle), world_center.getY() + radius * Math.cos(angle));
            // view_point is reused; addPoint copies its coordinates, so each point is taken before
            // the next overwrite.
            v2w.worldPoint2viewAWTPointSFCT(world, view_point);
            curve.addPoint(view_point.x, view_point.y);
          }
        } else {
          ILcdEllipsoid ellipsoid = getEllipsoid(geo_reference);
          // The radius comes from the calculateDistance hook, so an override changes the curve
          // too.
          double distance = calculateDistance(center, through, geo_reference, getMeasureMode(), aGXYContext);
          ILcd2DEditablePoint curve_point = new TLcdLonLatPoint();
          for (int i = 0; i < CURVE_POINT_COUNT; i++) {
            // At azimuths 0, 5, 10 up to 355 degrees, each curve point is where a geodesic or
            // rhumb line of that length from the center ends.
            double azimuth = 360.0 * i / CURVE_POINT_COUNT;
            if (getMeasureMode() == MEASURE_RHUMBLINE) {
              ellipsoid.rhumblinePointSFCT(center, distance, azimuth, curve_point);
            } else {
              ellipsoid.geodesicPointSFCT(center, distance, azimuth, curve_point);
            }
            // Here a single unprojectable point is dropped and the curve may be partial; in
            // projection plane mode a failing center or end point ends the whole curve through the
            // outer catch.
            try {
              Point view_point = toViewPoint(curve_point, aGXYContext);
              curve.addPoint(view_point.x, view_point.y);
            } catch (TLcdOutOfBoundsException e) {
              // Points outside the projection's domain are left out of the curve.
            }
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
      // Fewer than two view points count as no curve.
      return curve.npoints > 1 ? curve : null;
    }

    public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      // The curve is never reported as touched.
      return false;
    }

    public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      // The bounds are the view-pixel box of a freshly computed curve; with no curve, the painter
      // reports no bounds by exception.
      Polygon curve = computeCurve(aGXYContext);
      if (curve == null) {
        throw new TLcdNoBoundsException("No equal-distance curve");
      }
      Rectangle bounds = curve.getBounds();
      // The box is placed at its minimum corner, then given its size.
      aBoundsSFCT.move2D(bounds.x, bounds.y);
      aBoundsSFCT.setWidth(bounds.width);
      aBoundsSFCT.setHeight(bounds.height);
    }

    public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
      // The anchor is the curve's center in view pixels, the same second-to-last point that
      // computeCurve uses.
      if (polyline == null || polyline.getPointCount() < 2) {
        throw new TLcdNoBoundsException("No equal-distance curve");
      }
      try {
        aPointSFCT.setLocation(toViewPoint(polyline.getPoint(polyline.getPointCount() - 2), aGXYContext));
      } catch (TLcdOutOfBoundsException e) {
        throw new TLcdNoBoundsException("Center of the equal-distance curve is not visible");
      }
    }

    public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      // The curve asks for no cursor of its own.
      return null;
    }
  }
}
