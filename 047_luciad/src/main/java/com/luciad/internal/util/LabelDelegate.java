/*
 * Wraps a label editor and forwards every label-editing call to it, while also acting as an
 * undoable source when the wrapped editor is one. setDelegate stores the editor and re-derives the
 * undoable view of it, so both fields always describe the same object. Undoable listener calls go
 * only to that undoable view and are ignored when it is absent. Editing calls go straight to the
 * editor. Property-change listeners and cloning always throw.
 */
package com.luciad.internal.util;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.view.LabelLocation;
import com.luciad.view.graphics.GXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * An UndoableSource and GXYLabelEditor that forwards all actual label editing
 * events and methods to a delegated GXYLabelEditor instance.
 */
public class LabelDelegate implements UndoableSource, GXYLabelEditor {

  /**
   * Target of every editing call; editing methods throw NullPointerException while it is null.
   */
  private GXYLabelEditor delegate;

  /**
   * The same object as delegate, cast, or null when delegate does not implement UndoableSource.
   */
  private UndoableSource undoableDelegate;

  public LabelDelegate(GXYLabelEditor aDelegate) {
    setDelegate(aDelegate);
  }

  /**
   * Replacing the delegate does not move listeners; those added earlier stay registered on the
   * previous editor.
   */
  public void setDelegate(GXYLabelEditor aDelegate) {
    delegate = aDelegate;
    if (delegate instanceof UndoableSource) {
      undoableDelegate = (UndoableSource) delegate;
    } else {
      undoableDelegate = null;
    }
  }

  /**
   * With a non-undoable delegate the listener is silently dropped, so it will never receive
   * events.
   */
  public void addUndoableListener(ILcdUndoableListener listener) {
    if (undoableDelegate != null) {
      undoableDelegate.addUndoableListener(listener);
    }
  }

  public void removeUndoableListener(ILcdUndoableListener listener) {
    if (undoableDelegate != null) {
      undoableDelegate.removeUndoableListener(listener);
    }
  }

  public void setObject(Object aObject) {
    delegate.setObject(aObject);
  }

  public Object getObject() {
    return delegate.getObject();
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  public void setLabelLocation(LabelLocation labelLocation) {
    delegate.setLabelLocation(labelLocation);
  }

  public LabelLocation getLabelLocation() {
    return delegate.getLabelLocation();
  }

  public boolean editLabel(Graphics g, int aMode, ILcdGXYContext aContext) {
    return delegate.editLabel(g, aMode, aContext);
  }

  public int getLabelCreationClickCount() {
    return delegate.getLabelCreationClickCount();
  }

  public boolean acceptSnapTargetForLabel(Graphics g, ILcdGXYContext aContext) {
    return delegate.acceptSnapTargetForLabel(g, aContext);
  }

  /*************************************************************************
   * From here on illegal methods...
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Property-change listeners are not supported; any registration fails at once with
    // UnsupportedOperationException.
    throw new UnsupportedOperationException("addPropertyChangeListener");
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    throw new UnsupportedOperationException("removePropertyChangeListener");
  }

  /**
   * Cloning throws instead of copying, so a copy of this wrapper can never share or duplicate the
   * delegate.
   */
  public Object clone() {
    throw new UnsupportedOperationException("clone");
  }

  /**
   * Label and sub-label indices are kept only by the delegate; this wrapper stores none of its
   * own.
   */
  @Override
  public void setLabelIndex(int iLabelIndex) {
    delegate.setLabelIndex(iLabelIndex);
  }

  @Override
  public int getLabelIndex() {
    return delegate.getLabelIndex();
  }

  @Override
  public int getLabelCount(Graphics g, ILcdGXYContext aContext) {
    return delegate.getLabelCount(g, aContext);
  }

  @Override
  public int getSubLabelIndex() {
    return delegate.getSubLabelIndex();
  }

  @Override
  public void setSubLabelIndex(int iSubLabelIndex) {
    delegate.setSubLabelIndex(iSubLabelIndex);
  }

  @Override
  public int getSubLabelCount(int iLabelIndex) {
    return delegate.getSubLabelCount(iLabelIndex);
  }
}
