package com.luciad.internal.view.gxy.controller;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.SoftReference;
import java.util.Enumeration;

/**
 * This ILcdUndoable implementation supports undoing and redoing a clear selection:<p/>
 * - when this Undoable is undone all selection is cleared.<br/>
 * - when this Undoable is redone the logic is the same as on undo.<p/>
 * Note: This class uses a SoftReference to the view.
 */
public class ClearSelectionUndoable extends TLcdCompositeUndoable {

  private SoftReference viewReference = null;

  public ClearSelectionUndoable( String aDisplayName ) {
    super( aDisplayName );
  }

  /**
   * Must be called before undo or redo has any effect; without a view, clearing the selection is
   * skipped.
   */
  public void setGXYView( ILcdGXYView aGXYView ) {
    if ( aGXYView == null ) {
      throw new NullPointerException( "The view must not be null" );
    }
    this.viewReference = new SoftReference( aGXYView );
  }

  private ILcdGXYView getGXYView() {
    // No view set yet means nothing to clear; a view set but collected is an error instead.
    if ( viewReference == null ) {
      return null;
    }
    ILcdGXYView view = (ILcdGXYView) viewReference.get();
    if ( view == null ) {
      throw new TLcdCannotUndoRedoException( "View was unreferenced due to memory constraints." );
    }
    return view;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    // The selection is cleared before the child undoables run, so selections they restore survive.
    clearSelection();
    super.undoImpl();
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    clearSelection();
    super.redoImpl();
  }

  private void clearSelection() {
    ILcdGXYView view = getGXYView();
    if ( view == null ) {
      return;
    }
    boolean old_auto_update = view.isAutoUpdate();
    try {
      // Auto update is switched off while every layer is cleared and restored in finally, even if
      // a layer throws.
      view.setAutoUpdate( false );
      Enumeration layers = view.layers();
      while ( layers.hasMoreElements() ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        layer.clearSelection( 0 );
      }
    } finally {
      view.setAutoUpdate( old_auto_update );
    }
  }
}
