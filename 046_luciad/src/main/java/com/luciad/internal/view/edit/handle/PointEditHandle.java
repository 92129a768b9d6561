/*
 * Turns pointer input into edit results for one point slot of a point list: the slot index is
 * fixed at construction as the list's point count at that time, so the handle addresses the
 * position just after the existing points. The AWT and JavaFX entry points wrap their events and
 * share createResult. That method decides whether the gesture has ended (a mouse release, or for
 * AWT a primary touch lifting), converts the screen offset to a model point, and picks between
 * indexed point operations and a move-based add result. The choice depends on whether the list has
 * already grown past the slot and on whether the shape is closed.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchState;
import com.luciad.internal.view.edit.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.edit.event.wrapper.EventWrapper;
import com.luciad.internal.view.edit.event.wrapper.FxEventWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handler.AbstractEditHandle;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.edit.result.EditResult;
import com.luciad.view.lightspeed.edit.result.EditStatus;
import com.luciad.view.lightspeed.edit.result.FxEditResult;
import com.luciad.view.lightspeed.edit.result.IndexedPointOperation;
import com.luciad.view.lightspeed.edit.result.MoveAxes;
import com.luciad.view.lightspeed.edit.result.MoveOperation;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javafx.event.Event;

public class PointEditHandle extends AbstractEditHandle {

  /**
   * Property key under which createAddResult records fOffset in the property map it attaches to
   * the move.
   */
  private Object key;
  private boolean closed;

  /**
   * Index of the slot this handle edits, read once in the constructor; a list holding 3 points at
   * construction gives 3, and later edits to the list do not change it.
   */
  private int fOffset;

  public PointEditHandle(Object aOwner, ILcdModelReference aReference, Object aKey, boolean aClosed) {
    super(aOwner, null, aReference);
    key = aKey;
    closed = aClosed;
    fOffset = getPointGeometry().getPointCount();
  }

  /**
   * Requires the handle's geometry to be an ILcdPointList; the cast fails otherwise.
   */
  private ILcdPointList getPointGeometry() {
    return((ILcdPointList)getGeometry());
  }

  @Override
  public ILcdPoint getPoint() {
    // Null until the list has grown past fOffset: with fOffset 3, a 3-point list gives null and a
    // 4-point list gives its fourth point.
    return getPointGeometry().getPointCount() > fOffset ? getPointGeometry().getPoint(fOffset) : null;
  }

  @Override
  protected AwtEditResult createEditHandleResult(ILcdPoint aOffset, AWTEvent aOriginalEvent, AWTEvent aCurrentEvent, EditStatus aStatus, TLspEditContext aContext) {
    // Both overloads wrap their events and share createResult; each cast relies on that method
    // building its result from the toolkit of the wrapped current event.
    return (AwtEditResult) createResult(aOffset, new AwtEventWrapper(aOriginalEvent), new AwtEventWrapper(aCurrentEvent), aStatus, aContext);
  }

  @Override
  protected FxEditResult createEditHandleResultFX(ILcdPoint aOffset, Event aOriginalEvent, Event aCurrentEvent, EditStatus aStatus, TLspEditContext aContext) {
    return (FxEditResult) createResult(aOffset, new FxEventWrapper(aOriginalEvent), new FxEventWrapper(aCurrentEvent), aStatus, aContext);
  }

  /**
   * The release test uses the original event, while every result built here wraps the current
   * event.
   */
  private EditResult<?> createResult(ILcdPoint aOffset,
                                     EventWrapper aOriginalEvent,
                                     EventWrapper aCurrentEvent,
                                     EditStatus aStatus,
                                     TLspEditContext aContext) {
    //release in both cases
    boolean released = EventWrapper.dispatch(aOriginalEvent,
            aAWTEvent -> aAWTEvent instanceof MouseEvent && ((AWTEvent) aAWTEvent).getID() == MouseEvent.MOUSE_RELEASED,
            aFXEvent -> aFXEvent instanceof javafx.scene.input.MouseEvent && ((Event) aFXEvent).getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED
    );

    // Only AWT touch events are inspected here; the JavaFX branch always answers false, so JavaFX
    // touches never count as a release.
    if (EventWrapper.dispatch(aOriginalEvent,
            aAWTEvent -> aAWTEvent instanceof TLcdTouchEvent && ((TLcdTouchEvent) aAWTEvent).getChangedPoint() != null,
            aFXEvent -> false
    )) {
      // This cast holds because the check above is only true for an AWT TLcdTouchEvent with a
      // non-null changed point.
      TLcdTouchPoint pe = ((TLcdTouchEvent) aOriginalEvent.getEvent()).getChangedPoint();
      if (pe.isPrimary() && pe.getState() == TouchState.UP) {
        released = true;
      }
    }
    // A null model point skips all cases below and falls through to passing the event on.
    ILcdPoint modelPoint = getModelPoint(aOffset, aContext);

    if (modelPoint != null) {
      // The slot is not yet in the list: a point is written at fOffset, and a release on a closed
      // shape also writes fOffset + 1.
      if (getPointGeometry().getPointCount() == fOffset) {
        if (!released) {
          return createIndexedResult(modelPoint, new int[] {fOffset}, getPointReference(), aCurrentEvent);
        }
        if (closed) {
          // With fOffset 3 this yields two indexed operations, at indices 3 and 4, both carrying
          // the same model point.
          return createIndexedResult(modelPoint, new int[] {fOffset, fOffset + 1}, getPointReference(), aCurrentEvent);
        }
        return createIndexedResult(modelPoint, new int[] {fOffset}, getPointReference(), aCurrentEvent);
      }
      else {
        // The list already reaches the slot. Only a release on a closed shape writes by index, at
        // fOffset + 1. Every other event produces an add result built from a move.
        if (released) {
          if (closed) {
            return createIndexedResult(modelPoint, new int[] {fOffset + 1}, getPointReference(), aCurrentEvent);
          }
          else {
            return createAddResult(modelPoint, getPointReference(), aCurrentEvent);
          }
        }
        else {
          return createAddResult(modelPoint, getPointReference(), aCurrentEvent);
        }
      }
    }

    // No model point could be derived, so the event is handed back with the caller's status.
    return EventDispatch.passEvent(aCurrentEvent, aStatus);
  }

  private EditResult<?> createAddResult(ILcdPoint aModelPoint, ILcdModelReference aModelReference, EventWrapper aOriginalEvent) {
    Collection<Object> events = new ArrayList<>();
    // A move along X and Y with no start point given and the model point as the target.
    MoveOperation request = new MoveOperation(MoveAxes.XY, aModelReference, null, aModelPoint);
    Map<Object, Object> props = new HashMap<>();


    props.put(key, fOffset);
    events.addAll(EventWrapper.dispatch(aOriginalEvent,
            awtEvent -> EventDispatch.createPropertyOperationResult(this, request, awtEvent, EditStatus.FINISHED, props),
            fxEvent -> EventDispatch.createPropertyOperationResult(this, request, fxEvent, EditStatus.FINISHED, props)
    ).getOperations());
    // The inner operations are created FINISHED, but the wrapping result stays IN_PROGRESS, unlike
    // the FINISHED result of createIndexedResult.
    return EventWrapper.dispatch(aOriginalEvent,
            awtEvent -> new AwtEditResult(events, awtEvent, EditStatus.IN_PROGRESS),
            fxEvent -> new FxEditResult(events, fxEvent, EditStatus.IN_PROGRESS)
    );
  }

  protected ILcdPoint getModelPoint(ILcdPoint aOffset, TLspEditContext aContext) {
    // Protected so subclasses can change how the screen offset is mapped into the object context's
    // model space.
    return AwtEventCoords.screenToModelFlattened(aOffset.getX(), aOffset.getY(), aContext.getObjectContext(), true, false);
  }

  private EditResult<?> createIndexedResult(ILcdPoint aOffset,
                                            int[] aIndices,
                                            ILcdModelReference aModelReference,
                                            EventWrapper aOriginalEvent) {
    Collection<Object> events = new ArrayList<>();
    // Builds one indexed operation per index, all with the same point, and merges their operations
    // into a single FINISHED result; an empty index array yields a result with no operations.
    for (int i : aIndices) {
      IndexedPointOperation request = new IndexedPointOperation(aModelReference, aOffset, i);
      events.addAll(EventWrapper.dispatch(aOriginalEvent,
              awtEvent -> EventDispatch.createPropertyOperationResult(this, request, awtEvent, EditStatus.FINISHED, null),
              fxEvent -> EventDispatch.createPropertyOperationResult(this, request, fxEvent, EditStatus.FINISHED, null)
      ).getOperations());
    }
    return EventWrapper.dispatch(aOriginalEvent,
            awtEvent -> new AwtEditResult(events, awtEvent, EditStatus.FINISHED),
            fxEvent -> new FxEditResult(events, fxEvent, EditStatus.FINISHED)
    );
  }
}
