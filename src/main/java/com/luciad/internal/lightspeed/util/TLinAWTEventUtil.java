/*
 * Finds the AWT component for an event: the event's source if it is a Component, otherwise the AWT
 * view's host component or the external view's overlay component, or null.
 */
package com.luciad.internal.lightspeed.util;

import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspExternalView;

import java.awt.AWTEvent;
import java.awt.Component;

public class TLinAWTEventUtil {

  public static Component determineEventSourceComponent(AWTEvent aAWTEvent, ILspView aView) {
    if (aAWTEvent != null && aAWTEvent.getSource() instanceof Component) {
      return (Component) aAWTEvent.getSource();
    } else if (aView instanceof ILspAWTView) {
      return ((ILspAWTView) aView).getHostComponent();
    } else if (aView instanceof TLspExternalView) {
      return ((TLspExternalView) aView).getOverlayComponent();
    } else {
      return null;
    }
  }
}
