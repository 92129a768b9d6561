/*
 * Drives interactive creation of a ComplexPolygon one ring at a time. The createHandler calls
 * alternate on the vertexAdded flag. One call appends an empty ring and returns the point-list
 * delegate's create handle for that ring. The next call returns a PolygonCreateStepHandler. AWT
 * and JavaFX events are wrapped and sent through the same private methods. A finish event on a
 * last ring of at least three points emits a FINISHED result and deactivates. Two next-step events
 * in a row also deactivate.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.lightspeed.view.interaction.FinishEventCheck;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.editing.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.editing.event.wrapper.EventWrapper;
import com.luciad.internal.view.editing.event.wrapper.FxEventWrapper;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.Ring;
import com.luciad.shape.shape2D.CartesianRing;
import com.luciad.shape.shape2D.GeodeticRing;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.handle.PropertyPropagatingHandler;
import com.luciad.view.lightspeed.edit.operation.AwtHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.operation.FxHandleResult;
import com.luciad.view.lightspeed.edit.operation.HandleResult;
import com.luciad.view.lightspeed.edit.operation.InsertPointOperation;
import com.luciad.view.lightspeed.edit.operation.MoveAxes;
import com.luciad.view.lightspeed.edit.operation.MoveOperation;

import java.awt.AWTEvent;
import java.util.HashMap;

import javafx.event.Event;

class PolygonCreateHandler extends PropertyPropagatingHandler {

  /**
   * Flips on every createHandler call, so calls alternate between starting a new ring and
   * returning a step handler.
   */
  private boolean vertexAdded = false;
  /**
   * Records whether the previous event not taken by the finish path was a next-step event; a
   * second one in a row ends creation.
   */
  private boolean lastFinishState = false;
  final PolygonEditor polygonEditor;

  PolygonCreateHandler(PolygonEditor aPolygonEditor, ComplexPolygon aGeometry) {
    super(aGeometry);
    this.polygonEditor = aPolygonEditor;
  }

  @Override
  protected GeometryHandler createHandler(AWTEvent aEvent, TLspEditContext aEditContext) {
    return addVertex(new AwtEventWrapper(aEvent), aEditContext);
  }

  @Override
  protected GeometryHandler createHandler(Event aEvent, TLspEditContext aEditContext) {
    return addVertex(new FxEventWrapper(aEvent), aEditContext);
  }

  private GeometryHandler addVertex(EventWrapper aEventWrapper, TLspEditContext aEditContext) {
    if (vertexAdded) {
      vertexAdded = false;
      // The step branch clears the flag, so the following call starts another ring.
      return new PolygonCreateStepHandler(this, getPolygon());
    } else {
      vertexAdded = true;
      ComplexPolygon lPolygon = getPolygon();
      Ring lNewPart;
      ILcdModelReference lRef = aEditContext.getObjectContext().getLayer().getModelReference();
      // The ring type follows the layer's reference: a geodetic ring for geodetic references, a
      // cartesian ring otherwise.
      if (ReferenceUtil.isGeodeticReference(lRef)) {
        lNewPart = new GeodeticRing();
      } else {
        lNewPart = new CartesianRing();
      }
      // The rings are copied into an array one slot longer, keeping their order. For example, 2
      // existing rings give an array of 3, with the new ring at index 2.
      final Ring[] lNewChildArray = new Ring[lPolygon.getRingCount() + 1];
      for (int i = 0; i < lPolygon.getRingCount(); i++) {
        lNewChildArray[i] = lPolygon.getRing(i);
      }
      lNewChildArray[lPolygon.getRingCount()] = lNewPart;
      lPolygon.setRings(lNewChildArray);

      // The child context copies the parent but targets the new ring, so the delegate builds a
      // handle for that ring alone.
      TLspEditContext lChildEditContext = new TLspEditContext(aEditContext);
      lChildEditContext.setGeometry(lNewPart);
      GeometryHandler lNewPointHandler = polygonEditor.delegate.getCreateHandle(lChildEditContext);
      // The ring tag lets PolygonEditor.editImpl send this handle's operations to the delegate for
      // the right ring.
      lNewPointHandler.getProperties().put(PolygonHandleProperties.POLYGON_IDENTIFIER, lNewPart);
      return lNewPointHandler;
    }
  }

  @Override
  public AwtHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    return (AwtHandleResult) handleEventImpl(new AwtEventWrapper(aEvent), aEditContext);
  }

  @Override
  public FxHandleResult handleFXEvent(Event aEvent, TLspEditContext aEditContext) {
    return (FxHandleResult) handleEventImpl(new FxEventWrapper(aEvent), aEditContext);
  }

  private HandleResult<?> handleEventImpl(EventWrapper aEventWrapper, TLspEditContext aEditContext) {

    // This is decided before the branch. An AWT event counts when it is an AwtEditEvent, and an FX
    // event when it is a NextCreateStepEvent.
    boolean lNextStepEvent = (boolean) EventWrapper.dispatch(aEventWrapper,
      o -> o instanceof AwtEditEvent,
      o -> o instanceof NextCreateStepEvent);

    // The finish path runs only for a finish event on a last ring that already has at least three
    // points.
    if (canProcessEvent(aEventWrapper, aEditContext)) {
      ILcdModelReference lHandleRef = aEditContext.getObjectContext().getLayer().getModelReference();
      HashMap<String, Object> lProperties = new HashMap<>();

      ComplexPolygon lPolygon = getPolygon();
      // The last ring is the one addVertex appended, so it is the ring currently being built.
      Ring lPolygonRing = lPolygon.getRing(lPolygon.getRingCount() - 1);
      lProperties.put(PolygonHandleProperties.POLYGON_IDENTIFIER, lPolygonRing);

      EventWrapper lModifiedEvent = EventDispatch.prepareEvent(aEventWrapper);
      HandleResult<?> lResult;
      // With more than three points, an InsertPointOperation with a null point at index
      // pointCount-1 is emitted, tagged with the ring. For example, a ring of 5 points gives index
      // 4.
      if (lPolygonRing.getPointCount() > 3) {
        lResult = EventWrapper.dispatch(lModifiedEvent,
          o -> EventDispatch.createResultWithProperties(PolygonCreateHandler.this,
            new InsertPointOperation(lHandleRef, null, lPolygonRing.getPointCount() - 1), (AWTEvent) o, ELspInteractionStatus.FINISHED, lProperties),
          o -> EventDispatch.createResultWithProperties(PolygonCreateHandler.this,
            new InsertPointOperation(lHandleRef, null, lPolygonRing.getPointCount() - 1), (Event) o, ELspInteractionStatus.FINISHED, lProperties)
        );
      } else {
        // With exactly three points, a MoveOperation between two newly created model points is
        // emitted without a ring tag, so PolygonEditor handles it through its untagged branch.
        lResult = EventWrapper.dispatch(lModifiedEvent,
          o -> EventDispatch.createResult(PolygonCreateHandler.this,
            new MoveOperation(
              MoveAxes.XY,
              lHandleRef,
              ModelPointFactory.createModelPoint(lHandleRef),
              ModelPointFactory.createModelPoint(lHandleRef)),
            (AWTEvent) o,
            ELspInteractionStatus.FINISHED
          ),
          o -> EventDispatch.createResult(PolygonCreateHandler.this,
            new MoveOperation(
              MoveAxes.XY,
              lHandleRef,
              ModelPointFactory.createModelPoint(lHandleRef),
              ModelPointFactory.createModelPoint(lHandleRef)),
            (Event) o, ELspInteractionStatus.FINISHED)
        );
      }
      // The handler deactivates before the finished result is returned.
      onDeactivateEvent(aEventWrapper, aEditContext);
      return lResult;
    } else {

      //to finish an edit, a second done action is required

      if (lastFinishState && lNextStepEvent) {
        return onDeactivateEvent(aEventWrapper, aEditContext);
      }
      lastFinishState = lNextStepEvent;

      // Events outside the finish path are handled by the superclass.
      return EventWrapper.dispatch(aEventWrapper,
        o -> super.handleAWTEvent((AWTEvent) o, aEditContext),
        o -> super.handleFXEvent((Event) o, aEditContext)
      );
    }
  }

  private HandleResult<?> onDeactivateEvent(EventWrapper aEventWrapper, TLspEditContext aEditContext) {
    return EventWrapper.dispatch(aEventWrapper,
      o -> onDeactivate((AWTEvent) o, aEditContext),
      o -> onDeactivate((Event) o, aEditContext)
    );
  }

  private boolean canProcessEvent(EventWrapper aEventWrapper, TLspEditContext aEditContext) {
    return (boolean) EventWrapper.dispatch(aEventWrapper,
      o -> canProcess((AWTEvent) o, aEditContext),
      o -> canProcess((Event) o, aEditContext)
    );
  }

  /**
   * The rule is the same as for the AWT variant: no rings, or fewer than three points in the last
   * ring, rules out finishing.
   */
  @Override
  protected boolean canProcess(Event aEvent, TLspEditContext aEditContext) {
    if (getPolygon().getRingCount() < 1) {
      return false;
    } else {
      if (getPolygon().getRing(getPolygon().getRingCount() - 1).getPointCount() < 3) {
        return false;
      } else {
        return FinishEventCheck.isFinishEvent(new FxEventWrapper(aEvent));
      }
    }
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (getPolygon().getRingCount() < 1) {
      return false;
    } else {
      if (getPolygon().getRing(getPolygon().getRingCount() - 1).getPointCount() < 3) {
        return false;
      } else {
        return FinishEventCheck.isFinishEvent(new AwtEventWrapper(aEvent));
      }
    }
  }

  /**
   * Returns the geometry given at construction, cast to ComplexPolygon.
   */
  public ComplexPolygon getPolygon() {
    return (ComplexPolygon) super.getGeometry();
  }

  @Override
  public Object getGeometry() {
    return getPolygon();
  }

}
