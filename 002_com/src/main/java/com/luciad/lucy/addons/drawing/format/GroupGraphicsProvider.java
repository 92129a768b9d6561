/*
 * Provides painters and editors for groups through one DrawingPainter delegate, built once per
 * provider. The delegate wraps an UndoableEditHandler that forwards to the given painter and
 * editor providers through pooled wrappers. Both getGXYPainter and getGXYEditor point that same
 * delegate at the requested object and return it. A returned painter or editor therefore reflects
 * only the latest request and should be used before asking for another.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.painters.DrawingPainter;
import com.luciad.internal.lucy.addons.drawing.painters.PooledPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class GroupGraphicsProvider
    implements ILcdGXYPainterProvider,
               ILcdGXYEditorProvider {

  private final ILcdGXYPainterProvider painterProvider;
  private final ILcdGXYEditorProvider editorProvider;

  private final DrawingPainter delegate;

  GroupGraphicsProvider(ILcdGXYPainterProvider aPainterProvider, ILcdGXYEditorProvider aEditorProvider) {
    painterProvider = aPainterProvider;
    editorProvider = aEditorProvider;

    delegate = createDelegate();
  }

  @Override
  public Object clone() {
    // The clone builds its own delegate, so its setObject calls never move this provider's
    // delegate.
    return new GroupGraphicsProvider(painterProvider, editorProvider);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    delegate.setObject(aObject);
    return delegate;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    delegate.setObject(aObject);
    return delegate;
  }

  private DrawingPainter createDelegate() {
    UndoableEditHandler undoableEditHandler = new UndoableEditHandler();
    undoableEditHandler.setPainterProvider(painterProvider);
    undoableEditHandler.setEditorProvider(editorProvider);

    // The same handler backs both pooled wrappers, cast once to its painter role and once to its
    // editor role.
    PooledPainter painter = new PooledPainter((ILcdGXYPainter) undoableEditHandler);
    PooledPainter editor = new PooledPainter((ILcdGXYEditor) undoableEditHandler);

    return new DrawingPainter(painter, editor, undoableEditHandler.getDisplayName());
  }
}
