package com.luciad.view.lightspeed.controller;

import com.luciad.gui.Action;
import com.luciad.view.lightspeed.ILspView;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

import javafx.event.Event;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;

import javax.swing.KeyStroke;

/**
 * A controller that executes its actions on certain key strokes.
 * <p>
 * Users provide this with {@link com.luciad.gui.Action}s, and relate them to certain key strokes.
 */
public class KeyStrokeController extends ActionTriggerController {
  /**
   * Only one of these is set, depending on the constructor: the AWT keystroke binding or the
   * JavaFX combination binding.
   */
  private KeyStrokeInteraction keyStrokeBinding = null;
  private KeyCombinationBinding keyCombinationBinding = null;

  /**
   * Creates a KeyStrokeController which listens on a "press" event of the given keycode.
   *
   * @param aPressAction the action listener which should react to the key press
   * @param aKeyStrokeCode the key code
   */
  public KeyStrokeController(Action aPressAction, int aKeyStrokeCode) {
    this(aPressAction, aKeyStrokeCode, 0);
  }

  /**
   * Creates a KeyStrokeController, with a given keystroke code and modifier, which reacts to the key press only.
   */
  public KeyStrokeController(Action aPressAction, int aKeyStrokeCode, int aKeyStroke) {
    // aKeyStroke is used as the modifier mask of the keystroke.
    this(aPressAction, null, aKeyStrokeCode, aKeyStroke);
  }

  /**
   * Creates a KeyStrokeController, with a given keystroke code, for both press and release.
   */
  public KeyStrokeController(Action aPressAction, Action aReleaseAction, int aKeyStrokeCode) {
    this(aPressAction, aReleaseAction, aKeyStrokeCode, 0);
  }

  /**
   * Creates a KeyStrokeController, with a given keystroke code and modifier, for both press and release.
   */
  private KeyStrokeController(Action aPressAction, Action aReleaseAction, int aKeyStrokeCode, int aModifier) {
    // Same code and modifier for both: false gives the press keystroke, true gives the release
    // keystroke.
    keyStrokeBinding = new KeyStrokeInteraction(aPressAction, aReleaseAction, KeyStroke.getKeyStroke(aKeyStrokeCode, aModifier, false),
                                                KeyStroke.getKeyStroke(aKeyStrokeCode, aModifier, true));
  }

  /**
   * Creates a KeyStrokeController for a given JavaFX key combination, for both press and release.
   */
  public KeyStrokeController(Action aPressAction, Action aReleaseAction, KeyCodeCombination aCombination) {
    keyCombinationBinding = new KeyCombinationBinding(aPressAction, aReleaseAction, aCombination);
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    super.startInteractionImpl(aView);
    // Only the AWT binding is attached to the view; the JavaFX combination is matched in
    // handleFXEventImpl.
    if (keyStrokeBinding != null) {
      keyStrokeBinding.startInteraction(aView);
    }
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    super.terminateInteractionImpl(aView);
    if (keyStrokeBinding != null) {
      keyStrokeBinding.terminateInteraction(aView);
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // AWT events always pass through; the keystroke binding acts through the registration made in
    // startInteractionImpl.
    return aEvent;
  }

  @Override
  public Event handleFXEventImpl(Event aEvent) {
    if (keyCombinationBinding == null) {
      // Without a combination binding, every JavaFX event is passed on unchanged.
      return aEvent;
    }
    if (aEvent instanceof KeyEvent) {
      KeyEvent keyEvent = (KeyEvent) aEvent;

      if (keyEvent.getEventType() == KeyEvent.KEY_PRESSED) {
        if (keyCombinationBinding.fCombination.match(keyEvent)) {
          // While the combination is held, repeated presses do not fire again and are not
          // consumed, so they reach the next controller.
          if (!keyCombinationBinding.fPressed) {
            keyCombinationBinding.fPressed = true;
            // A null or disabled action is skipped, but the matching press is still consumed.
            if (keyCombinationBinding.fPressAction != null && keyCombinationBinding.fPressAction.isEnabled()) {
              // The ActionEvent source is the JavaFX event source, not this controller as in
              // fireAction.
              keyCombinationBinding.fPressAction.actionPerformed(new ActionEvent(keyEvent.getSource(), ActionEvent.ACTION_PERFORMED, ""));
            }
            return null;
          }
        }
      } else if (keyEvent.getEventType() == KeyEvent.KEY_RELEASED) {
        // Any key release clears the flag, even one outside the combination, so the next matching
        // press fires again.
        keyCombinationBinding.fPressed = false;
        if (keyCombinationBinding.fCombination.match(keyEvent)) {
          if (keyCombinationBinding.fReleaseAction != null && keyCombinationBinding.fReleaseAction.isEnabled()) {
            keyCombinationBinding.fReleaseAction.actionPerformed(new ActionEvent(keyEvent.getSource(), ActionEvent.ACTION_PERFORMED, ""));
          }
          return null;
        }
      }
    }
    return aEvent;
  }
}
