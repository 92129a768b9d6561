package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspLabelMoveDescriptor;

import java.awt.AWTEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains helper methods for the handle handling, such as creating the edit operation and/or the result.
 */

public class TLinHandleUtil {

  /**
   * Creates an edit handle result for the given {@link com.luciad.view.lightspeed.editor.handle.ALspEditHandle} and the {@link TLspLabelMoveDescriptor}.
   * This descriptor can be <code>null</code>. In that case, a no op {@link TLspEditHandleResult} is created.
   *
   * @param aEditHandle         The edit handle.
   * @param aLabelMoveDescriptor The label descriptor.
   * @param aProcessedEvent     The AWT event processed by the handle.
   * @param aInteractionStatus  The interaction status triggered by the handle.
   * @return A new edit handle result.
   */
  public static TLspEditHandleResult createLabelMovingEditHandleResult(ALspEditHandle aEditHandle, TLspLabelMoveDescriptor aLabelMoveDescriptor, AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    // The descriptor is stored under the MOVE_LABEL property key, and no custom properties are
    // added. A null descriptor gives a no-op result.
    return createEditHandleResult(
        aEditHandle,
        aLabelMoveDescriptor,
        aProcessedEvent,
        aInteractionStatus,
        null,
        TLspEditOperationType.MOVE_LABEL.getPropertyKey(),
        TLspEditOperationType.MOVE_LABEL
    );
  }

  /**
   * Creates a result with no edit operation.
   * @param aProcessedEvent     The AWT event processed by the handle.
   * @param aInteractionStatus  The interaction status triggered by the handle.
   * @return  A no op result.
   */
  public static TLspEditHandleResult createNoOpResult(AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    // The event and status are passed on, but no edit operation is attached.
    return new TLspEditHandleResult(aProcessedEvent, aInteractionStatus);
  }


  /**
   * Creates an edit operation of the given type.
   *
   * @param aEditEventType The {@link TLspEditOperationType} of the edit operation.
   * @param aProperties    The properties(relevant information) added to the edit operation.
   * @return               A new edit operation.
   */
  public static TLspEditOperation createEditOperation(TLspEditOperationType aEditEventType, Map<Object, Object> aProperties) {
    return new TLspEditOperation(aEditEventType, aProperties);
  }

  /**
   * The handle's properties are copied into a new map, so adding keys never changes the handle's
   * own map. Custom properties are added last and override the handle properties and the type key
   * on equal keys.
   */
  private static TLspEditHandleResult createEditHandleResult
      (ALspEditHandle aEditHandle, Object aDescriptor, AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus, Map<Object, Object> aCustomProperties, String aTypeKey, TLspEditOperationType aEditEventType) {
    TLspEditHandleResult editHandleResult;
    if (aDescriptor != null) {
      Map<Object, Object> properties = new HashMap<Object, Object>(aEditHandle.getProperties());
      properties.put(aTypeKey, aDescriptor);
      if (aCustomProperties != null) {
        for (Object key : aCustomProperties.keySet()) {
          properties.put(key, aCustomProperties.get(key));
        }
      }
      editHandleResult = new TLspEditHandleResult(createEditOperation(aEditEventType, properties), aProcessedEvent, aInteractionStatus);
    } else {
      // A null descriptor always yields a no-op result, even when custom properties are given.
      editHandleResult = createNoOpResult(aProcessedEvent, aInteractionStatus);
    }
    return editHandleResult;
  }
}
