package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog that hosts a wizard. The dialog cancels the wizard when it is closed
 * or escape is pressed, and disposes itself when the wizard's state ends.
 */
public class WizardDialog
    extends JDialog {
  /**
   * Shared by all instances; not used by the code shown here.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(WizardDialog.class
      .getName());
  private Wizard wizard;
  /**
   * One listener instance is reused so setWizard can detach exactly the object it attached
   * earlier.
   */
  private WizardStateListener stateListener = new WizardStateListener();

  public WizardDialog() {
    this(null, false);
  }

  public WizardDialog(Frame owner) {
    this(owner, false);
  }

  public WizardDialog(Frame owner, boolean modal) {
    super(owner, modal);
    init();
  }

  private void init() {
    // The action's name doubles as the action-map key used for the escape binding below.
    final AbstractAction cancel_action = new AbstractAction("cancelWizardAction") {
      public void actionPerformed(ActionEvent e) {
        // Fails with a NullPointerException if no wizard has been set yet, so set one before the
        // dialog can be closed or escaped.
        wizard.cancel();
      }
    };

    // Let the escape-key and closing the window both cancel the wizard
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window goes through the same cancel path as escape; the dialog is disposed
        // only once the wizard reports an end state.
        cancel_action.actionPerformed(null);
      }
    });

    JRootPane root = getRootPane();
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes escape work whichever child inside the dialog holds
    // focus.
    InputMap input_map = root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    Object action_name = cancel_action.getValue(Action.NAME);
    input_map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), action_name);
    root.getActionMap().put(action_name, cancel_action);
  }

  public Wizard getWizard() {
    return wizard;
  }

  /**
   * Make the specified <code>aWizard</code> the current one for this dialog. If another wizard
   * was set before, the other wizard is removed from the dialog first.
   *
   * @param aWizard the wizard to set. If <code>null</code> the dialog will only remove the previously
   *                 set wizard.
   */
  public void setWizard(Wizard aWizard) {
    if (wizard != null) {
      // The old wizard is detached from both the content pane and its listener, so a replaced
      // wizard can no longer dispose this dialog.
      getContentPane().remove(wizard);
      wizard.removePropertyChangeListener(stateListener);
    }

    if (aWizard != null) {
      // With null, the field keeps the previous wizard even though it was removed, so getWizard
      // and cancel still reach it.
      wizard = aWizard;
      getContentPane().add(wizard);
      wizard.addPropertyChangeListener(stateListener);
    }
  }

  /**
   * Listens to "wizardState" property changes of the {@link Wizard} and disposes
   * the dialog when the wizard's state becomes 0 or 1.
   */
  class WizardStateListener
      implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("wizardState")) {
        // Reads the state from the current wizard rather than from the event, so it relies on the
        // event source being that wizard.
        int wizardState = wizard.getWizardState();
        // States 0 and 1 end the dialog; any other state leaves it open.
        if (wizardState == 0 || wizardState == 1) {
          dispose();
        }
      }
    }
  }
}
