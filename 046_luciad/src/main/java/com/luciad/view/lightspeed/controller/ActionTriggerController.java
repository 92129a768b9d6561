package com.luciad.view.lightspeed.controller;

import com.luciad.event.awt.TransformableAwtEvent;
import com.luciad.gui.Action;
import com.luciad.gui.Icons;
import com.luciad.gui.LocatedActionEvent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * <p>Base class for controllers that only need to listen to certain AWT or fx events and report about these events via ActionListeners.</p>
 */
public abstract class ActionTriggerController extends ALspController {
  /**
   * Default name, description and icon; a subclass constructor can overwrite them afterwards
   * through the setters.
   */
  public ActionTriggerController() {
    setName(getClass().getName());
    setShortDescription("Triggers an action in response to certain events");
    setIcon(Icons.get("arrow"));
  }

  /**
   * Helper method which takes care of notifying an ActionListener of an action.
   * The method also takes care of creating a proper ActionEvent for this action event.
   * Mouse events and TransformableAwtEvents get a location in the ActionEvent.
   *
   * @param aEvent the AWTEvent that triggered this event.  Can be <code>null</code>.
   * @param aActionListener the action listener. Can be <code>null</code>.
   */
  protected final void fireAction(AWTEvent aEvent, Action aActionListener) {
    // A null action is ignored and no ActionEvent is created.
    if (aActionListener != null) {
      aActionListener.actionPerformed(createActionEvent(aEvent));
    }
  }

  /**
   * Creates an action event for the given AWTEvent.  This method is called from {@link #fireAction(AWTEvent, Action)}.
   * @param aEvent the AWTEvent.  Can be <code>null</code>.
   * @return a new ActionEvent for this controller.
   * @see #fireAction(AWTEvent, Action)
   */
  protected ActionEvent createActionEvent(AWTEvent aEvent) {
    int modifiers = 0;
    // Modifiers stay 0 for a null event and for events that are not input events.
    if (aEvent instanceof InputEvent) {
      modifiers = ((InputEvent) aEvent).getModifiers();
    }
    // The mouse case is tested first, so an event that is both kinds takes its location from
    // MouseEvent.getPoint.
    if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      return new LocatedActionEvent(this, me.getComponent(), ActionEvent.ACTION_PERFORMED, "handleAWTEventImpl", modifiers, me.getPoint());
    } else if (aEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent tae = (TransformableAwtEvent) aEvent;
      // The cast requires the event source to be a Component, otherwise a ClassCastException is
      // thrown.
      return new LocatedActionEvent(this, (Component) tae.getSource(), ActionEvent.ACTION_PERFORMED, "handleAWTEventImpl", modifiers, tae.getLocation().toAWTPoint());
    } else {
      // A null or non-located event gives a plain ActionEvent without a location.
      return new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "handleAWTEventImpl", modifiers);
    }
  }
}
