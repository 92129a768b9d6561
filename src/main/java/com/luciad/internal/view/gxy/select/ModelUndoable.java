package com.luciad.internal.view.gxy.select;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.SoftReference;

/**
 * <p>Decorator for {@link Undoable} which takes care of Model-related
 * resource management (lifecycle), so that the model you change is taken care
 * of at undo/redo, and so that soft references for the model and domain object
 * are cleared at die.</p>
 */
public class ModelUndoable implements ILcdUndoable {

  /**
   * These untranslated texts are passed to the string translator in the constructor.
   */
  private static final String modelGoneMessage = "Model was unreferenced due to memory constraints.";
  private static final String domainGoneMessage = "Domain object was unreferenced due to memory constraints.";

  private final ILcdUndoable delegate;
  /**
   * Soft references keep the undo history from holding the model and domain object in memory. If
   * they are collected, undo and redo throw.
   */
  private final SoftReference modelRef;
  private final SoftReference domainRef;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private final String modelGoneText;
  private final String domainGoneText;

  /**
   * Creates a wrapper for a given Undoable which takes care of the life
   * cycle of the associated model + domain object. Both are kept through
   * soft references.
   *
   * @param aDelegate     The actual Undoable implementation being decorated.
   * @param aDomainObject The domain object associated with this Undoable.
   * @param aModel        The model associated with this Undoable.
   * @param aStringTranslator Used for translating exception messages.
   */
  public ModelUndoable(ILcdUndoable aDelegate, Object aDomainObject, ILcdModel aModel, ILcdStringTranslator aStringTranslator) {
    delegate = aDelegate;
    // Messages are translated once here, so the translator is not kept.
    modelGoneText = aStringTranslator.translate(modelGoneMessage);
    domainGoneText = aStringTranslator.translate(domainGoneMessage);
    modelRef = new SoftReference(aModel);
    domainRef = new SoftReference(aDomainObject);
  }

  /**
   * Performs an undo (by executing the delegate's undo) on the model. For the
   * time of the operation, the model is leased (using
   * {@link ResourceTracker#lease}).
   *
   * @throws com.luciad.gui.UndoRedoException
   *          in case a soft reference has run empty meaning that either the
   *          model or underlying domain-object did no longer exist.
   */
  @Override
  public void undo() throws TLcdCannotUndoRedoException {
    // Both references are resolved before the lease, so a collected object throws before the
    // delegate changes anything.
    ILcdModel model = getModel();
    Object domainObject = getDomainObject();
    // The lease covers both the delegate call and elementChanged.
    try (Releasable lease = ResourceTracker.lease(model)) {
      delegate.undo();
      model.elementChanged(domainObject, 1);
    }
    // Collected changes are fired after the lease is released. If the delegate throws, this call
    // is not reached.
    model.fireCollectedModelChanges();
  }

  /**
   * Performs a redo (by executing the delegate's redo) on the model. For the
   * time of the operation, the model is leased (using
   * {@link ResourceTracker#lease}).
   *
   * @throws com.luciad.gui.UndoRedoException
   *          in case a soft reference has run empty meaning that either the
   *          model or underlying domain-object did no longer exist.
   */
  @Override
  public void redo() throws TLcdCannotUndoRedoException {
    ILcdModel model = getModel();
    Object domainObject = getDomainObject();
    // The lease covers both the delegate call and elementChanged.
    try (Releasable lease = ResourceTracker.lease(model)) {
      delegate.redo();
      model.elementChanged(domainObject, 1);
    }
    // Collected changes are fired after the lease is released. If the delegate throws, this call
    // is not reached.
    model.fireCollectedModelChanges();
  }

  @Override
  public boolean canUndo() {
    return delegate.canUndo();
  }

  @Override
  public boolean canRedo() {
    return delegate.canRedo();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public String getRedoDisplayName() {
    return delegate.getRedoDisplayName();
  }

  @Override
  public String getUndoDisplayName() {
    return delegate.getUndoDisplayName();
  }

  @Override
  public boolean isSignificant() {
    return delegate.isSignificant();
  }

  /**
   * Lets the delegate die and clears the references to the model and the
   * domain object.
   */
  @Override
  public void die() {
    delegate.die();
    // After die, both references are empty, so any later undo or redo throws UndoRedoException.
    modelRef.clear();
    domainRef.clear();
  }

  @Override
  public boolean addUndoable(ILcdUndoable aUndoable) {
    // This undoable never absorbs another one.
    return false;
  }

  private ILcdModel getModel() {
    ILcdModel m = (ILcdModel) modelRef.get();
    if (m == null) {
      // This method declares no throws clause, so UndoRedoException must be unchecked.
      throw new TLcdCannotUndoRedoException(modelGoneText);
    }
    return m;
  }

  private Object getDomainObject() {
    Object domain = domainRef.get();
    if (domain == null) {
      throw new TLcdCannotUndoRedoException(domainGoneText);
    }
    return domain;
  }
}
