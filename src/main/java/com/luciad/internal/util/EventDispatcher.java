/*
 * Receives an intercepted event together with the label and the target component.
 */
package com.luciad.internal.util;

import java.awt.AWTEvent;
import java.awt.Component;

public interface EventDispatcher {

  void dispatchAWTEvent(AWTEvent aEvent, Component aLabelComponent, Component aTargetComponent);
}
