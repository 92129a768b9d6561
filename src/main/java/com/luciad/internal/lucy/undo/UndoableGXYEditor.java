package com.luciad.internal.lucy.undo;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * <p>Wrapper that makes non-undoable editors on <code>ILcdGXYLayer</code> instances undoable.
 * This component wraps an <code>ILcdGXYEditor</code>. Before editing takes place, an undoable is prepared for the
 * edited object, and it is fired after the editing, therefore making undoing and redoing possible.
 * </p>
 */
public class UndoableGXYEditor implements ILcdUndoableSource, ILcdGXYEditor, ILcdGXYEditorProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(UndoableGXYEditor.class.getName());

  private ILcdGXYEditor delegateEditor;
  /**
   * Each instance fires undoables with itself as the source; clone builds a fresh support so
   * listeners are not shared.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Create a new <code>UndoableGXYEditor</code> wrapping another <code>ILcdGXYEditor</code>.
   *
   * @param aDelegateEditor the <code>ILcdGXYEditor</code> wrapped by the undoable component.
   */
  public UndoableGXYEditor(ILcdGXYEditor aDelegateEditor) {
    this.delegateEditor = aDelegateEditor;
  }

  // Implementations for ILcdUndoableSource.

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  // Implementations for ILcdGXYEditor.

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
    return delegateEditor.acceptSnapTarget(aGraphics, aContext);
  }

  /**
   * Listeners are ignored on purpose, so registering one has no effect.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Property changes are not supported by this editor.
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Property changes are not supported by this editor.
  }

  @Override
  public Object clone() {
    try {
      UndoableGXYEditor clone = (UndoableGXYEditor) super.clone();
      // The delegate is cloned too, so the two wrappers never edit through the same editor state.
      clone.delegateEditor = (ILcdGXYEditor) delegateEditor.clone();
      clone.undoSupport = new TLcdUndoSupport(clone);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Prepares an undoable for the edited object, and delegates the actual editing to the delegate editor.
   *
   * @return the result of the delegate editor.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    Object edited_object = getObject();
    com.luciad.internal.samples.common.undo.ModelStateEdit undoable = null;

    // Prepare the client state undoable
    if (edited_object instanceof com.luciad.internal.samples.common.undo.UndoableState) {
      // Let the object state capture its state to prepare for creating an undoable.
      com.luciad.internal.samples.common.undo.UndoableState state_aware = (com.luciad.internal.samples.common.undo.UndoableState) edited_object;
      try {
        // The state is captured before the delegate edits, so the undoable can restore it; events
        // are not fired at this point.
        undoable = UndoUtil.createUndoable(UndoUtil.editMessageFormat.format(new Object[]{state_aware.toString()}), state_aware, aContext.getGXYLayer(), false);
      } catch (com.luciad.internal.samples.common.undo.UndoStateException e) {
        // If capturing the state fails, the edit still goes ahead, just without an undoable.
        undoable = null;
      }
    }

    // Delegate the actual editing.
    boolean object_changed = delegateEditor.edit(aGraphics, aMode, aContext);

    if (undoable != null) {
      // Only communicate the undoable when a valid undoable was prepared
      undoable.performThen(undoSupport::fireUndoableHappened);
    }

    return object_changed;
  }

  //Utility methods

  /**
   * Utility method that checks whether any of the mode bits 0x200, 0x100 or 0x400 is set.
   *
   * @param aMode the mode mask to test.
   * @return <code>true</code> when one of these bits is set, <code>false</code> otherwise.
   */
  private boolean isConstrainedMode(int aMode) {
    // True when any one of the three bits is set, so 0x300 counts the same as 0x100 alone.
    return (aMode & 0x200) != 0 || (aMode & 0x100) != 0 || (aMode & 0x400) != 0;
  }

  @Override
  public int getCreationClickCount() {
    return delegateEditor.getCreationClickCount();
  }

  @Override
  public String getDisplayName() {
    return delegateEditor.getDisplayName();
  }

  @Override
  public Object getObject() {
    return delegateEditor.getObject();
  }

  @Override
  public void setObject(Object aParent) {
    delegateEditor.setObject(aParent);
  }

  // ILcdGXYEditorProvider: returns this editor, set to the given object.
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // This wrapper is returned after it is pointed at the object, so every caller shares one
    // editor and its object.
    setObject(aObject);
    return this;
  }

}
