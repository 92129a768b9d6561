/*
 * Extends a point handle so that every POINT edit event it produces is followed by a second POINT
 * event tagged as an END_POINT edit with an unconstrained radius. CircleEditor.applyHandleEdit
 * then handles that copy through its END_POINT case, so one drag updates both the start position
 * and the sweep.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.edit.event.EventResult;
import com.luciad.view.lightspeed.edit.event.EditEvent;
import com.luciad.view.lightspeed.edit.event.EventData;
import com.luciad.view.lightspeed.edit.event.EventType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A start point handle that, for every point edit it produces, also emits an
 * end point edit with an unconstrained radius.
 */
class ConstrainedHandle extends PointEditHandle {

  final CircleEditor editor;

  ConstrainedHandle(CircleEditor aEditor, Object aEditedGeometry, ILcdPoint aPosition, ILcdModelReference aModelReference) {
    super(aEditedGeometry, aPosition, aModelReference);
    editor = aEditor;
  }

  @Override
  public EventResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aContext) {
    EventResult eventResult = super.handleAWTEvent(aEvent, aContext);

    List<EditEvent> events = new ArrayList<EditEvent>();
    // The original events keep their order, and each copy is inserted right after its source, so
    // the editor applies the start-point edit before the sweep edit.
    for (EditEvent event : eventResult.getEvents()) {
      events.add(event);
      if (event.getType() == EventType.POINT) {
        EventData data = (EventData) event.getProperties().get(EventType.POINT.getKey());
        Map<Object, Object> hints = new HashMap<Object, Object>();
        hints.put(HandleProperties.HANDLE_IDENTIFIER, HandleType.END_POINT);
        // With CONSTRAIN_RADIUS false, applyHandleEdit calls setAnglesTo before setSweepTo.
        hints.put(HandleProperties.CONSTRAIN_RADIUS, false);
        // The copy reuses the same EventData, so both edits work from the same start and target
        // points.
        hints.put(EventType.POINT.getKey(), data);
        events.add(new EditEvent(EventType.POINT, hints));
      }
    }
    // Selection and source pass through unchanged; only the event list grows.
    return new EventResult(events, eventResult.getSelection(), eventResult.getSource());
  }

}
