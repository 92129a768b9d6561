/*
 * Groups the two major-axis point handles of an ellipse and post-processes the edit requests they
 * produce. The AWT and JavaFX entry points both let the composite base handle build its result
 * first, then pass that result through addEndpointHandles. When drag-translation is off,
 * addEndpointHandles copies every request and appends two extra MOVE requests, tagged START_POINT
 * and END_POINT, that carry the same PointMove. The flag is fixed at construction: EllipseEditor
 * passes true for editing handles and false for creation handles.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.edit.editor.handle.CompositeEditHandle;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.edit.event.wrapper.EventWrapper;
import com.luciad.internal.view.edit.event.wrapper.FxEventWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.interaction.AWTEditInteractionResult;
import com.luciad.view.lightspeed.edit.interaction.EditRequest;
import com.luciad.view.lightspeed.edit.interaction.EditRequestType;
import com.luciad.view.lightspeed.edit.interaction.FXEditInteractionResult;
import com.luciad.view.lightspeed.edit.interaction.InteractionResult;
import com.luciad.view.lightspeed.edit.interaction.PointMove;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

class AxisHandleGroup extends CompositeEditHandle {

  /**
   * Kept separately from the base class setting because addEndpointHandles reads only this copy;
   * when it is true, every request passes through unchanged.
   */
  private final boolean translateOnDrag;

  AxisHandleGroup(PointEditHandle aHandle1, PointEditHandle aHandle2, Ellipse aShape, ILcdModelReference aRef, boolean aTranslateOnDrag) {
    super(Arrays.asList(aHandle1, aHandle2), aShape, aRef);
    translateOnDrag = aTranslateOnDrag;
  }

  @Override
  public AWTEditInteractionResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    AWTEditInteractionResult aAWTEditInteractionResult = super.handleAWTEvent(aEvent, aEditContext);
    return (AWTEditInteractionResult) addEndpointHandles(new AwtEventWrapper(aEvent), aAWTEditInteractionResult);
  }

  @Override
  public FXEditInteractionResult handleFXEvent(Event aEvent, TLspEditContext aEditContext) {
    FXEditInteractionResult aFXEditInteractionResult = super.handleFXEvent(aEvent, aEditContext);
    return (FXEditInteractionResult) addEndpointHandles(new FxEventWrapper(aEvent), aFXEditInteractionResult);
  }

  /**
   * Builds a new list in the original order, so each request comes before the START_POINT and
   * END_POINT moves derived from it, and non-MOVE requests are copied as they are. The resulting
   * status comes from the base result.
   */
  private InteractionResult addEndpointHandles(EventWrapper aWrapper, InteractionResult<?> result) {
    List<EditRequest> handles = new ArrayList<EditRequest>();
    for (EditRequest aEditRequest : result.getEditRequests()) {
      handles.add(aEditRequest);
      //also move the start & end points in case we drag an endpoint of the major axis
      if (!translateOnDrag && aEditRequest.getType() == EditRequestType.MOVE) {
        // Both extra requests share this one PointMove instance, so the editor sends the same
        // target point to corners 4 and 5 as well as to the dragged axis corner.
        PointMove aPointProperties = (PointMove) aEditRequest.getProperties().get(EditRequestType.MOVE.getPropertyKey());
        Map map = new HashMap<>();
        map.put(EditProperties.HANDLE_IDENTIFIER, HandlePart.START_POINT);
        map.put(EditRequestType.MOVE.getPropertyKey(), aPointProperties);
        handles.add(new EditRequest(EditRequestType.MOVE, map));
        Map map2 = new HashMap<>();
        map2.put(EditProperties.HANDLE_IDENTIFIER, HandlePart.END_POINT);
        map2.put(EditRequestType.MOVE.getPropertyKey(), aPointProperties);
        handles.add(new EditRequest(EditRequestType.MOVE, map2));
      }
    }

    return EventDispatch.createResult(handles, EventWrapper.resolve(aWrapper.getEvent(), result.getEvent()), result.getStatus());
  }


}
