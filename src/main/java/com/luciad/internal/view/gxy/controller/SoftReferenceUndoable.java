/*
 * Wraps another undoable so that its undo and redo run under a write lock on a model and report a
 * changed domain object to that model. The model and the domain object are held only through soft
 * references. Undo and redo fetch both before touching the delegate, so if either has been
 * collected a TLcdCannotUndoRedoException is thrown and the delegate is not run. Other queries
 * pass straight to the delegate, and die also clears both references.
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

public class SoftReferenceUndoable implements ILcdUndoable {

  private final ILcdUndoable delegate;
  private final SoftReference modelReference;
  private final SoftReference domainObjectReference;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );
  private final String modelUnreferencedMessage;
  private final String domainObjectUnreferencedMessage;

  /**
   * Both failure messages are translated once, here, so aTranslator must not be null; they are
   * reused whenever a reference turns out to be cleared.
   */
  public SoftReferenceUndoable( ILcdUndoable aDelegate, Object aChangedDomainObject, ILcdModel aModel, ILcdStringTranslator aTranslator ) {
    delegate = aDelegate;
    modelUnreferencedMessage = aTranslator.translate( "Model was unreferenced due to memory constraints." );
    domainObjectUnreferencedMessage = aTranslator.translate( "Domain object was unreferenced due to memory constraints." );
    modelReference = new SoftReference( aModel );
    domainObjectReference = new SoftReference( aChangedDomainObject );
  }

  public void undo() throws TLcdCannotUndoRedoException {
    ILcdModel model = getModel();
    Object domainObject = getDomainObject();
    // The delegate's change and the elementChanged notice happen together while the write lock is
    // held; the lock is released automatically even if the delegate throws.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model )) {
      delegate.undo();
      model.elementChanged( domainObject, 1 );
    }
    // Collected changes are fired only after the try block has released the lock, so listeners run
    // without it; if the delegate threw, this line is not reached.
    model.fireCollectedModelChanges();
  }

  public void redo() throws TLcdCannotUndoRedoException {
    ILcdModel model = getModel();
    Object domainObject = getDomainObject();
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model )) {
      delegate.redo();
      model.elementChanged( domainObject, 1 );
    }
    model.fireCollectedModelChanges();
  }

  public boolean canUndo() {
    return delegate.canUndo();
  }

  public boolean canRedo() {
    return delegate.canRedo();
  }

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    changeSupport.addPropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    changeSupport.removePropertyChangeListener( aListener );
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  public String getUndoDisplayName() {
    return delegate.getUndoDisplayName();
  }

  public String getRedoDisplayName() {
    return delegate.getRedoDisplayName();
  }

  public boolean isSignificant() {
    return delegate.isSignificant();
  }

  public void die() {
    delegate.die();
    modelReference.clear();
    domainObjectReference.clear();
  }

  /**
   * Always refuses to absorb another undoable, so each wrapped edit stays its own undo step.
   */
  public boolean addUndoable( ILcdUndoable aILcdUndoable ) {
    return false;
  }

  private ILcdModel getModel() {
    ILcdModel model = (ILcdModel) modelReference.get();
    if ( model == null ) {
      throw new TLcdCannotUndoRedoException( modelUnreferencedMessage );
    }
    return model;
  }

  private Object getDomainObject() {
    Object domainObject = domainObjectReference.get();
    if ( domainObject == null ) {
      throw new TLcdCannotUndoRedoException( domainObjectUnreferencedMessage );
    }
    return domainObject;
  }
}
