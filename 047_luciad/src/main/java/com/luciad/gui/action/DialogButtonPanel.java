package com.luciad.gui.action;

import com.luciad.gui.ButtonBar;
import com.luciad.gui.factory.ComponentFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionListener;

/**
 * The <code>DialogButtonPanel</code> offers a collection of often occurring buttons suited for
 * dialogs. In particular, it contains OK, Cancel, Apply and Help buttons.
 */

public class DialogButtonPanel extends Panel implements ButtonBar {
  private static Logger sLogger = LoggerFactory.getLogger(DialogButtonPanel.class.getName());

  /**
   * Factory used to create the action listener of the help button.
   */
  private static ComponentFactory factory = null;

  /**
   * The factory is shared by all panels and only read in setHelpText, so setting it later adds no
   * help button to panels whose help text is already set.
   */
  public static ComponentFactory getFactory() {
    return factory;
  }

  public static void setFactory(ComponentFactory componentFactory) {
    factory = componentFactory;
  }

  FlowLayout layout = new FlowLayout(FlowLayout.RIGHT, 5, 5);

  ActionButton applyButton = new ActionButton("Apply");

  ActionButton okButton = new ActionButton("OK");

  ActionButton cancelButton = new ActionButton("Cancel");

  ActionButton helpButton = new ActionButton("Help");

  Window owner;

  private boolean okEnabled = true;

  private boolean cancelEnabled = true;

  private ActionListener okListener;
  private ActionListener cancelListener;
  private ActionListener helpListener;
  private String helpText;

  /**
   * The help button is not added here; only setHelpText adds it, and only when a factory is set.
   * OK and Cancel get the listeners that close the window.
   */
  public DialogButtonPanel() {
    setLayout(layout);

    //add the buttons to the panel
    add(applyButton, null);
    add(okButton, null);
    add(cancelButton, null);

    //set the listeners for the buttons
    okListener = new OkListener(this);
    okButton.addActionListener(okListener);

    cancelListener = new CancelListener(this);
    cancelButton.addActionListener(cancelListener);
  }

  /**
   * Determines if the <b>OK</b> button should close the dialog.
   *
   * @param enabled <code>true</code> to make <b>OK</b> close the dialog; otherwise <code>false</code>
   */
  public void setOkEnabled(boolean enabled) {
    okEnabled = enabled;
    // Removing first keeps at most one closing listener on OK, since AWT would call a listener
    // added twice twice.
    okButton.removeActionListener(okListener);
    if (okEnabled) {
      okButton.addActionListener(okListener);
    }
  }

  /**
   * Returns whether the <b>OK</b> button will close the dialog.
   *
   * @return <code>true</code> if pressing <b>OK</b> will close the dialog; otherwise <code>false</code>
   */
  public boolean isOkEnabled() {
    return okEnabled;
  }

  /**
   * Determines if the <b>Cancel</b> button should close the dialog.
   *
   * @param enabled <code>true</code> to make <b>Cancel</b> close the dialog; otherwise <code>false</code>
   */
  public void setCancelEnabled(boolean enabled) {
    cancelEnabled = enabled;
    // Removing first keeps at most one closing listener on Cancel, however often this is called.
    cancelButton.removeActionListener(cancelListener);
    if (cancelEnabled) {
      cancelButton.addActionListener(cancelListener);
    }
  }

  /**
   * Returns whether the <b>Cancel</b> button will close the dialog.
   *
   * @return <code>true</code> if pressing <b>Cancel</b> will close the dialog; otherwise <code>false</code>
   */
  public boolean isCancelEnabled() {
    return cancelEnabled;
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void setOwner(Window w) {
    owner = w;
  }

  public Window getOwner() {
    return owner;
  }

  /**
   * Closes the explicit owner if one is set. Otherwise it closes the direct parent window, or the
   * grandparent window when the parent is that window's only child. If none of these matches,
   * nothing happens.
   */
  public void closeWindow() {
    if (owner != null) {
      owner.dispose();
    } else {
      Container parent = this.getParent();
      if (parent instanceof Window) {
        ((Window) parent).dispose();
      } else if (parent != null && parent.getParent() != null && parent.getParent().countComponents() == 1 && parent.getParent().getComponent(0) == parent) {
        if (parent.getParent() instanceof Window) {
          ((Window) parent.getParent()).dispose();
        }
      }
    }
  }

  @Override
  public void paint(Graphics g) {
    // The parent can change after construction, so button visibility is checked again on every
    // paint.
    updateButtonVisibility();
    super.paint(g);
  }

  protected void updateButtonVisibility() {
    // This uses the same rule as closeWindow, so OK and Cancel are shown only when pressing them
    // can close a window.
    boolean inWindow = ((owner != null) || ((getParent() != null) && (getParent() instanceof Window)) || ((getParent() != null) && (getParent().getParent() != null) && (getParent().getParent() instanceof Window) && (getParent().getParent().countComponents() == 1) && (getParent().getParent().getComponent(0) == getParent())));

    // Cancel's visibility follows OK's. The panel is laid out again only when visibility actually
    // changes.
    if (!inWindow && okButton.isVisible()) {
      okButton.setVisible(false);
      cancelButton.setVisible(false);
      invalidate();
      validate();
    }
    if (inWindow && !okButton.isVisible()) {
      okButton.setVisible(true);
      cancelButton.setVisible(true);
      invalidate();
      validate();
    }
  }

  /**
   * Returns this view's help button.
   *
   * @return this view's help button
   */
  @Override
  public Component getHelpButton() { return helpButton; }

  /**
   * Returns the helptext, used when the help button is added.
   * @return the helptext
   */
  @Override
  public String getHelpText() {
    return helpText;
  }

  /**
   * Sets the helptext, and, if a factory has been specified, the help button is added to the controller view.
   * The factory is used to create the action listener of the help button, with the given text as a parameter.
   * @param helpText
   */
  @Override
  public void setHelpText(String helpText) {
    // This is a null-aware comparison. Setting the same text again leaves the button and its
    // listener untouched.
    if (((this.helpText == null) && (helpText != null))
        || ((this.helpText != null) && (helpText == null))
        || ((this.helpText != null) && (helpText != null) && (!helpText.equals(this.helpText)))) {
      this.helpText = helpText;
      if (helpListener != null) {
        // Drops the listener made for the old text, so the help button has at most one.
        helpButton.removeActionListener(helpListener);
        helpListener = null;
      }
      // Removing first re-adds the button after Cancel. It stays out when the text is null or no
      // factory is set.
      remove(helpButton);
      if ((helpText != null) && (getFactory() != null)) {
        helpListener = getFactory().createComponent(helpText, helpButton);
        helpButton.addActionListener(helpListener);
        add(helpButton);
      }
      invalidate();
      validate();
    }
  }

  /**
   * Adds the specified action listener to receive action events from the buttons of this button panel (OK button,
   * Apply button and Cancel button).
   *
   * @param l the action listener.
   */
  @Override
  public void addActionListener(ActionListener l) {
    // The help button does not get this listener; only Apply, OK and Cancel do.
    applyButton.addActionListener(l);
    okButton.addActionListener(l);
    cancelButton.addActionListener(l);
  }

  /**
   * Removes the specified action listener so that it no longer receives
   * actions events from this button panel.
   *
   * @param l the action listener.
   */
  @Override
  public void removeActionListener(ActionListener l) {
    applyButton.removeActionListener(l);
    okButton.removeActionListener(l);
    cancelButton.removeActionListener(l);
  }

  @Override
  public Component getApplyButton() {
    return applyButton;
  }

  @Override
  public Component getOkButton() {
    return okButton;
  }

  @Override
  public Component getCancelButton() {
    return cancelButton;
  }

}
