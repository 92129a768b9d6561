package com.luciad.internal.view.gxy.controller;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.SoftReference;
import java.util.Enumeration;

/**
 * Undoable composite that clears the selections before the undoable composite is executed.
 * This ensures that undoable compositites that were created before changing the selection still perform the undo redo correctly.
 * <p/>
 * This class will throw a {@link TLcdCannotUndoRedoException} if the view was garbage collected (e.g. on undoImpl.)
 */
public class ClearingCompositeUndoable extends TLcdCompositeUndoable {

  public static final String VIEW_UNREFERENCED_MESSAGE = "View was unreferenced due to memory constraints.";


  private SoftReference viewReference = null;

  /**
   * Creates an undoable composite with the specified display name.
   *
   * @param aDisplayName the display name for this undoable composite.
   */
  public ClearingCompositeUndoable( String aDisplayName ) {
    super( aDisplayName );
  }

  /**
   * Sets the GXYView for this undoable. The soft reference of the view is stored by this class rather than the hard reference.
   * The hard reference should be kept somewhere else otherwise it is likely that the view will be unreferenced by the garbage collector
   * eventually.
   *
   * @param aGXYView the TLcdGXYView for this undoable.
   */
  public void setGXYView( ILcdGXYView aGXYView ) {
    if ( aGXYView == null ) {
      throw new NullPointerException( "The view must not be null" );
    }
    viewReference = new SoftReference( aGXYView );
  }

  /**
   * Returns the ILcdGXYView or throws a {@link TLcdCannotUndoRedoException}
   *
   * @return the ILcdGXYView
   */
  private ILcdGXYView getGXYView() {
    // If no view was ever set this returns null and the caller skips clearing; only a view that
    // was set and later collected raises the exception.
    if ( viewReference == null ) {
      return null;
    }
    ILcdGXYView view =(ILcdGXYView) viewReference.get();
    if ( view == null ) {
      throw new TLcdCannotUndoRedoException( VIEW_UNREFERENCED_MESSAGE );
    }
    return view;
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    // Selection is cleared before the child undoables run, so they always act on an empty
    // selection, whatever was selected when they were recorded.
    clearSelection();
    super.undoImpl();
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    clearSelection();
    super.redoImpl();
  }

  private void clearSelection(){

    final ILcdGXYView view = getGXYView();
    if(view == null) return;

    // Auto-update is off during the loop so clearing every layer does not update the view once per
    // layer; the finally block restores the earlier value even if a layer throws.
    final boolean old_auto_update = view.isAutoUpdate();
    try{
      view.setAutoUpdate( false );

      // We clear the selection on all layers
      for ( Enumeration layers = view.layers(); layers.hasMoreElements(); ) {
        ILcdGXYLayer layer = ( ILcdGXYLayer ) layers.nextElement();
        layer.clearSelection( 0 );
      }

    } finally {
      view.setAutoUpdate( old_auto_update );
    }

  }
}
