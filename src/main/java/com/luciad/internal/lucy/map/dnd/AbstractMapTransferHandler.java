package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * TransferHandler for ILcyMapComponent. Inheritors are linked to a lucy-env and a ILcyGenericMapComponent
 * instance.
 * <p/>
 * Inheritors are supposed to : <ul><li>provide a Transferable instance ({@link #createTransferable(javax.swing.JComponent)}), </li>
 * <li>provide a List of supported DataFlavors ({@link #getSupportedFlavors()})
 * and provide specific implementations of the import methods ({@link #canImportAdditional(javax.swing.JComponent,
 * java.awt.datatransfer.DataFlavor[])} and {@link #importAdditional(javax.swing.JComponent,
 * java.awt.datatransfer.Transferable)}).</li></ul>
 */
public abstract class AbstractMapTransferHandler<S extends ILcdView, T extends ILcdLayer> extends TransferHandler implements ILcdUndoableSource {
  /**
   * The text/uri-list flavor is held statically and rebuilt by every constructor. If building it
   * fails it stays null, and every use below checks for null first.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractMapTransferHandler.class.getName());

  private ILcyLucyEnv fLucyEnv;
  private ILcyGenericMapComponent<S, T> mapComponent;
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  private static DataFlavor uriListFlavor = null;

  /**
   * Creates a new tranferable according to a selection.
   * @param aComp the provider of the selection
   * @return a new Transferable based on the state of the selection (or null if state is inappropriate)
   */
  @Override
  protected abstract Transferable createTransferable(JComponent aComp);

  /**
   * @return a list of DataFlavors supported for import
   */
  protected abstract List<DataFlavor> getSupportedFlavors();

  /**
   * @param aComp component to import to
   * @param aFlavors DataFlavors provided by the Tranferable
   * @return true if import is supported based on the DataFlavors of the Transferable
   */
  protected abstract boolean canImportAdditional(JComponent aComp, DataFlavor[] aFlavors);

  /**
   * Imports data
   * @param aComp component to import to
   * @param aTransferable data provider to import from
   * @return true if import was successful
   */
  protected abstract boolean importAdditional(JComponent aComp, Transferable aTransferable);

  /**
   * @param aComp
   * @param aTransferable
   * @return import result for data rejected by canImport
   */
  protected abstract boolean handleUnsupportedImport(JComponent aComp, Transferable aTransferable);

  /**
   * @param aComp
   * @param aTransferable
   * @return fallback import for data that was not supported
   */
  protected abstract boolean handleFallbackImport(JComponent aComp, Transferable aTransferable);

  protected AbstractMapTransferHandler(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aMapComponent) {
    try {
      uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
    } catch (ClassNotFoundException ignore) {
      sLogger.error("Class java.lang.String not found.  Will not support text/uri-list data flavor");
    }

    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
  }

  //ILcdUndoableSource
  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  /**
   * Only COPY is offered as a source action, so a drag from the map never asks the source to
   * remove anything.
   */
  @Override
  public int getSourceActions(JComponent c) {
    return COPY;
  }

  //getters
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public TLcdUndoSupport getUndoSupport() {
    return undoSupport;
  }

  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  @Override
  public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {

    // Side effect: canImport also runs during drag-over and again from importData, and each call
    // asks the map component for focus.
    getMapComponent().getComponent().requestFocusInWindow();
    List<DataFlavor> supportedDataFlavors = getSupportedFlavors();

    /* Check for file list, uri list or supported flavors */
    for (DataFlavor transferFlavor : transferFlavors) {
      // && binds tighter than ||, so a null uriListFlavor just skips that test. Any single
      // matching flavor is enough to accept the drop.
      if (DataFlavor.javaFileListFlavor.equals(transferFlavor) ||
          uriListFlavor != null && uriListFlavor.equals(transferFlavor) ||
          supportedDataFlavors.contains(transferFlavor)) {
        return true;
      }
    }
    // Subclasses are asked only when no built-in or supported flavor matched.
    return canImportAdditional(comp, transferFlavors);
  }

  /**
   * We import drag n drop files
   *
   * @param comp          a component containing the target drop location
   * @param aTransferable the {@code Transferable} to import
   * @return true if the data was inserted into the component, false otherwise
   */
  @Override
  public boolean importData(JComponent comp, Transferable aTransferable) {

    // Rejected data is handed to the subclass instead of simply returning false.
    if (!canImport(comp, aTransferable.getTransferDataFlavors())) {
      return handleUnsupportedImport(comp, aTransferable);
    }

    try {
      // A file list takes priority over a URI list, and only the first matching branch runs. Files
      // are passed on as absolute paths.
      if (aTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        List<File> file_list = (List<File>) aTransferable.getTransferData(DataFlavor.javaFileListFlavor);

        // This loop only logs. The paths are collected in the next loop.
        int c = file_list.size();
        for (int i = 0; i < c; i++) {
          File item = file_list.get(i);
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("drop: JavaFileListDataFlavor: data[" + item + "]");
          }
        }
        String[] files = new String[file_list.size()];
        for (int i = 0; i < files.length; i++) {
          files[i] = file_list.get(i).getAbsolutePath();
        }
        MapComponentTransferHandler.loadDataSources(getLucyEnv(), files, getMapComponent(), null);
        return true;
      }

      if (uriListFlavor != null && aTransferable.isDataFlavorSupported(uriListFlavor)) {
        String uri_list = (String) aTransferable.getTransferData(uriListFlavor);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("drop: text/uri-list: " + uri_list);
        }
        String[] files = MapComponentTransferHandler.splitUriList(uri_list);
        MapComponentTransferHandler.loadDataSources(getLucyEnv(), files, getMapComponent(), null);
        return true;
      }

      // A drop accepted through getSupportedFlavors can still fail this check. It then falls
      // through to handleFallbackImport.
      if (canImportAdditional(comp, aTransferable.getTransferDataFlavors())) {
        return importAdditional(comp, aTransferable);
      }

    } catch (IOException e) {
      sLogger.debug("IOException while importing data", e);
      return false;
    } catch (UnsupportedFlavorException e) {
      sLogger.debug("UnsupportedFlavorException while importing data", e);
      return false;
    }

    return handleFallbackImport(comp, aTransferable);

  }

}
