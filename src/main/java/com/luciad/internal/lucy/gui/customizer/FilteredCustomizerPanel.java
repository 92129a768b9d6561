/*
 * Wraps another customizer panel, shown in its centre, and gates what it may edit: canSetObject
 * and setObject run an incoming object through the optional morphing function, then require both
 * the optional predicate on the original object and the delegate's canSetObject on the morphed
 * one. This panel keeps the original object for getObject while the delegate receives the morphed
 * one. Property changes and undoables of the delegate are re-fired from this panel through a
 * forwarder, and value, pending, validity, apply and cancel calls pass straight on to the
 * delegate.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Predicate;

import javax.swing.JPanel;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * The FilteredCustomizerPanel is a {@link ILcyCustomizerPanel} which decides whether the passed-in value is acceptable (using a {@link Predicate});
 * then optionally morphs the value using a {@link ILcdMorphingFunction ILcdMorphingFunction} and passes the morphed object on to the delegate {@link ILcyCustomizerPanel}.
 */
public class FilteredCustomizerPanel extends JPanel implements ILcyCustomizerPanel {

  /**
   * Holds the undoable listeners registered on this panel; delegate undoables reach them through
   * fireUndoableHappened.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  private final Predicate filter;
  private final ILcyCustomizerPanel delegate;
  private final ILcdMorphingFunction morpher;

  private Object object;

  public FilteredCustomizerPanel(Predicate aFilter, ILcyCustomizerPanel aDeleg, ILcdMorphingFunction aMorpher) {
    super(new BorderLayout());
    // The delegate must be a Swing Component, since it is cast and added to the centre; any other
    // panel fails here with a ClassCastException.
    add((Component) aDeleg, "Center");
    filter = aFilter;
    delegate = aDeleg;
    morpher = aMorpher;
    // With one forwarder on the delegate for both event kinds, outside listeners only need to
    // register on this panel.
    CustomizerEventForwarder forwarder = new CustomizerEventForwarder(this);
    delegate.addPropertyChangeListener(forwarder);
    delegate.addUndoableListener(forwarder);
  }

  /**
   * Forwards the property change and undoable events of the delegate panel to the owning panel.
   */
  static class CustomizerEventForwarder implements ILcdUndoableListener, PropertyChangeListener {

    final FilteredCustomizerPanel owner;

    CustomizerEventForwarder(FilteredCustomizerPanel owner) {
      this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Re-fires the event under this panel's name; as with any Swing property change, it is
      // dropped when old and new values are equal and non-null.
      owner.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

    @Override
    public void undoableHappened(TLcdUndoableEvent e) {
      owner.fireUndoableHappened(e.getUndoable());
    }
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener l) {
    undoSupport.addUndoableListener(l);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener l) {
    undoSupport.removeUndoableListener(l);
  }

  /**
   * Fires the <code>undoableHappened</code> event to all registered undoable listeners.
   *
   * @param e the undoable that happened.
   */
  protected void fireUndoableHappened(ILcdUndoable e) {
    undoSupport.fireUndoableHappened(e);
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
    // Morphing comes before filtering: an object that the morphing function maps to null is
    // refused without asking the predicate or the delegate.
    if (aObject != null) {
      Object morphedObject = morph(aObject);
      return morphedObject != null && canAccept(aObject, morphedObject);
    }
    // Null needs no morphing and no delegate check; setObject then hands null to the delegate
    // unchanged.
    return true; // Always accept null objects
  }

  private boolean canAccept(Object aObject, Object morphedObject) {
    // The predicate tests the original, unmorphed object, while the delegate judges the morphed
    // one.
    boolean passFilter = aObject == null
                         || filter == null        // filter unspecified -> accept all
                         || filter.test(aObject); // the filter accepts the object
    return passFilter && delegate.canSetObject(morphedObject);
  }

  @Override
  public void setObject(Object aObject) {
    Object morphedObject = aObject;
    if (aObject != null) {
      morphedObject = morph(aObject);
      // Repeats the canSetObject checks, so a caller that skipped them gets an
      // IllegalArgumentException and neither the stored object nor the delegate changes.
      if (morphedObject == null) {
        throw new IllegalArgumentException("Transform function of [" + this + "] could not transform object[" + aObject + "]");
      } else if (!canAccept(aObject, morphedObject)) {
        throw new IllegalArgumentException("Cannot edit object[" + aObject + "] morphed into[" + morphedObject + "] because delegate customizer panel[" + delegate + "] did not accept it or because object filter[" + filter + "] did not accept it.");
      }
    }
    // Stores the original object, not the morphed one, so getObject returns exactly what the
    // caller passed in.
    object = aObject;
    delegate.setObject(morphedObject);
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public boolean applyChanges() {
    return delegate.applyChanges();
  }

  @Override
  public void cancelChanges() {
    delegate.cancelChanges();
  }

  public ILcyCustomizerPanel getDelegate() {
    return delegate;
  }

  /**
   * Protected so subclasses can replace the mapping, as LayerCustomizerPanel does to turn a
   * LayerContext into a PainterLayerContext; without a morphing function the object passes through
   * unchanged.
   */
  protected Object morph(Object aObject) {
    if (morpher == null) {
      return aObject;
    }
    return morpher.morph(aObject);
  }
}
