package com.luciad.internal.view.ruler;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geometry.cartesian.CartesianUtil;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TouchPointState;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.edit.handle.PickGeometry;
import com.luciad.internal.view.lightspeed.editor.handle.SnapTargetFinder;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.LocalReference;
import com.luciad.reference.ProjectedReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Editable2DPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.Editable3DPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerList;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.creation.CreationController;
import com.luciad.view.lightspeed.creation.EditInteraction;
import com.luciad.view.lightspeed.creation.EditorFactory;
import com.luciad.view.lightspeed.controller.ruler.AzimuthMeasurementStyle;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController.MeasureMode;
import com.luciad.view.lightspeed.measure.Measurement;
import com.luciad.view.lightspeed.measure.MeasurementStyle;
import com.luciad.view.lightspeed.editor.EditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.snapping.PointSnapper;
import com.luciad.view.lightspeed.snapping.SnapCandidates;
import com.luciad.view.lightspeed.snapping.SnapStyleProvider;
import com.luciad.view.lightspeed.snapping.Snapper;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.composite.GroupedStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StylesProvider;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javafx.event.Event;

/**
 * Base class for a ruler controller.
 *
 * It manages a measurement layer, switches between creating and editing measurements
 * and computes distances and azimuths.
 */
public abstract class RulerController {

  public static final ILcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  private static final String rulerName = "Ruler";

  /**
   * Scratch point shared by every transformation in this class. Its contents are only valid until
   * the next transform call.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  Measurement currentMeasurement = new RulerMeasurement(this);
  ReferenceTransformation modelTransformation;
  private ReferenceTransformation worldTransformation = new ReferenceTransformation();

  ILspView view;
  final ManagedPaintLayer layer = new ManagedPaintLayer(null);
  private WorldReferenceListener viewListener = new WorldReferenceListener(this);
  boolean addLayerToView = false;
  private boolean keepLayer = false;
  boolean keepMeasurements = false;
  MeasureMode measureMode = MeasureMode.MEASURE_GEODETIC;

  private final List<ILcdChangeListener> changeListeners = new ArrayList<ILcdChangeListener>();
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private RenderingDelegate lineStylers = new RenderingDelegate();
  private ILspStyler lineStyler;
  private StylesProvider circleStyler;
  private boolean displayEqualDistanceCircles = true;
  private boolean displayAzimuth = false;

  private DelegatingLayer labelStylers;
  private ILspStyler labelStyler;

  // we always switch between creating and editing
  private RulerEditor editor = new RulerEditor(this);
  private EditorFactory creationController;

  boolean clearPending = false;
  boolean rebuildPending = false;

  // state variables
  CreationController creationInteraction;
  EditInteraction editInteraction;
  boolean creating = false;
  boolean editing = false;

  final LayerList layered = new LayerList();
  private LayerStateListener layeredListener = new LayerStateListener(this);

  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private PointSnapper snapper = new PointSnapper();
  private RenderingDelegate snapPainters;
  private final ManagedPaintLayer snapLayer;
  private EditContext snapContext;
  private ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();
  private SnapTargetFinder snapTargetFinder = new RulerSnapTargetFinder(this);

  /**
   * Creates a RulerController.
   * <br>The default styling is used.
   *
   * @param editorFactory the factory used by the creation interaction.
   */
  public RulerController(EditorFactory editorFactory) {
    layered.setOwner(layered);

    TLcdVectorModel rulerModel = new TLcdVectorModel();
    rulerModel.setModelDescriptor(new TLcdModelDescriptor(rulerName, rulerName, rulerName));
    layer.setModel(rulerModel);
    layer.setLabel("Ruler Measurement");
    layer.setSelectable(true);
    layer.setEditable(true);

    labelStylers = new DelegatingLayer();
    initDefaultStylers();
    layer.setPainter(TLspPaintRepresentation.BODY, lineStylers);
    layer.setPainter(TLspPaintRepresentation.LABEL, labelStylers);

    layer.setVisible(TLspPaintRepresentation.BODY, true);
    layer.setVisible(TLspPaintRepresentation.LABEL, true);

    layer.setEditor(TLspPaintRepresentation.BODY, editor);

    // The creation factory must exist before the CreationController wraps it through
    // getCreationInteraction().
    creationController = createCreationInteraction(editorFactory);
    // Only the target is fixed here. The source is set from the view's world reference before each
    // conversion.
    worldTransformation.setTargetReference(geodeticReference);
    creationInteraction = new CreationController(getCreationInteraction());
    creationInteraction.setActionToTriggerAfterCommit(new RulerCommitAction(this));
    creationInteraction.addPropertyChangeListener(new RulerCursorListener(this));

    editInteraction = createEditInteraction();
    editInteraction.addPropertyChangeListener(new RulerCursorListenerSecondary(this));


    // create a layer which holds the snap results.
    TLcdVectorModel snapModel = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("Snapper Layer", "Snapper Layer", "Snapper Layer"));
    snapLayer = new MeasurementLayer(this, snapModel, "Snapper Layer", LayerType.EDITABLE,
            snapModel);
    SnapStyleProvider snapStyler = new SnapStyleProvider();
    snapPainters = new RenderingDelegate();
    snapPainters.paint(TLspPaintState.REGULAR, snapStyler);
    snapLayer.addPaintRepresentation(TLspPaintRepresentation.HANDLE);
    snapLayer.setPainter(TLspPaintRepresentation.HANDLE, snapPainters);
    snapContext = new EditContext();
    layered.addLayer(snapLayer);
    // Highlight sensitivity follows the pixel sensitivity, as setSnapper does again for a
    // replacement snapper.
    snapper.setHighlightSensitivity(snapper.getPixelSensitivity());
  }

  /**
   * Add a property change listener
   * @param propertyName the name of the property to listen to
   * @param listener the listener to notify
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Removes a property change listener
   * @param propertyName the name of the property to listen to
   * @param listener the listener to remove
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
  }

  final void setEditing(boolean editing) {
    this.editing = editing;
    if (editing) {
      setCursor(editInteraction.getCursor());
    } else if (creating) {
      setCursor(creationInteraction.getCursor());
    } else {
      setCursor((Cursor) null);
    }
  }

  final void setCreating(boolean creating) {
    this.creating = creating;
    if (creating) {
      if (!editing) {
        setCursor(creationInteraction.getCursor());
      }
    } else if (editing) {
      setCursor(editInteraction.getCursor());
    } else {
      setCursor((Cursor) null);
    }
  }

  /**
   * Set the Cursor to use while this tool is active.
   */
  protected abstract void setCursor(Cursor cursor);

  /**
   * Set the Cursor to use while this tool is active.
   */
  protected abstract void setFxCursor(javafx.scene.Cursor cursor);

  private void initDefaultStylers() {
    TLspLineStyle outerLine = TLspLineStyle.newBuilder()
            .color(Color.blue)
            .width(4.0)
            .build();

    TLspLineStyle innerLine = TLspLineStyle.newBuilder()
            .color(Color.white)
            .width(2.0)
            .build();

    TLspLineStyle circleLine = TLspLineStyle.newBuilder()
            .elevationMode(ElevationMode.ON_TERRAIN)
            .color(Color.blue)
            .width(1.0)
            .build();

    TLspFillStyle circleFill = TLspFillStyle.newBuilder()
            .elevationMode(ElevationMode.ON_TERRAIN)
            .color(Color.lightGray)
            .opacity(0.3f)
            .build();

    setLineStyler(new GroupedStyle(outerLine, innerLine));
    setCircleStyler(new GroupedStyle(circleLine, circleFill));
    setLabelStyler(new MeasurementStyle());
  }

  private EditInteraction createEditInteraction() {
    return new SelectionController(this);
  }

  private EditorFactory createCreationInteraction(EditorFactory editorFactory) {
    return new RulerCreateController(this, editorFactory);
  }

  /**
   * Returns the creation controller the ruler uses.
   * @return the creation controller the ruler uses.
   */
  public EditorFactory getCreationInteraction() {
    return creationController;
  }


  public boolean hasElementAt(Point point) {
    return findElementAt(point) != null;
  }

  private Object findElementAt(Point point) {
    Enumeration elements = getModel().elements();
    if (!elements.hasMoreElements()) {
      return null;
    }

    TLspContext vr = new TLspContext(layer, view);
    Object element = null;
    boolean isOnElement = false;
    double scale = ViewScaleUtils.getViewScale(view);
    // Returns the first element hit, in model order. An empty model returns null before any query
    // is made.
    while (!isOnElement && elements.hasMoreElements()) {
      element = elements.nextElement();
      // The AWT point is scaled to view pixels before querying. For example, (100, 50) at a scale
      // of 2 is queried at (200, 100).
      ILcd2DEditablePoint p = new TLcdXYPoint(point.x * scale, point.y * scale);
      final SensitivityPaintResult r = new SensitivityPaintResult(element, TLspPaintRepresentation.BODY, p, editInteraction.getSensitivity());
      isOnElement = layer.query(r, vr);
    }
    return isOnElement ? element : null;
  }

  public ILspStyler getLineStyler() {
    return lineStyler;
  }

  public void setLineStyler(ILspStyler lineStyler) {
    setLineStyler(TLspPaintState.REGULAR, lineStyler);
    setLineStyler(TLspPaintState.SELECTED, lineStyler);
    setLineStyler(TLspPaintState.EDITED, lineStyler);
  }

  /**
   * Sets the line styler for all line segments for a given selection state.
   * @param state The selection state for which to set the styler.
   * @param styler the styler to use for the given selection state.
   */
  public void setLineStyler(TLspPaintState state, ILspStyler styler) {
    // Every styler is wrapped in an AzimuthStyler. The getter returns the unwrapped styler set for
    // the EDITED state.
    lineStylers.paint(state, new AzimuthStyler(this, styler));
    if (state == TLspPaintState.EDITED) {
      this.lineStyler = styler;
    }
  }

  public StylesProvider getCircleStyler() {
    return circleStyler;
  }

  public void setCircleStyler(StylesProvider circleStyle) {
    this.circleStyler = circleStyle;
  }

  public ILspStyler getLabelStyler() {
    return labelStyler;
  }

  public ILspStyler getLabelStyler(TLspPaintState selected) {
    return labelStylers.getStyler(selected);
  }

  public void setHandleStyler(ILspStyler handleStyle) {
    editInteraction.setHandleStyler(handleStyle);
    creationInteraction.setHandleStyler(handleStyle);
  }

  public void setFocusHandleStyler(ILspStyler handleStyler) {
    editInteraction.setFocusHandleStyler(handleStyler);
  }

  public ILspStyler getHandleStyler() {
    return editInteraction.getHandleStyler();
  }

  public ILspStyler getFocusHandleStyler() {
    return editInteraction.getFocusHandleStyler();
  }

  /**
   * Sets the styler for all label elements for all selection states.
   * @param labelStyle The styler.
   */
  public void setLabelStyler(ILspStyler labelStyle) {
    setLabelStyler(TLspPaintState.REGULAR, labelStyle);
    setLabelStyler(TLspPaintState.SELECTED, labelStyle);
    setLabelStyler(TLspPaintState.EDITED, labelStyle);
  }

  /**
   * Sets the labelStyler for a given selection state.
   * @param state selection state for which to set the styler.
   * @param labelStyler styler to use for the given selection state.
   */
  public void setLabelStyler(TLspPaintState state, ILspStyler labelStyler) {
    labelStylers.setStyler(state, labelStyler);
    // getLabelStyler() reports the styler of the EDITED state only.
    if (state == TLspPaintState.EDITED) {
      this.labelStyler = labelStyler;
    }
  }

  /**
   * Is true if the shape renders equal distance circles.
   *
   * @return True if equal distance circles are rendered
   */
  public boolean isDisplayEqualDistanceCircles() {
    return this.displayEqualDistanceCircles;
  }

  /**
   * Set the displayEqualDistanceCircles property to true to have the shape render equal distance circles.
   *
   * @param displayEqualDistanceCircles true if equal distance circles should be rendered, false otherwise
   */
  public void setDisplayEqualDistanceCircles(boolean displayEqualDistanceCircles) {
    this.displayEqualDistanceCircles = displayEqualDistanceCircles;
  }

  /**
   * Shall the layer be added to the view during measuring.
   *
   * @return if the layer is continuously added to the view.
   */
  public boolean isAddLayerToView() {
    return addLayerToView;
  }

  /**
   * Sets whether the layer is added to the view.
   *
   * @param addLayerToView Add the layer to the view
   */
  public void setAddLayerToView(boolean addLayerToView) {
    this.addLayerToView = addLayerToView;
  }

  /**
   * Return if the layer shall not automatically be removed from the view.
   *
   * @return If the layer shall not automatically be removed from the view.
   */
  public boolean isKeepLayer() {
    return keepLayer;
  }

  /**
   * If true, the layer is not removed from the view when the interaction terminates.
   *
   * @param keepLayer the layer shall be kept on stop measuring.
   */
  public void setKeepLayer(boolean keepLayer) {
    this.keepLayer = keepLayer;
  }

  public boolean isKeepMeasurements() {
    return keepMeasurements;
  }

  public void setKeepMeasurements(boolean keepMeasurements) {
    this.keepMeasurements = keepMeasurements;
  }

  /**
   * Returns the measure mode
   * @return the measure mode
   */
  public MeasureMode getMeasureMode() {
    return measureMode;
  }

  /**
   * Changes the measure mode. A value of <code>null</code> is not supported and an
   * <code>IllegalArgumentException</code> will be throws if this method is called with
   * this value.
   * @param measureMode the measure mode
   */
  public void setMeasureMode(MeasureMode measureMode) {
    // This early return cannot hide a null argument, because the field starts as geodetic and null
    // is always rejected below.
    if (this.measureMode == measureMode) {
      return;
    }
    if (measureMode == null) {
      throw new IllegalArgumentException("TLspRulerController's MeasureMode must not be null.");
    }

    MeasureMode oldMode = this.measureMode;

    // When the measure mode changes from cartesian to geographic and vice versa, the elements of the model
    // need to be transformed. Stop all active interactions first.
    if (editing && involvesCartesian(oldMode, measureMode)) {
      editInteraction.terminateInteraction(view);
    }

    if (creating && involvesCartesian(oldMode, measureMode)) {
      creationInteraction.terminateInteraction(view);
    }

    this.measureMode = measureMode;

    updateModelReference();
    if (involvesCartesian(oldMode, measureMode)) {
      // The argument is true when leaving cartesian mode, so points go from world XYZ to geodetic.
      // It is false when entering cartesian mode, so points go from geodetic to the view's world
      // reference.
      reprojectElements(oldMode == MeasureMode.MEASURE_CARTESIAN);
    } else {
      // Geodetic and rhumb modes share one geodetic reference, so the coordinates stay as they
      // are. Only the cached measurement values need recomputing.
      refreshModel();
    }

    if (editing && involvesCartesian(oldMode, measureMode)) {
      editInteraction.startInteraction(view);
    }

    if (creating && involvesCartesian(oldMode, measureMode)) {
      creationInteraction.startInteraction(view);
    }
  }

  private void reprojectElements(final boolean fromXYZ) {
    ILcdModel model = getModel();
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      Enumeration elements = model.elements();
      final TLspContext layerViewRef = new TLspContext(layer, view);
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        // A shape with any point that fails to transform is removed. Non-point-list elements are
        // reported as changed but keep their coordinates.
        if (!reprojectShape(element, fromXYZ, layerViewRef)) {
          model.removeElement(element, 1);
        } else {
          model.elementChanged(element, 1);
        }
      }
    }
    model.fireCollectedModelChanges();
  }

  private boolean reprojectShape(Object element, boolean fromXYZ, TLspContext layerViewRef) {
    if (element instanceof ILcdPointList) {
      ILcdPointList shape = (ILcdPointList) element;
      // Points before a failing one have already been moved when false is returned.
      for (int j = 0; j < shape.getPointCount(); j++) {
        try {
          reprojectPoint(shape, j, fromXYZ, layerViewRef);
        } catch (TLcdOutOfBoundsException e) {
          return false;
        }
      }
    }
    return true;
  }

  private void reprojectPoint(ILcdPointList shape, int j, boolean fromXYZ, TLspContext layerViewRef) throws TLcdOutOfBoundsException {
    // Both branches take the view's world reference as the source and the geodetic reference as
    // the target, and the cast requires that world reference to be a GeoReference. Converting to
    // geodetic always drops the height to 0. Converting to the world reference drapes the point on
    // the terrain in a 3D view, and uses height 0 otherwise.
    if (fromXYZ) {
      // Convert view point (XYZ) to geographic
      worldTransformation.setSourceReference((ILcdGeoReference) view.getXYZWorldReference());
      worldTransformation.sourceToTarget(shape.getPoint(j), tempPoint);
      movePoint(shape, j, tempPoint.getX(), tempPoint.getY(), 0);
    } else {
      // Convert geographic point to view (XYZ)
      worldTransformation.setSourceReference((ILcdGeoReference) view.getXYZWorldReference());
      worldTransformation.targetToSource(shape.getPoint(j), tempPoint);
      if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        view.getServices().getTerrainSupport().getPointOnTerrain(tempPoint, layerViewRef, tempPoint);
        movePoint(shape, j, tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
      } else {
        movePoint(shape, j, tempPoint.getX(), tempPoint.getY(), 0);
      }
    }
  }

  private void movePoint(ILcdPointList shape, int i, double x, double y, double z) {
    // Point lists that are neither 3D- nor 2D-editable are left unchanged without any error.
    if (shape instanceof Editable3DPointList) {
      ((Editable3DPointList) shape).move3DPoint(i, x, y, z);
    } else if (shape instanceof Editable2DPointList) {
      ((Editable2DPointList) shape).move2DPoint(i, x, y);
    }
  }

  private boolean involvesCartesian(MeasureMode oldMode, MeasureMode measureMode) {
    return oldMode == MeasureMode.MEASURE_CARTESIAN || measureMode == MeasureMode.MEASURE_CARTESIAN;
  }

  private void refreshModel() {
    try (TLcdLockUtil.Lock unlock = TLcdLockUtil.writeLock(getModel())) {
      Enumeration elements = getModel().elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        getModel().elementChanged(element, 1);
        //reset the measurements
        if (element instanceof ILcdInvalidateable) {
          ((ILcdInvalidateable) element).invalidateObject();
        }
      }
    }
    getModel().fireCollectedModelChanges();
  }

  private void reprojectModel() {
    // When the model reference of the view changes, the elements of the model
    // need to be transformed. Stop the active interaction first.
    if (view != null) {
      getActiveInteraction().terminateInteraction(view);
    }

    ILcdModel model = getModel();
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      Enumeration elements = model.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (element instanceof ILcdPointList) {
          // A shape whose points cannot all be transformed is removed from the model. Elements
          // that are not point lists are left untouched.
          if (transformShape((ILcdPointList) element)) {
            model.elementChanged(element, 1);
          } else {
            model.removeElement(element, 1);
          }
        }
      }
    }
    model.fireCollectedModelChanges();

    if (view != null) {
      getActiveInteraction().startInteraction(view);
    }
  }

  private boolean transformShape(ILcdPointList shape) {
    // Stops at the first point that fails to transform. Points before it have already been moved.
    for (int i = 0; i < shape.getPointCount(); i++) {
      try {
        modelTransformation.sourceToTarget(shape.getPoint(i), tempPoint);
        movePoint(shape, i, tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
    return true;
  }

  /**
   * The view is stored before the null check, and a null view then throws. A model reference is
   * set before the layer is added, because cartesian mode needs the view. The ruler always starts
   * in edit mode.
   */
  public void startInteraction(ILspView view) {
    this.view = view;
    if (this.view != null) {
      this.view.addPropertyChangeListener(viewListener);
    } else {
      throw new IllegalArgumentException("View must not be null");
    }
    updateModelReference();
    addLayerIfNeeded();
    setEditing(true);
    setCreating(false);
    editInteraction.startInteraction(view);
    switchLayeredView(creationInteraction, editInteraction);
  }

  private void switchLayeredView(ALspController oldOne, ALspController newOne) {
    // rebuild the layers.
    if (oldOne.getLayered() != null) {
      oldOne.getLayered().removeLayeredListener(layeredListener);
    }

    // The layers are copied into a list first, because removing by index while counting would skip
    // layers as the indices shift.
    Collection layersToRemove = new ArrayList();
    for (int i = 0; i < layered.layerCount(); i++) {
      layersToRemove.add(layered.getLayer(i));
    }
    for (Object o : layersToRemove) {
      ILcdLayer childLayer = (ILcdLayer) o;
      // keep the measurement layer.
      if (childLayer != layer) {
        layered.removeLayer(childLayer);
      }
    }

    // add all layers to the new controller. Care about the case that the layer should already be added
    // to the view.
    if (!addLayerToView && !layersToRemove.contains(layer)) {
      layered.addLayer(layer);
    }
    // The snap layer was removed in the loop above along with the other children, so it is added
    // back here.
    layered.addLayer(snapLayer);
    if (newOne.getLayered() != null) {
      Enumeration childLayers = newOne.getLayered().layers();
      while (childLayers.hasMoreElements()) {
        layered.addLayer((ILcdLayer) childLayers.nextElement());
      }
      // The listener is removed before it is added, so repeated switches never register it twice.
      newOne.getLayered().removeLayeredListener(layeredListener);
      newOne.getLayered().addLayeredListener(layeredListener);
    }
  }

  private void addLayerIfNeeded() {
    if (addLayerToView && !view.containsLayer(layer)) {
      view.addLayer(layer);
    }
  }

  /**
   * Geodetic and rhumb modes use the shared geodetic reference. Cartesian mode uses the view's
   * world reference, and without a view the reference is left unchanged. The old-to-new
   * transformation exists only when both references are GeoReferences and is null otherwise.
   */
  final void updateModelReference() {
    ILcdModelReference modelReference = getModel().getModelReference();
    if (measureMode == MeasureMode.MEASURE_GEODETIC || measureMode == MeasureMode.MEASURE_RHUMB) {
      ((TLcdVectorModel) getModel()).setModelReference(geodeticReference);
    } else {
      // Use the world reference of the view as model reference
      if (view != null) {
        ((TLcdVectorModel) getModel()).setModelReference((ILcdModelReference) view.getXYZWorldReference());
      }
    }
    ILcdModelReference newModelReference = getModel().getModelReference();
    if (modelReference instanceof ILcdGeoReference && newModelReference instanceof ILcdGeoReference) {
      modelTransformation = new ReferenceTransformation((ILcdGeoReference) modelReference, (ILcdGeoReference) newModelReference);
    } else {
      modelTransformation = null;
    }
  }

  final void clearElementsUndoable(boolean keepElements) {
    if (!keepElements) {
      Vector realElements = new Vector();
      ILcdModel model = getModel();
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(model)) {
        Enumeration elements = model.elements();
        while (elements.hasMoreElements()) {
          realElements.add(elements.nextElement());
        }
      }
      // The undoable action is fired with a snapshot taken under the read lock before the elements
      // are removed, so undo can restore exactly the cleared elements.
      ClearMeasurementsAction undoableAction = new ClearMeasurementsAction(this, realElements);
      undoSupport.fireUndoableHappened(undoableAction);
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
        model.removeAllElements(1);
      }
      // Model changes are collected while the write lock is held and fired only after it is
      // released.
      model.fireCollectedModelChanges();
    }
  }

  public void setStringTranslator(ILcdStringTranslator stringTranslator) {
    // A null translator is rejected before either interaction is updated.
    if (stringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    this.stringTranslator = stringTranslator;
    creationInteraction.setStringTranslator(stringTranslator);
    editInteraction.setStringTranslator(stringTranslator);
  }

  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  public void terminateInteraction(ILspView view) {
    // This is reached only for the same non-null view that startInteraction received. Any other
    // view, including null, throws.
    if (this.view == view && this.view != null) {
      // check if the model should stay.
      clearElementsUndoable(keepMeasurements || (keepLayer && addLayerToView));

      if (this.view.containsLayer(layer) && !keepLayer) {
        this.view.removeLayer(layer);
      }
      this.view.removePropertyChangeListener(viewListener);
      removeLayers();
      // The active interaction is terminated before the creating and editing flags are cleared.
      // getActiveInteraction reads those flags and would return null once both are false.
      getActiveInteraction().terminateInteraction(view);
      setCreating(false);
      setEditing(false);
      this.view = null;
    } else {
      throw new IllegalArgumentException("View must not be null");
    }
  }

  private void removeLayers() {
    if (getActiveInteraction().getLayered() != null) {
      getActiveInteraction().getLayered().removeLayeredListener(layeredListener);
    }
    layered.removeAllLayers();
  }

  public Measurement getCurrentMeasurement() {
    return currentMeasurement;
  }

  /**
   * Computes the azimuth between the given points.
   * @param destination a point
   * @param origin the other point
   * @param modelRef the model reference
   * @param measureMode measurement mode
   * @return a value in degrees between 0 and 360 representing the azimuth. May return Double.NaN, when the computation failed.
   */
  public abstract double calculateAzimuth(ILcdPoint destination, ILcdPoint origin, ILcdModelReference modelRef, MeasureMode measureMode);

  /**
   * Computes the distance between the given points.
   * @param destination a point
   * @param origin the other point
   * @param modelRef the model reference
   * @param measureMode measurement mode
   * @return a value in meters representing the distance. May return Double.NaN, when the computation failed.
   */
  public abstract double calculateDistance(ILcdPoint destination, ILcdPoint origin, ILcdModelReference modelRef, MeasureMode measureMode);

  /**
   * Compute the azimuth from the given destination to the given origin using the specified measure mode.
   * <p/>
   * Override this method to customize the behavior of this operation.
   * <p/>
   * This implementation handles some important edge-cases:
   * <ul>
   *   <li>If the points are equal the method will return NaN</li>
   *   <li>If the given reference is not a geographic reference or the mode is cartesian, NaN is returned</li>
   * </ul>
   * @param destination the destination point
   * @param origin      the origin point
   * @param reference   the reference
   * @param measureMode the measurement mode
   * @return a value in degrees between 0 and 360 representing the azimuth.
   */
  public double computeAzimuth(ILcdPoint destination, ILcdPoint origin, ILcdModelReference reference, MeasureMode measureMode) {
    double result = Double.NaN;
    // Points that coincide in x and y give NaN, whatever their heights. Cartesian mode and
    // non-geographic references also give NaN.
    if (!(destination.getX() == origin.getX()) || !(destination.getY() == origin.getY())) {
      switch (measureMode) {
        case MEASURE_GEODETIC:
          if (reference instanceof ILcdGeoReference) {
            ILcdGeoReference geoRef = (ILcdGeoReference) reference;
            // The geodesic azimuth is converted from radians to degrees. For example, π/2 becomes
            // 90.
            result = geoRef.getGeodeticDatum().getEllipsoid().geodesicAzimuth(destination, origin) * (180 / Math.PI);
          }
          break;
        case MEASURE_CARTESIAN:
          //In cartesian mode, azimuth is not taken into account.
          break;
        case MEASURE_RHUMB:
          if (reference instanceof ILcdGeoReference) {
            ILcdGeoReference geoRef = (ILcdGeoReference) reference;
            result = geoRef.getGeodeticDatum().getEllipsoid().rhumbLineAzimuth(destination, origin);
          }
          break;
      }
    }
    return result;
  }

  /**
   * Compute the distance between the given destination and origin point in the specified measurement mode.
   * @param destination the destination point
   * @param origin the origin point
   * @param reference the reference
   * @param measureMode the measurement mode
   * @return the distance measurement
   */
  public double computeDistance(ILcdPoint destination, ILcdPoint origin, ILcdModelReference reference, MeasureMode measureMode) {
    if (measureMode == MeasureMode.MEASURE_GEODETIC) {
      if (reference instanceof ILcdGeoReference) {
        ILcdGeoReference geoRef = (ILcdGeoReference) reference;
        return geoRef.getGeodeticDatum().getEllipsoid().geodesicDistance(destination, origin);
      } else {
        // Unlike the azimuth, a non-geographic reference in geodetic or rhumb mode yields 0 here,
        // not NaN.
        return 0;
      }
    } else if (measureMode == MeasureMode.MEASURE_RHUMB) {
      if (reference instanceof ILcdGeoReference) {
        ILcdGeoReference geoRef = (ILcdGeoReference) reference;
        return geoRef.getGeodeticDatum().getEllipsoid().rhumbLineDistance(destination, origin);
      } else {
        return 0;
      }
    } else {
      // The cartesian length is multiplied by the reference's unit of measure. For example, 250
      // units with a unit of measure of 0.3048 gives 76.2. References that are neither projected
      // nor local use a factor of 1.
      double length = CartesianUtil.distance3D(destination, origin);
      //scale by the unit of measure of the reference
      double scaler = 1.0;
      if (reference instanceof ProjectedReference) {
        scaler = ((ProjectedReference) reference).getUnitOfMeasure();
      } else if (reference instanceof LocalReference) {
        scaler = ((LocalReference) reference).getUnitOfMeasure();
      }
      return length * scaler;
    }
  }

  final void fireChangeEvent() {
    for (final ILcdChangeListener changeListener : changeListeners) {
      changeListener.stateChanged(new TLcdChangeEvent(this));
    }
  }

  /**
   * Adds a change listener.
   * It will be notified when the current measurement changes.
   *
   * @param l The change listener which will receive {@link ChangeEvent} when a value changes.
   */
  public void addChangeListener(ILcdChangeListener l) {
    changeListeners.add(l);
  }

  /**
   * Removes a change listener.
   *
   * @param l the change listener to remove
   */
  public void removeChangeListener(ILcdChangeListener l) {
    // Only the first registration is removed, because addChangeListener accepts duplicates.
    int index = changeListeners.indexOf(l);
    if (index >= 0) changeListeners.remove(index);
  }


  public void measurementChanged(Measurement measurement) {
    // Only changes to the current measurement notify the listeners.
    if (currentMeasurement == measurement) {
      fireChangeEvent();
    }
  }

  public ILcdModel getModel() {
    return layer.getModel();
  }

  public void paint(ILcdGLDrawable paintContext, ILspView view, TLspPaintPhase config) {
    // Model work is deferred to paint. A pending rebuild is skipped when a clear is also pending,
    // because the clear removes every element anyway. Both flags are reset here.
    if (rebuildPending) {
      if (!clearPending) {
        reprojectModel();
      }
      rebuildPending = false;
    }
    if (clearPending) {
      resetModel();
      clearPending = false;
    }
    ALspController activeInteraction = getActiveInteraction();
    if (activeInteraction != null) {
      activeInteraction.paint(paintContext, view, config);
    }
  }

  /**
   * The active interaction is stopped around the removal and restarted afterwards, mirroring
   * reprojectModel.
   */
  private void resetModel() {
    if (view != null) {
      getActiveInteraction().terminateInteraction(view);
    }

    ILcdModel model = getModel();
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      model.removeAllElements(1);
    }
    model.fireCollectedModelChanges();

    if (view != null) {
      getActiveInteraction().startInteraction(view);
    }
  }

  public boolean isPerspective() {
    // Requires an active view, and throws when called outside an interaction.
    return (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D);
  }

  public AWTEvent handleAWTEvent(AWTEvent awtEvent) {
    if (awtEvent instanceof MouseEvent) {
      if (handleMouseEvent(new AwtPointerEvent((MouseEvent) awtEvent))) {
        return awtEvent;
      }
    }
    if (awtEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent touchEvent = (TLcdTouchEvent) awtEvent;
      if (touchEvent.getTouchPoints().size() == 1 && touchEvent.getChangedTouchPoint().getState() == TouchPointState.DOWN) {
        // A single-finger touch-down outside an existing element, or any such touch while not
        // editing, switches from editing to creation. If creation is already running, nothing
        // changes.
        if (!editing || !hasElementAt(touchEvent.getChangedTouchPoint().getLocation())) {
          if (!creating) {
            // The flags are set directly rather than through setEditing and setCreating, so no
            // cursor update happens on this path.
            editing = false;
            editInteraction.terminateInteraction(view);
            creating = true;
            creationInteraction.startInteraction(view);
            switchLayeredView(editInteraction, creationInteraction);
          }
        }
      }
    }

    ALspController active = getActiveInteraction();
    if (active != null) {
      return active.handleAWTEventImpl(awtEvent);
    }

    return awtEvent;
  }

  public Event handleFXEvent(Event fxEvent) {
    if (fxEvent instanceof javafx.scene.input.MouseEvent) {
      if (handleMouseEvent(new FxPointerEvent((javafx.scene.input.MouseEvent) fxEvent))) {
        return fxEvent;
      }
    }
    ALspController active = getActiveInteraction();
    if (active != null) {
      return active.handleFXEventImpl(fxEvent);
    }

    return fxEvent;
  }

  protected boolean handleMouseEvent(PointerEvent event) {
    // Snapping runs for every pointer event, before the interaction switch is decided.
    snapToEvent(event);
    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
      if (event.isLeftButton()) {
        // A left press on an existing element while editing keeps the edit interaction. Any other
        // left press starts creation, unless creation is already running.
        if (!editing || !hasElementAt(event.getPoint())) {
          if (!creating) {
            editing = false;
            editInteraction.terminateInteraction(view);
            creating = true;
            creationInteraction.startInteraction(view);
            switchLayeredView(editInteraction, creationInteraction);
          }
        }
      }
    }
    // Returning true makes the caller hand the event back without passing it to the active
    // interaction.
    if (event.getID() == MouseEvent.MOUSE_PRESSED && event.isMiddleButton()) {
      return true;
    }
    return false;
  }

  public void setSnapper(PointSnapper newSnapper) {
    this.snapper = newSnapper;
    // The new snapper gets the same highlight setting as the one configured in the constructor.
    snapper.setHighlightSensitivity(snapper.getPixelSensitivity());
  }

  private void snapToEvent(PointerEvent pointerEvent) {
    Snapper snapper = EventWrapper.mapEvent(
            pointerEvent,
            o -> this.snapper.getSnapper((AWTEvent) o, new TLspContext(layer, view)),
            o -> this.snapper.getSnapper((javafx.event.Event) o, new TLspContext(layer, view)));
    // A null snapper means this event produces no snap, and the snap layer keeps its previous
    // results.
    if (snapper != null) {
      snapContext.getSecondaryView().setLayerAndView(layer, view);
      snapContext.getPrimaryView().setLayerAndView(layer, view);

      snapContext.setSecondaryLayer(TLspPaintRepresentation.HANDLE);
      // A fresh measurement serves as both the snap object and the snap geometry on every event.
      RulerMeasurement measurement = new RulerMeasurement(this);
      snapContext.setObject(measurement);
      snapContext.setGeometry(measurement);
      snapContext.setSensitivity(editInteraction.getSensitivity());
      snapContext.setPrimaryLayer(TLspPaintRepresentation.BODY);

      HashMap context = new HashMap<>();
      Object result = snapTargetFinder.getEditResult((int) PickGeometry.getEventWorldX(pointerEvent),
              (int) PickGeometry.getEventWorldY(pointerEvent),
              snapContext);

      context.put(TLspEditOperationType.MOVE.getPropertyKey(), result);

      // temporarily disable snapping to the measurement layer itself and restore the state afterwards
      boolean wasLocked = layer.isSnapTarget();
      try {
        layer.setSnapTarget(false);
        SnapCandidates result2 = snapper.snap(new TLspEditOperation(TLspEditOperationType.MOVE, context), this.snapContext);
        if (result2 != null) {
          // Each snap replaces the previous results, so the snap layer holds at most the latest
          // candidates.
          addSnapResults(true, Collections.singletonList(result2));
        }
      } finally {
        layer.setSnapTarget(wasLocked);
      }
    }
  }

  private void addSnapResults(boolean clear, List<SnapCandidates> result2) {
    ILcdModel model = snapLayer.getModel();
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      if (clear) {
        model.removeAllElements(1);
      }
      for (SnapCandidates result : result2) {
        model.addElement(result, 1);
      }
    }
    model.fireCollectedModelChanges();
  }

  /**
   * Editing takes precedence when both flags are set. When neither is set, this returns null.
   */
  private ALspController getActiveInteraction() {
    if (editing) {
      return editInteraction;
    }
    if (creating) {
      return creationInteraction;
    }
    return null;
  }

  public void addUndoableListener(ILcdUndoableListener l) {
    creationInteraction.addUndoableListener(l);
    editInteraction.addUndoableListener(l);
    // Listeners are registered on both interactions and on this controller's own support, so
    // clear-all undo actions reach them too.
    undoSupport.addUndoableListener(l);
  }

  public void removeUndoableListener(ILcdUndoableListener l) {
    creationInteraction.removeUndoableListener(l);
    editInteraction.removeUndoableListener(l);
    undoSupport.removeUndoableListener(l);
  }

  /**
   * Returns the layer this shape works on
   * @return the layer this shape works on
   */
  public ManagedPaintLayer getLayer() {
    return layer;
  }

  /**
   * Checks if creating is active
   * @return true if creating is active, otherwise false
   */
  public boolean isCreating() {
    return creating;
  }

  /**
   * Finishes a creation interaction
   */
  public void finish() {
    // Finishing and cancelling only affect an active creation interaction, and are ignored while
    // editing.
    if (this.creating) {
      this.creationInteraction.finish();
    }
  }

  /**
   * Cancels a creation interaction.
   */
  public void cancel() {
    if (this.creating) {
      this.creationInteraction.cancel();
    }
  }

  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * Is true if the ruler should display the azimuth.
   *
   * @return true if the ruler displays the azimuth.
   */
  public boolean isDisplayAzimuth() {
    return displayAzimuth;
  }

  /**
   * When set to true the ruler will display the azimuth in its label styler
   *
   * @param displayAzimuth true if ruler should display azimuth.
   */
  public void setDisplayAzimuth(boolean displayAzimuth) {
    boolean old = this.displayAzimuth;
    this.displayAzimuth = displayAzimuth;
    // Only the label stylers are updated. The property event fires only when the value actually
    // changes.
    setStylerAzimuth(displayAzimuth, labelStylers.getStyler(TLspPaintState.REGULAR));
    setStylerAzimuth(displayAzimuth, labelStylers.getStyler(TLspPaintState.SELECTED));
    setStylerAzimuth(displayAzimuth, labelStylers.getStyler(TLspPaintState.EDITED));
    if (!(this.displayAzimuth == old)) {
      propertyChangeSupport.firePropertyChange("displayAzimuth", old, this.displayAzimuth);
    }
  }

  private void setStylerAzimuth(boolean displayAzimuth, ILspStyler paintRequest) {
    // Stylers that are not StylesProviders are left untouched. A style is rebuilt only when its
    // azimuth flag differs.
    if (paintRequest instanceof StylesProvider) {
      StylesProvider vrtp = (StylesProvider) paintRequest;
      for (EnableableStyle s : vrtp.getStyles()) {
        if (s.getStyle() instanceof AzimuthMeasurementStyle) {
          AzimuthMeasurementStyle style = (AzimuthMeasurementStyle) s.getStyle();
          if (displayAzimuth != style.isDisplayAzimuth()) {
            s.setStyle(style.asBuilder().displayAzimuth(displayAzimuth).build());
          }
        }
      }
    }
  }
}
