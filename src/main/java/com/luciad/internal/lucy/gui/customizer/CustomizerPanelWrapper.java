/*
 * Shows a delegate customizer panel's component in the center of this panel and passes nearly
 * every call through to the delegate. Property change and undoable events from the delegate are
 * re-fired from this wrapper, the latter through its own undo support. It also pins the object:
 * after a non-null setObject, only that same instance or null may be set until null clears it.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel that wraps a customizer panel and forwards its calls and events to it.
 */
public class CustomizerPanelWrapper extends JPanel implements ILcyCustomizerPanel {

  private final ILcyCustomizerPanel delegate;
  /**
   * These two fields record the last value passed to setObject; hasObject is false after null.
   */
  private Object currentObject = null;
  private boolean hasObject = false;
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  public CustomizerPanelWrapper(ILcyCustomizerPanel aDelegate) {
    // Requires the delegate itself to be a Component, since it is cast to one for display.
    this(aDelegate, (Component) aDelegate);
  }

  public CustomizerPanelWrapper(ILcyCustomizerPanel aDelegate, Component component) {
    delegate = aDelegate;
    // Re-fires each change from this wrapper, so listeners registered here hear the delegate's
    // changes.
    delegate.addPropertyChangeListener(event -> firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue()));
    delegate.addUndoableListener(
            aUndoable -> undoSupport.fireUndoableHappened(aUndoable.getUndoable()));
    setLayout(new BorderLayout());
    add(component, BorderLayout.CENTER);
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
  public boolean isChangesPending() {
    return delegate.isChangesPending();
  }

  @Override
  public boolean isChangesValid() {
    return delegate.isChangesValid();
  }

  @Override
  public boolean canSetObject(Object aObject) {
    if (hasObject) {
      // Identity comparison: an equal but distinct object is refused while another is set.
      if (aObject == currentObject) {
        return true;
      } else if (aObject == null) {
        return true;
      } else {
        return false;
      }
    } else {
      // With no object set, the delegate decides.
      return delegate.canSetObject(aObject);
    }
  }

  @Override
  public void setObject(Object aObject) {
    if (!canSetObject(aObject)) {
      throw new IllegalArgumentException("Call canSetObject before calling setObject");
    }
    // Setting null releases the pin, so any object the delegate accepts may follow.
    hasObject = aObject != null;
    currentObject = aObject;
    delegate.setObject(aObject);
  }

  @Override
  public Object getObject() {
    return delegate.getObject();
  }

  @Override
  public boolean applyChanges() {
    return delegate.applyChanges();
  }

  @Override
  public void cancelChanges() {
    delegate.cancelChanges();
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  public ILcyCustomizerPanel getDelegate() {
    return delegate;
  }
}
