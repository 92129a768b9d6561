/*
 * Wraps an existing customizer panel, placing it in the center of this panel's BorderLayout, and
 * forwards every customizer call to that delegate. Property changes from the delegate are re-fired
 * by this panel. The delegate's undoables are re-fired through this panel's own undo support, so
 * listeners attach to the decorator rather than to the delegate.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Utility class that easily allows you to decorate existing ILcyCustomizerPanels.
 */
public class TLinCustomizerPanelDecorator extends JPanel implements ILcyCustomizerPanel {
  private final TLcdUndoSupport undoSupport;

  protected final ILcyCustomizerPanel fDelegate;

  public TLinCustomizerPanelDecorator(ILcyCustomizerPanel aDelegate) {
    undoSupport = new TLcdUndoSupport(this);
    fDelegate = aDelegate;
    setLayout(new BorderLayout());
    // The delegate must itself be a Component, or this cast throws ClassCastException.
    add((Component) fDelegate, BorderLayout.CENTER);

    fDelegate.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent aEvent) {
        // Re-fired with this panel as the source; JComponent sends nothing when the old and new
        // values are equal and non-null.
        firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
      }
    });

    fDelegate.addUndoableListener(new ILcdUndoableListener() {
      @Override
      public void undoableHappened(TLcdUndoableEvent aEvent) {
        undoSupport.fireUndoableHappened(aEvent.getUndoable());
      }
    });
  }

  public Object getValue(String aKey) {
    return fDelegate.getValue(aKey);
  }

  public void putValue(String aKey, Object aValue) {
    fDelegate.putValue(aKey, aValue);
  }

  public boolean isChangesPending() {
    return fDelegate.isChangesPending();
  }

  public boolean isChangesValid() {
    return fDelegate.isChangesValid();
  }

  public Object getObject() {
    return fDelegate.getObject();
  }

  public boolean canSetObject(Object aObject) {
    return fDelegate.canSetObject(aObject);
  }

  public void setObject(Object aObject) {
    fDelegate.setObject(aObject);
  }

  /**
   * Listeners added here are held by this panel's undo support, which receives the delegate's
   * undoables only through the relay registered in the constructor.
   */
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  public boolean applyChanges() {
    return fDelegate.applyChanges();
  }

  public void cancelChanges() {
    fDelegate.cancelChanges();
  }
}
