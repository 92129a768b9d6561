/*
 * Undoable transfer handler that limits a wrapped handler to layers a filter accepts. Each import
 * and export query asks the filter first, and a rejected layer gets false, zero actions or a null
 * Transferable. The constructor sends the delegate's log messages to this handler's log and relays
 * its undoable events through an UndoableForwarder, so listeners on this handler see the
 * delegate's undo steps.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class GuardedLayerTransferHandler extends UndoableTransferHandler {

  private final UndoableTransferHandler delegate;
  private final com.luciad.util.ILcdFilter filter;
  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor registers it on the delegate.
   */
  private final com.luciad.gui.ILcdUndoableListener listener = new UndoableForwarder( this );

  GuardedLayerTransferHandler( UndoableTransferHandler delegate, com.luciad.util.ILcdFilter filter ) {
    this.delegate = delegate;
    this.filter = filter;
    // The delegate writes to the log returned by getLog, so its messages come out through this
    // handler.
    delegate.addLogListener( getLog() );
    delegate.addUndoableListener( this.listener );
  }

  @Override
  public boolean canImport( DataFlavor[] flavors, ILcdLayer layer, ILcdView view ) {
    return filter.accept( layer ) && delegate.canImport( flavors, layer, view );
  }

  @Override
  public boolean importData( Transferable transferable, ILcdLayer layer, ILcdView view ) {
    return filter.accept( layer ) && delegate.importData( transferable, layer, view );
  }

  @Override
  public int sourceActions( com.luciad.util.Selection objects, ILcdLayer layer, ILcdView view ) {
    // A rejected layer gets 0 rather than the delegate's actions.
    return filter.accept( layer ) ? delegate.sourceActions( objects, layer, view ) : 0;
  }

  @Override
  public Transferable createTransferable( com.luciad.util.Selection objects, ILcdLayer layer, ILcdView view ) {
    return filter.accept( layer ) ? delegate.createTransferable( objects, layer, view ) : null;
  }

  @Override
  public void exportDone( Transferable data, ILcdLayer source, ILcdView view, int action ) {
    // The filter is checked again because exportDone may be called for a source layer this handler
    // made no Transferable for. In that case only a warning is logged.
    if ( filter.accept( source ) ) {
      delegate.exportDone( data, source, view, action );
    }
    else {
      TLcySafeGuardFormatWrapper.LOGGER.warn( "Calling exportDone on an ALcyLayerSelectionTransferHandler that did not create the Transferable." );
    }
  }
}
