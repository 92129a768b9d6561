/*
 * Undo/redo action that clears the selection of every layer in its view before the superclass step
 * runs. The view is held softly. With no view set, both steps only run the superclass. If the view
 * has been reclaimed, both throw TLcdCannotUndoRedoException before the superclass runs.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.UndoableAction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.SoftReference;
import java.util.Enumeration;

/**
 * Undoable action that clears the selection of all layers of its view
 * upon undo and redo.
 */
public class SelectionUndoable extends UndoableAction {

  public static final String VIEW_UNREFERENCED_MESSAGE = "View was unreferenced due to memory constraints.";

  private SoftReference viewRef = null;

  public SelectionUndoable(String aLabel) {
    super(aLabel);
  }

  public void setGXYView(ILcdGXYView aView) {
    if (aView == null) {
      throw new NullPointerException("The view must not be null");
    }
    viewRef = new SoftReference(aView);
  }


  private ILcdGXYView getGXYView() {
    // A view that was never set returns null, while a reclaimed view throws.
    if (viewRef == null) {
      return null;
    }
    ILcdGXYView view = (ILcdGXYView) viewRef.get();
    if (view == null) {
      throw new TLcdCannotUndoRedoException(VIEW_UNREFERENCED_MESSAGE);
    }
    return view;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    clearSelection2();
    super.undoImpl();
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    clearSelection2();
    super.redoImpl();
  }

  private void clearSelection2() {
    ILcdGXYView view = getGXYView();
    if (view == null) {
      return;
    }
    // Interactivity is turned off while clearing and restored to its previous value in finally,
    // even if clearing throws.
    boolean interactive = view.isInteractive();
    try {
      view.setInteractive(false);
      Enumeration layers = view.layers();
      while (layers.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        layer.clearSelection(0);
      }
    } finally {
      view.setInteractive(interactive);
    }
  }
}
