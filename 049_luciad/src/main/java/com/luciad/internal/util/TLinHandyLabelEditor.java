/*
 * Wraps one ILcdGXYLabelEditor and forwards all label editing, multi-label and sub-label calls to
 * it unchanged. It also exposes ILcdUndoableSource: init checks once whether the wrapped editor is
 * itself an undoable source, and listener calls reach it only in that case. Property change
 * listeners and clone are rejected with UnsupportedOperationException rather than forwarded.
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
 * Utility class that unifies the different label painting interfaces into one handy interface.<br/>
 * Do not use this in advanced code that needs access to all updated methods and features.<br/>
 * It is mainly suited for simple code examples.<br/>
 * <br/>
 * Note that if this handy label editor is being passed an unsupported interface operation like addPropertyChangeListener,
 * it will throw an UnsupportedOperationException.
 */
public class TLinHandyLabelEditor implements ILcdUndoableSource, ILcdGXYLabelEditor {

  /**
   * Target of every editor call; it must be non-null, since none of the forwarding methods check
   * it.
   */
  private ILcdGXYLabelEditor labelEditor;
  /**
   * Same object as labelEditor when that editor is an undoable source, otherwise null; it is never
   * set on its own.
   */
  private ILcdUndoableSource undoableSource;

  public TLinHandyLabelEditor(ILcdGXYLabelEditor aLabelEditor) {
    init(aLabelEditor);
  }

  /**
   * Can be called again to point the wrapper at another editor; undoableSource is recomputed each
   * time, so it never keeps the previous editor's undo support.
   */
  public void init(ILcdGXYLabelEditor aLabelEditor) {
    labelEditor = aLabelEditor;
    if (aLabelEditor instanceof ILcdUndoableSource) {
      undoableSource = (ILcdUndoableSource) aLabelEditor;
    } else {
      undoableSource = null;
    }
  }

  //==================================================================================================================
  // ILcdUndoableSource

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    // When the wrapped editor has no undo support, the listener is silently dropped and will never
    // receive events.
    if (undoableSource != null) {
      undoableSource.addUndoableListener(aUndoableListener);
    }
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    if (undoableSource != null) {
      // Quietly does nothing in the non-undoable case, matching addUndoableListener.
      undoableSource.removeUndoableListener(aUndoableListener);
    }
  }

  //==================================================================================================================
  // ILcdGXYLabelEditor

  @Override
  public void setObject(Object aObject) {
    // Straight delegation with no extra state; the wrapper's object, location and indices all live
    // in the wrapped editor.
    labelEditor.setObject(aObject);
  }

  @Override
  public Object getObject() {
    return labelEditor.getObject();
  }

  @Override
  public String getDisplayName() {
    return labelEditor.getDisplayName();
  }

  @Override
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    labelEditor.setLabelLocation(aLabelLocation);
  }

  @Override
  public TLcdLabelLocation getLabelLocation() {
    return labelEditor.getLabelLocation();
  }

  @Override
  public boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return labelEditor.editLabel(aGraphics, aMode, aGXYContext);
  }

  @Override
  public int getLabelCreationClickCount() {
    return labelEditor.getLabelCreationClickCount();
  }

  @Override
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return labelEditor.acceptSnapTargetForLabel(aGraphics, aGXYContext);
  }

  // Property change listeners are not supported.
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throw new UnsupportedOperationException("addPropertyChangeListener");
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throw new UnsupportedOperationException("removePropertyChangeListener");
  }

  //==================================================================================================================
  // ILcdGXYMultiLabelEditor

  @Override
  public void setLabelIndex(int aLabelIndex) {
    // Multi-label and sub-label calls go to labelEditor directly, with no capability check or
    // fallback; they rely on ILcdGXYLabelEditor itself declaring these methods.
    labelEditor.setLabelIndex(aLabelIndex);
  }

  @Override
  public int getLabelIndex() {
    return labelEditor.getLabelIndex();
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return labelEditor.getLabelCount(aGraphics, aGXYContext);
  }

  //==================================================================================================================
  // ILcdGXYSubLabelEditor

  @Override
  public int getSubLabelIndex() {
    return labelEditor.getSubLabelIndex();
  }

  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    labelEditor.setSubLabelIndex(aSubLabelIndex);
  }

  @Override
  public int getSubLabelCount(int aLabelIndex) {
    return labelEditor.getSubLabelCount(aLabelIndex);
  }

  /**
   * Throws an {@link UnsupportedOperationException}.
   */
  @Override
  public Object clone() {
    throw new UnsupportedOperationException("clone");
  }
}
