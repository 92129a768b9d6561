/*
 * Binds a press keystroke and a release keystroke on the view's host, each to its own listener
 * action, and forwards them to the optional press and release actions. The shared pressed flag is
 * set by firePress and cleared by fireRelease, and PressAction checks it, so a key that reports
 * repeated presses fires pressAction once per release. Call startInteraction before
 * terminateInteraction, because the stored binding handles are what gets unbound.
 */
package com.luciad.view.lightspeed.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.view.lightspeed.ILspView;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class KeyStrokeInteraction {

  private final ILcdAction pressAction;
  private final ILcdAction releaseAction;
  private Object pressBinding;
  private Object releaseBinding;

  private final KeyStroke pressKeyStroke;
  private final KeyStroke releaseKeyStroke;

  /**
   * Each listener is created once per interaction and passed to bindKey, so it always forwards to
   * this owner.
   */
  private final PressAction pressListener = new PressAction(this);
  private final ReleaseAction releaseListener = new ReleaseAction(this);

  // True iff the keystroke with pressKeyStroke is pressed
  boolean pressed = false;

  KeyStrokeInteraction(ILcdAction pressAction, ILcdAction releaseAction, KeyStroke pressKeyStroke, KeyStroke releaseKeyStroke) {
    this.pressAction = pressAction;
    this.releaseAction = releaseAction;
    this.pressKeyStroke = pressKeyStroke;
    this.releaseKeyStroke = releaseKeyStroke;
  }

  public void startInteraction(ILspView view) {
    if (pressKeyStroke != null){
      ViewHost host = (ViewHost) view.getHost();
      // The handles returned by bindKey are kept because terminateInteraction needs them to
      // unbind.
      pressBinding = host.bindKey(pressKeyStroke, pressListener);
      releaseBinding = host.bindKey(releaseKeyStroke, releaseListener);
    }
  }

  public void terminateInteraction(ILspView view) {
    if (pressKeyStroke != null){
      ViewHost host = (ViewHost) view.getHost();
      host.unbindKey(pressBinding);
      host.unbindKey(releaseBinding);
      pressBinding = null;
      releaseBinding = null;
    }
  }

  final void firePress(ActionEvent aEvent) {
    // The flag is set even when pressAction is null or disabled, so repeated presses stay
    // suppressed either way.
    pressed = true;
    if (pressAction != null && pressAction.isEnabled()) {
      pressAction.actionPerformed(aEvent);
    }
  }

  final void fireRelease(ActionEvent aEvent) {
    pressed = false;
    if (releaseAction != null && releaseAction.isEnabled()) {
      releaseAction.actionPerformed(aEvent);
    }
  }
}
