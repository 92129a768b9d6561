/*
 * Wraps a single CompositeTransferHandler and forwards handler registration, counting and lookup
 * to it. When built with a Lucy environment, the handlers live in that environment's registry. The
 * class also defines LOCAL_LIST_FLAVOR, a JVM-local flavor for a java.util.List of transferables,
 * which SelectionTransferHandler unpacks recursively.
 */
package com.luciad.lucy.transfer;

import com.luciad.internal.lucy.flavors.LayerSubsetDataFlavor;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.datatransfer.DataFlavor;

public class TransferHandlerRegistry {

  public static final DataFlavor LOCAL_LIST_FLAVOR = createLocalListFlavor();

  private static DataFlavor createLocalListFlavor() {
    try {
      return new LayerSubsetDataFlavor("application/x-java-jvm-local-objectref;class=java.util.List");
    } catch (ClassNotFoundException e) {
      // Wrapping the checked exception makes a failure here abort class initialization.
      throw new ExceptionInInitializerError(e);
    }
  }

  private CompositeTransferHandler handlers;

  public TransferHandlerRegistry() {
    this(null);
  }

  public TransferHandlerRegistry(ILcyLucyEnv aEnv) {
    handlers = new CompositeTransferHandler(aEnv);
  }

  public void addHandler(UndoableTransferHandler aHandler) {
    // Uses the composite's default priority.
    handlers.addHandler(aHandler);
  }

  public int getHandlerCount() {
    return handlers.getHandlerCount();
  }

  public UndoableTransferHandler getHandler(int aIndex) {
    return handlers.getHandler(aIndex);
  }

  public void removeHandler(UndoableTransferHandler aHandler) {
    handlers.removeHandler(aHandler);
  }

  public CompositeTransferHandler getHandlers() {
    return handlers;
  }
}
