package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import java.awt.Component;
import java.beans.PropertyChangeListener;

/**
 * This interface describes the way the Wizard or WizardDialog
 * access the wizard's pages.
 */
public interface WizardStep {
  /**
   * This method should indicate whether there is a node next to this node.
   *
   * @return <code>true</code> if this has a next step, <code>false</code>
   *  otherwise.
   */
  boolean hasNextStep();

  /**
   * Returns the next step, called after {@link #getValidationMessage()} and {@link #onLeave()}.
   *
   * @return the next wizard step.
   */
  WizardStep getNextStep();

  /**
   * Should simply return the component where a user can enter data.
   *
   * @return the component where a user can enter data.
   */
  public Component getComponent();

  /**
   * Returns the title of the step.
   *
   * @return the title of the step.
   */
  String getTitle();

  /**
   * Shown under the title in the panel's header, and refreshed each time the step is shown.
   */
  String getDescription();

  /**
   * Shown in the sidebar step list as "n. label", where n is the step's 1-based position in the
   * chain from the start step.
   */
  String getShortTitle();

  /**
   * Returns the context for this and following pages.
   */
  WizardContext getContext();

  /**
   * Sets the context for this and following pages.
   */
  void setContext(WizardContext context);

  /**
   * This method should return true if the user may cancel the wizard
   * at this point.
   *
   * @return <code>true</code> to enable cancel button, otherwise <code>false</code>
   */
  boolean canCancel();

  /**
   * This method should return true if the user may go back at this point.
   *
   * @return <code>true</code> to enable back button, otherwise <code>false</code>
   */
  boolean canGoBack();

  /**
   * This method should return true if the user may advance to the next screen.
   * Note that this method will only be called if hasNextStep() gives <code>true</code>.
   *
   * @return <code>true</code> to enable advance button, otherwise
   * <code>false</code>
   */
  boolean canAdvance();

  /**
   * This method should return true if the user may finish the wizard
   * at this point.
   *
   * @return <code>true</code> to enable finish button, otherwise <code>false</code>
   */
  boolean canFinish();

  /**
   * This method is called whenever this step is visible and the
   * users clicks the next or back button.
   * Entered data may be accessed via the context object.
   */
  void onEnter();

  /**
   * Check if the user input on this step is valid and return
   * <code>null</code> if everything is ok.
   * If this page contains data that would move the user to a next step then it
   * should first be checked if this is allowed.
   *
   * @return <code>null</code> if the user may advance to the next step,
   * otherwise an error message is returned.
   */
  String getValidationMessage();

  /**
   * Get called when the user wants to move to another step by clicking either
   * the next or previous button. At this moment all data entered in this step
   * should be transfered to the context object. This is also the last chance
   * to perform any clean up etc. in this step.
   *
   * @see #getNextStep()
   */
  void onLeave();

  /**
   * This method will be called when the user tries to <em>finish</em> a wizard
   * session. Often this method will do the same as onLeave(), especially when
   * this step appears many times in a wizard.
   */
  void finish();

  /**
   * This method should do nothing when canGoBack() returned <code>false</code>,
   * otherwise it should do what is necessary to move to the previous step.
   * Note that this page should not store any state itself, this is stored in the
   * wizard context (which contains all user entered data).
   */
  void onBack();

  /**
   * This method gets called whenever the user click cancel
   */
  void cancel();

  /**
   * This method should be called every time a wizard step is activated, blocking
   * it's function could hang up the whole wizard so use Threads or
   * SwingUtilities.invokeLater() for most operations!
   * This method can be used to get focus and set and register listeners for changes
   * of the interface so buttons are activated and deactivated if necessary.
   * Called as soon as this page enters the screen.
   * Clients may re-enable the default button or update messages/titles in
   * this call.
   */
  void onShown();

  /**
   * Returns the help topic of this step; a non-null value makes the help
   * button visible.
   *
   * @return the help topic or <code>null</code> if no help is given
   */
  String getHelpTopic();

  /**
   * Allows controlled changes of the Wizard defaults to avoid having to
   * provide a separate class for each of these.
   */
  void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * Removes an {@link #addPropertyChangeListener(PropertyChangeListener) earlier registered change listener}.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener);
}
