/*
 * Drives the creation of a composite curve one sub-curve at a time, then turns the end of creation
 * into edit operations. For each step, createEditHandle resolves the current sub-curve and asks
 * its editor for a create handle. It wraps that handle in a CurveHandleWrapper that carries an
 * INSERT_SUBSHAPE operation and a connect mode. The event handlers count mouse releases and switch
 * to onDeactivate on a second edit event in a row, or on an edit event once the delegate is
 * inactive. wrapWithCurveHandles then emits MOVE operations, or REMOVE_SUBSHAPE plus MOVE, chosen
 * by that count. installEndPointHandle undoes the last point or sub-curve and sets
 * endHandlePending, so the next created handle starts from the first curve's end point.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.lightspeed.view.gesture.MouseGestureDetector;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.internal.view.event.context.EventContextRegistry;
import com.luciad.internal.view.edit.event.context.HandleSink;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.CurveContainer;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PolylineCurve;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ShapeWrapper;
import com.luciad.transformation.CoordinateTransformation;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.DelegatingHandler;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.handle.PropertyPropagatingHandler;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.ModelObjectRef;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

/**
 * <p>
 * Create handler for a {@link com.luciad.shape.CompositeCurve}-shaped geometry.
 * </p>
 */
class CurveEditHandler
    extends PropertyPropagatingHandler {

  /**
   * Receives the operation built by installEndPointHandle; null when the event context has no sink
   * or no shape source was given.
   */
  private final HandleSink handleSink;
  private final ShapeProvider<ILcdCurve> shapeSource;
  /**
   * Registered on shapeSource by the constructor and unregistered in wrapWithCurveHandles when
   * creation ends; null under the same condition as handleSink.
   */
  private final WeakChangeListener shapeListener;
  private final TLspEditContext editContext;
  /**
   * Whether the last event that did not deactivate this handler was an edit event, so that two
   * edit events in a row end creation.
   */
  private boolean previousEventFlag = false;
  /**
   * Mouse releases counted since the last handle was created; createEditHandle resets it and
   * wrapWithCurveHandles reads it to choose how creation ends.
   */
  private int releaseCount = 0;
  /**
   * Set by installEndPointHandle and cleared by the next createEditHandle that receives a
   * DelegatingHandler, whether or not building the synthetic press succeeds.
   */
  private boolean endHandlePending = false;
  final CurveShapeEditor editLayer;

  CurveEditHandler(CurveShapeEditor aEditLayer, TLspEditContext aEditContext, ShapeProvider aShapeSource) {
    super(aEditContext.getGeometry());
    this.editLayer = aEditLayer;
    this.editContext = aEditContext;
    HandleSink sink = EventContextRegistry.contextFor(editContext).getHandleSink();
    // Sink and source are both required; if either is missing, all three fields stay null and no
    // listener is added.
    if (sink == null || aShapeSource == null) {
      handleSink = null;
      shapeSource = null;
      shapeListener = null;
    } else {
      handleSink = sink;
      shapeSource = aShapeSource;
      shapeListener = new WeakChangeListener(aEditLayer, this);
      shapeSource.addChangeListener(shapeListener);
    }
  }

  @Override
  protected GeometryHandler createHandler(AWTEvent aAWTEvent, TLspEditContext anEditContext) {
    // The AWT and JavaFX overloads differ only in the event wrapper; both share createEditHandle.
    return createEditHandle(new AwtEventWrapper(aAWTEvent), anEditContext);
  }

  @Override
  protected GeometryHandler createHandler(Event aFxEvent, TLspEditContext anEditContext) {
    return createEditHandle(new FxEventWrapper(aFxEvent), anEditContext);
  }

  private GeometryHandler createEditHandle(EventWrapper eventWrapper, TLspEditContext anEditContext) {

    // The sub-curve to create now comes from the layer's create-editor model, while the context
    // geometry remains the whole composite.
    ILcdCurve shape = (ILcdCurve) editLayer.getCreateEditorModel().resolveShape(anEditContext.getObjectContext());
    Object compositeShape = anEditContext.getGeometry();

    //forward the original create handle for the current sub-shape
    TLspEditContext newEditContext = new TLspEditContext(anEditContext);
    // The copied context carries the sub-curve as geometry, so findEditor picks the editor and
    // create handle for that sub-curve rather than for the composite.
    newEditContext.setGeometry(shape);
    GeometryHandler newHandle = editLayer.findEditor(newEditContext).getCreateHandle(newEditContext);

    EventWrapper nextMouseReleaseEvent = null;

    // After an end-point undo, a press is synthesized at the end point of the composite's first
    // curve, so the new sub-curve starts there.
    if (newHandle instanceof DelegatingHandler && endHandlePending) {
      try {
        // If the geometry is not a CompositeCurve or has no curves, the resulting exception is
        // swallowed below and no press is synthesized.
        ILcdPoint endPoint = ((ILcdCurve)((CompositeCurve)compositeShape).getCurves().get(0)).getEndPoint();
        TLcdXYZPoint movablePoint = new TLcdXYZPoint();
        Point mousePoint = new Point();

        CoordinateTransformation mm2world = anEditContext.getObjectContext().getModelXYZWorldTransformation();
        ALspViewXYZWorldTransformation r2w = anEditContext.getObjectContext().getViewXYZWorldTransformation();
        // The end point goes from model to world coordinates, then is projected to a screen pixel
        // that serves as the press position.
        mm2world.transform(endPoint, movablePoint);
        r2w.projectToScreen(movablePoint, mousePoint);
        // press event at the end point of the first curve
        nextMouseReleaseEvent = EventWrapper.mapEvent(eventWrapper,
                                                      object -> new AwtEventWrapper(
                                                          new MouseEvent((Component) object.getSource(),
                                                                         MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                                         0, (int) mousePoint.getX(),
                                                                         (int) mousePoint.getY(),
                                                                         0, false)
                                                      ),
                                                      object -> new MouseEventSupplier((Event) object,
                                                                                       mousePoint).createMouseEvent()
        );

      } catch (Exception e) {
        //noop
      } finally {
        // Clearing in finally means a failed cast or transformation still consumes the flag;
        // nextMouseReleaseEvent then stays null and the wrapper builds its press from the first
        // real event.
        endHandlePending = false;
      }
    }

    // The INSERT_SUBSHAPE operation references the new sub-curve; the wrapper adds it to the
    // result of its first event only.
    Map<Object, Object> insertProperties = new HashMap<Object, Object>();
    insertProperties.put(CurveKeys.CURVE_IDENTIFIER, shape);
    insertProperties.put(
        TLspEditOperationType.INSERT_SUBSHAPE.getPropertyKey(),
        new ModelObjectRef(anEditContext.getObjectContext().getModelReference(), shape, null)
    );

    TLspEditOperation handleGroup = new TLspEditOperation(
        TLspEditOperationType.INSERT_SUBSHAPE,
        insertProperties
    );

    // delegate's properties map is whatever the wrapped handle returns, so the identifier and
    // connect mode below end up there.
    CurveHandleWrapper delegate = new CurveHandleWrapper(shape, newHandle, handleGroup, nextMouseReleaseEvent);
    delegate.getProperties().put(CurveKeys.CURVE_IDENTIFIER, shape);

    // set primary curve or curve append
    if (compositeShape instanceof ILcdShapeList && ((ILcdShapeList)compositeShape).getShapeCount() == 1) {
      // A list holding exactly one shape is reduced to that shape, and a ShapeWrapper to its base
      // shape, so the CompositeCurve test sees the underlying geometry.
      compositeShape = ((ILcdShapeList)compositeShape).getShape(0);
    }
    if (compositeShape instanceof ShapeWrapper) {
      compositeShape = ((ShapeWrapper)compositeShape).getBaseShape();
    }
    if (compositeShape instanceof CompositeCurve) {
      // A composite that already has sub-curves gets LOCAL_CONNECT, linking the new sub-curve to
      // the existing ones; an empty composite or any other shape gets NO_CONNECT.
      if (((CompositeCurve)compositeShape).getCurves().size() > 0) {
        // sub curve => link to curve
        delegate.getProperties().put(CurveKeys.CURVE_CONNECT, ConnectMode.LOCAL_CONNECT);
      } else {
        delegate.getProperties().put(CurveKeys.CURVE_CONNECT, ConnectMode.NO_CONNECT);
      }
    } else {
      // no composite created => disable connect
      delegate.getProperties().put(CurveKeys.CURVE_CONNECT, ConnectMode.NO_CONNECT);
    }

    // Releases are counted per created handle, so the count seen at deactivation covers only the
    // current sub-curve.
    releaseCount = 0;
    return delegate;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent anAWTEvent, TLspEditContext anEditContext) {
    boolean isEditEvent = anAWTEvent instanceof AwtEditEvent;
    // The superclass handles the event first, so the delegate has already seen it before releases
    // are counted or deactivation is decided.
    AwtEditHandleResult handleResult = super.handleAWTEvent(anAWTEvent, anEditContext);

    if (anAWTEvent instanceof MouseEvent && anAWTEvent.getID() == MouseEvent.MOUSE_RELEASED) {
      releaseCount++;
    }

    // With && binding tighter than ||, this reads (previous was edit and this is edit) or (this is
    // edit and the delegate is inactive); either case ends creation through onDeactivate.
    if (previousEventFlag && isEditEvent || isEditEvent && !getDelegate().isActive()) {
      return onDeactivate(anAWTEvent, anEditContext);
    }

    // Only reached when not deactivating, so the flag tracks the last event that continued
    // creation.
    previousEventFlag = isEditEvent;
    return handleResult;
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aFxEvent, TLspEditContext anEditContext) {
    boolean isEditEvent = aFxEvent instanceof NextCreateStepEvent;
    FxEditHandleResult handleResult = super.handleFXEvent(aFxEvent, anEditContext);

    if (aFxEvent instanceof javafx.scene.input.MouseEvent
        && aFxEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED) {
      releaseCount++;
    }

    // Same deactivation rule as the AWT path, with NextCreateStepEvent as the edit event.
    if (previousEventFlag && isEditEvent || isEditEvent && !getDelegate().isActive()) {
      return onDeactivate(aFxEvent, anEditContext);
    }

    previousEventFlag = isEditEvent;
    return handleResult;
  }

  @Override
  protected boolean canProcess(AWTEvent anAWTEvent, TLspEditContext anEditContext) {
    // Whether an event is processed depends only on MouseGestureDetector's double-click filter for
    // the wrapped event.
    return MouseGestureDetector.isDoubleClickFilter(new AwtEventWrapper(anAWTEvent));
  }

  @Override
  protected boolean canProcess(Event aFxEvent, TLspEditContext anEditContext) {
    return MouseGestureDetector.isDoubleClickFilter(new FxEventWrapper(aFxEvent));
  }

  @Override
  protected AwtEditHandleResult onDeactivate(AWTEvent aAWTEvent, TLspEditContext anEditContext) {
    // Only the event and request of the superclass result are kept; its handles are replaced by
    // the curve operations from wrapWithCurveHandles.
    AwtEditHandleResult handleResult = super.onDeactivate(aAWTEvent, anEditContext);
    AwtEditHandleResult awtEditHandleResult = (AwtEditHandleResult)wrapWithCurveHandles(
        new AwtEventWrapper(aAWTEvent),
        handleResult,
        anEditContext
    );
    return awtEditHandleResult;
  }

  @Override
  protected FxEditHandleResult onDeactivate(Event aAWTEvent, TLspEditContext anEditContext) {
    FxEditHandleResult handleResult = super.onDeactivate(aAWTEvent, anEditContext);
    FxEditHandleResult fxEditHandleResult = (FxEditHandleResult)wrapWithCurveHandles(
        new FxEventWrapper(aAWTEvent),
        handleResult,
        anEditContext
    );
    return fxEditHandleResult;
  }

  private EditHandleResult<?> wrapWithCurveHandles(
      EventWrapper anEventWrapper,
      EditHandleResult<?> aHandleResult,
      TLspEditContext anEditContext
  ) {
    // Both branches read curve 0, so the geometry must be a CompositeCurve with at least one
    // sub-curve.
    CompositeCurve curve = (CompositeCurve)getGeometry();

    List<TLspEditOperation> newHandles = new ArrayList<>();
    // With two or more releases, only a GLOBAL_CONNECT move on the first curve is emitted.
    // Otherwise the last sub-curve, generated for the pending step, is removed first; for three
    // sub-curves and one release, REMOVE_SUBSHAPE targets index 2 and is followed by the MOVE.
    if (releaseCount > 1) {
      Map<Object, Object> convertHandles = new HashMap<>();
      convertHandles.put(CurveKeys.CURVE_IDENTIFIER, curve.getCurves().get(0));
      convertHandles.put(CurveKeys.CURVE_CONNECT, ConnectMode.GLOBAL_CONNECT);
      // The move descriptor's two points are both fresh model points in the object's model
      // reference.
      convertHandles.put(
          TLspEditOperationType.MOVE.getPropertyKey(),
          new TLspMoveDescriptor(
              anEditContext.getObjectContext().getModelReference(),
              ModelPointFactory.createModelPoint(anEditContext.getObjectContext().getModelReference()),
              ModelPointFactory.createModelPoint(anEditContext.getObjectContext().getModelReference())
          )
      );
      newHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, convertHandles));

    } else {
      // remove the generated last curve
      Map<Object, Object> removeHandle = new HashMap<>();
      // The index of the last sub-curve goes into the ModelObjectRef, so the removal targets that
      // position.
      int lastCurve = curve.getCurves().size() - 1;
      ILcdCurve lastSubCurve = (ILcdCurve) curve.getCurves().get(lastCurve);
      removeHandle.put(CurveKeys.CURVE_IDENTIFIER, lastSubCurve);
      removeHandle.put(CurveKeys.CURVE_CONNECT, ConnectMode.NO_CONNECT);
      removeHandle.put(
          TLspEditOperationType.REMOVE_SUBSHAPE.getPropertyKey(),
          new ModelObjectRef(anEditContext.getObjectContext().getModelReference(), lastSubCurve, lastCurve)
      );

      Map<Object, Object> convertHandles = new HashMap<>();
      convertHandles.put(CurveKeys.CURVE_IDENTIFIER, curve.getCurves().get(0));
      convertHandles.put(CurveKeys.CURVE_CONNECT, ConnectMode.GLOBAL_CONNECT);
      convertHandles.put(
          TLspEditOperationType.MOVE.getPropertyKey(),
          new TLspMoveDescriptor(
              anEditContext.getObjectContext().getModelReference(),
              ModelPointFactory.createModelPoint(anEditContext.getObjectContext().getModelReference()),
              ModelPointFactory.createModelPoint(anEditContext.getObjectContext().getModelReference())
          )
      );
      // Removal is listed before the move, so the move applies to the composite after the last
      // sub-curve is gone.
      newHandles.add(new TLspEditOperation(TLspEditOperationType.REMOVE_SUBSHAPE, removeHandle));
      newHandles.add(new TLspEditOperation(TLspEditOperationType.MOVE, convertHandles));
    }

    // stop listening for shape changes
    if (shapeSource != null && shapeListener != null) {
      shapeSource.removeChangeListener(shapeListener);
    }

    // The result type follows the event's toolkit; both variants keep the original event and
    // request but carry only newHandles.
    return EventWrapper.mapEvent(
        anEventWrapper,
        object -> new AwtEditHandleResult(newHandles, aHandleResult.getEvent(), aHandleResult.getRequest()),
        object -> new FxEditHandleResult(newHandles, ((FxEditHandleResult)aHandleResult).getFxEvent(), aHandleResult.getRequest())
    );
  }

  /**
   * Undoes the last creation step. If the last sub-curve is a polyline with more than two points,
   * it loses its last point; with four points, REMOVE_POINT gets index 3. Any other last sub-curve
   * is removed whole.
   */
  void installEndPointHandle() {
    Object newHandle = null;

    CurveContainer curve = (CurveContainer)getGeometry();
    // The properties are copied into a new map, so the entries added below do not change this
    // handler's own properties.
    Map<Object, Object> additionalHandles = new HashMap<Object, Object>(getProperties());

    ILcdCurve subcurve = null;
    // A null or empty curve list leaves subcurve null, so nothing is dispatched and
    // endHandlePending is not set.
    if (curve.getCurves() != null && !curve.getCurves().isEmpty()) {
      subcurve = (ILcdCurve) curve.getCurves().get(curve.getCurves().size() - 1);
    }

    if (subcurve != null) {
      TLspEditOperation operation;
      if (subcurve instanceof PolylineCurve && ((PolylineCurve)subcurve).getPointCount() > 2) {
        // remove the last point
        int count = ((PolylineCurve)subcurve).getPointCount();
        additionalHandles.put(
            TLspEditOperationType.REMOVE_POINT.getPropertyKey(),
            new ModelPointRef(editContext.getObjectContext().getModelReference(), null, count - 1)
        );
        additionalHandles.put(CurveKeys.CURVE_IDENTIFIER, subcurve);
        additionalHandles.put(PointKeys.POINT_INDEX, count - 1);
        operation = new TLspEditOperation(TLspEditOperationType.REMOVE_POINT, additionalHandles);
      } else {
        // last point removal => remove sub curve
        additionalHandles.put(
            TLspEditOperationType.REMOVE_SUBSHAPE.getPropertyKey(),
            new ModelObjectRef(editContext.getObjectContext().getModelReference(), subcurve, null)
        );
        additionalHandles.put(CurveKeys.CURVE_IDENTIFIER, subcurve);
        operation = new TLspEditOperation(TLspEditOperationType.REMOVE_SUBSHAPE, additionalHandles);
      }

      // The active delegate is popped, if any, before dispatching, so the handle for the undone
      // step no longer receives events.
      if (hasDelegates((AWTEvent) null, this.editContext)) {
        popDelegate((AWTEvent) null, this.editContext);
      }

      // The operation is tagged under the layer's curveKey with a one-element ObjectStack holding
      // the affected sub-curve.
      operation.getProperties().put(editLayer.curveKey, new ObjectStack(Arrays.asList(new Object[]{subcurve})));

      this.handleSink.dispatch(operation);

      // This makes the next createEditHandle call synthesize a press at the first curve's end
      // point.
      endHandlePending = true;

    }

  }

}
