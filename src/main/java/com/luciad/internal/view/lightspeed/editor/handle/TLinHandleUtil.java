package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspLabelMoveDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

/**
 *  Simple util class that provides some methods that make creating edit handle result easier.
 */
public class TLinHandleUtil {

  /**
   * Creates a move result for a move handle or drag handle.
   * @param aEditHandle the handle that handled the mouse drag event, or null of the TLspEditHandleResult is used as a signal.
   * @param aMoveDescriptor The descriptor of the move event.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createMoveDescriptorEditHandleResult(ALspEditHandle aEditHandle,
                                                                          TLspMoveDescriptor aMoveDescriptor,
                                                                          AWTEvent aProcessedEvent,
                                                                          ELspInteractionStatus aInteractionStatus) {
    // Without custom properties, the result holds only the handle's properties plus the move
    // descriptor under the MOVE key.
    return createEditHandleResult(aEditHandle, aMoveDescriptor, aProcessedEvent, aInteractionStatus, null, TLspEditOperationType.MOVE.getPropertyKey(), TLspEditOperationType.MOVE);
  }

  /**
   * Creates a move result for a move handle or drag handle.
   * @param aEditHandle the handle that handled the mouse drag event, or null of the TLspEditHandleResult is used as a signal.
   * @param aMoveDescriptor The descriptor of the move event.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createMoveDescriptorEditHandleResult(ALspEditHandle aEditHandle,
            TLspMoveDescriptor aMoveDescriptor,
            AWTEvent aProcessedEvent,
            ELspInteractionStatus aInteractionStatus,
            Map<Object, Object> aCustomProperties) {
    return createEditHandleResult(aEditHandle, aMoveDescriptor, aProcessedEvent, aInteractionStatus, aCustomProperties, TLspEditOperationType.MOVE.getPropertyKey(), TLspEditOperationType.MOVE);
  }

  /**
   * Creates a point insertion result for a point insertion handle, with custom properties.
   * @param aEditHandle the handle that handled the mouse drag event, or null of the TLspEditHandleResult is used as a signal.
   * @param aPointDescriptor The descriptor of the point insertion event.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @param aCustomProperties Some additional context specific properties.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createPointInsertionEditHandleResult(ALspEditHandle aEditHandle,
                                                                          TLspIndexedPointDescriptor aPointDescriptor,
                                                                          AWTEvent aProcessedEvent,
                                                                          ELspInteractionStatus aInteractionStatus,
                                                                          Map<Object, Object> aCustomProperties) {
    return createEditHandleResult(aEditHandle, aPointDescriptor, aProcessedEvent, aInteractionStatus, aCustomProperties, TLspEditOperationType.INSERT_POINT.getPropertyKey(), TLspEditOperationType.INSERT_POINT);
  }

  /**
   * Same as the overload with custom properties, passing null for them.
   */
  public static TLspEditHandleResult createPointInsertionEditHandleResult(ALspEditHandle aEditHandle,
                                                                          TLspIndexedPointDescriptor aPointDescriptor,
                                                                          AWTEvent aProcessedEvent,
                                                                          ELspInteractionStatus aInteractionStatus) {
    return createPointInsertionEditHandleResult(aEditHandle, aPointDescriptor, aProcessedEvent, aInteractionStatus, null);
  }

  /**
   * Creates a point removal result for a point removal handle.
   * @param aEditHandle the handle that handled the mouse drag event, or null of the TLspEditHandleResult is used as a signal.
   * @param aPointDescriptor The descriptor of the point removal event.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createPointRemoveEditHandleResult(ALspEditHandle aEditHandle,
                                                                       TLspIndexedPointDescriptor aPointDescriptor,
                                                                       AWTEvent aProcessedEvent,
                                                                       ELspInteractionStatus aInteractionStatus) {
    return createEditHandleResult(aEditHandle, aPointDescriptor, aProcessedEvent, aInteractionStatus, null, TLspEditOperationType.REMOVE_POINT.getPropertyKey(), TLspEditOperationType.REMOVE_POINT);
  }

  /**
   * Creates a point removal result for a point removal handle, with custom properties.
   * @param aEditHandle the handle that handled the mouse drag event, or null of the TLspEditHandleResult is used as a signal.
   * @param aPointDescriptor The descriptor of the point removal event.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @param aCustomProperties Some additional context specific properties.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createPointRemoveEditHandleResult(ALspEditHandle aEditHandle,
                                                                       TLspIndexedPointDescriptor aPointDescriptor,
                                                                       AWTEvent aProcessedEvent,
                                                                       ELspInteractionStatus aInteractionStatus,
                                                                       Map<Object, Object> aCustomProperties) {
    return createEditHandleResult(aEditHandle, aPointDescriptor, aProcessedEvent, aInteractionStatus, aCustomProperties, TLspEditOperationType.REMOVE_POINT.getPropertyKey(), TLspEditOperationType.REMOVE_POINT);
  }

  /**
   * Creates a property change result for a handle.
   * @param aEditHandle the handle that handled the mouse drag event, or null of the TLspEditHandleResult is used as a signal.
   * @param aPointDescriptor The descriptor of the property change event.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createPropertyEditHandleResult(ALspEditHandle aEditHandle,
                                                                    TLspPropertyChangeDescriptor aPointDescriptor,
                                                                    AWTEvent aProcessedEvent,
                                                                    ELspInteractionStatus aInteractionStatus) {
    return createEditHandleResult(aEditHandle, aPointDescriptor, aProcessedEvent, aInteractionStatus, null, TLspEditOperationType.PROPERTY_CHANGE.getPropertyKey(), TLspEditOperationType.PROPERTY_CHANGE);
  }

  /**
   * Creates a label movement result for a label move handle.
   * @param aEditHandle the handle that handled the event, or null of the TLspEditHandleResult is used as a signal.
   * @param aLabelMoveDescriptor  The descriptor of the label move event.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createLabelMovingEditHandleResult(ALspEditHandle aEditHandle,
                                                                       TLspLabelMoveDescriptor aLabelMoveDescriptor,
                                                                       AWTEvent aProcessedEvent,
                                                                       ELspInteractionStatus aInteractionStatus) {
    return createEditHandleResult(aEditHandle, aLabelMoveDescriptor, aProcessedEvent, aInteractionStatus, null, TLspEditOperationType.MOVE_LABEL.getPropertyKey(), TLspEditOperationType.MOVE_LABEL);
  }

  /**
   * Creates a dummy result for use when no actual edit should be done.
   * @param aProcessedEvent The event that was processed, or null if no more processing is necessary on other edit handles.
   * @param aInteractionStatus The current status of the edit handle.
   * @return An TLspEditHandleResult, to return from LcdEditor#handle.
   */
  public static TLspEditHandleResult createNoOpResult(AWTEvent aProcessedEvent,
                                                      ELspInteractionStatus aInteractionStatus) {
    // This result carries no edit operation, only the event and the interaction status.
    return new TLspEditHandleResult(aProcessedEvent, aInteractionStatus);
  }

  /**
   * Creates a TLspEditOperation with the supplied type.
   * @param aEditEventType The event type of the TLspEditOperation.
   * @param aProperties Any properties of the operation.
   * @return The created TLspEditOperation.
   */
  public static TLspEditOperation createEditOperation(TLspEditOperationType aEditEventType, Map<Object, Object> aProperties) {
    return new TLspEditOperation(aEditEventType, aProperties);
  }

  /**
   * A null descriptor gives a no-op result, and then aEditHandle is not used. With a non-null
   * descriptor, aEditHandle must not be null, because its properties are copied.
   */
  private static TLspEditHandleResult createEditHandleResult(ALspEditHandle aEditHandle,
                                                             Object aDescriptor,
                                                             AWTEvent aProcessedEvent,
                                                             ELspInteractionStatus aInteractionStatus,
                                                             Map<Object, Object> aCustomProperties,
                                                             String aTypeKey,
                                                             TLspEditOperationType aEditEventType) {
    TLspEditHandleResult editHandleResult;
    if (aDescriptor != null) {
      // The handle's properties are copied, so the edits below never change the handle's own map.
      Map<Object, Object> properties = new HashMap<Object, Object>(aEditHandle.getProperties());
      // The descriptor goes in before the custom properties, so a custom entry with the same key
      // overrides it. Custom entries also override handle properties.
      properties.put(aTypeKey, aDescriptor);
      if (aCustomProperties != null) {
        for (Object key : aCustomProperties.keySet())
          properties.put(key, aCustomProperties.get(key));
      }

      editHandleResult = new TLspEditHandleResult(createEditOperation(aEditEventType, properties), aProcessedEvent, aInteractionStatus);
    } else {
      editHandleResult = TLinHandleUtil.createNoOpResult(aProcessedEvent, aInteractionStatus);
    }
    return editHandleResult;
  }

  /**
   * Utility method that returns a modified instance of the event to be consumed.
   * For touch events a consumed event is created, for mouse events null is returned.
   */
  public static AWTEvent consumeEvent(AWTEvent aEvent) {
    // Any other event type is returned unchanged.
    AWTEvent consumedEvent = aEvent;
    if (aEvent instanceof MouseEvent) {
      // A null return means the mouse event is fully consumed, so no other handle processes it.
      consumedEvent = null;
    } else if (aEvent instanceof TLcdTouchEvent) {
      // For touch, only the modified touch point is consumed. The returned event can still carry
      // the other touch points on to later handles.
      consumedEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, ((TLcdTouchEvent) aEvent).getModifiedTouchPoint());
    }
    return consumedEvent;
  }
}
