package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.luciad.lucy.util.language.TLcyLang;

/**
 * Default implementation for WizardStep. Subclasses should provide at least
 * their own Component for user interaction and implement {@link #getNextStep()}.
 *
 */
public abstract class WizardPage implements WizardStep {
  private WizardContext context;
  private WizardStep nextStep;
  private String title = TLcyLang.getString("Default Title");
  private String subtitle = "";
  private String stepLabel = TLcyLang.getString("Step");
  /**
   * Created lazily by addPropertyChangeListener. Until then the fire methods do nothing.
   */
  private PropertyChangeSupport changeSupport;

  /**
   * Subclasses should implement this properly!
   */
  @Override
  public boolean hasNextStep() {
    // True once setNextStep has been given a non-null step.
    return nextStep != null;
  }

  /**
   * Subclasses must implement this since there is no generic way of
   * displaying anything!
   */
  @Override
  public abstract Component getComponent();

  /**
   * Default implementation returns <code>true</code>.
   */
  @Override
  public boolean canCancel() {
    return true;
  }

  /**
   * Default implementation returns <code>true</code>.
   */
  @Override
  public boolean canGoBack() {
    return true;
  }

  /**
   * Default implementation returns <code>true</code>.
   */
  @Override
  public boolean canAdvance() {
    return true;
  }

  /**
   * Default implementation returns true if there is no next step.
   * @see com.luciad.internal.lucy.wizard.dialog.WizardPage#getNextStep()
   */
  @Override
  public boolean canFinish() {
    // Goes through getNextStep, so a subclass that overrides getNextStep also changes when
    // finishing is allowed.
    return getNextStep() == null;
  }

  @Override
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public WizardContext getContext() {
    return context;
  }

  @Override
  public void setContext(WizardContext context) {
    this.context = context;
  }

  @Override
  public WizardStep getNextStep() {
    return nextStep;
  }

  public void setNextStep(WizardStep step) {
    nextStep = step;
  }

  /*
   * Do nothing.
   */
  @Override
  public void onEnter() {
    // do nothing
  }

  /**
   * Returns <code>null</code> by default.
   */
  @Override
  public String getValidationMessage() {
    return null;
  }

  /**
   * Do nothing.
   */
  @Override
  public void onLeave() {
    // do nothing
  }

  /**
   * @see com.luciad.internal.lucy.wizard.dialog.WizardStep#finish()
   */
  @Override
  public void finish() {
    // Finishing also runs onLeave, so a subclass that moves its data to the context in onLeave
    // gets that on finish too.
    onLeave();
    // do nothing
  }

  /**
   * Do nothing.
   */
  @Override
  public void onBack() {
    // do nothing
  }

  /**
   * Do nothing.
   */
  @Override
  public void cancel() {
    // do nothing
  }

  /**
   * Do nothing.
   */
  @Override
  public void onShown() {
    // do nothing
  }

  /**
   * Returns <code>null</code> by default.
   */
  @Override
  public String getHelpTopic() {
    return null;
  }

  /**
   * Do nothing.
   */
  public void onDetach() {
    // do nothing
  }

  @Override
  public String getDescription() {
    return subtitle;
  }

  public void setDescription(String subtitle) {
    this.subtitle = subtitle;
  }

  @Override
  public String getShortTitle() {
    return stepLabel;
  }

  public void setShortTitle(String stepLabel) {
    this.stepLabel = stepLabel;
  }

  /**
   * PropertyChangeSupport sends no event when the old and new values are equal and non-null.
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (changeSupport != null) {
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * The int and boolean values are boxed. Equal old and new values produce no event.
   */
  public void fireIntChange(String propertyName, int oldValue, int newValue) {
    if (changeSupport != null) {
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  public void fireBooleanChange(String propertyName, boolean oldValue,
                                boolean newValue) {
    if (changeSupport != null) {
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  public void firePropertyChange(PropertyChangeEvent aEvent) {
    if (changeSupport != null) {
      changeSupport.firePropertyChange(aEvent);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // The support is created on the first listener, with this page as the event source.
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }
}
