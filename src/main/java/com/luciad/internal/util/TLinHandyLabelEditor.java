/*
 * Wraps any ILcdGXYLabelEditor and forwards the label editing calls to it unchanged. init records
 * the wrapped editor and, when it also implements ILcdUndoableSource, the same object as the
 * target for undoable listener registration; otherwise undoable listener calls are dropped.
 * Property change listeners and cloning are refused with UnsupportedOperationException.
 */
package com.luciad.internal.util;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelEditor;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * A generic implementation of a label editor.
 */
public class TLinHandyLabelEditor
    implements ILcdUndoableSource, ILcdGXYLabelEditor {

  private ILcdGXYLabelEditor labelEditor;
  /**
   * Same object as labelEditor when that editor is an undoable source, otherwise null; both
   * undoable listener methods check it before delegating.
   */
  private ILcdUndoableSource undoableSource;

  /**
   * Creates a new instance, using the given object as a base.
   *
   * @param aLabelEditor a label editor.
   */
  public TLinHandyLabelEditor(ILcdGXYLabelEditor aLabelEditor) {
    init(aLabelEditor);
  }

  /**
   * Initializes this instance with the given object as the base.
   *
   * @param aLabelEditor a label editor.
   */
  public void init(ILcdGXYLabelEditor aLabelEditor) {
    // init can be called again to retarget the wrapper; the else branch clears the previous
    // undoable source, so later listener calls never reach the previously wrapped editor.
    labelEditor = aLabelEditor;
    if (aLabelEditor instanceof ILcdUndoableSource) {
      undoableSource = (ILcdUndoableSource) aLabelEditor;
    } else {
      undoableSource = null;
    }
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    // Without an undoable base the listener is silently not registered, so it gets no undoable
    // events through this wrapper.
    if (undoableSource != null) {
      undoableSource.addUndoableListener(aUndoableListener);
    }
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    if (undoableSource != null) {
      undoableSource.removeUndoableListener(aUndoableListener);
    }
  }

  public void setObject(Object aObject) {
    labelEditor.setObject(aObject);
  }

  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    labelEditor.setLabelLocation(aLabelLocation);
  }

  public TLcdLabelLocation getLabelLocation() {
    return labelEditor.getLabelLocation();
  }

  public boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return labelEditor.editLabel(aGraphics, aMode, aGXYContext);
  }

  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return labelEditor.acceptSnapTargetForLabel(aGraphics, aGXYContext);
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Unlike most other methods, this one is not delegated; callers that register property
    // listeners on this wrapper get an exception instead.
    throw new UnsupportedOperationException("addPropertyChangeListener");
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throw new UnsupportedOperationException("removePropertyChangeListener");
  }

  public Object clone() {
    // Cloning is refused rather than copying the wrapper or the wrapped editor.
    throw new UnsupportedOperationException("clone");
  }

  public void setLabelIndex(int aLabelIndex) {
    labelEditor.setLabelIndex(aLabelIndex);
  }

  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return labelEditor.getLabelCount(aGraphics, aGXYContext);
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
    labelEditor.setSubLabelIndex(aSubLabelIndex);
  }

  public int getSubLabelCount(int aLabelIndex) {
    return labelEditor.getSubLabelCount(aLabelIndex);
  }

  public int getLabelCreationClickCount() {
    return labelEditor.getLabelCreationClickCount();
  }

}
