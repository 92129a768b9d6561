package com.luciad.lucy.datatransfer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.ConverterList;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdSelection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 * A transfer handler for layers that combines other <code>ALcyLayerSelectionTransferHandlers</code>.
 * Each transfer handler that is added to this class has a priority, which is either indicated by the user or has a default priority of 10000.
 * When a Lucy environment is given, the handlers are registered as services of that environment;
 * otherwise they are kept by this class.
 * </p><p>
 * <code>getSourceActions()</code> returns the first source action other than NONE of the handlers.
 * <code>createTransferable()</code> creates the transferable with the first handler that supports the selection,
 * and remembers that handler for the transferable.
 * </p><p>
 * <code>canImport()</code> returns whether any handler can import the given flavors, and
 * <code>importData()</code> imports the data with the first handler that can import it.
 * </p><p>
 * <code>exportDone()</code> is delegated to the handler that created the given transferable, or to all
 * remembered handlers when no transferable is given.
 * </p>
 */
public class TLcyCompositeLayerSelectionTransferHandler extends ALcyLayerSelectionTransferHandler {

  /**
   * Weak keys let a transferable that never reaches exportDone be garbage collected together with
   * its entry.
   */
  private final Map<Transferable, ALcyLayerSelectionTransferHandler> handlerByTransferable = new WeakHashMap<>();
  /**
   * Re-fires undoables of a delegate handler from this composite, so its listeners only need to be
   * registered here.
   */
  private final ILcdUndoableListener undoableListener = new UndoForwarder();
  private final ConverterList handlerList = new ConverterList();
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Constructor.
   */
  public TLcyCompositeLayerSelectionTransferHandler() {
    this(null);
  }

  /**
   * Constructor.
   *
   * @param aLucyEnv The ILcyLucyEnv.
   */
  public TLcyCompositeLayerSelectionTransferHandler(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * This method adds the <code>ALcyLayerSelectionTransferHandler</code> to this <code>TLcyCompositeLayerSelectionTransferHandler</code>
   * with a default priority of 10000.
   *
   * @param aLayerSelectionTransferHandler The ALcyLayerSelectionTransferHandler.
   * @see #addLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler, int)
   */
  public void addLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler aLayerSelectionTransferHandler) {
    addLayerSelectionTransferHandler(aLayerSelectionTransferHandler, 10000);
  }

  /**
   * This method adds the <code>ALcyLayerSelectionTransferHandler</code> with a given priority
   * to this <code>TLcyCompositeLayerSelectionTransferHandler</code>.
   *
   * @param aLayerSelectionTransferHandler The ALcyLayerSelectionTransferHandler.
   * @param aPriority The priority for the ALcyLayerSelectionTransferHandler
   */
  public void addLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler aLayerSelectionTransferHandler, int aPriority) {
    // With a Lucy environment the service registry holds the handlers and orders them by priority;
    // otherwise the local list does.
    if (fLucyEnv != null) {
      ServiceRegistry lookupManager = fLucyEnv.getService(ServiceRegistry.class);
      lookupManager.addServiceWithPriority(aLayerSelectionTransferHandler, ALcyLayerSelectionTransferHandler.class, aPriority);
    } else {
      handlerList.add(aPriority, aLayerSelectionTransferHandler);
    }
  }

  /**
   * This method removes the ALcyLayerSelectionTransferHandler from this TLcyCompositeLayerSelectionTransferHandler.
   *
   * @param aLayerSelectionTransferHandler The ALcyLayerSelectionTransferHandler.
   */
  public void removeLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler aLayerSelectionTransferHandler) {
    if (fLucyEnv != null) {
      ServiceRegistry lookupManager = fLucyEnv.getService(ServiceRegistry.class);
      lookupManager.removeService(aLayerSelectionTransferHandler, ALcyLayerSelectionTransferHandler.class);
    } else {
      handlerList.remove(aLayerSelectionTransferHandler);
    }
  }

  /**
   * This method returns the count of ALcyLayerSelectionTransferHandler.
   *
   * @return The count of ALcyLayerSelectionTransferHandler objects.
   */
  public int getLayerSelectionTransferHandlerCount() {
    if (fLucyEnv != null) {
      return fLucyEnv.getServices(ALcyLayerSelectionTransferHandler.class).size();
    } else {
      return handlerList.size();
    }
  }

  /**
   * Gets the <code>ALcyLayerSelectionTransferHandler</code> at the specified index.
   *
   * @param aIndex The index of the <code>ALcyLayerSelectionTransferHandler</code>.
   * @return The ALcyLayerSelectionTransferHandler.
   */
  public ALcyLayerSelectionTransferHandler getLayerSelectionTransferHandler(int aIndex) {
    if (fLucyEnv != null) {
      return fLucyEnv.getServices(ALcyLayerSelectionTransferHandler.class).get(aIndex);
    } else {
      return (ALcyLayerSelectionTransferHandler) handlerList.getValue(aIndex);
    }
  }

  /**
   * This method iterates over all <code>ALcyLayerSelectionTransferHandler</code> objects and returns the supported action.
   *
   * @param aSelection  <code>ILcdSelection</code> with all of the selected objects.
   * @param aSourceLayer <code>ILcdLayer</code> from which the selected objects come.
   * @param aSourceView  the <code>ILcdView</code> from the source layer.
   * @return the first source action other than NONE, or NONE.
   */
  @Override
  public int getSourceActions(ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
    if (fLucyEnv != null) {
      return getFirstSourceActions(fLucyEnv.getServices(ALcyLayerSelectionTransferHandler.class), aSelection, aSourceLayer, aSourceView);
    } else {
      return getFirstSourceActions(handlerList.asList(), aSelection, aSourceLayer, aSourceView);
    }
  }

  /**
   * Calls getSourceActions on the given LayerSelectionTransferHandlers
   *
   * @param aCollection  Collection of ALcyLayerSelectionTransferHandlers
   * @param aSelection   the selection of objects that are the source of transfer
   * @param aSourceLayer the source layer for the transfer
   * @param aSourceView  the source view for the transfer
   * @return the first source actions other than NONE, or NONE
   */
  private int getFirstSourceActions(Collection<ALcyLayerSelectionTransferHandler> aCollection,
                                    ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
    // Handlers are asked in collection order, so the first one that accepts decides the action.
    for (ALcyLayerSelectionTransferHandler handler : aCollection) {
      // Check if the given selection object is acceptable by the present TransferHandler
      int source_action = handler.getSourceActions(aSelection, aSourceLayer, aSourceView);
      if (source_action != NONE) {
        return source_action;
      }
    }
    return NONE;
  }

  /**
   * This method iterates over all the <code>ALcyLayerSelectionTransferHandler</code> objects and returns the first Transferable object.
   *
   * @param aSelection  <code>ILcdSelection</code> with all of the selected objects.
   * @param aSourceLayer <code>ILcdLayer</code> from which the objects come.
   * @param aSourceView  the <code>ILcdView</code> from the source layer.
   * @return the first <code>Transferable</code> object.
   */
  @Override
  public Transferable createTransferable(ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
    if (fLucyEnv != null) {
      return createFirstTransferable(fLucyEnv.getServices(ALcyLayerSelectionTransferHandler.class), aSelection, aSourceLayer, aSourceView);
    } else {
      return createFirstTransferable(handlerList.asList(), aSelection, aSourceLayer, aSourceView);
    }
  }

  /**
   * Calls createTransferable on the given LayerSelectionTransferHandlers.
   * <p>
   * This method also adds the ALcyLayerSelectionTransferHandler to the <code>handlerByTransferable</code> store.
   *
   * @param aCollection Collection of ALcyLayerSelectionTransferHandlers
   * @param aSelection  the ILcdSelection containing the selected objects that should be converted to transferable
   * @param aSourceLayer   the ILcdLayer from which the selected objects come
   * @param aSourceView    the ILcdView where the source layer will be copied from
   * @return the first Transferable or null if none is supported
   */
  private Transferable createFirstTransferable(Collection<ALcyLayerSelectionTransferHandler> aCollection,
                                               ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
    for (ALcyLayerSelectionTransferHandler handler : aCollection) {
      // Create the transferable data with the first handler that supports the selection
      int source_action = handler.getSourceActions(aSelection, aSourceLayer, aSourceView);
      // The handler that accepts getSourceActions must create the transferable, so it is asked
      // that first.
      if (source_action != NONE){
        Transferable transferable = handler.createTransferable(aSelection, aSourceLayer, aSourceView);
        // Remembered so that exportDone goes to the same handler that made the data.
        handlerByTransferable.put(transferable, handler);
        return transferable;
      }
    }
    return null;
  }

  /**
   * This method calls the <code>exportDone()</code> method of the <code>ALcyLayerSelectionTransferHandler</code>
   * that created the given transferable, or of all remembered handlers when no transferable is given.
   *
   * @param aData   <code>Transferable</code> that contains the specific data from the source layer.
   * @param aSourceLayer   <code>ILcdLayer</code> from which the domain objects come.
   * @param aSourceView    the <code>ILcdView</code> from the source layer.
   * @param aAction the action that should be performed (COPY or MOVE).
   */
  @Override
  public void exportDone(Transferable aData, ILcdLayer aSourceLayer, ILcdView aSourceView, int aAction) {
    TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable(TLcyLang.getString("Cut"));
    // With no transferable, every remembered handler is asked to clean up and the map is emptied.
    if (aData == null) {
      // No specific transferable was given. All transferables stored are processed.
      Collection<ALcyLayerSelectionTransferHandler> handlers = handlerByTransferable.values();
      for (ALcyLayerSelectionTransferHandler handler : handlers) {
        addUndoableListenerIfSource(handler, undoable.asListener());
        try {
          handler.exportDone(null, aSourceLayer, aSourceView, aAction);
        } finally {
          removeUndoableListenerIfSource(handler, undoable.asListener());
        }
      }
      handlerByTransferable.clear();
    } else {
      // The entry is removed so each transferable is cleaned up only once; a transferable this
      // composite never created gives null here and fails on the next call.
      ALcyLayerSelectionTransferHandler th = handlerByTransferable.remove(aData);
      // Undoables fired by the delegate during exportDone are gathered into one composite
      // undoable.
      addUndoableListenerIfSource(th, undoable.asListener());
      try {
        th.exportDone(aData, aSourceLayer, aSourceView, aAction);
      } finally {
        removeUndoableListenerIfSource(th, undoable.asListener());
      }
    }
    undoable.finish();
    // Fired only when the delegates produced something to undo, such as a MOVE; a COPY leaves it
    // empty and it is discarded.
    if (undoable.canUndo()) {
      fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
  }

  private void addUndoableListenerIfSource(Object aObject, ILcdUndoableListener aUndoableListener) {
    if (aObject instanceof ILcdUndoableSource) {
      ILcdUndoableSource undo_source = (ILcdUndoableSource) aObject;
      undo_source.addUndoableListener(aUndoableListener);
    }
  }

  private void removeUndoableListenerIfSource(Object aObject, ILcdUndoableListener aUndoableListener) {
    if (aObject instanceof ILcdUndoableSource) {
      ILcdUndoableSource undo_source = (ILcdUndoableSource) aObject;
      undo_source.removeUndoableListener(aUndoableListener);
    }
  }

  /**
   * This method iterates over all <code>ALcyLayerSelectionTransferHandler</code> objects.
   *
   * @param aFlavors     the allowed data <code>DataFlavors</code>
   * @param aTargetLayer <code>ILcdLayer</code> where the objects are imported to.
   * @param aTargetView  <code>ILcdView</code> of the target layer.
   * @return <code>true</code> if the data can be imported
   * or <code>false</code> otherwise.
   */
  @Override
  public boolean canImport(DataFlavor[] aFlavors, ILcdLayer aTargetLayer, ILcdView aTargetView) {
    if (fLucyEnv != null) {
      return canImportFromAny(fLucyEnv.getServices(ALcyLayerSelectionTransferHandler.class), aFlavors, aTargetLayer, aTargetView);
    } else {
      return canImportFromAny(handlerList.asList(), aFlavors, aTargetLayer, aTargetView);
    }
  }

  /**
   * Calls canImport on the given LayerSelectionTransferHandlers
   *
   * @param aCollection Collection of ALcyLayerSelectionTransferHandlers
   * @param aFlavors     the available DataFlavors
   * @param aTargetLayer the ILcdLayer to which the actual data has to be transferred
   * @param aTargetView  the ILcdView where the source layer will be transferred to
   * @return a boolean stating importability of DataFlavors in the current state
   */
  private boolean canImportFromAny(Collection<ALcyLayerSelectionTransferHandler> aCollection,
                                   DataFlavor[] aFlavors, ILcdLayer aTargetLayer, ILcdView aTargetView) {
    for (ALcyLayerSelectionTransferHandler handler : aCollection) {
      // if any of the ALcyLayerSelectionTransferHandler can import the data, import is possible
      if (handler.canImport(aFlavors, aTargetLayer, aTargetView)) {
        return true;
      }
    }
    return false;
  }

  /**
   * This method calls the <code>importData</code> method of the first <code>ALcyLayerSelectionTransferHandler</code>
   * that can import the data.
   *
   * @param aData        <code>Transferable</code> with domain objects or shapes or both.
   * @param aTargetLayer <code>ILcdLayer</code> into which the domain objects are imported.
   * @param aTargetView  the <code>ILcdView</code> of the target layer.
   * @return <code>true</code> when the import succeeds or <code>false</code> when it fails.
   */
  @Override
  public boolean importData(Transferable aData, ILcdLayer aTargetLayer, ILcdView aTargetView) {
    if (fLucyEnv != null) {
      return importDataFromAny(fLucyEnv.getServices(ALcyLayerSelectionTransferHandler.class), aData, aTargetLayer, aTargetView);
    } else {
      return importDataFromAny(handlerList.asList(), aData, aTargetLayer, aTargetView);
    }
  }

  /**
   * Calls importData on the given LayerSelectionTransferHandlers
   *
   * @param aCollection Collection of ALcyLayerSelectionTransferHandlers
   * @param aData        the Transferable containing the data to be transferred
   * @param aTargetLayer the ILcdLayer to which the actual data has to be transferred
   * @param aTargetView  the ILcdView where the source layer will be transferred to
   * @return a boolean stating if the import was successful.
   */
  private boolean importDataFromAny(Collection<ALcyLayerSelectionTransferHandler> aCollection, Transferable aData, ILcdLayer aTargetLayer, ILcdView aTargetView) {
    for (ALcyLayerSelectionTransferHandler handler : aCollection) {
      // The first handler able to accept the flavors is used, even if its importData then fails.
      if (handler.canImport(aData.getTransferDataFlavors(), aTargetLayer, aTargetView)) {
        boolean success = false;
        try {
          addUndoableListenerIfSource(handler, undoableListener);
          // Log messages of the delegate go to this composite's listeners for the duration of the
          // import only.
          handler.addLogListener(getLogListener());
          success = handler.importData(aData, aTargetLayer, aTargetView);
        } finally {
          // Listeners are removed in finally so a failing import does not leave the delegate
          // holding them.
          removeUndoableListenerIfSource(handler, undoableListener);
          handler.removeLogListener(getLogListener());
        }
        // Only the first handler that can import the data is used.
        return success;
      }
    }
    // Reached only when no handler accepts the flavors, including when there are no handlers.
    getLogListener().fail("Could not copy to target layer.");
    return false;
  }

  private class UndoForwarder implements ILcdUndoableListener {

    @Override
    public void undoableHappened(TLcdUndoableEvent aEvent) {
      TLcyCompositeLayerSelectionTransferHandler.this.fireUndoableHappened(aEvent.getUndoable());
    }
  }
}
