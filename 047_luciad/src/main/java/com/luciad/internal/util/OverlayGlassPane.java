/*
 * Extends GlassPane to also receive mouse wheel events. Each intercepted event goes to the
 * dispatcher together with the shown label and the current target, instead of only being checked
 * against the label.
 */
package com.luciad.internal.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;

class OverlayGlassPane extends GlassPane {

  private final EventDispatcher dispatcher;
  private final TargetProvider targetProvider;

  OverlayGlassPane(LabelContainer aLabelContainer, EventDispatcher aDispatcher, TargetProvider aTargetProvider) {
    super(aLabelContainer);
    // Enable mouse wheel events.
    enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    dispatcher = aDispatcher;
    targetProvider = aTargetProvider;
  }

  @Override
  protected void processMouseWheelEvent(MouseWheelEvent e) {
    // Wheel events update the enter and exit tracking just as motion events do.
    dispatchEnterExit(e);
    ensureLabelShown(e);
  }

  @Override
  protected void ensureLabelShown(AWTEvent e) {
    if (getLabelContainer().getComponentCount() > 0) {
      Component label = getLabelContainer().getComponent(0);
      // The event is converted by the hit tester, and the target is fetched from the provider
      // again for every event.
      AWTEvent event = getHitTester().convertEvent(e);
      Component target = targetProvider.getTargetComponent();
      dispatcher.dispatchAWTEvent(event, label, target);
    } else {
      throw new IllegalStateException("The glass pane intercepted events though no interactive label was shown");
    }
  }
}
