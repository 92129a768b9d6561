/*
 * Base for transfer handlers. Five abstract methods form the transfer contract, and the concrete
 * methods delegate log and undo-listener support to a LogSupport and a TLcdUndoSupport.
 * CompositeTransferHandler calls sourceActions before createTransferable, canImport before
 * importData, and exportDone once the export finishes.
 */
package com.luciad.lucy.transfer;

import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.internal.lucy.util.LogSupport;
import com.luciad.util.Log;
import com.luciad.util.TreeNodeModelFactory;
import com.luciad.view.ViewPoint;
import com.luciad.view.ILcdLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * A <code>TransferHandler</code> that has undoable and log support.
 *
 * @see SelectionTransferHandler
 */
public abstract class UndoableTransferHandler implements UndoableSource {

  // -- instance fields --------------------------------------------------------------------------

  private final LogSupport logger = new LogSupport();
  /**
   * ACTION_NONE means the handler offers nothing. The composite treats any other value as
   * acceptance, and SelectionTransferHandler removes the transferred objects only on ACTION_MOVE.
   */
  public static final int ACTION_NONE = 0;
  public static final int ACTION_COPY = 1;
  public static final int ACTION_MOVE = 2;
  public static final int ACTION_LINK = 3;
  /**
   * This handler is passed to the undo support, which holds it from construction on.
   */
  private final TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);

  // -- abstract methods -------------------------------------------------------------------------

  public abstract int sourceActions(TreeNodeModelFactory aSelectionSet, ILcdLayer aLayer, ViewPoint aPoint);

  public abstract Transferable createTransferable(TreeNodeModelFactory aSelectionSet, ILcdLayer aLayer, ViewPoint aPoint);

  public abstract void exportDone(Transferable aData, ILcdLayer aLayer, ViewPoint aPoint, int aAction);

  public abstract boolean canImport(DataFlavor[] aDataFlavors, ILcdLayer aLayer, ViewPoint aPoint);

  public abstract boolean importData(Transferable aTrans, ILcdLayer aLayer, ViewPoint aPoint);

  // -- log methods ------------------------------------------------------------------------------

  public final void addLogListener(Log aListener) {
    logger.addLogListener(aListener);
  }

  public final void removeLogListener(Log aListener) {
    logger.removeLogListener(aListener);
  }

  /**
   * Not final, so subclasses may override it. During an import the composite adds its own log as a
   * listener on the delegate's log.
   */
  public Log getLog() {
    return logger;
  }

  // -- undoable listener support ----------------------------------------------------------------

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoableSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoableSupport.removeUndoableListener(aListener);
  }

  /**
   * Reaches every listener added through addUndoableListener, such as the composite's forwarder or
   * its compound listener during export.
   */
  public void fireUndoableHappened(ILcdUndoable aEvent) {
    undoableSupport.fireUndoableHappened(aEvent);
  }
}
