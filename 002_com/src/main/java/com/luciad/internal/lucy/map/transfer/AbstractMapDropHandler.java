package com.luciad.internal.lucy.map.transfer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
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
 * A transfer handler that imports dropped file lists and URI lists into a
 * map component, and delegates other data to subclasses.
 */
public abstract class AbstractMapDropHandler<S extends ILcdView, T extends ILcdLayer>
    extends TransferHandler
    implements com.luciad.gui.UndoableSource {

  private static Logger sLogger = LoggerFactory.getLogger(AbstractMapDropHandler.class.getName());

  // Data members

  private ILcyLucyEnv fLucyEnv;

  private ILcyGenericMapComponent<S, T> mapComponent;

  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Creates a drop handler associated with the specified <code>ILcyGenericMapComponent</code>.
   */
  protected AbstractMapDropHandler(ILcyLucyEnv aLucyEnv,
                                   ILcyGenericMapComponent<S, T> aComponent) {

    // uriListFlavor is static but reassigned by every constructor. If creation fails it stays null
    // and URI lists are neither accepted nor imported.
    try {
      uriListFlavor = new DataFlavor(
          "text/uri-list;class=java.lang.String");
    } catch (ClassNotFoundException e) {
      sLogger.error(
          "Class java.lang.String not found.  Will not support text/uri-list data flavor");
    }
    fLucyEnv = aLucyEnv;
    mapComponent = aComponent;
  }

  // UndoableSource implementation
  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  /**
   * As a drag source this handler offers copy only.
   */
  @Override
  public int getSourceActions(JComponent c) {
    return TransferHandler.COPY;
  }

  /**
   * @return additional flavors accepted by
   *         {@link #canImport(javax.swing.JComponent,java.awt.datatransfer.DataFlavor[]) canImport}
   */
  protected abstract List<DataFlavor> getAcceptedFlavors();

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public TLcdUndoSupport getUndoSupport() {
    return undoSupport;
  }

  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  private static DataFlavor uriListFlavor = null;

  @Override
  protected abstract Transferable createTransferable(
      JComponent aComponent);

  /**
   * Accepts drops that offer a file list, a URI list or one of the
   * {@link #getAcceptedFlavors() accepted flavors}; otherwise asks
   * {@link #canImportFlavors(JComponent, DataFlavor[])}.
   */
  @Override
  public boolean canImport(JComponent aComponent,
                           DataFlavor[] aFlavorList) {

    // request focus for the map component
    getMapComponent().getComponent().requestFocusInWindow();

    // getAcceptedFlavors must not return null. File lists, then URI lists, then the accepted
    // flavors are checked, and only if none match is the subclass asked.
    List listFlavor = getAcceptedFlavors();
    for (DataFlavor flavor : aFlavorList) {
      if (DataFlavor.javaFileListFlavor.equals(flavor)
          || ((uriListFlavor != null) && uriListFlavor.equals(flavor))
          || listFlavor.contains(flavor)) {
        return true;
      }
    }
    return canImportFlavors(aComponent, aFlavorList);
  }

  /**
   * @return True iff the component can handle the datatransfer itself.
   */
  protected abstract boolean canImportFlavors(
      JComponent aComponent,
      DataFlavor[] aFlavorList);

  /**
   * Imports dropped files or URIs into the map component; other data is
   * passed to the subclass hooks.
   */
  @Override
  public boolean importData(JComponent aComponent,
                            Transferable aTransferable) {
    // data that cannot be imported goes to the fallback
    if (!canImport(aComponent, aTransferable.getTransferDataFlavors())) {
      // canImport also requests focus for the map component, so this call has that side effect
      // too.
      return importFallback(aComponent, aTransferable);
    }

    try {
      // When both are offered, the file list wins over the URI list.
      if (aTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        List data =
            (List) aTransferable.getTransferData(
                DataFlavor.javaFileListFlavor);
        // just for debug
        File file;
        // This loop only logs at debug level.
        int size = data.size();
        for (int i = 0; i < size; i++) {
          file = (File) data.get(i);
          if (sLogger.isDebugEnabled()) {
            sLogger.debug(
                "drop: JavaFileListDataFlavor: data["
                + file + "]");
          }
        }
        // Absolute paths are passed on; an empty list still reaches executeImport as an empty
        // array.
        String[] fileNames = new String[data.size()];
        for (int i = 0; i < fileNames.length; i++) {
          fileNames[i] =
              ((File) data.get(i)).getAbsolutePath();
        }
        // A file list or URI list import reports true regardless of how executeImport went; only
        // the exceptions caught below yield false.
        LucyTransferHandler.executeImport(getLucyEnv(),
                                       fileNames,
                                       getMapComponent(),
                                       null);
      } else if (uriListFlavor != null
                 && aTransferable.isDataFlavorSupported(uriListFlavor)) {
        String data =
            (String) aTransferable.getTransferData(uriListFlavor);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug(
              "drop: text/uri-list: "
              + data);
        }

        String[] fileNames = LucyTransferHandler.splitUriList(data);
        LucyTransferHandler.executeImport(getLucyEnv(),
                                       fileNames,
                                       getMapComponent(),
                                       null);
      } else if (canImportFlavors(aComponent,
                                  aTransferable.getTransferDataFlavors())) {
        return importCustom(aComponent, aTransferable);
      } else {
        return importDefault(aComponent, aTransferable);
      }
    } catch (IOException io) {
      // Both failures are logged at debug level only and reported as an unsuccessful drop.
      sLogger.debug("IOException while importing data", io);
      return false;
    } catch (UnsupportedFlavorException io) {
      sLogger.debug(
          "UnsupportedFlavorException while importing data",
          io);
      return false;
    }
    return true;
  }

  protected abstract boolean importCustom(JComponent aComponent,
                                          Transferable aTransferable);

  /**
   * Called by {@link #importData(JComponent,java.awt.datatransfer.Transferable)}
   * when {@link #canImport(JComponent, DataFlavor[])} rejects the transferable.
   */
  protected abstract boolean importFallback(JComponent aComponent,
                                            Transferable aTransferable);

  /**
   * Called by {@link #importData(JComponent,java.awt.datatransfer.Transferable)}
   * when no other importer handled the transferable.
   *
   * @return true if the transferable was handled, false otherwise.
   */
  protected abstract boolean importDefault(JComponent aComponent,
                                           Transferable aTransferable);
}
