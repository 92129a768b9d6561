/*
 * Keeps an active settable's name, icon, descriptions, other values and enabled flag in a private
 * action delegate, and re-sends that delegate's property changes from this object's own listener
 * list. Each constructor builds the delegate from its arguments and then attaches one forwarder to
 * it. Subclass code can fire its own changes, such as a change of active state, through the public
 * firePropertyChange, and they reach the same listeners.
 */
package com.luciad.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;

/**
 * Implementation of <code>ILcyActiveSettable</code> interface.
 */
public abstract class ALcyActiveSettable implements ILcyActiveSettable {

  /**
   * Concrete action used only to hold values and report their changes, which is why
   * actionPerformed does nothing.
   */
  private static class DelegateAction extends ALcdAction {

    public DelegateAction() {
      super();
    }

    public DelegateAction(String aName) {
      super(aName);
    }

    public DelegateAction(String aName, ILcdIcon aIcon) {
      super(aName, aIcon);
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // Note : do nothing here because method is mandatory.
    }

    @Override
    public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
      super.firePropertyChange(aPropertyName, aOldValue, aNewValue);
    }
  }

  /**
   * Holds every value and the enabled flag; its change events reach outside listeners only through
   * the PropertyForwarder attached in the constructor.
   */
  private final DelegateAction delegate;
  /**
   * Uses this object as the event source, so listeners see the settable rather than the internal
   * delegate.
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Constructs an active settable menu without properties.
   */
  public ALcyActiveSettable() {
    super();
    delegate = new DelegateAction();
    // Without this listener, changes made through putValue or setEnabled would never reach
    // listeners registered on this object.
    listenToDelegate(delegate);
  }

  /**
   * Constructs an active settable menu with a given display name.
   */
  public ALcyActiveSettable(String aName) {
    super();
    delegate = new DelegateAction(aName);
    listenToDelegate(delegate);
  }

  /**
   * Constructs an active settable menu with a given name and icon.
   */
  public ALcyActiveSettable(String aName, ILcdIcon aIcon) {
    super();
    delegate = new DelegateAction(aName, aIcon);
    listenToDelegate(delegate);
  }

  private void listenToDelegate(DelegateAction aDelegeeAction) {
    aDelegeeAction.addPropertyChangeListener(new PropertyForwarder());
  }

  @Deprecated
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Deprecated
  public void setDisplayName(String aDisplayName) {
    delegate.setDisplayName(aDisplayName);
  }

  public String getName() {
    // The value is stored under the Action.NAME key, so setName and putValue(Action.NAME, ...)
    // read and write the same entry.
    return (String) getValue(Action.NAME);
  }

  public void setName(String aName) {
    putValue(Action.NAME, aName);
  }

  public ILcdIcon getIcon() {
    // A value stored under SMALL_ICON through putValue that is not an ILcdIcon makes this cast
    // throw ClassCastException.
    return (ILcdIcon) getValue(Action.SMALL_ICON);
  }

  public void setIcon(ILcdIcon aIcon) {
    putValue(Action.SMALL_ICON, aIcon);
  }

  public String getShortDescription() {
    return (String) getValue(Action.SHORT_DESCRIPTION);
  }

  public void setShortDescription(String aShortDescription) {
    putValue(Action.SHORT_DESCRIPTION, aShortDescription);
  }

  public String getLongDescription() {
    return (String) getValue(Action.LONG_DESCRIPTION);
  }

  public void setLongDescription(String aLongDescription) {
    putValue(Action.LONG_DESCRIPTION, aLongDescription);
  }

  public Object getValue(String aKey) {
    return delegate.getValue(aKey);
  }

  public void putValue(String aKey, Object aValue) {
    delegate.putValue(aKey, aValue);
  }

  public void setEnabled(boolean aEnabled) {
    delegate.setEnabled(aEnabled);
  }

  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * To be used by concrete implementations.
   */
  public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    // PropertyChangeSupport sends nothing when the old and new values are equal and non-null, so
    // firing TRUE to TRUE reaches no listener.
    fPropertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Automatically registered property change listener.
   * Forwards property change events to the property change listeners registered via
   * <code>ILcyActiveSettable.addPropertyChangeListener()</code>.
   */
  private class PropertyForwarder implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Only the name and the old and new values are copied, so the re-sent event's source is this
      // settable rather than the delegate.
      fPropertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }
}
