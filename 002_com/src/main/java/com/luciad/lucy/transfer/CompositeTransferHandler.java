/*
 * Presents several UndoableTransferHandlers as one. The handlers come from the Lucy environment's
 * services when one was given, otherwise from a local PriorityList. Each operation walks the
 * handlers in the order that source returns them and uses the first one that accepts.
 * createTransferable records which handler produced each transferable, so that exportDone can
 * route back to that handler. Undoables raised by the chosen handler are re-fired from this
 * handler: during import one by one through an UndoForwarder, and during export grouped into a
 * single compound undoable.
 */
package com.luciad.lucy.transfer;

import com.luciad.gui.CompoundUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.internal.lucy.util.PriorityList;
import com.luciad.internal.lucy.util.ExtensionRegistry;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TreeNodeModelFactory;
import com.luciad.view.ViewPoint;
import com.luciad.view.ILcdLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A composite transfer handler that delegates to the first suitable one of its
 * {@link UndoableTransferHandler}s.
 */
public class CompositeTransferHandler extends UndoableTransferHandler {

  // -- instance fields --------------------------------------------------------------------------

  private final Map<Transferable, UndoableTransferHandler> transferOwners = new WeakHashMap<>();
  /**
   * One shared instance, so the exact listener attached in importInto is the one detached again.
   */
  private final ILcdUndoableListener undoForwarder = new UndoForwarder(this);
  /**
   * Used only when services is null; otherwise it stays empty.
   */
  private final PriorityList handlers = new PriorityList();
  /**
   * When non-null, every registration and lookup goes through this environment's registry and
   * services.
   */
  private final ILcyLucyEnv services;

  // -- constructor ------------------------------------------------------------------------------

  /**
   * Create a transfer handler without a ILcyLucyEnv environment.
   */
  public CompositeTransferHandler() {
    // A null environment selects the local priority list for all handler storage.
    this(null);
  }

  /**
   * Create a transfer handler with a ILcyLucyEnv environment.
   *
   * @param aServices The ILcyLucyEnv environment.
   */
  public CompositeTransferHandler(ILcyLucyEnv aServices) {
    services = aServices;
  }

  // -- methods ----------------------------------------------------------------------------------

  public void addHandler(UndoableTransferHandler aHandler) {
    // Handlers added without a priority get 10000.
    addHandler(aHandler, 10000);
  }

  public void addHandler(UndoableTransferHandler aHandler, int aPriority) {
    if (services != null) {
      // Registering under UndoableTransferHandler.class is what makes the handler appear in the
      // getServices lists used below.
      services.getRegistry(ExtensionRegistry.class).register(aHandler, UndoableTransferHandler.class, aPriority);
    } else {
      handlers.add(aPriority, aHandler);
    }
  }

  public void removeHandler(UndoableTransferHandler aHandler) {
    if (services != null) {
      services.getRegistry(ExtensionRegistry.class).unregister(aHandler, UndoableTransferHandler.class);
    } else {
      handlers.remove(aHandler);
    }
  }

  public int getHandlerCount() {
    if (services != null) {
      return services.getServices(UndoableTransferHandler.class).size();
    } else {
      return handlers.size();
    }
  }

  public UndoableTransferHandler getHandler(int aIndex) {
    if (services != null) {
      // The index refers to the order of the environment's service list, which is the same order
      // the transfer operations iterate.
      return (UndoableTransferHandler) services.getServices(UndoableTransferHandler.class).get(aIndex);
    } else {
      return (UndoableTransferHandler) handlers.get(aIndex);
    }
  }

  // -- implementation of TransferHandler --------------------------------------------------------

  @Override
  public int sourceActions(TreeNodeModelFactory aSelection, ILcdLayer aLayer, ViewPoint aPoint) {
    if (services != null) {
      return firstSourceAction(services.getServices(UndoableTransferHandler.class), aSelection, aLayer, aPoint);
    } else {
      return firstSourceAction(handlers.getValues(), aSelection, aLayer, aPoint);
    }
  }

  /**
   * Returns the first action other than ACTION_NONE. An empty collection yields ACTION_NONE.
   */
  private int firstSourceAction(Collection<UndoableTransferHandler> aHandlers, TreeNodeModelFactory aSelection, ILcdLayer aLayer, ViewPoint aPoint) {
    for (UndoableTransferHandler handler : aHandlers) {
      int result = handler.sourceActions(aSelection, aLayer, aPoint);
      if (result != ACTION_NONE) {
        return result;
      }
    }
    return ACTION_NONE;
  }

  @Override
  public Transferable createTransferable(TreeNodeModelFactory aSelection, ILcdLayer aLayer, ViewPoint aPoint) {
    if (services != null) {
      return createFirstTransferable(services.getServices(UndoableTransferHandler.class), aSelection, aLayer, aPoint);
    } else {
      return createFirstTransferable(handlers.getValues(), aSelection, aLayer, aPoint);
    }
  }

  private Transferable createFirstTransferable(Collection<UndoableTransferHandler> aHandlers,
                                               TreeNodeModelFactory aSelection, ILcdLayer aLayer, ViewPoint aPoint){
    for (UndoableTransferHandler handler :aHandlers) {
      // Uses the same acceptance test as sourceActions, so the handler asked to create the
      // transferable is the first one that reports an action.
      int result = handler.sourceActions(aSelection, aLayer, aPoint);
      if (result != ACTION_NONE) {
        Transferable transferable = handler.createTransferable(aSelection, aLayer, aPoint);
        // The WeakHashMap holds the transferable weakly, so an entry vanishes once the
        // transferable is no longer referenced, even without exportDone.
        transferOwners.put(transferable, handler);
        return transferable;
      }
    }
    // Null means no handler offered an action for this selection.
    return null;
  }

  @Override
  public void exportDone(Transferable aData, ILcdLayer aLayer, ViewPoint aPoint, int aAction) {
    String message = Language.getString("Cut");
    CompoundUndoable undoContainer = CommandFactory.createCompoundUndoable(message);
    // With no data, every recorded owner is told the export ended and the map is cleared. A
    // handler that owns several transferables appears once per entry and is called once per entry.
    if (aData == null) {
      // make sure the undo listener is removed before the next handler takes over
      for (UndoableTransferHandler handler : transferOwners.values()) {
        attachUndoListener(handler, undoContainer.asUndoableListener());
        try {
          handler.exportDone(null, aLayer, aPoint, aAction);
        } finally {
          detachUndoListener(handler, undoContainer.asUndoableListener());
        }
      }
      transferOwners.clear();
    } else {
      // Removing the entry ends the routing for this transferable, so a second exportDone for the
      // same data finds no owner.
      UndoableTransferHandler owner = transferOwners.remove(aData);
      attachUndoListener(owner, undoContainer.asUndoableListener());
      try {
        owner.exportDone(aData, aLayer, aPoint, aAction);
      } finally {
        detachUndoListener(owner, undoContainer.asUndoableListener());
      }
    }
    // Undoables from the export are grouped into one "Cut"; an empty group is discarded, not
    // fired.
    undoContainer.finish();
    if (undoContainer.canUndo()) {
      fireUndoableHappened(undoContainer);
    } else {
      undoContainer.die();
    }
  }

  private void attachUndoListener(Object aObject, ILcdUndoableListener aUndoListener) {
    // A null argument fails the instanceof test and is ignored.
    if (aObject instanceof UndoableSource undoableComponent) {
      undoableComponent.addUndoableListener(aUndoListener);
    }
  }

  private void detachUndoListener(Object aObject, ILcdUndoableListener aUndoListener) {
    if (aObject instanceof UndoableSource undoableComponent) {
      undoableComponent.removeUndoableListener(aUndoListener);
    }
  }

  @Override
  public boolean canImport(DataFlavor[] aDataFlavors, ILcdLayer aLayer, ViewPoint aPoint) {
    if (services != null) {
      return canImportFrom(services.getServices(UndoableTransferHandler.class), aDataFlavors, aLayer, aPoint);
    } else {
      return canImportFrom(handlers.getValues(), aDataFlavors, aLayer, aPoint);
    }
  }

  /**
   * Answers true as soon as any handler accepts; an empty collection gives false.
   */
  private boolean canImportFrom(Collection<UndoableTransferHandler> aHandlers,DataFlavor[] aDataFlavors, ILcdLayer aLayer, ViewPoint aPoint) {
    for (UndoableTransferHandler handler : aHandlers) {
      if (handler.canImport(aDataFlavors, aLayer, aPoint)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean importData(Transferable aTrans, ILcdLayer aLayer, ViewPoint aPoint) {
    if (services != null) {
      return importInto(services.getServices(UndoableTransferHandler.class), aTrans, aLayer, aPoint);
    } else {
      return importInto(handlers.getValues(), aTrans, aLayer, aPoint);
    }

  }

  private boolean importInto(Collection<UndoableTransferHandler> aHandlers, Transferable aTrans, ILcdLayer aLayer, ViewPoint aPoint){
    for (UndoableTransferHandler handler : aHandlers) {
      // Only the first handler that accepts the offered flavors is tried. If its importData
      // returns false, no later handler gets a turn.
      if (handler.canImport(aTrans.getTransferDataFlavors(), aLayer, aPoint)) {
        try {
          // While the delegate imports, its undoables and log messages surface through this
          // composite. The finally block detaches both even if importData throws.
          attachUndoListener(handler, undoForwarder);
          handler.addLogListener(getLog());
          return handler.importData(aTrans, aLayer, aPoint);
        } finally {
          detachUndoListener(handler, undoForwarder);
          handler.removeLogListener(getLog());
        }
      }
    }
    // Reached only when no handler accepted the transferable's flavors.
    getLog().fail("Could not copy to target layer.");
    return false;
  }
}
