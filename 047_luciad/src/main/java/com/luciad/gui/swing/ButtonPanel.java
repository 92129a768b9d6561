package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.luciad.gui.ButtonBar;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.factory.ComponentFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A button panel containing OK, Cancel, Apply and help buttons.
 * Whether the OK and Cancel buttons close the window can be set using
 * {@link #setOkEnabled(boolean)} and {@link #setCancelEnabled(boolean)}.
 */
public class ButtonPanel extends JPanel implements ButtonBar {
  private static Logger sLogger = LoggerFactory.getLogger(ButtonPanel.class.getName());
  /**
   * Shared by every panel and read only when setHelpId changes the ID, so setting it later leaves
   * panels that already have an ID unchanged.
   */
  private static ComponentFactory helpActionFactory = null;

  FlowLayout layout = new FlowLayout( FlowLayout.RIGHT, 5, 5 );
  JButton applyButton = new JButton("Apply");
  JButton okButton = new JButton("OK");
  JButton cancelButton = new JButton("Cancel");
  /**
   * Not added in the constructor; setHelpId adds it only when a help ID is set and a help action
   * factory exists.
   */
  JButton helpButton = new JButton("Help");
  Window window;
  private boolean okEnabled = true;

  boolean cancelEnabled = true;
  private ActionListener okListener;
  private Action cancelAction;
  private ActionListener helpListener;
  /**
   * One listener instance serves all four buttons.
   */
  private FocusOnPressListener focusListener = new FocusOnPressListener( this );
  private String helpId;


  /**
   * Gets help action factory
   *
   */
  public static ComponentFactory getHelpActionFactory() {
    return helpActionFactory;
  }

  /**
   * Sets the factory that will be used to create the help button action listener.
   */
  public static void setHelpActionFactory(ComponentFactory helpActionFactory) {
    ButtonPanel.helpActionFactory = helpActionFactory;
  }

  /**
   * Creates the ButtonPanel.
   */
  public ButtonPanel() {

    setLayout(layout);

    // Buttons appear in add order (Apply, OK, Cancel). The help button is appended after them when
    // it is added.
    add(applyButton, null);
    add(okButton, null);
    add(cancelButton, null);

    okListener = new OkListener( this );
    okButton.addActionListener( okListener );
    cancelAction = new CancelAction( this );
    cancelButton.addActionListener( cancelAction );
    // Escape reaches cancelAction through this binding even after setCancelEnabled(false) removes
    // it as a listener, which is why CancelAction checks the flag itself.
    CancelKeyBinding.bindCancel( cancelButton, cancelAction );

    //Ensure a component is focussed
    okButton.addMouseListener( focusListener );
    cancelButton.addMouseListener( focusListener );
    applyButton.addMouseListener( focusListener );
    helpButton.addMouseListener( focusListener );


  }

  /**
   * Sets whether the "OK" button closes the window.
   */
  public void setOkEnabled(boolean okEnabled) {
    this.okEnabled = okEnabled;
    // Removing first keeps repeated calls with true from registering the listener twice, which
    // would run closeWindow twice per click.
    okButton.removeActionListener( okListener );
    if ( this.okEnabled ) {
      okButton.addActionListener( okListener );
    }
  }

  /**
   * Returns whether the "OK" button closes the window.
   */
  public boolean getOkEnabled() {
    return okEnabled;
  }

  /**
   * Sets whether the "Cancel" button closes the window.
   */
  public void setCancelEnabled(boolean cancelEnabled) {
    this.cancelEnabled = cancelEnabled;
    // Removing first keeps repeated calls with true from registering the action twice.
    cancelButton.removeActionListener( cancelAction );
    if ( this.cancelEnabled ) {
      cancelButton.addActionListener( cancelAction );
    }
  }

  /**
   * Returns whether the "Cancel" button closes the window.
   */
  public boolean getCancelEnabled() {
    return cancelEnabled;
  }

  /**
   * Returns this panel.
   */
  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Sets the window that is closed by the buttons.
   */
  @Override
  public void setWindow(Window window) {
    this.window = window;
  }

  /**
   * Get the window .
   */
  public Window getWindow() {
    return window;
  }

  /**
   *
   * Closes the window
   */
  public void closeWindow() {

    // Tries an explicit window first, then a parent window, then a window whose only child is the
    // parent, then GraphicsUtil.findWindowFor. If none is found, nothing is closed.
    if (window != null) {
      window.dispose();
    } else {

      Container parent = getParent();

      if (parent instanceof Window) {

        ((Window) parent).dispose();

      } else if (parent != null && parent.getParent() != null &&
                 parent.getParent().countComponents() == 1 &&
                 parent.getParent().getComponent(0) == parent &&
                 parent.getParent() instanceof Window) {

        ((Window) parent.getParent()).dispose();

      } else if (GraphicsUtil.findWindowFor( this ) != null) {
        GraphicsUtil.findWindowFor( this ).dispose();
      }


    }
  }

  /**
   * Customized paint method:
   * <br>It will first show / hide the OK and Cancel buttons depending on whether the
   * panel is in a window or not. If the buttons are shown / hidden, it will
   * invalidate / validate the panel to get the layout right.
   */
  @Override
  public void paint(Graphics g) {
    // Recomputed on every paint because the panel can be moved into or out of a window after it is
    // built.
    updateButtonVisibility();
    super.paint(g);
  }

  /**
   * OK and Cancel are shown only when a window can be found by the same rules closeWindow uses;
   * Apply and Help are not affected. Both buttons always change together, so okButton alone tells
   * the current state, and relayout runs only on a change.
   */
  protected void updateButtonVisibility() {
    //Parent is not a window --> make buttons invisible!

    boolean buttonsEnabled = ( window != null
                               || ( this.getParent() != null && this.getParent() instanceof Window )
                               || ( this.getParent() != null && this.getParent().getParent() != null
                                    && this.getParent().getParent() instanceof Window &&
                                    this.getParent().getParent().countComponents() == 1 &&
                                    this.getParent().getParent().getComponent( 0 ) == this.getParent() )
    ) ||
        ( GraphicsUtil.findWindowFor( this ) != null );


    if ( !buttonsEnabled && okButton.isVisible() ) {
      okButton.setVisible( false );
      cancelButton.setVisible( false );
      this.invalidate();
      this.validate();

    }
    if ( buttonsEnabled && !okButton.isVisible() ) {
      okButton.setVisible( true );
      cancelButton.setVisible( true );
      this.invalidate();
      this.validate();
    }
  }


  /**
   * Returns the ID for the help button.
   *
   * Returns the ID of the helpfile for the help button.
   */
  @Override
  public String getHelpId() {
    return helpId;
  }

  /**
   * Sets the ID of the helpfile for the help button.
   */
  @Override
  public void setHelpId(String helpId) {
    // Null-safe change test. Setting the same ID again keeps the existing help listener.
    if (this.helpId == null && helpId != null
        || this.helpId != null && helpId == null
        || this.helpId != null && helpId != null && !helpId.equals( this.helpId )) {
      this.helpId = helpId;


      if (this.helpListener != null) {
        helpButton.removeActionListener( helpListener );
        helpListener = null;
      }

      // Removing and re-adding keeps the help button last.
      remove( helpButton );

      if (helpId != null) {

        if (ButtonPanel.getHelpActionFactory() != null) {

          helpListener = ButtonPanel.getHelpActionFactory().
                         createComponent( helpId, helpButton );

          helpButton.addActionListener( helpListener );
          add( helpButton );
        } else {
          // The ID is still stored, but the button stays off the panel.
          sLogger.warn("setHelpIDString: help action factory is null.  Help button will not be visible.");
        }
      }
      // Relayout because the help button may have been added or removed.
      invalidate();
      validate();
    }
    //else no change
  }

  /**
   * Adds an action listener for all four buttons
   */
  @Override
  public void addActionListener(ActionListener listener) {
    // These listeners fire alongside the closing listeners of OK and Cancel, and stay on the help
    // button while it is off the panel.
    applyButton.addActionListener( listener );
    okButton.addActionListener( listener );
    cancelButton.addActionListener( listener );
    helpButton.addActionListener( listener );
  }

  /**
   * Removes an action listener for all four buttons
   */
  @Override
  public void removeActionListener(ActionListener listener) {
    applyButton.removeActionListener( listener );
    okButton.removeActionListener( listener );
    cancelButton.removeActionListener( listener );
    helpButton.removeActionListener( listener );
  }

  /**
   * Returns the button corresponding to the apply action.
   */
  @Override
  public Component getApplyButton() {
    return applyButton;
  }


  /**
   * Returns the button corresponding to the ok action.
   */
  @Override
  public Component getOkButton() {
    return okButton;
  }

  /**
   * Returns the button corresponding to the help action.
   */
  @Override
  public Component getHelpButton() {
    return helpButton;
  }

  /**
   * Returns the button corresponding to the cancel action
   */
  @Override
  public Component getCancelButton() {
    return cancelButton;
  }
}
