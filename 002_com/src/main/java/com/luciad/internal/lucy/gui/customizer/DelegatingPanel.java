/*
 * Hosts one ILcyCustomizerPanel as its only child, in the center of a BorderLayout, and forwards
 * value, object, validity and apply/cancel calls to it. Property changes and undoable events
 * raised by the delegate are handed to forwarder objects built with this panel, so listeners
 * registered on the wrapper can receive them. Undoable listeners are stored in this panel's own
 * undo support.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Shows another customizer panel as its only child and forwards every ILcyCustomizerPanel call to it.
 * Undoable listeners are kept here rather than on the delegate.
 */
public class DelegatingPanel extends JPanel implements ILcyCustomizerPanel {

  protected final ILcyCustomizerPanel delegate;
  final TLcdUndoSupport undoSupport = new TLcdUndoSupport(
          this);

  public DelegatingPanel(ILcyCustomizerPanel delegate) {
    this.delegate = delegate;
    setLayout(new BorderLayout());
    // The delegate is cast to an AWT Component here, so a delegate that is not one fails with a
    // ClassCastException.
    add((Component) this.delegate, BorderLayout.CENTER);
    this.delegate.addPropertyChangeListener(new PropertyChangeForwarder(this));
    this.delegate.addUndoableListener(new UndoableEventForwarder(this));
  }

  public Object getValue(String s) {
    return delegate.getValue(s);
  }

  public void putValue(String s, Object o) {
    delegate.putValue(s, o);
  }

  public boolean isChangesPending() {
    return delegate.isChangesPending();
  }

  public boolean isChangesValid() {
    return delegate.isChangesValid();
  }

  public Object getObject() {
    return delegate.getObject();
  }

  public boolean canSetObject(Object obj) {
    return delegate.canSetObject(obj);
  }

  public void setObject(Object obj) {
    delegate.setObject(obj);
  }

  /**
   * Listeners go into this panel's undo support, not into the delegate.
   */
  public void addUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.addUndoableListener(undoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.removeUndoableListener(undoableListener);
  }

  public boolean applyChanges() {
    return delegate.applyChanges();
  }

  public void cancelChanges() {
    delegate.cancelChanges();
  }
}
