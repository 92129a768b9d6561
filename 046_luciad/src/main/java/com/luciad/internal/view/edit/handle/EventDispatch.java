package com.luciad.internal.view.edit.handle;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.event.Event;

import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditContext;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.edit.handle2.PropertyChange;
import com.luciad.view.lightspeed.edit.handle2.StyleChange;

/**
 * Creates edit handle results for AWT and JavaFX events.
 */
public class EventDispatch {
  /**
   * Creates the handle result for the given event with a move target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The move target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtMove(GeometryHandler aHandler,
                                                    TLspMoveDescriptor aTarget,
                                                    AWTEvent aEvent,
                                                    ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.MOVE;
    // The cast holds only because an AwtEventWrapper is expected to reach the AWT branch of
    // EventWrapper.mapEvent. A wrapper mapped to the other branch would make it throw
    // ClassCastException.
    return (AwtEditHandleResult) createWrappedEvent(aHandler, aTarget, new AwtEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a move target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The move target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxMove(GeometryHandler aHandler,
                                                  TLspMoveDescriptor aTarget,
                                                  Event aEvent,
                                                  ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.MOVE;
    // The cast holds only because an FxEventWrapper is expected to reach the JavaFX branch of
    // EventWrapper.mapEvent.
    return (FxEditHandleResult) createWrappedEvent(aHandler, aTarget, new FxEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a move target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The move target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @param aProperties Additional properties, may be null.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtMoveWithProps(GeometryHandler aHandler,
                                                             TLspMoveDescriptor aTarget,
                                                             AWTEvent aEvent,
                                                             ELspInteractionStatus aEditRequest,
                                                             Map<Object, Object> aProperties) {
    TLspEditOperationType type = TLspEditOperationType.MOVE;
    // Entries in aProperties are applied last, so a key equal to the MOVE type's name replaces the
    // move target in the result.
    return (AwtEditHandleResult) createWrappedEvent(aHandler, aTarget, new AwtEventWrapper(aEvent), aEditRequest, aProperties, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a move target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The move target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @param aProperties Additional properties, may be null.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxMoveWithProps(GeometryHandler aHandler,
                                                           TLspMoveDescriptor aTarget,
                                                           Event aEvent,
                                                           ELspInteractionStatus aEditRequest,
                                                           Map<Object, Object> aProperties) {
    TLspEditOperationType type = TLspEditOperationType.MOVE;
    return (FxEditHandleResult) createWrappedEvent(aHandler, aTarget, new FxEventWrapper(aEvent), aEditRequest, aProperties, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a point insertion target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @param aProperties Additional properties, may be null.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtInsertPointWithProps(GeometryHandler aHandler,
                                                                    ModelPointRef aTarget,
                                                                    AWTEvent aEvent,
                                                                    ELspInteractionStatus aEditRequest,
                                                                    Map<Object, Object> aProperties) {
    TLspEditOperationType type = TLspEditOperationType.INSERT_POINT;
    return (AwtEditHandleResult) createWrappedEvent(aHandler, aTarget, new AwtEventWrapper(aEvent), aEditRequest, aProperties, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a point insertion target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @param aProperties Additional properties, may be null.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxInsertPointWithProps(GeometryHandler aHandler,
                                                                  ModelPointRef aTarget,
                                                                  Event aEvent,
                                                                  ELspInteractionStatus aEditRequest,
                                                                  Map<Object, Object> aProperties) {
    TLspEditOperationType type = TLspEditOperationType.INSERT_POINT;
    return (FxEditHandleResult) createWrappedEvent(aHandler, aTarget, new FxEventWrapper(aEvent), aEditRequest, aProperties, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a point insertion target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtInsertPoint(GeometryHandler aHandler,
                                                           ModelPointRef aTarget,
                                                           AWTEvent aEvent,
                                                           ELspInteractionStatus aEditRequest) {
    // Passing null properties gives the same result as the props variant called with no extra
    // entries.
    return dispatchAwtInsertPointWithProps(aHandler, aTarget, aEvent, aEditRequest, null);
  }

  /**
   * Creates the handle result for the given event with a point insertion target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxInsertPoint(GeometryHandler aHandler,
                                                         ModelPointRef aTarget,
                                                         Event aEvent,
                                                         ELspInteractionStatus aEditRequest) {
    // Passing null properties gives the same result as the props variant called with no extra
    // entries.
    return dispatchFxInsertPointWithProps(aHandler, aTarget, aEvent, aEditRequest, null);
  }

  /**
   * Creates the handle result for the given event with a point removal target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtRemovePoint(GeometryHandler aHandler,
                                                           ModelPointRef aTarget,
                                                           AWTEvent aEvent,
                                                           ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.REMOVE_POINT;
    // A null aTarget yields a view result without a REMOVE_POINT context rather than failing.
    return (AwtEditHandleResult) createWrappedEvent(aHandler, aTarget, new AwtEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a point removal target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxRemovePoint(GeometryHandler aHandler,
                                                         ModelPointRef aTarget,
                                                         Event aEvent,
                                                         ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.REMOVE_POINT;
    return (FxEditHandleResult) createWrappedEvent(aHandler, aTarget, new FxEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a point removal target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @param aProperties Additional properties, may be null.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtRemovePointWithProps(GeometryHandler aHandler,
                                                                    ModelPointRef aTarget,
                                                                    AWTEvent aEvent,
                                                                    ELspInteractionStatus aEditRequest,
                                                                    Map<Object, Object> aProperties) {
    TLspEditOperationType type = TLspEditOperationType.REMOVE_POINT;
    return (AwtEditHandleResult) createWrappedEvent(aHandler, aTarget, new AwtEventWrapper(aEvent), aEditRequest, aProperties, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a point removal target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The point target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @param aProperties Additional properties, may be null.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxRemovePointWithProps(GeometryHandler aHandler,
                                                                  ModelPointRef aTarget,
                                                                  Event aEvent,
                                                                  ELspInteractionStatus aEditRequest,
                                                                  Map<Object, Object> aProperties) {
    TLspEditOperationType type = TLspEditOperationType.REMOVE_POINT;
    return (FxEditHandleResult) createWrappedEvent(aHandler, aTarget, new FxEventWrapper(aEvent), aEditRequest, aProperties, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a property change target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The property change target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtPropertyChange(GeometryHandler aHandler,
                                                              PropertyChange aTarget,
                                                              AWTEvent aEvent,
                                                              ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.PROPERTY_CHANGE;
    return (AwtEditHandleResult) createWrappedEvent(aHandler, aTarget, new AwtEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a property change target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The property change target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxPropertyChange(GeometryHandler aHandler,
                                                            PropertyChange aTarget,
                                                            Event aEvent,
                                                            ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.PROPERTY_CHANGE;
    return (FxEditHandleResult) createWrappedEvent(aHandler, aTarget, new FxEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event with a label move target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The style change target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static AwtEditHandleResult dispatchAwtMoveLabel(GeometryHandler aHandler,
                                                         StyleChange aTarget,
                                                         AWTEvent aEvent,
                                                         ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.MOVE_LABEL;
    // The StyleChange target is stored under the MOVE_LABEL type's name.
    return (AwtEditHandleResult) createWrappedEvent(aHandler, aTarget, new AwtEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }
  /**
   * Creates the handle result for the given event with a label move target.
   *
   * @param aHandler The handler managing the target.
   * @param aTarget The style change target.
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static FxEditHandleResult dispatchFxMoveLabel(GeometryHandler aHandler,
                                                       StyleChange aTarget,
                                                       Event aEvent,
                                                       ELspInteractionStatus aEditRequest) {
    TLspEditOperationType type = TLspEditOperationType.MOVE_LABEL;
    return (FxEditHandleResult) createWrappedEvent(aHandler, aTarget, new FxEventWrapper(aEvent), aEditRequest, null, type.getPropertyKey(), type);
  }

  /**
   * Creates the handle result for the given event without edit context.
   *
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static AwtEditHandleResult createAwtViewEvent(AWTEvent aEvent,
                                                       ELspInteractionStatus aEditRequest) {
    // Used for a null target, so the result carries the event and request but no edit context.
    return new AwtEditHandleResult(aEvent, aEditRequest);
  }
  /**
   * Creates the handle result for the given event without edit context.
   *
   * @param aEvent The event.
   * @param aEditRequest The edit request context.
   * @return The handle result.
   */
  public static FxEditHandleResult createFxViewEvent(Event aEvent,
                                                     ELspInteractionStatus aEditRequest) {
    return new FxEditHandleResult(aEvent, aEditRequest);
  }

  /**
   * Each call creates a new EditContext. The same properties map may back several of them.
   */
  private static EditContext createEventContext(TLspEditOperationType aEditOperationType,
                                                Map<Object, Object> aProperties) {
    return new EditContext(aEditOperationType, aProperties);
  }

  /**
   * The result that carries the original event without any edit context.
   *
   * @param aEvent The event.
   * @param aRequest The edit request context.
   * @return An EditHandleResult with the original event and the provided request.
   */
  public static EditHandleResult wrapWithoutFilter(EventWrapper aEvent, ELspInteractionStatus aRequest) {
    // Same as wrapEmpty: the result has an empty collection of edit contexts.
    return wrapEmpty(aEvent, aRequest);
  }

  public static EditHandleResult wrapEmpty(EventWrapper aEvent, ELspInteractionStatus aRequest) {
    // Collections.emptyList is immutable, so the result's context collection cannot be added to
    // through this list.
    return wrapCollection(Collections.emptyList(), aEvent, aRequest);
  }
  public static EditHandleResult wrapSingle(EditContext aTargetEditContext, EventWrapper aEvent, ELspInteractionStatus aRequest) {
    // The list holds exactly one element and is immutable.
    return wrapCollection(Collections.singletonList(aTargetEditContext), aEvent, aRequest);
  }
  /**
   * The AWT or JavaFX result type follows the wrapper passed in. Only the JavaFX branch casts its
   * event.
   */
  public static EditHandleResult wrapCollection(Collection<EditContext> aTargetEditContext, EventWrapper aEvent, ELspInteractionStatus aRequest) {
    return EventWrapper.mapEvent(
        aEvent,
        awtEvent -> new AwtEditHandleResult(aTargetEditContext, awtEvent, aRequest),
        fxEvent -> new FxEditHandleResult(aTargetEditContext, (Event) fxEvent, aRequest)
    );
  }

  /**
   * Builds the result for every dispatch method. A non-null target gets an edit context of the
   * given operation type, while a null target gets a plain view result with no edit context.
   * aHandler is only read when aTarget is non-null, so it may be null only together with a null
   * target.
   */
  private static EditHandleResult createWrappedEvent(GeometryHandler aHandler,
                                                     Object aTarget,
                                                     EventWrapper aWrappedEvent,
                                                     ELspInteractionStatus aEditRequest,
                                                     Map<Object, Object> aProperties,
                                                     String aTypeCompatibilityKey,
                                                     TLspEditOperationType aOperationType) {
    EditHandleResult result;
    if (aTarget != null) {
      // The handler's properties are copied into a new map, so the puts below never change the
      // handler's own map. The handler's entries come first, so anything added after them wins on
      // a key clash.
      Map<Object, Object> newProperties = new HashMap<>(aHandler.getProperties());
      // The target is stored under the operation type's name, which is how a consumer finds it,
      // for example under TLspEditOperationType.MOVE's name for a TLspMoveDescriptor. This goes in before
      // the caller's properties, so a caller entry with the same key replaces the target.
      newProperties.put(aTypeCompatibilityKey, aTarget);
      if (aProperties != null) {
        // Caller entries overwrite both handler entries and the target entry with equal keys. A
        // null value is copied as a null value, not skipped.
        for (Object key : aProperties.keySet()) {
          newProperties.put(key, aProperties.get(key));
        }
      }
      // Both branches build their context from the same merged map, and a new EditContext is made
      // for the branch that runs.
      result = EventWrapper.mapEvent(
          aWrappedEvent,
          awtEvent -> new AwtEditHandleResult(createEventContext(aOperationType, newProperties), (AWTEvent) awtEvent, aEditRequest),
          fxEvent -> new FxEditHandleResult(createEventContext(aOperationType, newProperties), (Event) fxEvent, aEditRequest)
      );
    } else {
      // A null target yields the same result as createAwtViewEvent or createFxViewEvent, with no
      // operation type or properties.
      result = EventWrapper.mapEvent(
          aWrappedEvent,
          awtEvent -> createAwtViewEvent((AWTEvent) awtEvent, aEditRequest),
          fxEvent -> createFxViewEvent((Event) fxEvent, aEditRequest)
      );
    }
    return result;
  }

  /**
   * Убирает события мыши; события касания передаются в TouchPointUtil, остальные возвращаются без изменений.
   */
  public static AWTEvent filterAwtEvent(AWTEvent aEvent) {
    // The MouseEvent check runs first, so an event that is both a MouseEvent and a
    // TransformableAwtEvent is dropped rather than handed to TouchPointUtil. A null input matches
    // neither check and is returned as null.
    AWTEvent filteredAwt = aEvent;
    if (aEvent instanceof MouseEvent) {
      // Заменяем любое мышиное событие на null
      filteredAwt = null;
    } else if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent tEvent = (TransformableAwtEvent) aEvent;
      // The transformation is taken from the same touch event that is passed along, and the result
      // of markTouchConsumed replaces the original event.
      filteredAwt = TouchPointUtil.markTouchConsumed(tEvent, tEvent.getTransformation());
    }
    return filteredAwt;
  }

  /**
   * Only JavaFX mouse events are dropped. Unlike the AWT side there is no touch handling, so every
   * other event, touch events included, is returned unchanged. The name is fully qualified because
   * java.awt.event.MouseEvent is imported.
   */
  public static Event filterFxEvent(Event aEvent) {
    Event filteredFx = aEvent;
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      // MouseEvent заменяется null.
      filteredFx = null;
    }
    return filteredFx;
  }

  /**
   * The wrapper kind is kept: AWT stays AWT and JavaFX stays JavaFX. A filtered mouse event
   * produces a wrapper around a null event rather than no wrapper, so callers must expect a null
   * event inside.
   */
  public static EventWrapper filterEventWrapper(EventWrapper aEvent) {
    return EventWrapper.mapEvent(
        aEvent,
        awtEvent -> new AwtEventWrapper(filterAwtEvent((AWTEvent) awtEvent)),
        fxEvent -> new FxEventWrapper(filterFxEvent((Event) fxEvent))
    );
  }
}
