/*
 * Binds a Swing button to an Action. The binder copies the action's name, tooltip, enabled state,
 * icon and mnemonic onto the button, registers the action as the button's ActionListener, and
 * keeps the button in step through a property listener on the action. That listener holds the
 * button only weakly and drops itself once the button is collected. An optional mouse listener
 * drives a Swing Timer that fires the action again and again while the button is held down.
 * dispose undoes these registrations.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.Timer;

@Deprecated
public class ActionBinder {
  private static final String MNEMONIC_KEY = "MnemonicKey";
  private AbstractButton button;
  private Action action;
  private ActionPropertyListener actionListener;
  private boolean showTextDefault;
  private RepeatButtonMouseListener repeatListener;

  public ActionBinder(AbstractButton aButton, Action aAction) {
    this(aButton, aAction, true);
  }

  public ActionBinder(AbstractButton aButton, ILcdAction aAction) {
    this(aButton, aAction, true);
  }

  public ActionBinder(AbstractButton aButton, ILcdAction aAction, boolean aShowTextDefault) {
    // An ILcdAction is wrapped in a new TLcdSWAction, so getAction returns the wrapper, not the
    // object passed in.
    this(aButton, new TLcdSWAction(aAction), aShowTextDefault);
  }

  public ActionBinder(AbstractButton aButton, Action aAction, boolean aShowTextDefault) {
    showTextDefault = aShowTextDefault;
    button = aButton;
    setAction(aAction);
  }

  /**
   * The order matters here. setAction(null) and stopRepeating both still use the button, so the
   * button reference is cleared only after them.
   */
  public void dispose() {
    setAction(null);
    stopRepeating();
    button = null;
    repeatListener = null;
    actionListener = null;
  }

  public AbstractButton getButton() {
    return button;
  }

  public Action getAction() {
    return action;
  }

  /**
   * Detaches the previous action's property listener and action listener before attaching the new
   * action. A null argument only detaches. The new action's state is copied onto the button at
   * once and then kept current by a fresh ActionPropertyListener.
   */
  private void setAction(Action aAction) {
    if (action != null) {
      action.removePropertyChangeListener(actionListener);
      button.removeActionListener(action);
    }

    action = aAction;

    if (action != null) {
      applyAction(action, button, showTextDefault);
      button.addActionListener(action);
      ActionPropertyListener listener = new ActionPropertyListener(action, button, showTextDefault);
      action.addPropertyChangeListener(listener);
      actionListener = listener;
    }
  }

  /**
   * Makes the target button fire repeated actions when kept pressed.
   */
  public void startRepeating(int aInitialDelay, int aRepetitionRate) {
    if (repeatListener != null) {
      button.removeMouseListener(repeatListener);
    }
    // Replaces any earlier repeat listener, so one timer at most drives the button. The listener
    // captures the action that is bound at this moment.
    repeatListener = new RepeatButtonMouseListener(action, aInitialDelay, aRepetitionRate);
    button.addMouseListener(repeatListener);
  }

  /**
   * Disables repeating.
   */
  public void stopRepeating() {
    if (repeatListener != null) {
      button.removeMouseListener(repeatListener);
      repeatListener = null;
    }
  }

  /**
   * The text is overwritten only when the action's name should show; otherwise the button keeps
   * its current text. The mnemonic is likewise applied only when the action defines one under
   * MnemonicKey.
   */
  private static void applyAction(Action aAction, AbstractButton aButton, boolean aShowTextDefault) {
    if (aAction != null) {
      if (showsActionName(aAction, aShowTextDefault)) {
        aButton.setText((String) aAction.getValue(Action.NAME));
      }
      aButton.setToolTipText((String) aAction.getValue(Action.SHORT_DESCRIPTION));
      aButton.setEnabled(aAction.isEnabled());
      aButton.setIcon((Icon) aAction.getValue(Action.SMALL_ICON));
      Integer mnemonic = (Integer) aAction.getValue(MNEMONIC_KEY);
      if (mnemonic != null) {
        aButton.setMnemonic(mnemonic.intValue());
      }
    }
  }

  /**
   * The action's own "ShowActionName" value overrides the default. For example, Boolean.FALSE
   * hides the name even when aShowTextDefault is true, and a missing value falls back to
   * aShowTextDefault.
   */
  public static boolean showsActionName(Action aAction, boolean aShowTextDefault) {
    Boolean value = (Boolean) aAction.getValue("ShowActionName");
    return (value == null) ? aShowTextDefault : value.booleanValue();
  }

  private static class ActionPropertyListener implements PropertyChangeListener {
    /**
     * Weak reference, so the action, which may outlive the button, does not keep the button
     * reachable through this listener.
     */
    private final WeakReference buttonRef;
    private final Action action;
    private boolean showTextDefault;

    public ActionPropertyListener(Action aAction, AbstractButton aButton, boolean aShowTextDefault) {
      action = aAction;
      buttonRef = new WeakReference<AbstractButton>(aButton);
      showTextDefault = aShowTextDefault;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      AbstractButton button = getButton();
      if (button == null) {
        return;
      }

      // A null event or property name is treated as "anything may have changed", so every button
      // property is applied again.
      if (aEvent == null || aEvent.getPropertyName() == null) {
        applyAction(action, button, showTextDefault);
      } else {
        String propertyName = aEvent.getPropertyName();
        Action action = this.action;
        if (this.action == null) {
          return;
        }

        // Unlike applyAction, this branch clears the text when the name should not show, so
        // switching ShowActionName to false removes the visible text.
        if (propertyName.equals(Action.NAME) ||
            propertyName.equals("ShowActionName")) {
          if (showsActionName(action, showTextDefault)) {
            button.setText((String) action.getValue(Action.NAME));
          } else {
            button.setText(null);
          }
        } else if (propertyName.equals(Action.SHORT_DESCRIPTION)) {
          button.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        } else if (propertyName.equals("enabled")) {
          button.setEnabled(action.isEnabled());
          button.repaint();
        } else if (propertyName.equals(Action.SMALL_ICON)) {
          button.setIcon((Icon) action.getValue(Action.SMALL_ICON));
          button.invalidate();
          button.repaint();
        } else if (propertyName.equals(MNEMONIC_KEY)) {
          button.setMnemonic(((Integer) action.getValue(MNEMONIC_KEY)).intValue());
          button.invalidate();
          button.repaint();
        }
      }
    }

    /**
     * Removes this listener from the action the first time an event arrives after the button has
     * been garbage collected.
     */
    private AbstractButton getButton() {
      AbstractButton button = (AbstractButton) buttonRef.get();
      if (button == null) {
        action.removePropertyChangeListener(this);
      }
      return button;
    }
  }

  private static class RepeatButtonMouseListener implements MouseListener {
    Timer timer;
    Action action;
    int initialDelay;
    int repetitionRate;

    RepeatButtonMouseListener(Action aAction, int aInitialDelay, int aRepetitionRate) {
      action = aAction;
      initialDelay = aInitialDelay;
      repetitionRate = aRepetitionRate;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * The timer is created once per listener and restarted on each press. initialDelay is the wait
     * in milliseconds before the first repeat, and repetitionRate is the period after that.
     */
    @Override
    public void mousePressed(MouseEvent e) {
      if (timer == null) {
        timer = new Timer(repetitionRate, action);
      }
      timer.setInitialDelay(initialDelay);
      timer.start();
    }

    @Override
    public void mouseReleased(@SuppressWarnings("unused") MouseEvent e) {
      if (timer != null) {
        timer.stop();
      }
    }

    @Override
    protected void finalize() throws Throwable {
      if (timer != null) {
        timer.stop();
      }
      super.finalize();
    }
  }
}
