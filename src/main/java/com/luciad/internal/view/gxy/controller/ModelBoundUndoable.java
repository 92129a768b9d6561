/*
 * Before touching the delegate, undo() and redo() resolve both soft references. If either has been
 * reclaimed they throw TLcdCannotUndoRedoException with the translated message, so the delegate is
 * left unchanged. The query and display-name methods forward straight to the delegate and never
 * look at the references. die() also clears both references, so any later undo or redo fails in
 * that same way.
 */
package com.luciad.internal.view.gxy.controller;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.SoftReference;

/**
 * ModelBoundUndoable wraps an ILcdUndoable delegate <code>aDelegate</code>. After the delegate's undo or redo, the
 * model is told about the change to the domain object under a write lock, and the collected model changes are fired
 * afterwards. The model and the domain object are only softly referenced.
 */
public class ModelBoundUndoable implements ILcdUndoable {

  private static final String MODEL_UNREFERENCED_MESSAGE = "Model was unreferenced due to memory constraints.";
  private static final String DOMAIN_OBJECT_UNREFERENCED_MESSAGE = "Domain object was unreferenced due to memory constraints.";

  private final ILcdUndoable delegate;
  private final SoftReference modelRef;
  private final SoftReference domainObjectRef;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private final String modelUnreferencedMessage;
  private final String domainObjectUnreferencedMessage;

  /**
   * The translator is called at once and so must be non-null. The model and object are not checked
   * here: a null one is stored and makes the next undo or redo throw, just as a reclaimed one
   * would.
   */
  public ModelBoundUndoable(ILcdUndoable aDelegate, Object aChangedDomainObject, ILcdModel aModel, ILcdStringTranslator aTranslator) {
    delegate = aDelegate;
    this.modelUnreferencedMessage = aTranslator.translate(MODEL_UNREFERENCED_MESSAGE);
    this.domainObjectUnreferencedMessage = aTranslator.translate(DOMAIN_OBJECT_UNREFERENCED_MESSAGE);
    modelRef = new SoftReference(aModel);
    domainObjectRef = new SoftReference(aChangedDomainObject);
  }

  @Override
  public void undo() throws TLcdCannotUndoRedoException {
    // Both references are resolved before the lock is taken, so a reclaimed model or object aborts
    // the undo before the delegate runs.
    ILcdModel model = getModel();
    Object domainObject = getDomainObject();
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
      delegate.undo();
      model.elementChanged(domainObject, 1);
    }
    // Changes are fired only after the try block has released the write lock. If the delegate
    // throws, the lock is still released but nothing is fired.
    model.fireCollectedModelChanges();
  }

  @Override
  public void redo() throws TLcdCannotUndoRedoException {
    ILcdModel model = getModel();
    Object domainObject = getDomainObject();
    // Follows the same lock-then-fire order as undo().
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
      delegate.redo();
      model.elementChanged(domainObject, 1);
    }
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
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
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

  @Override
  public void die() {
    delegate.die();
    // Clearing both references after the delegate dies makes any later undo or redo throw, rather
    // than touching the model.
    modelRef.clear();
    domainObjectRef.clear();
  }

  @Override
  public boolean addUndoable(ILcdUndoable aILcdUndoable) {
    return false;
  }

  private ILcdModel getModel() {
    ILcdModel model = (ILcdModel) modelRef.get();
    if (model == null) {
      throw new TLcdCannotUndoRedoException(modelUnreferencedMessage);
    }
    return model;
  }

  private Object getDomainObject() {
    Object domainObject = domainObjectRef.get();
    if (domainObject == null) {
      throw new TLcdCannotUndoRedoException(domainObjectUnreferencedMessage);
    }
    return domainObject;
  }
}
