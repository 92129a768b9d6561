/*
 * Dialog that hosts a wizard panel and passes a cancel action both to a window listener and to the
 * Escape key. Swapping panels moves the content and the state listener from the old panel to the
 * new one.
 */
package com.luciad.internal.lucy.wizard.dialog;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class WizardDialog extends JDialog {  private static Logger sLogger = LoggerFactory.getLogger(WizardDialog.class.getName());


  WizardPanel wizardPanel;
  private WizardStateListener panelListener = new WizardStateListener(this);

  public WizardDialog() {
    this((Frame)null, false);
  }

  public WizardDialog(Frame aOwner) {
    this(aOwner, false);
  }

  public WizardDialog(Frame owner, boolean modal) {
    super(owner, modal);
    init();
  }

  private void init()
  {
    AbstractAction action = new CancelAction(this, "cancelWizardAction");

    addWindowListener(new WindowCloseAdapter(this, action));

    JRootPane root = getRootPane();
    // This map makes Escape work whichever child component has focus.
    InputMap map = root.getInputMap(JRootPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // The action's name is the key that links the input map entry to the action map entry.
    Object actionName = action.getValue(Action.NAME);
    map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionName);

    root.getActionMap().put(actionName, action);
  }

  public WizardPanel getWizardPanel() {
    return wizardPanel;
  }

  public void setWizardPanel(WizardPanel aPanel) {
    // The old panel is removed and unsubscribed first, so it no longer shows or reports to this
    // dialog.
    if (wizardPanel != null) {
      getContentPane().remove(wizardPanel);
      wizardPanel.removePropertyChangeListener(panelListener);
    }
    if (aPanel != null) {
      wizardPanel = aPanel;
      getContentPane().add(wizardPanel);
      wizardPanel.addPropertyChangeListener(panelListener);
    }
  }
}
