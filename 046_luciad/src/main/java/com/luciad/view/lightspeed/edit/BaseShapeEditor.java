/*
 * Base for shape editors. canEdit, edit and canPerformOperation all forward to an edit delegate
 * built around this editor, while subclasses supply their shape logic through editImpl. It also
 * owns the undo support that fires undoables for this editor and a lock object exposed within the
 * package. Two helpers check for and perform copying of one shape's geometry onto another.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.gui.Gate;
import com.luciad.gui.UndoSupport;
import com.luciad.internal.view.edit.shape.ShapeCopier;
import com.luciad.internal.view.edit.shape.cloning.ClonerRegistry;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.edit.event.EditEvent;
import com.luciad.view.lightspeed.edit.event.EditListener;
import com.luciad.view.lightspeed.edit.event.EditResult;

import java.util.HashMap;

/**
 * <p>Convenience class containing shape editor functionality.</p>
 */
public abstract class BaseShapeEditor implements ILspEditor {

  /**
   * Undoables passed to fireUndoableHappened are fired through this object, which was given this
   * editor at construction.
   */
  private final UndoSupport undoSupport = new UndoSupport(this);
  private final Object lock = new Object();
  /**
   * Created with this editor at field initialization, before any subclass constructor body runs;
   * every forwarding method reads it.
   */
  private EditDelegate delegate = new DefaultEditDelegate(this);

  protected BaseShapeEditor() {
  }

  Object getLock() {
    return lock;
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return delegate.canEdit(aContext);
  }

  protected void fireUndoableHappened(Gate aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  @Override
  public EditResult edit(EditEvent aEditEvent, EditListener aEditListener, TLspEditContext aEditContext) {
    return delegate.edit(aEditEvent, aEditListener, aEditContext);
  }

  /**
   * Delegates the call to the edit delegate.
   */
  @Override
  public boolean canPerformOperation(EditEvent aEvent, TLspEditContext aEditContext) {
    return delegate.canPerformOperation(aEvent, aEditContext);
  }

  /**
   * Does nothing unless both arguments are shapes; otherwise the target is changed in place.
   */
  public void copyGeometrySFCT(Object aSource, Object aTarget) {
    if (aSource instanceof ILcdShape && aTarget instanceof ILcdShape) {
      ShapeCopier.copyShape((ILcdShape) aSource, (ILcdShape) aTarget);
    }
  }

  /**
   * Answers true only if a trial copy succeeds on a clone of the target. Non-shape arguments, a
   * clone that is not a shape, or any exception during the trial copy all give false.
   */
  public boolean canCopyGeometry(Object aSource, Object aTarget) {
    if (!(aSource instanceof ILcdShape)) {
      return false;
    }
    if (!(aTarget instanceof ILcdShape)) {
      return false;
    }
    // Try the copy on a clone of the target, so the target itself stays untouched
    Object targetClone = ClonerRegistry.getCloner(aTarget.getClass()).clone(aTarget, new HashMap<>());
    if (!(targetClone instanceof ILcdShape)) {
      return false;
    }
    try {
      ShapeCopier.copyShape((ILcdShape) aSource, (ILcdShape) targetClone);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Hook that subclasses implement with their per-shape edit handling; nothing in this class calls
   * it directly.
   */
  protected abstract EditResult editImpl(EditEvent aEditEvent, EditListener aEditListener, TLspEditContext aEditContext);

}
