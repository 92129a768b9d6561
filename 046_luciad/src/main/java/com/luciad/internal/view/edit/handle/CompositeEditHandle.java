/*
 * Combines a list of PointEditHandles into one geometry handler. While the handle that last became
 * active stays active, it receives every event. Otherwise each handle in list order gets the event
 * until one both consumes it and is active, and that handle becomes the active one. Style target
 * providers and focus requests are gathered from all children. Properties put into this handler's
 * observable map are copied to each child through a WeakPropertyListener.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.lightspeed.interaction.event.AwtEventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.EventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.FxEventWrapper;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.collections.ObservableMap;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.result.AWTEditResult;
import com.luciad.view.lightspeed.edit.result.EditResult;
import com.luciad.view.lightspeed.edit.result.EditStatus;
import com.luciad.view.lightspeed.edit.result.FXEditResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

public class CompositeEditHandle extends GeometryHandler {

  /**
   * Kept as the caller's list; getHandle indices and event order follow it.
   */
  private List<PointEditHandle> handles;
  /**
   * Not cleared when the handle deactivates, which is why isActive and event handling also check
   * activeHandle.isActive().
   */
  private PointEditHandle activeHandle = null;
  private ObservableMap<Object, Object> properties = new ObservableMap<Object, Object>();

  public CompositeEditHandle(List<PointEditHandle> aHandles,
                             Object aGeometry) {
    super(aGeometry);

    handles = aHandles;
    // The weak listener does not keep this handler reachable through its own property map.
    properties.addMapListener(new WeakPropertyListener(this));
  }

  public PointEditHandle getHandle(int aIndex) {
    return handles.get(aIndex);
  }

  public int getHandleCount() {
    return handles.size();
  }

  public ILcdPoint getHandlePoint(int aIndex) {
    return getHandle(aIndex).getPoint();
  }

  @Override
  public boolean isActive() {
    return activeHandle != null && activeHandle.isActive();
  }

  @Override
  public AWTEditResult handleAWTEvent(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
    return (AWTEditResult) handleEventImpl(new AwtEventWrapper(aAWTEvent), aEditContext);
  }

  @Override
  public FXEditResult handleFXEvent(Event aFXEvent, TLspEditContext aEditContext) {
    return (FXEditResult) handleEventImpl(new FxEventWrapper(aFXEvent), aEditContext);
  }

  private EditResult handleEventImpl(EventWrapper aEvent, TLspEditContext aContext) {
    if (activeHandle != null && activeHandle.isActive()) {
      // While a child is active, no other child sees the event.
      return EventWrapper.apply(
          aEvent,
          (AWTEvent event) -> activeHandle.handleAWTEvent(event, aContext),
          (Event event) -> activeHandle.handleFXEvent(event, aContext)
      );
    }

    // Children earlier in the list get the event first; a child that handles it without taking it
    // over lets it pass on to the next one.
    for (PointEditHandle handle : handles) {
      EditResult result = EventWrapper.apply(
          aEvent,
          (AWTEvent event) -> handle.handleAWTEvent(event, aContext),
          (Event event) -> handle.handleFXEvent(event, aContext));
      // A child is taken as the new active handle when it has no remaining event and also reports
      // itself active.
      if (result.getRemainingEvent() == null && handle.isActive()) {
        activeHandle = handle;
        return result;
      }
    }

    // No child took the event, so it is returned in an IN_PROGRESS result.
    return EventDispatch.createResult(aEvent, EditStatus.IN_PROGRESS);
  }

  @Override
  public Map<Object, Object> getProperties() {
    return properties;
  }

  public void setTranslateOnDrag(boolean aTranslateOnDrag) {
    for (PointEditHandle handle : handles) {
      handle.setTranslateOnDrag(aTranslateOnDrag);
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineProvider) {
    List<ALspStyleTargetProvider> result = new LinkedList<ALspStyleTargetProvider>();

    for (PointEditHandle handle : handles) {
      // Providers are collected in the order of the children.
      result.addAll(handle.getStyleTargetProviders(aEditLineProvider));
    }

    return result;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // This handler's own check comes first, and the first child that asks for focus ends the
    // search.
    if (super.requestsFocus(aEvent, aEditContext)) {
      return true;
    }

    for (GeometryHandler handle : handles) {
      if (handle.requestsFocus(aEvent, aEditContext)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean requestsFocus(Event aEvent, TLspEditContext aEditContext) {
    if (super.requestsFocus(aEvent, aEditContext)) {
      return true;
    }

    for (GeometryHandler handle : handles) {
      if (handle.requestsFocus(aEvent, aEditContext)) {
        return true;
      }
    }

    return false;
  }
}
