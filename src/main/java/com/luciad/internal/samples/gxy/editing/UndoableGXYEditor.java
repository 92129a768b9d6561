package com.luciad.internal.samples.gxy.editing;

import com.luciad.gui.UndoableEventSource;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

/**
 * A special {@link GXYEditor} capable of undoing the results of its editing.
 *
 */
public class UndoableGXYEditor implements UndoableSource, ILcdGXYEditor, GXYEditorProvider {
  private static Logger sLogger = LoggerFactory.getLogger(UndoableGXYEditor.class.getName());

  //objects to support undo
  private UndoableEventSource undoSupport = new UndoableEventSource(this);
  private final MessageFormat editNameFormat;

  private ILcdGXYEditor wrappedEditor;


  /**
   * Creates an <code>UndoableGXYEditor</code> that wraps an existing <code>GXYEditor</code>.
   * A default name format for undoable edits will be used.
   *
   * @param aEditor existing <code>GXYEditor</code> to wrap.
   */
  public UndoableGXYEditor(ILcdGXYEditor aEditor) {
    this(aEditor, new MessageFormat("Edit {0}"));
  }

  /**
   * Creates an <code>UndoableGXYEditor</code> that wraps an existing <code>GXYEditor</code>.
   *
   * @param aEditor         existing <code>GXYEditor</code> to wrap.
   * @param aEditNameFormat format for the undoable edit.
   *                        The string representation of the edited <code>UndoableState</code> is passed in as the only argument.
   */
  public UndoableGXYEditor(ILcdGXYEditor aEditor, MessageFormat aEditNameFormat) {
    wrappedEditor = aEditor;
    editNameFormat = aEditNameFormat;
  }


  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return wrappedEditor.acceptSnapTarget(aGraphics, aLabelContext);
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    wrappedEditor.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    wrappedEditor.removePropertyChangeListener(aPropertyChangeListener);
  }

  public Object clone() {
    try {
      UndoableGXYEditor clone = (UndoableGXYEditor) super.clone();
      clone.wrappedEditor = (ILcdGXYEditor) wrappedEditor.clone();
      // super.clone() shares the event source, so without a new one the clone's edits would reach
      // the original's listeners with the original as source.
      clone.undoSupport = new UndoableEventSource(clone);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The model state is captured before the wrapped editor runs, so the snapshot holds the pre-edit
   * values that an undo restores.
   */
  public boolean edit(Graphics aGraphics, int aHintSource, ILcdGXYContext aLabelContext) {
    // save model state before the edit
    ModelStateEdit stateEdit = createEditSession(aLabelContext, getObject());

    // do the edit
    boolean result = wrappedEditor.edit(aGraphics, aHintSource, aLabelContext);

    // in case a ModelStateEdit was created...
    if (stateEdit != null) {
      // Listeners are notified only when a snapshot exists and the wrapped editor reports a
      // change; otherwise the snapshot is discarded so no empty undo step appears.
      if (result) {
        // if the edit was done, notify the undoable listeners
        stateEdit.performThen(undoSupport::fireUndoableHappened);
      } else {
        // if nothing was done, clear edit object
        stateEdit.die();
      }
    }

    return result;
  }

  /**
   * Returns null when the edited object is not an UndoableState or its state cannot be captured;
   * the edit then still proceeds, just without undo support.
   */
  private ModelStateEdit createEditSession(ILcdGXYContext aLabelContext, Object object) {
    if (object instanceof UndoableState) {
      UndoableState undoableState = (UndoableState) object;
      try {
        return new ModelStateEdit(formatEditName((UndoableState) object), undoableState, aLabelContext.getGXYLayer(), false);
      } catch (UndoStateException e) {
        return null;
      }
    }
    return null;
  }

  private String formatEditName(UndoableState aUndoableState) {
    // With the default format "Edit {0}" and a state whose toString() is "Polygon", the name is
    // "Edit Polygon".
    return editNameFormat.format(new Object[]{aUndoableState.toString()});
  }

  public int getCreationClickCount() {
    return wrappedEditor.getCreationClickCount();
  }

  public String getDisplayName() {
    return wrappedEditor.getDisplayName();
  }

  public Object getObject() {
    return wrappedEditor.getObject();
  }

  public void setObject(Object aObject) {
    wrappedEditor.setObject(aObject);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Always returns this same instance, retargeted to the given object, rather than a new editor
    // per object.
    setObject(aObject);
    return this;
  }
}
