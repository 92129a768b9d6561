/*
 * Holds one replaceable Runnable and runs it whenever an AWT or JavaFX mouse event is a click
 * event with a click count of exactly two. A null action makes such clicks do nothing.
 */
package com.luciad.internal.lightspeed.view.controller;

import java.awt.event.MouseEvent;

/**
 * Runs a click action for the clicked events of a double click, for AWT and JavaFX mouse events.
 * The action is set before each event is handed on; a clicked event with another click count does
 * not run it.
 */
public class ClickActionHandler {

  private Runnable clickAction;

  public Runnable getClickAction() {
    return clickAction;
  }

  public void setClickAction(Runnable aClickAction) {
    clickAction = aClickAction;
  }

  /**
   * AWT variant: runs the click action when the event is the clicked event of a double click.
   */
  public void mouseClicked(MouseEvent aEvent) {
    if (aEvent.getID() == MouseEvent.MOUSE_CLICKED && aEvent.getClickCount() == 2) {
      runClickAction();
    }
  }

  /**
   * JavaFX variant of {@link #mouseClicked(MouseEvent)}, with the same rule.
   */
  public void handleFXMouseClicked(javafx.scene.input.MouseEvent aEvent) {
    if (aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_CLICKED && aEvent.getClickCount() == 2) {
      runClickAction();
    }
  }

  private void runClickAction() {
    // The field is read once, so the null check and the run see the same action even if
    // setClickAction replaces it in between.
    Runnable action = clickAction;
    if (action != null) {
      action.run();
    }
  }
}
