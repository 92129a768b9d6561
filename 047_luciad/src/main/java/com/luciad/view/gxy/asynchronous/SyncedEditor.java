package com.luciad.view.gxy.asynchronous;

import com.luciad.view.graphics.GXYEditor;
import com.luciad.view.graphics.LabelContext;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * Wraps an editor so every call first waits for the layer's paint queue to drain, keeping calls
 * from overlapping pending painting.
 */
class SyncedEditor implements GXYEditor {
  final AsynchronousLayerWrapper layer;
  private GXYEditor editor;

  public SyncedEditor(AsynchronousLayerWrapper layer, GXYEditor editor) {
    this.layer = layer;
    this.editor = editor;
  }

  @Override
  public void setObject(Object obj) {
    layer.awaitPaintQueueEmpty();
    editor.setObject(obj);
  }

  @Override
  public Object getObject() {
    layer.awaitPaintQueueEmpty();
    return editor.getObject();
  }

  @Override
  public boolean edit(Graphics g, int locationIndex, LabelContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return editor.edit(g, locationIndex, labelContext);
  }

  @Override
  public int getCreationClickCount() {
    layer.awaitPaintQueueEmpty();
    return editor.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics g, LabelContext labelContext) {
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

  @Override
  public Object clone() {
    layer.awaitPaintQueueEmpty();
    try {
      // Cloning is shallow: the copy shares the layer but holds its own editor clone.
      SyncedEditor syncedEditor = (SyncedEditor) super.clone();
      syncedEditor.editor = (GXYEditor) editor.clone();
      return syncedEditor;
    } catch (CloneNotSupportedException e) {
      // The stated cause is the wrapped editor's class, since a failure of super.clone is reported
      // the same way.
      throw new RuntimeException("Cannot clone editor " + editor.getClass(), e);
    }
  }
}
