/*
 * A point handle for an ellipse's start corner that can drag the end corner along with it. The AWT
 * and JavaFX result builders both let PointEditHandle create the normal result, then pass it
 * through addEndpointHandles. When drag-translation is off, as in the creation handles
 * EllipseEditor builds, each MOVE tagged START_POINT is followed by a MOVE tagged END_POINT. That
 * second move reuses the same PointMove, so the editor sets corners 4 and 5 to the same target.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.edit.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.edit.event.wrapper.EventWrapper;
import com.luciad.internal.view.edit.event.wrapper.FxEventWrapper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.interaction.AWTEditInteractionResult;
import com.luciad.view.lightspeed.edit.interaction.EditPhase;
import com.luciad.view.lightspeed.edit.interaction.EditRequest;
import com.luciad.view.lightspeed.edit.interaction.EditRequestType;
import com.luciad.view.lightspeed.edit.interaction.FXEditInteractionResult;
import com.luciad.view.lightspeed.edit.interaction.InteractionResult;
import com.luciad.view.lightspeed.edit.interaction.PointMove;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

class StartHandle extends PointEditHandle {
  /**
   * Kept alongside the base class setting and read only by addEndpointHandles; when it is true,
   * results pass through unchanged.
   */
  private final boolean translateOnDrag;

  StartHandle(Ellipse shape, AxisPointSource pointSource4, TLspEditContext context, boolean aTranslateOnDrag) {
    // The base handle receives the model reference of the edited object's model.
    super(shape, pointSource4, context.getObjectContext().getModel().getModelReference());
    translateOnDrag = aTranslateOnDrag;
  }

  @Override
  protected AWTEditInteractionResult createEditHandleResult(ILcdPoint aTargetModelPoint, AWTEvent aEvent, EditPhase aPhase, TLspEditContext aContext) {
    
    AWTEditInteractionResult aAWTEditInteractionResult = super.createEditHandleResult(aTargetModelPoint, aEvent, aPhase, aContext);
    return (AWTEditInteractionResult) addEndpointHandles(new AwtEventWrapper(aEvent), aAWTEditInteractionResult);
  }

  @Override
  protected FXEditInteractionResult createEditHandleResultFX(ILcdPoint aTargetModelPoint, Event aEvent, EditPhase aPhase, TLspEditContext aContext) {
    FXEditInteractionResult aFXEditInteractionResult = super.createEditHandleResultFX(aTargetModelPoint, aEvent, aPhase, aContext);
    return (FXEditInteractionResult) addEndpointHandles(new FxEventWrapper(aEvent), aFXEditInteractionResult);
  }

  /**
   * Copies the requests in order and inserts each END_POINT move right after its START_POINT move.
   * Requests with other identifiers or types pass through unchanged.
   */
  private InteractionResult addEndpointHandles(EventWrapper aWrapper, InteractionResult<?> result) {
    List<EditRequest> handles = new ArrayList<EditRequest>();
    for (EditRequest aEditRequest : result.getEditRequests()) {
      handles.add(aEditRequest);
      //also move the end point in case we drag the start point handle
      if (!translateOnDrag &&
          aEditRequest.getProperties().get(EditProperties.HANDLE_IDENTIFIER) == HandlePart.START_POINT &&
          aEditRequest.getType() == EditRequestType.MOVE) {
        PointMove aPointProperties = (PointMove) aEditRequest.getProperties().get(EditRequestType.MOVE.getPropertyKey());
        Map aTranslationProperties = new HashMap();
        aTranslationProperties.put(EditProperties.HANDLE_IDENTIFIER, HandlePart.END_POINT);
        aTranslationProperties.put(EditRequestType.MOVE.getPropertyKey(), aPointProperties);
        handles.add(new EditRequest(EditRequestType.MOVE, aTranslationProperties));
      }
    }

    // Offers two builders, one casting the base result to the AWT type and one to the FX type;
    // each pairs that result's event and status with the extended request list.
    return EventWrapper.dispatch(aWrapper, o -> new AWTEditInteractionResult(handles, ((AWTEditInteractionResult) result).getAWTEvent(), result.getStatus()), o2 -> new FXEditInteractionResult(handles, ((FXEditInteractionResult) result).getFXEvent(), result.getStatus()));
  }
}
