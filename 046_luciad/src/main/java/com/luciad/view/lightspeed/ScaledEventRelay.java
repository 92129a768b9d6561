/*
 * Controller on the inner view that converts input into the primary view's pixel space and hands
 * it to the primary view's current controller. Mouse, wheel and touch events are rebuilt with
 * coordinates multiplied by the resolution scale and divided by the DPI scale. All other events
 * are passed on unchanged.
 */
package com.luciad.view.lightspeed;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.view.DpiScaling;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

class ScaledEventRelay extends ALspController {

  private final AbstractLightspeedView view;
  private final double scale;

  ScaledEventRelay(AbstractLightspeedView view, double scale) {
    this.view = view;
    this.scale = scale;
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent awtEvent) {
    // The primary controller is read on every event, so a controller change applies at once; with
    // none, the event is dropped.
    ILspController controller = view.getController();
    if (controller == null) {
      return null;
    }

    if (awtEvent instanceof MouseEvent) {
      int x = ((MouseEvent) awtEvent).getX();
      int y = ((MouseEvent) awtEvent).getY();
      double viewDPIScale = DpiScaling.getComponentScale(((MouseEvent) awtEvent).getComponent());
      // Example: x 200 at resolution scale 0.5 with DPI scale 2 becomes 200 * 0.5 / 2 = 50; the
      // int cast truncates fractions.
      int x2 = (int) (x * scale / viewDPIScale);
      int y2 = (int) (y * scale / viewDPIScale);
      if (awtEvent instanceof MouseWheelEvent) {
        MouseWheelEvent awtEvent2 = (MouseWheelEvent) awtEvent;
        // The rebuilt event keeps source, id, time, modifiers, click count and scroll data, but
        // its popup-trigger flag is always false.
        controller.handleAWTEvent(
            new MouseWheelEvent((Component) awtEvent2.getSource(), awtEvent2.getID(), awtEvent2.getWhen(), awtEvent2.getModifiers(), x2, y2,
                                awtEvent2.getClickCount(), false, awtEvent2.getScrollType(), awtEvent2.getScrollAmount(), awtEvent2.getWheelRotation()));
      } else {
        MouseEvent awtEvent2 = (MouseEvent) awtEvent;
        controller.handleAWTEvent(new MouseEvent((Component) awtEvent2.getSource(), awtEvent2.getID(), awtEvent2.getWhen(), awtEvent2.getModifiers(), x2, y2,
                                                 awtEvent2.getClickCount(), false, awtEvent2.getButton()));
      }
    } else if (awtEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent e = (TransformableAwtEvent) awtEvent;
      // Touch events take their DPI scale from the event itself rather than from a component.
      double viewDPIScale = DpiScaling.getEventScale(e);
      List<TLcdTouchPoint> scaledTouches = new ArrayList<>();
      // Each touch point is copied with its state, id, tap count, pressure, axes and orientation;
      // only its location is scaled.
      for (TLcdTouchPoint touch : (List<TLcdTouchPoint>) (List) e.getTouchPoints()) {
        scaledTouches.add(new TLcdTouchPoint(
            touch.getState(),
            touch.getId(),
            new Point((int) (touch.getLocation().x * scale / viewDPIScale), (int) (touch.getLocation().y * scale / viewDPIScale)),
            touch.getTapCount(),
            touch.getPressure(),
            touch.getMajorAxis(),
            touch.getMinorAxis(),
            touch.getOrientation()
        ));
      }
      controller.handleAWTEvent(
          new TransformableAwtEvent(e.getType(), e.getSource(), scaledTouches, e.getTouchDeviceID(), e.getModifiers(), e.getTimeStamp())
      );

    } else {
      controller.handleAWTEvent(awtEvent);
    }
    // null is returned on every path, including when no controller was present.
    return null;
  }
}
