/*
 * Accepts an object only when it is a JavaFX ScrollEvent; an argument that is not an Event makes
 * the cast in accept throw ClassCastException.
 */
package com.luciad.view;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;

import com.luciad.util.ILcdFilter;

class WheelEventFilter implements ILcdFilter {

  final View2 gxyView;

  WheelEventFilter(View2 gxyView1) {
    gxyView = gxyView1;
  }

  public boolean isWheelEvent(Event jfxInputEvent) {
    return jfxInputEvent instanceof ScrollEvent;
  }

  @Override
  public String toString() {
    return "WHEEL";
  }

  @Override
  public boolean accept(Object object) {
    return isWheelEvent((Event) object);
  }
}
