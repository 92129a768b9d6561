package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.painters.DrawingPainter;
import com.luciad.internal.lucy.addons.drawing.painters.PooledPainter;
import com.luciad.view.graphics.GXYEditor;
import com.luciad.view.gxy.GXYEditorProvider;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.GXYPainterProvider;

class GroupGraphicsProvider
    implements GXYPainterProvider,
               GXYEditorProvider {

  private final GXYPainterProvider painterProvider;
  private final GXYEditorProvider editorProvider;

  private final DrawingPainter delegate;

  GroupGraphicsProvider(GXYPainterProvider aPainterProvider, GXYEditorProvider aEditorProvider) {
    painterProvider = aPainterProvider;
    editorProvider = aEditorProvider;

    delegate = createDelegate();
  }

  @Override
  public Object clone() {
    return new GroupGraphicsProvider(painterProvider, editorProvider);
  }

  @Override
  public GXYPainter getGXYPainter(Object aObject) {
    delegate.setObject(aObject);
    return delegate;
  }

  @Override
  public GXYEditor getGXYEditor(Object aObject) {
    delegate.setObject(aObject);
    return delegate;
  }

  private DrawingPainter createDelegate() {
    UndoableEditHandler undoableEditHandler = new UndoableEditHandler();
    undoableEditHandler.setPainterProvider(painterProvider);
    undoableEditHandler.setEditorProvider(editorProvider);

    PooledPainter painter = new PooledPainter((GXYPainter) undoableEditHandler);
    PooledPainter editor = new PooledPainter((GXYEditor) undoableEditHandler);

    return new DrawingPainter(painter, editor, undoableEditHandler.getDisplayName());
  }
}
