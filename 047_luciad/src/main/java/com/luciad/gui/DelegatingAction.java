/*
 * Wraps another ILcdAction and passes value lookups, value changes, enabling and action handling
 * straight to it. Listeners registered on the wrapper are kept in its own PropertyChangeSupport
 * rather than on the delegate.
 */
package com.luciad.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Delegating {@code ActionCallback} that forwards all implementation to a given delegate.
 */
public abstract class DelegatingAction implements ILcdAction {

  private final ILcdAction delegate;
  /**
   * Holds the listeners added to this wrapper, with this object as the event source.
   */
  final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  protected DelegatingAction(ILcdAction action) {
    delegate = action;
    // A null action fails here with a NullPointerException. A PropertyForwarder built on this
    // wrapper is registered on the delegate.
    delegate.addPropertyChangeListener(new PropertyForwarder(this));
  }

  @Override
  public Object getValue(String key) {
    return delegate.getValue(key);
  }

  @Override
  public void putValue(String key, Object value) {
    delegate.putValue(key, value);
  }

  @Override
  public void setEnabled(boolean b) {
    delegate.setEnabled(b);
  }

  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    delegate.actionPerformed(e);
  }
}
