/*
 * Turns user clicks into a request to switch the owning KeepActiveSupport into keep-active mode.
 * Mouse clicks, AWT events from an event source and button action events all lead to
 * handleAWTEvent, which sets keep-active on only when the owner accepts the event as an activation
 * event.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.events.AWTEventHandler;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActivationListener extends MouseAdapter implements AWTEventHandler, ActionListener {

  final KeepActiveSupport owner;

  ActivationListener(KeepActiveSupport keepActiveSupport) {
    owner = keepActiveSupport;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    handleAWTEvent(e);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Action events carry no click data, so they are rewrapped as a single click on the source
    // component, with the left-button mask added so that the owner's left-button check passes.
    Component c = (Component) e.getSource();
    handleAWTEvent(
            new MouseEvent(c, MouseEvent.MOUSE_CLICKED, e.getWhen(), e.getModifiers() | MouseEvent.BUTTON1_MASK, c.getX(), c.getY(), 1, false, MouseEvent.BUTTON1)
    );
  }

  public void handleAWTEvent(AWTEvent e) {
    if (owner.isActivationEvent(e)) {
      owner.setKeepActive(true);
    }
  }
}
