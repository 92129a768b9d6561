/*
 * Wraps an editor so that every call, including clone, first calls awaitPaintQueueEmpty on the
 * owning layer and only then forwards to the wrapped editor. Return values and exceptions from the
 * wrapped editor pass through unchanged. The wrapper holds no editing state of its own, only the
 * layer and the editor.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

class SyncedEditor implements ILcdGXYEditor {
  final AsynchronousLayerWrapper layer;
  private ILcdGXYEditor editor;

  public SyncedEditor(AsynchronousLayerWrapper layer, ILcdGXYEditor editor) {
    this.layer = layer;
    this.editor = editor;
  }

  @Override
  public void setObject(Object obj) {
    // The wait precedes the call in each method, so the wrapped editor is reached through this
    // wrapper only after awaitPaintQueueEmpty returns.
    layer.awaitPaintQueueEmpty();
    editor.setObject(obj);
  }

  @Override
  public Object getObject() {
    layer.awaitPaintQueueEmpty();
    return editor.getObject();
  }

  @Override
  public boolean edit(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return editor.edit(g, locationIndex, labelContext);
  }

  @Override
  public int getCreationClickCount() {
    layer.awaitPaintQueueEmpty();
    return editor.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics g, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return editor.acceptSnapTarget(g, labelContext);
  }

  @Override
  public String getDisplayName() {
    layer.awaitPaintQueueEmpty();
    return editor.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    layer.awaitPaintQueueEmpty();
    editor.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    layer.awaitPaintQueueEmpty();
    editor.removePropertyChangeListener(listener);
  }

  /**
   * Object.clone copies the fields, so the copy shares this layer. The editor field is then
   * replaced with a clone of the wrapped editor, so the two wrappers do not share one editor.
   */
  @Override
  public Object clone() {
    layer.awaitPaintQueueEmpty();
    try {
      SyncedEditor syncedEditor = (SyncedEditor) super.clone();
      syncedEditor.editor = (ILcdGXYEditor) editor.clone();
      return syncedEditor;
    } catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is checked and clone declares none, so it is wrapped unchecked
      // with the cause kept.
      throw new RuntimeException("Cannot clone editor " + editor.getClass(), e);
    }
  }
}
