package com.luciad.lucy.datatransfer;

import com.luciad.internal.lucy.datatransfer.LayerSubsetDataFlavors;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.datatransfer.DataFlavor;

/**
 * This class can keep track of multiple <code>ALcyLayerSelectionTransferHandler</code>s
 * and uses them to export a <code>List</code> of Objects for a certain subselection of layers,
 * and to import different kind of Objects into a selection of layers.
 * <p/>
 *
 * To enable all existing <code>ALcyLayerSelectionTransferHandler</code> implementations for the data transfer use:
 * <code>new TLcyDataTransferManager(aLucyEnv);</code>
 * <p/>
 *
 * To enable only specific <code>ALcyLayerSelectionTransferHandler</code> implementations
 * for the data transfer use: <code>new TLcyDataTransferManager();</code>
 * and add your own <code>ALcyLayerSelectionTransferHandler</code> implementations to this
 * <code>TLcyDataTransferManager</code> with the method
 * {@link #addLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler)}.
 *
 * @see ALcyLayerSelectionTransferHandler
 */
public class TLcyDataTransferManager {

  /**
   * <code>DataFlavor</code> that describes a transfer of a <code>java.util.List</code> of <code>Objects</code>
   */
  public static final DataFlavor TRANSFERABLES_LIST;

  static {
    // The flavor is built once when the class loads, so every transfer that compares against
    // TRANSFERABLES_LIST sees the same instance.
    TRANSFERABLES_LIST = createTransferablesFlavor();
  }

  private static DataFlavor createTransferablesFlavor() {
    try {
      // The JVM-local MIME type means the List is passed by reference inside this virtual machine
      // and is not serialized, so it cannot leave the running application.
      return new LayerSubsetDataFlavors.ObjectRefDataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List");
    } catch (ClassNotFoundException e) {
      // A missing java.util.List class cannot be recovered from here, so the failure is reported
      // as a class initialization error rather than leaving TRANSFERABLES_LIST null.
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Every handler operation of this manager delegates to this single composite, which is also
   * handed out as is by getCompositeLayerSelectionTransferHandler.
   */
  private TLcyCompositeLayerSelectionTransferHandler compositeHandler;

  /**
   * Constructs a <code>TLcyDataTransferManager</code> which enables all existing
   * <code>ALcyLayerSelectionTransferHandler</code> implementations for the data transfer.
   *
   * @param aLucyEnv The Lucy environment
   */
  public TLcyDataTransferManager(ILcyLucyEnv aLucyEnv) {
    // Whether handlers are registered up front depends on the composite's handling of aLucyEnv;
    // the no-argument constructor relies on passing null here.
    compositeHandler = new TLcyCompositeLayerSelectionTransferHandler(aLucyEnv);
  }

  /**
   * Constructs a <code>TLcyDataTransferManager</code> which does not enable any
   * <code>ALcyLayerSelectionTransferHandler</code> implementations for the data transfer. But this
   * <code>ALcyLayerSelectionTransferHandler</code> can be added with the method
   * {@link #addLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler)}.
   *
   */
  public TLcyDataTransferManager() {
    // Passing a null environment is what makes this manager start without handlers.
    this(null);
  }

  /**
   * Adds an <code>ALcyLayerSelectionTransferHandler</code> to the <code>TLcyDataTransferManager</code>.
   *
   * @param aLayerSelectionTransferHandler The new <code>ALcyLayerSelectionTransferHandler</code> that can handle the data
   *                                       transfer.
   */
  public void addLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler aLayerSelectionTransferHandler) {
    compositeHandler.addLayerSelectionTransferHandler(aLayerSelectionTransferHandler);
  }

  /**
   * Returns the amount of <code>ALcyLayerSelectionTransferHandler</code> implementations that are contained
   * in this <code>TLcyDataTransferManager</code>.
   *
   * @return the amount of <code>ALcyLayerSelectionTransferHandler</code> implementations
   */
  public int getLayerSelectionTransferHandlerCount() {
    return compositeHandler.getLayerSelectionTransferHandlerCount();
  }

  /**
   * Return the <code>ALcyLayerSelectionTransferHandler</code> at the specified index.
   *
   * @param aIndex index of the <code>ALcyLayerSelectionTransferHandler</code> in the <code>TLcyDataTransferManager</code>.
   * @return The <code>ALcyLayerSelectionTransferHandler</code> at the specified index.
   */
  public ALcyLayerSelectionTransferHandler getLayerSelectionTransferHandler(int aIndex) {
    return compositeHandler.getLayerSelectionTransferHandler(aIndex);
  }

  /**
   * Removes an <code>ALcyLayerSelectionTransferHandler</code> from the <code>TLcyDataTransferManager</code>.
   *
   * @param aLayerSelectionTransferHandler The <code>ALcyLayerSelectionTransferHandler</code> that is removed.
   */
  public void removeLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler aLayerSelectionTransferHandler) {
    compositeHandler.removeLayerSelectionTransferHandler(aLayerSelectionTransferHandler);
  }

  /**
   * Returns the <code>TLcyCompositeLayerSelectionTransferHandler</code>.
   *
   * @return The <code>TLcyCompositeLayerSelectionTransferHandler</code>
   */
  public TLcyCompositeLayerSelectionTransferHandler getCompositeLayerSelectionTransferHandler() {
    // The live composite is returned, so changes made through it also change this manager.
    return compositeHandler;
  }

}
