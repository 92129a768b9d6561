package com.luciad.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * An action which allows closing the application, optionally after confirming with a dialog.
 */
public class TLcdExitAction extends ALcdAction
    implements ILcdAction {

  private Frame parentFrame;
  private String question = "Do you really want to exit ?";
  private boolean confirmWithDialog = true;

  public TLcdExitAction() {
    // Name
    setName( "Exit" );
    // Icon
    setIcon( new TLcdGUIIcon( TLcdGUIIcon.EXIT32 ) );
  }

  public TLcdExitAction( Frame aParentFrame ) {
    this();
    setParentFrame( aParentFrame );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    // If parent frame has not been defined yet, find parent widget, and set the parent from it
    if ( parentFrame == null ) {
      // The frame found here is cached, so later invocations reuse it even if they come from a
      // different widget.
      setParentFrame( TLcdAWTUtil.findParentFrame( e.getSource() ) );
    }
    // Component on which the dialog will be opened
    Component component = parentFrame;
    // A component source takes precedence over the parent frame as the dialog owner, so the dialog
    // opens relative to the widget that fired the event.
    if ( e.getSource() instanceof Component ) {
      component = (Component) e.getSource();
    }

    boolean confirm = true;
    // Without a component to open on, or without a dialog manager, no question is asked and the
    // application exits directly.
    if ( component != null && confirmWithDialog ) {
      if ( TLcdUserDialog.hasManager() ) {
          int answer = TLcdUserDialog.confirm( question, 0, 3, this, component );
          // Only answer 0 counts as confirmation; any other answer cancels the exit.
          confirm = answer == 0;
      }
    }
    if ( confirm ) {
      exit();
    }
  }

  /**
   * Override this method to make something other happen than
   * calling <code>System.exit(0)</code>.
   */
  protected void exit() {
    System.exit( 0 );
  }

  /**
   * Sets a new parent frame;
   * @param aFrame s new parent frame;
   */
  public void setParentFrame( Frame aFrame ) {
    parentFrame = aFrame;
  }

  /**
   * Sets whether the user has to confirm the exit.
   * If set to <code>false</code> the application will quit immediately.
   */
  public void setConfirmWithDialog( boolean newConfirmWithDialog ) {
    confirmWithDialog = newConfirmWithDialog;
  }


  /**
   * Does the user have to confirm the exit.
   */
  public boolean isConfirmWithDialog() {
    return confirmWithDialog;
  }

  /**
   * Sets the question asked to the user in the confirm dialog.
   */
  public void setQuestion( String newQuestion ) {
    question = newQuestion;
  }


  /**
   * Returns the question asked to the user in the confirm dialog.
   */
  public String getQuestion() {
    return question;
  }

}
