/*
 * Wraps another layer selection transfer handler and runs each of its five transfer operations
 * through the map manager's asynchronous paint facade whenever the layer is a GXY layer; any other
 * layer goes straight to the delegate. canImport, createTransferable, getSourceActions and COPY
 * exports use invokeNowOnGXYLayer, while importData and every other export action use
 * invokeAndWaitOnGXYLayer, which blocks and can be interrupted. The constructor hooks this
 * handler's listeners into the delegate so its log messages and undoables reappear here. Results
 * come back from the anonymous runnables through one-element arrays.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.util.ILcdSelection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import javax.swing.TransferHandler;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * An {@link ALcyLayerSelectionTransferHandler} that wraps another one. For GXY layers, the delegate
 * handler is invoked on the layer obtained through the asynchronous paint facade; other layers are
 * passed to the delegate directly.
 * <p>
 * Log messages and undoables of the delegate handler are forwarded by this handler.
 * </p>
 */
public class TLcyGXYAsynchronousLayerSelectionTransferHandler extends ALcyLayerSelectionTransferHandler {

  private final ALcyLayerSelectionTransferHandler delegateHandler;
  private final ILcyLucyEnv fLucyEnv;

  /**
   *
   * @param aLucyEnv           The Lucy environment.
   * @param aLayerSelectionTransferHandler The <code>TransferHandler</code> this handler should be based on.
   */
  public TLcyGXYAsynchronousLayerSelectionTransferHandler(ILcyLucyEnv aLucyEnv,
                                                          ALcyLayerSelectionTransferHandler aLayerSelectionTransferHandler) {
    // The delegate is dereferenced by the listener registrations right below, so it has to be
    // non-null here.
    TLinCheck.checkNotNull(aLayerSelectionTransferHandler);
    fLucyEnv = aLucyEnv;
    delegateHandler = aLayerSelectionTransferHandler;
    // The delegate's log messages go to this handler's own log listener, so whoever listens to the
    // wrapper also receives them.
    delegateHandler.addLogListener(getLogListener());
    ILcdUndoableListener undoableListener = new ILcdUndoableListener() {
      @Override
      public void undoableHappened(TLcdUndoableEvent aEvent) {
        // Each undoable produced by the delegate is fired again as one of this handler's own, so
        // undo support registered on the wrapper picks it up.
        fireUndoableHappened(aEvent.getUndoable());
      }
    };
    delegateHandler.addUndoableListener(undoableListener);
  }

  /**
   * The facade is fetched from the map manager on every call rather than cached in a field.
   */
  private ALcyAsynchronousPaintFacade getPaintFacade(){
    return fLucyEnv.getMapManager().getAsynchronousPaintFacade();
  }

  public boolean canImport(final DataFlavor[] aFlavors, ILcdLayer aDestinationLayer, final ILcdView aDestinationView) {
    if (!(aDestinationLayer instanceof ILcdGXYLayer)) {
       return delegateHandler.canImport(aFlavors, aDestinationLayer, aDestinationView);
    }
    final ILcdGXYLayer layer = (ILcdGXYLayer) aDestinationLayer;
    // A new boolean array starts out false, which stays the answer if the runnable never stores a
    // value.
    final boolean[] result = new boolean[1];
    getPaintFacade().invokeNowOnGXYLayer(layer,
                                      new ILcdGXYAsynchronousLayerRunnable() {
                                        @Override
                                        public void run(ILcdGXYLayer aSafeGXYLayer) {
                                          result[0] = delegateHandler.canImport(aFlavors, aSafeGXYLayer, aDestinationView);
                                        }
                                      });

    return result[0];
  }

  public Transferable createTransferable(ILcdSelection aSelection, ILcdLayer aSourceLayer, final ILcdView aSourceView) {
    if (!(aSourceLayer instanceof ILcdGXYLayer)) {
      return delegateHandler.createTransferable(aSelection, aSourceLayer, aSourceView);
    }
    final ILcdGXYLayer layer = (ILcdGXYLayer) aSourceLayer;
    // Stays null if the runnable never stores a transferable.
    final Transferable[] result = new Transferable[1];
    getPaintFacade().invokeNowOnGXYLayer(layer,
                                            new ILcdGXYAsynchronousLayerRunnable() {
                                              @Override
                                              public void run(ILcdGXYLayer aSafeGXYLayer) {
                                                result[0] = delegateHandler.createTransferable(aSelection, aSafeGXYLayer, aSourceView);
                                              }
                                            });
    return result[0];
  }

  public void exportDone(final Transferable aData, ILcdLayer aSourceLayer, final ILcdView aSourceView, final int aAction) {
    if (!(aSourceLayer instanceof ILcdGXYLayer)) {
      delegateHandler.exportDone(aData, aSourceLayer, aSourceView, aAction);
      return;
    }

    final ILcdGXYLayer layer = (ILcdGXYLayer) aSourceLayer;
    final ILcdGXYAsynchronousLayerRunnable runnable = new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run(ILcdGXYLayer aSafeGXYLayer) {
        delegateHandler.exportDone(aData, aSafeGXYLayer, aSourceView, aAction);
      }
    };
    // Only TransferHandler.COPY takes the non-blocking path; every other action, such as MOVE,
    // waits until the delegate's exportDone has run on the layer.
    if (aAction == TransferHandler.COPY) {
      getPaintFacade().invokeNowOnGXYLayer(layer, runnable);
    } else {
      try {
        getPaintFacade().invokeAndWaitOnGXYLayer(layer, runnable);
      } catch (InterruptedException e) {
        // An interrupted wait is swallowed apart from restoring the flag, and the method simply
        // returns.
        Thread.currentThread().interrupt();
      }
    }
  }

  public int getSourceActions(ILcdSelection aSelection, ILcdLayer aSourceLayer, final ILcdView aSourceView) {
    if (!(aSourceLayer instanceof ILcdGXYLayer)) {
      return delegateHandler.getSourceActions(aSelection, aSourceLayer, aSourceView);
    }
    final ILcdGXYLayer layer = (ILcdGXYLayer) aSourceLayer;
    // Starts at 0, which the method returns if the runnable does not store an action mask.
    final int[] result = new int[1];
    getPaintFacade().invokeNowOnGXYLayer(layer,
                                            new ILcdGXYAsynchronousLayerRunnable() {
                                              @Override
                                              public void run(ILcdGXYLayer aILcdGXYLayer) {
                                                result[0] = delegateHandler.getSourceActions(aSelection, aILcdGXYLayer, aSourceView);
                                              }
                                            });

    return result[0];
  }

  public boolean importData(final Transferable aData, ILcdLayer aDestinationLayer, final ILcdView aDestinationView) {
    if (!(aDestinationLayer instanceof ILcdGXYLayer)) {
      return delegateHandler.importData(aData, aDestinationLayer, aDestinationView);
    }
    final ILcdGXYLayer layer = (ILcdGXYLayer) aDestinationLayer;
    try {
      final boolean[] result = new boolean[1];
      // importData always waits for the delegate to finish, so the returned flag reflects the
      // completed import.
      getPaintFacade().invokeAndWaitOnGXYLayer(layer,
                                               new ILcdGXYAsynchronousLayerRunnable() {
                                                 @Override
                                                 public void run(ILcdGXYLayer aSafeGXYLayer) {
                                                   result[0] = delegateHandler.importData(aData, aSafeGXYLayer, aDestinationView);
                                                 }
                                               });
      return result[0];
    } catch (InterruptedException e) {
      // On interruption the flag is restored and the import is reported as failed by returning
      // false, whether or not the delegate had run.
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
