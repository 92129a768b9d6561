/*
 * Base Swing transfer handler bound to one map component, handling copy and cut of layer
 * selections and import of dropped or pasted data. On export it builds one transferable per layer
 * with a selection through the environment's data transfer handlers and remembers which layer each
 * came from. On exportDone it gathers the handlers' undoables into one undoable group. On import
 * it tries, in order, a text/uri-list, a Java file list, the subclass's object-reference flavors,
 * the subclass's own check, and finally plain text lines that look like URIs. URIs and files are
 * imported in the background through ImportTask. createTransferable, getSourceActions, canImport
 * and importData first check that the Swing component is the map component or one of its panels.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.gui.UndoableGroup;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.map.MapImportListener;
import com.luciad.internal.lucy.map.layers.LayerUtil;
import com.luciad.internal.lucy.undo.UndoableGroups;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.util.ThrowableUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.transfer.TransferFlavors;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * This transfer handler is created with a specific {@link ILcyGenericMapComponent ILcyGenericMapComponent}.
 * Data is imported to this specific {@code ILcyGenericMapComponent}.
 */
public abstract class LucyTransferHandler<S extends ILcdView, T extends ILcdLayer> extends TransferHandler implements com.luciad.gui.UndoableSource {

  private static final Logger logger = LoggerFactory.getLogger(LucyTransferHandler.class.getName());

  /**
   * Placeholder added for a selected layer that yields no transferable, so the list keeps one
   * entry per selected layer. exportDone recognises it by identity and skips it.
   */
  private static final Transferable emptyTransferable = new EmptyTransferable();
  private static final DataFlavor plainTextFlavor = DataFlavor.getTextPlainUnicodeFlavor();

  /**
   * Stays null when the flavor cannot be built. Every use checks for null first, so text/uri-list
   * support is then simply off.
   */
  private static DataFlavor uriListFlavor = null;

  static {
    try {
      uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
    }
    catch (ClassNotFoundException e) {
      logger.error("Class java.lang.String not found.  Will not support text/uri-list data flavor");
    }
  }

  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final ILcyLucyEnv lucyEnv;
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  /**
   * Links each created transferable to the layer it came from, for use in exportDone. Weak keys
   * let an entry go once nothing else holds its transferable.
   */
  private final Map<Transferable, ILcdLayer> selectionByTransferable = new WeakHashMap<Transferable, ILcdLayer>();

  public LucyTransferHandler(ILcyGenericMapComponent<S, T> aMapComponent, ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
    this.mapComponent = aMapComponent;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  /**
   * Returns the map component of this transfer handler.
   */
  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }


  /**
   * Get the {@link ILcyLucyEnv} of this handler.
   *
   * @return the ILcyLucyEnv
   */
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  protected TLcdUndoSupport getUndoSupport() {
    return undoSupport;
  }

  /**
   * Create a {@link Transferable} that represents the given components its data.
   *
   * @return a Transferable holding one Transferable for each layer that has a selection.
   */
  @Override
  protected Transferable createTransferable(JComponent aComponent) {
    checkComponent(aComponent);
    ILcdView view = mapComponent.getMainView();
    List<Transferable> array = new ArrayList<Transferable>();
    // Layers are visited in the order LayerUtil.enumerateLayers gives. Layers without a selection
    // add nothing.
    Enumeration layers = LayerUtil.enumerateLayers(view);
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (layer.getSelectionCount() > 0) {
        Transferable transferable = createTransferableFor(layer, view);
        if (transferable != null) {
          array.add(transferable);
        } else {
          array.add(emptyTransferable);
        }
      }
    }
    return new TransferableList(array);
  }

  protected Transferable createTransferableFor(ILcdLayer aLayer, ILcdView view) {
    // The layer serves as both arguments. The result is recorded so exportDone can hand the same
    // layer back to the handlers.
    Transferable result = lucyEnv.getDataTransferManager().getHandlers().createTransferable(aLayer, aLayer, view);
    selectionByTransferable.put(result, aLayer);
    return result;
  }

  @Override
  public int getSourceActions(final JComponent aComponent) {
    checkComponent(aComponent);
    // A result of -1 means no layer has a selection; NONE is returned in that case.
    int result = -1;
    ILcdView view = mapComponent.getMainView();
    Enumeration en = LayerUtil.enumerateLayers(view);
    while (en.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) en.nextElement();
      if (layer.getSelectionCount() != 0) {
        int newAres = getActionsFor(layer, mapComponent.getMainView());
        if (result == -1) {
          result = newAres;
        }
        // Actions are intersected bitwise across selected layers. With COPY_OR_MOVE (3) on one
        // layer and COPY (1) on another, 3 & 1 gives COPY, so only actions every selected layer
        // allows remain.
        result = result & newAres;
      }
    }
    return result == -1 ? NONE : result;
  }

  /**
   * Returns all available source actions for the given aLayer.
   */
  protected int getActionsFor(ILcdLayer aLayer, ILcdView view) {
    return lucyEnv.getDataTransferManager().getHandlers().sourceActions(aLayer, aLayer, view);
  }

  /**
   * Lets the transfer handlers finish the export of each transferred selection,
   * grouping the resulting undoables into one.
   */
  @Override
  protected void exportDone(JComponent aComponent, Transferable aData, int aAction) {
    try {
      com.luciad.lucy.transfer.UndoableTransferHandler transferHandler = lucyEnv.getDataTransferManager().getHandlers();
      if (aData != null) {
        // The data is expected to carry the list of per-layer transferables under
        // LOCAL_LIST_FLAVOR. A failure to read it surfaces as a RuntimeException.
        List<Transferable> transferables = (List<Transferable>) aData.getTransferData(TransferFlavors.LOCAL_LIST_FLAVOR);
        UndoableGroup cmd = UndoableGroups.createEmptyGroup(Language.getString("Cut"));
        // The group listens to the handlers only while the exports run. Removal in finally keeps
        // later handler undoables out of this group even if an export throws.
        addUndoableTo(transferHandler, cmd.getUndoableListener());
        try {
          for (Transferable t : transferables) {
            // Placeholders are skipped by identity, since no layer is recorded for them.
            if (t != emptyTransferable) {
              transferHandler.exportDone(t, selectionByTransferable.get(t), mapComponent.getMainView(), aAction);
            }
          }
        }
        finally {
          removeUndoableFrom(transferHandler, cmd.getUndoableListener());
        }
        cmd.finish();
        // Only a group that recorded something undoable is fired to listeners. An empty one is
        // discarded with die.
        if (cmd.canUndo()) {
          undoSupport.fireUndoableHappened(cmd);
        } else {
          cmd.die();
        }
      }
      else {
        // With no data the handlers are still told the export ended, with a null transferable and
        // selection.
        transferHandler.exportDone(null, null, mapComponent.getMainView(), aAction);
      }
    }
    catch (UnsupportedFlavorException e) {
      throw new RuntimeException(e);
    }
    catch (IOException e) {
      throw new RuntimeException(e); //NOSONAR
    }
  }

  private void addUndoableTo(Object aObject, ILcdUndoableListener aUndoableListener) {
    if (aObject instanceof com.luciad.gui.UndoableSource) {
      ((com.luciad.gui.UndoableSource) aObject).addUndoableListener(aUndoableListener);
    }
  }

  private void removeUndoableFrom(Object aObject, ILcdUndoableListener aUndoableListener) {
    if (aObject instanceof com.luciad.gui.UndoableSource) {
      ((com.luciad.gui.UndoableSource) aObject).removeUndoableListener(aUndoableListener);
    }
  }

  protected abstract List<DataFlavor> getFlavorList();

  @Override
  public boolean canImport(JComponent aComponent, final DataFlavor[] aFlavors) {
    checkComponent(aComponent);
    // Asks the map's Swing component for window focus as a side effect of every check.
    getMapComponent().getComponent().requestFocusInWindow();
    List importFlavors = getFlavorList();
    for (DataFlavor aFlavor : aFlavors) {
      // Any single accepted flavor suffices. canImportFlavors gets the whole array on each pass,
      // and an empty array returns false without calling it.
      if (DataFlavor.javaFileListFlavor.equals(aFlavor) ||
          plainTextFlavor.equals(aFlavor) ||
          (uriListFlavor != null && uriListFlavor.equals(aFlavor)) ||
          importFlavors.contains(aFlavor) ||
          canImportFlavors(aComponent, aFlavors)) {
        return true;
      }
    }
    return false;
  }

  protected abstract boolean canImportFlavors(JComponent aComponent, DataFlavor[] aFlavors);

  /**
   * text/uri-list transferables should be split by \r\n
   * use this method to get the individual Strings from it.
   *
   * @param aUriList the original text/uri-list data
   * @return a one dimensional array of the non-empty, non-commented Strings found in aUriList
   */
  public static String[] splitUriList(String aUriList) {
    String [] uris;
    // A \r\n anywhere picks CRLF splitting for the whole text; otherwise lines split on \n.
    if (aUriList.contains("\r\n"))
      uris = aUriList.split("\r\n");
    else
      uris = aUriList.split("\n");

    List list = new ArrayList();
    for (String uri : uris) {
      // Drops comment lines starting with # and blank lines; kept lines are not trimmed. Example:
      // a\r\n#x\r\n\r\nb yields [a, b].
      if (!uri.startsWith("#") && !"".equals(uri.trim())) {
        list.add(uri);
      }
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  @Override
  public boolean importData(JComponent aComponent, Transferable aTransferable) {
    checkComponent(aComponent);
    //Check flavors
    if (canImport(aComponent, aTransferable.getTransferDataFlavors())) {
      try {
        // A text/uri-list is tried before a file list, so a drop offering both is imported from
        // the URI list.
        if (uriListFlavor != null && aTransferable.isDataFlavorSupported(uriListFlavor)) {
          String data = (String) aTransferable.getTransferData(uriListFlavor);
          if (logger.isDebugEnabled()) {
            logger.debug("drop: text/uri-list: " + data);
          }
          return importUris(aComponent, aTransferable, splitUriList(data));
        } else if (aTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
          List<File> files = (List<File>) aTransferable.getTransferData(DataFlavor.javaFileListFlavor);
          if (logger.isDebugEnabled()) {
            files.stream()
                 .map(data -> "drop: JavaFileListDataFlavor: data[" + data + "]")
                 .forEach(logger::debug);
          }
          return importFiles(files, aComponent, aTransferable);
        } else {
          // The first flavor in the subclass's list that the transferable supports decides the
          // import. Later flavors are not tried even if that import returns false.
          for (DataFlavor f : getFlavorList()) {//Handle all layer stuff by sub classes
            if (aTransferable.isDataFlavorSupported(f)) {
              return importWithFlavor(aComponent, aTransferable, f);
            }
          }
          if (canImportFlavors(aComponent, aTransferable.getTransferDataFlavors())) {
            return importTransferable(aComponent, aTransferable);
          }
          else if (plainTextFlavor.getReaderForText(aTransferable) != null) {
            try (BufferedReader br = new BufferedReader(plainTextFlavor.getReaderForText(aTransferable))) {
              List<String> uris = new ArrayList<>();
              int lineCount = 0;
              // At most 100 lines are read. On the 101st line lineCount is already 100 and the
              // loop stops, so URIs past that are ignored.
              for (String line = br.readLine(); line != null && lineCount++ < 100; line = br.readLine()) {
                line = line.trim();
                if (!line.isEmpty()) {
                  if (line.contains("://") && line.indexOf(' ') == -1) {
                    uris.add(line);
                  }
                  else {
                    //a line without "://" or with a space can't be treated as a URI, so fail
                    return false;
                  }
                }
              }
              if(!uris.isEmpty()) {
                return importUris(aComponent, aTransferable, uris.toArray(new String[uris.size()]));
              }
            }
          }
        }
      }
      catch (IOException | UnsupportedFlavorException ex) {
        // Read failures are logged with the root cause's message only, and the import returns
        // false.
        Throwable baseThrowable = ThrowableUtil.getBaseThrowable(ex);
        logger.error(baseThrowable.getMessage());
      }
    } else {
      return importLayerData(aComponent, aTransferable);
    }
    return false;
  }

  protected abstract boolean importWithFlavor(JComponent aComponent, Transferable aTransferable, DataFlavor aFlavor) throws IOException, UnsupportedFlavorException;

  protected abstract boolean importTransferable(Component aComponent, Transferable aTranferable);

  protected abstract boolean importLayerData(JComponent aComponent, Transferable aTranferable);

  /**
   * Import the URIs that were imported via a drag and drop.
   *
   * @return true if the import was successful and false otherwise.
   */
  protected boolean importUris(final JComponent aComponent, final Transferable aTransferable, final String[] aUriArray) {
    ILcyGenericMapComponent mapComp = getMapComponent();
    // Start is reported to every MapImportListener service on the calling thread. Finish is
    // reported from the ImportTask callback, which runs even when the import fails.
    List<MapImportListener> shouldAndShouldNotImportList = lucyEnv.getServices(MapImportListener.class);
    shouldAndShouldNotImportList.forEach(h -> h.importStarting(mapComp));
    executeImport(getLucyEnv(), aUriArray, mapComp, () -> {
      shouldAndShouldNotImportList.forEach(h -> h.importFinished(mapComp));
    });
    // True only means the import was queued; its outcome is not known here.
    return true;
  }

  public static void executeImport(ILcyLucyEnv aLucyEnv, String[] aUriArray, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, Runnable aRunWhenFinished) {
    // Runs on the environment's background executor, so the import does not block the caller.
    BackgroundExecutors.getExecutor(aLucyEnv).execute(new ImportTask(aLucyEnv, aUriArray, aMapComponent, aRunWhenFinished));
  }

  /**
   * Imports the files that were imported via a drag and drop.
   *
   * @param aFileList     a list of imported files.
   * @param aComponent    the map component which the data will be imported into.
   * @param aTransferable transferable object that contains all data.
   * @return true if files have been imported, false otherwise.
   */
  private boolean importFiles(List<File> aFileList, JComponent aComponent, Transferable aTransferable) {
    String[] fileNameArray = new String[aFileList.size()];
    for (int i = 0; i < fileNameArray.length; i++) {
      // Files are passed on as absolute path strings alongside URIs from other sources.
      fileNameArray[i] = ((File) aFileList.get(i)).getAbsolutePath();
    }
    return importUris(aComponent, aTransferable, fileNameArray);
  }

  private void checkComponent(JComponent aComponent) {
    // Accepts the map component, its main view, its center panel or its overlay panel, compared by
    // identity. Anything else throws IllegalStateException.
    if (!(aComponent == mapComponent ||
        aComponent == mapComponent.getMainView() ||
        aComponent == mapComponent.getCenterPanel() ||
        aComponent == mapComponent.getOverlayPanel())) {
      throw new IllegalStateException("aComponent should be the map component, its view, the center panel or the overlay panel (actual=" + aComponent + ')');
    }
  }
}
