/*
 * Transfer handler that forwards import and export calls to another handler, but only for layers
 * the filter accepts. For rejected layers it answers false, zero or null, or logs a warning, and
 * never calls the delegate. The constructor subscribes to the delegate's log and undo events.
 * Undoables the delegate reports are then fired again from this handler through
 * SafeGuardUndoForwarder, so listeners attached here see them.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Selection;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class SafeGuardFilteredObject extends UndoableTransferHandler {

  private static final Logger logger = LoggerFactory.getLogger(UndoableTransferHandler.class.getName());
  private final UndoableTransferHandler transferHandler;
  private final ILcdFilter filter;

  /**
   * Field initializers run before the constructor body, so the forwarder already exists when the
   * constructor registers it with the delegate.
   */
  private final ILcdUndoableListener undoListener = new SafeGuardUndoForwarder( this );

  SafeGuardFilteredObject( UndoableTransferHandler aTransferHandler, ILcdFilter filter ) {
    this.transferHandler = aTransferHandler;
    this.filter = filter;
    // This handler's log is added as a log listener on the delegate as soon as the wrapper is
    // created.
    this.transferHandler.addLogListener( getLog() );
    this.transferHandler.addUndoableListener( undoListener );
  }

  @Override
  public boolean canImport( DataFlavor[] aFlavors, ILcdLayer aLayer, ILcdView aMapView ) {
    // The filter is checked first, and && stops there, so the delegate's canImport is never
    // reached for rejected layers; importData follows the same order.
    return filter.accept( aLayer ) && transferHandler.canImport( aFlavors, aLayer, aMapView );
  }

  @Override
  public boolean importData( Transferable aTransferable, ILcdLayer aLayer, ILcdView aMapView ) {
    return filter.accept( aLayer ) && transferHandler.importData( aTransferable, aLayer, aMapView );
  }

  @Override
  public int sourceActions( Selection aSelection, ILcdLayer aLayer, ILcdView aMapView ) {
    // A rejected layer offers no source actions, and the delegate is not asked.
    return filter.accept( aLayer ) ? transferHandler.sourceActions( aSelection, aLayer, aMapView ) : 0;
  }

  @Override
  public Transferable createTransferable( Selection aSelection, ILcdLayer aLayer, ILcdView aMapView ) {
    // A null transferable for rejected layers means no export starts from them through this
    // handler.
    return filter.accept( aLayer ) ? transferHandler.createTransferable( aSelection, aLayer, aMapView ) : null;
  }

  @Override
  public void exportDone( Transferable aTransferable, ILcdLayer aLayer, ILcdView aMapView, int i ) {
    // For rejected layers the delegate is not told the export ended; only a warning is logged.
    if ( filter.accept( aLayer ) ) {
      transferHandler.exportDone( aTransferable, aLayer, aMapView, i );
    } else {
      logger.warn( "Calling exportDone on an ALcyLayerSelectionTransferHandler that did not create the Transferable." );
    }
  }

  @Override
  public String toString() {
    return "SafeGuard[" + transferHandler + "]";
  }


}
