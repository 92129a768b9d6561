/*
 * Decorates an undoable so that undo and redo also take the model's write lock and report the
 * changed element to the model. Names, significance, capability and death all pass straight
 * through to the wrapped undoable.
 */
package com.luciad.internal.samples.lucy.undo;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;

/**
 * Creates undoables for changes made to one element of a model.
 */
public final class ElementUndoableFactory {

  private ElementUndoableFactory() {
  }

  /**
   * Wraps the undoable of a change made to the given element. Undoing or redoing the result
   * undoes or redoes the given undoable while the model is locked for writing, and then tells the
   * model that the element changed, so that views repaint it.
   *
   * @param aUndoable the undoable of the change
   * @param aElement  the element that was changed
   * @param aModel    the model that holds the element
   * @param aLayer    the layer that shows the model; may be <code>null</code>
   * @param <T>       the type of the element
   * @return the undoable that also notifies the model
   */
  public static <T> ILcdUndoable create(ILcdUndoable aUndoable, Object aElement, ILcdModel aModel, ILcdLayer aLayer) {
    // aLayer is kept only for toString; it does not affect undo or redo.
    return new ElementUndoable(aUndoable, aElement, aModel, aLayer);
  }

  private static class ElementUndoable extends ALcdUndoable {
    private final ILcdUndoable delegate;
    private final Object element;
    private final ILcdModel model;
    private final ILcdLayer layer;

    ElementUndoable(ILcdUndoable aUndoable, Object aElement, ILcdModel aModel, ILcdLayer aLayer) {
      // The wrapper's own name is the delegate's display name at creation time.
      super(aUndoable.getDisplayName());
      delegate = aUndoable;
      element = aElement;
      model = aModel;
      layer = aLayer;
    }

    @Override
    public String getUndoDisplayName() {
      return delegate.getUndoDisplayName();
    }

    @Override
    public String getRedoDisplayName() {
      return delegate.getRedoDisplayName();
    }

    @Override
    protected boolean canUndoImpl() {
      // Capability is the delegate's, so the wrapper can undo exactly when the wrapped change can.
      return delegate.canUndo();
    }

    @Override
    protected boolean canRedoImpl() {
      return delegate.canRedo();
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      // The delegate changes the model under the write lock; FIRE_LATER only collects the change
      // event.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        delegate.undo();
        model.elementChanged(element, ILcdFireEventMode.FIRE_LATER);
      } finally {
        // The lock is already released when this finally runs, and it runs even when the delegate
        // throws, so listeners are notified outside the lock.
        model.fireCollectedModelChanges();
      }
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        delegate.redo();
        // Same locking and notification order as undoImpl.
        model.elementChanged(element, ILcdFireEventMode.FIRE_LATER);
      } finally {
        model.fireCollectedModelChanges();
      }
    }

    @Override
    protected void dieImpl() {
      // Forwarded so the delegate dies together with the wrapper.
      delegate.die();
    }

    @Override
    public boolean isSignificant() {
      return delegate.isSignificant();
    }

    @Override
    public String toString() {
      // The layer label is appended only when a layer was given.
      return "ElementUndoable[" + delegate + " on " + element + (layer != null ? " in " + layer.getLabel() : "") + "]";
    }
  }
}
