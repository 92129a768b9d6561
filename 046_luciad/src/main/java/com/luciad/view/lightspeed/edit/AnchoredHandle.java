/*
 * A point edit handle tied to one corner of a bounds shape, whose location comes from an
 * AnchorPointProvider that follows mirroring through a weak reference to the owner. On both the
 * AWT and JavaFX paths, the superclass result goes through a propagate step. When that result
 * holds a finished HANDLE_DRAG request, it is replaced by a copy tagged with the provider's
 * current corner, marked IN_PROGRESS from process and FINISHED from onDeactivate; other results
 * pass through unchanged.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.edit.request.AwtEditResult;
import com.luciad.view.lightspeed.edit.request.DragData;
import com.luciad.view.lightspeed.edit.request.DragState;
import com.luciad.view.lightspeed.edit.request.EditPhase;
import com.luciad.view.lightspeed.edit.request.EditRequest;
import com.luciad.view.lightspeed.edit.request.EditRequestType;
import com.luciad.view.lightspeed.edit.request.FxEditResult;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;

import java.awt.AWTEvent;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.event.Event;

/**
 * EditHandle that maps to an anchor point for a ViewBounds.
 * This handle will automatically follow mirroring of the viewbounds when this handle is moved.
 * When the drag is finished, the produced edit request will have the {@link AnchorHandleProperties#HANDLE_IDENTIFIER}
 * property set.
 */
class AnchoredHandle extends PointEditHandle {

  /**
   * The corner given at construction; mirroring never updates it, so it can differ from the corner
   * the provider puts on finished requests.
   */
  private final AnchorCorner anchor;
  /**
   * Relies on getPoint returning the provider passed to super in the constructor; field
   * initializers run after that call, so the provider already exists here.
   */
  private AnchorPointProvider pointProvider = (AnchorPointProvider) getPoint();

  public AnchoredHandle(ILcdModelReference aLcdModelReference, ILcdBounds aBounds, AnchorCorner aAnchor, AnchorOwner aOwner) {
    super(aBounds, new AnchorPointProvider(aBounds, new WeakReference<>(aOwner), aAnchor), aLcdModelReference);
    anchor = aAnchor;
  }

  public AnchorCorner getAnchor() {
    return anchor;
  }

  @Override
  protected AwtEditResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    return propagateAwtState(aEvent, super.onDeactivate(aEvent, aEditContext), EditPhase.FINISHED);
  }

  @Override
  protected FxEditResult onDeactivate(Event aEvent, TLspEditContext aEditContext) {
    return propagateFxState(aEvent, super.onDeactivate(aEvent, aEditContext), EditPhase.FINISHED);
  }

  @Override
  protected AwtEditResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
    return propagateAwtState(aEvent, super.process(aEvent, aEditContext), EditPhase.IN_PROGRESS);
  }

  @Override
  protected FxEditResult process(Event aEvent, TLspEditContext aEditContext) {
    return propagateFxState(aEvent, super.process(aEvent, aEditContext), EditPhase.IN_PROGRESS);
  }

  private AwtEditResult propagateAwtState(AWTEvent aEvent, AwtEditResult aResult, EditPhase aState) {
    // A result that still carries the incoming event is returned untouched; only a result with a
    // different event is searched for a finished drag.
    if (aResult.getAwtEvent() == aEvent) {
      return aResult;
    }
    for (EditRequest request : aResult.getRequests()) {
      if (request.getType() == EditRequestType.HANDLE_DRAG) {
        // The DragData is read under the request type's own property key; a request without that
        // entry would throw a NullPointerException here.
        if (((DragData) request.getProperties().get(request.getType().getPropertyKey())).getDragState() == DragState.FINISHED) {
          // Only the first finished drag is used; the new result holds just that rewritten
          // request, so any other requests in the original result are dropped.
          return createAwtAnchorHandle(request, aResult.getAwtEvent(), aState);
        }
      }
    }
    return aResult;
  }

  /**
   * Same rules as the AWT path, applied to JavaFX results and events.
   */
  private FxEditResult propagateFxState(Event aEvent, FxEditResult aResult, EditPhase aState) {
    if (aResult.getFxEvent() == aEvent) {
      return aResult;
    }
    for (EditRequest request : aResult.getRequests()) {
      if (request.getType() == EditRequestType.HANDLE_DRAG) {
        if (((DragData) request.getProperties().get(request.getType().getPropertyKey())).getDragState() == DragState.FINISHED) {
          return createFxAnchorHandle(request, aResult.getFxEvent(), aState);
        }
      }
    }
    return aResult;
  }

  private AwtEditResult createAwtAnchorHandle(EditRequest aRequest, AWTEvent aEvent, EditPhase aState) {
    // The properties are copied so the original request's map stays unchanged. The corner read
    // from the provider reflects whatever mirroring its last getPoint call picked up.
    Map<Object, Object> properties = new HashMap<>(aRequest.getProperties());
    properties.put(AnchorHandleProperties.HANDLE_IDENTIFIER, pointProvider.getAnchor());
    EditRequest newRequest = new EditRequest(EditRequestType.HANDLE_DRAG, properties);
    return new AwtEditResult(Collections.singletonList(newRequest), aEvent, aState);
  }

  /**
   * JavaFX twin of createAwtAnchorHandle; the new result keeps the event and phase handed in.
   */
  private FxEditResult createFxAnchorHandle(EditRequest aRequest, Event aEvent, EditPhase aState) {
    Map<Object, Object> properties = new HashMap<>(aRequest.getProperties());
    properties.put(AnchorHandleProperties.HANDLE_IDENTIFIER, pointProvider.getAnchor());
    EditRequest newRequest = new EditRequest(EditRequestType.HANDLE_DRAG, properties);
    return new FxEditResult(Collections.singletonList(newRequest), aEvent, aState);
  }
}
