package com.luciad.internal.lucy.gui;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Binds an Action to an AbstractButton and keeps the state of the button
 * in sync with the properties of the Action.
 */
@Deprecated
public class ActionBinder {

  /**
   * The value stored under this key must be an Integer, because it is cast when read.
   */
  private static final String MNEMONIC_KEY_PROPERTY = "MnemonicKey";

  private AbstractButton button;
  private Action action;
  private ActionButtonBinder actionPropertyListener;
  private boolean showActionName;

  private RepeatOnHoldListener interactionListener;

  /**
   * Create a new ActionBinder for the given AbstractButton
   * and Action objects.
   *
   * @param aButton    the button to create interaction for
   * @param aAction    the action to start interaction on
   */
  public ActionBinder(AbstractButton aButton, Action aAction) {
    this(aButton, aAction, true);
  }

  /**
   * Create a new ActionBinder for the given AbstractButton
   * and com.luciad.gui.MenuAction objects.
   *
   * @param aButton    the button to create interaction for
   * @param aAction    the action to start interaction on
   */
  public ActionBinder(AbstractButton aButton, com.luciad.gui.ILcdAction aAction) {
    this(aButton, aAction, true);
  }

  /**
   * Create a new ActionBinder for the given AbstractButton
   * and com.luciad.gui.MenuAction objects.
   *
   * @param aButton    the button to create interaction for
   * @param aAction    the action to start interaction on
   * @param aShowActionName  true when the action name needs to be set on the button
   */
  public ActionBinder(AbstractButton aButton, com.luciad.gui.ILcdAction aAction, boolean aShowActionName) {
    this(aButton, new com.luciad.gui.swing.TLcdSWAction(aAction), aShowActionName);
  }

  /**
   * Create a new ActionBinder for the given AbstractButton
   * and Action objects.
   *
   * @param aButton    the button to create interaction for
   * @param aAction    the action to start interaction on
   * @param aShowActionName  true when the action name needs to be set on the button
   */
  public ActionBinder(AbstractButton aButton, Action aAction, boolean aShowActionName) {
    showActionName = aShowActionName;
    button = aButton;
    // setAction reads button and showActionName, so both are assigned before it.
    setAction(aAction);
  }

  /**
   * Release all resources of this ActionBinder instance.
   */
  public void dispose() {
    // Detaches from the action while button is still set, since setAction uses it.
    setAction(null);
    removeInteraction();
    button = null;
    interactionListener = null;
    actionPropertyListener = null;
  }


  /**
   * @return  the button for which interaction is being generated
   */
  public AbstractButton getButton() {
    return button;
  }

  /**
   * @return  the action responsible for interaction
   */
  public Action getAction() {
    return action;
  }

  private void setAction(Action aAction) {
    // The old action is detached before the new one is attached, so the button never fires both.
    if (action != null) {
      action.removePropertyChangeListener(actionPropertyListener);
      button.removeActionListener(action);
    }

    action = aAction;

    if (action != null) {
      // The button state is synced once now; the ActionButtonBinder keeps it in step on later
      // property changes.
      syncButtonState(action, button, showActionName);
      button.addActionListener(action);
      ActionButtonBinder buttonConnector = new ActionButtonBinder(action, button, showActionName);
      action.addPropertyChangeListener(buttonConnector);
      actionPropertyListener = buttonConnector;
    }
  }

  /**
   * Generate interaction for the given button and action settings
   * that is perceived as repeat-on-hold operation.
   *
   * @param aCallDelay   the number of msec to wait between the initial interaction
   *               occurrence, and the first repeat occurrence
   * @param aRepeatDelay   the number of msec to wait between two repeat
   *               occurrences
   */
  public void installInteraction(int aCallDelay, int aRepeatDelay) {
    // Any previous listener is removed first, so repeats are not doubled.
    if (interactionListener != null) {
      button.removeMouseListener(interactionListener);
      button.removeFocusListener(interactionListener);
    }

    // Add interaction listener
    interactionListener = new RepeatOnHoldListener(action, aCallDelay, aRepeatDelay);
    button.addMouseListener(interactionListener);
    button.addFocusListener(interactionListener);
  }

  /**
   * Removes the given interaction for the button.
   */
  public void removeInteraction() {
    if (interactionListener != null) {
      button.removeMouseListener(interactionListener);
      button.removeFocusListener(interactionListener);
      interactionListener = null;
    }
  }

  /**
   * Initializes the button's content based on the action's properties.
   *
   * @param aAction     the action that holds the contents
   * @param aButton     the button to initialize
   * @param aShowActionName true when the action name needs also to be set on the button
   */
  static void syncButtonState(Action aAction, AbstractButton aButton, boolean aShowActionName) {
    if (aAction != null) {
      if (shouldShowActionName(aAction, aShowActionName)) {
        // Without the name, the button keeps whatever text it already had.
        aButton.setText((String) aAction.getValue(Action.NAME));
      }

      // The tooltip and icon are set even when null, which clears earlier values.
      aButton.setToolTipText((String) aAction.getValue(Action.SHORT_DESCRIPTION));
      aButton.setEnabled(aAction.isEnabled());
      aButton.setIcon((Icon) aAction.getValue(Action.SMALL_ICON));
      Object mnemonicKey = aAction.getValue(MNEMONIC_KEY_PROPERTY);
      if (mnemonicKey != null) {
        // A non-Integer value here throws ClassCastException.
        Integer mnemonic = (Integer) mnemonicKey;
        aButton.setMnemonic(mnemonic);
      }
    }
  }

  public static boolean shouldShowActionName(Action aAction, boolean aShowActionName) {
    // A per-action "ShowActionName" value overrides the flag; when it is absent, the flag decides.
    Boolean val = (Boolean)aAction.getValue("ShowActionName");
    return val==null? aShowActionName : val;
  }
}
