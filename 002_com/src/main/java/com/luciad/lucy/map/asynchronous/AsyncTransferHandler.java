/*
 * Transfer handler wrapper that sends every operation whose source or destination is a GXY layer
 * through the asynchronous layer service, so the delegate runs on the layer's thread; any other
 * layer goes to the delegate directly. Each routed call builds a small task that writes the
 * delegate's answer into a one-element array, read back after the service returns. Checks and
 * transferable creation use runSynchronized, while importData and non-copy exports use
 * runBlocking. The constructor hooks up the delegate's log and undoable events, and
 * UndoableForwarder re-fires the undoables from this handler.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.internal.lucy.util.ArgumentUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.util.Selection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

/**
 * An undoable transfer handler wrapper that also takes the asynchronous nature of the layer
 * in mind. Everything that can be done asynchronously, will be done asynchronously to make sure
 * the delegate gets called on the asynchronous thread.
 */
public class AsyncTransferHandler extends UndoableTransferHandler {
  final UndoableTransferHandler delegate;
  private final ILcyLucyEnv env;

  public AsyncTransferHandler(ILcyLucyEnv aLucyEnv, UndoableTransferHandler aUndoableTransferHandler) {
    // Only the delegate is null-checked here; env is first dereferenced in getAsyncHelper.
    ArgumentUtil.checkNotNull(aUndoableTransferHandler);
    env = aLucyEnv;
    delegate = aUndoableTransferHandler;
    // Attaches this handler's log as a listener on the delegate, so the delegate's messages reach
    // this handler's log.
    delegate.addLogListener(getLog());
    // Undoables fired by the delegate are re-fired by this handler, so listeners registered on the
    // wrapper see them.
    UndoableForwarder forwarder = new UndoableForwarder(this);
    delegate.addUndoableListener(forwarder);
  }

  private AsyncLayerService getAsyncHelper() {
    return env.getMapManager().getAsynchronousPaintFacade();
  }

  @Override
  public boolean canImport(DataFlavor[] aDataFlavors, ILcdLayer aDestination, ILcdView aContext) {

    if (aDestination instanceof ILcdGXYLayer) {
      final boolean[] result = new boolean[]{false};
      final ILcdGXYLayer layer = (ILcdGXYLayer) aDestination;
      AsyncLayerService asyncHelper = getAsyncHelper();
      ILcdGXYAsynchronousLayerRunnable task = new AsyncImportTask(this, result, aDataFlavors, aContext);
      asyncHelper.runSynchronized(layer, task);
      // result[0] stays false unless AsyncImportTask ran and stored the delegate's answer.
      return result[0];
    } else {
      return delegate.canImport(aDataFlavors, aDestination, aContext);
    }
  }

  @Override
  public Transferable createTransferable(Selection aSelection, ILcdLayer aSource, ILcdView aContext) {
    if (aSource instanceof ILcdGXYLayer) {
      final Transferable[] result = new Transferable[]{null};
      ILcdGXYLayer layer = (ILcdGXYLayer) aSource;
      AsyncLayerService helper = getAsyncHelper();
      ILcdGXYAsynchronousLayerRunnable task = new CreateTransferableTask(this, result, aSelection, aContext);
      helper.runSynchronized(layer, task);
      return result[0];
    } else {
      return delegate.createTransferable(aSelection, aSource, aContext);
    }
  }

  @Override
  public void exportDone(Transferable aTransferable, ILcdLayer aSource, ILcdView aContext, int aAction) {
    if (aSource instanceof ILcdGXYLayer) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aSource;
      AsyncLayerService helper = getAsyncHelper();
      ILcdGXYAsynchronousLayerRunnable task = new AsyncExportTask(this, aTransferable, aContext, aAction);
      // ACTION_COPY waits under runSynchronized; every other action, such as a move, goes through
      // runBlocking, which can be interrupted.
      if (aAction == DnDConstants.ACTION_COPY) {
        helper.runSynchronized(layer, task);
      } else {
        try {
          helper.runBlocking(layer, task);
        } catch (InterruptedException e) {
          // After an interrupt the export may not have run; the flag is restored and the method
          // returns normally.
          Thread.currentThread().interrupt();
        }
      }
    } else {
      delegate.exportDone(aTransferable, aSource, aContext, aAction);
    }
  }

  @Override
  public int sourceActions(Selection aSelection, ILcdLayer aSource, ILcdView aContext) {
    if (aSource instanceof ILcdGXYLayer) {
      // ACTION_NONE is the answer if the task stores no mask.
      final int[] result = new int[]{DnDConstants.ACTION_NONE};
      ILcdGXYLayer layer = (ILcdGXYLayer) aSource;
      AsyncLayerService helper = getAsyncHelper();
      ILcdGXYAsynchronousLayerRunnable task = new AsyncSizeTask(this, result, aSelection, aContext);
      helper.runSynchronized(layer, task);
      return result[0];
    } else {
      return delegate.sourceActions(aSelection, aSource, aContext);
    }
  }

  @Override
  public boolean importData(Transferable aTransferable, ILcdLayer aDestination, ILcdView aContext) {
    if (aDestination instanceof ILcdGXYLayer) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aDestination;
      try {
        final boolean[] result = new boolean[]{false};
        AsyncLayerService helper = getAsyncHelper();
        ILcdGXYAsynchronousLayerRunnable task = new AsyncTransferableCheckTask(this, result, aTransferable, aContext);
        // runBlocking waits until the import task has run on the layer thread; an interrupt yields
        // false with the flag restored.
        helper.runBlocking(layer, task);
        return result[0];
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    } else {
      return delegate.importData(aTransferable, aDestination, aContext);
    }
  }
}
