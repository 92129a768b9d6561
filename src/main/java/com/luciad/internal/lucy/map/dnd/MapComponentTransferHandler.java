/*
 * Swing TransferHandler for a Lucy map component that exports layer selections and imports dropped
 * files, URIs, plain-text URLs or flavors handled by a subclass. On export, createTransferable
 * asks the composite layer-selection handler for one transferable per layer that has a selection
 * and wraps them in a CompositeTransferable. exportDone later walks that list, finds each entry's
 * source layer through a weak map, and gathers the resulting undoables into one "Cut" undoable. On
 * import, importData tries a URI list, then a file list, then subclass flavors, then text URLs.
 * Paths go to loadDataSources, which runs the data format manager on a background executor.
 * createTransferable, getSourceActions, canImport and importData first reject any component other
 * than the map component or its view and panels.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.datatransfer.TLcyDataTransferManager;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyLayerSubsetList;
import com.luciad.lucy.map.TLcyLayerSubsetList;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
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
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Import/export code for a lucy map component.
 */
public abstract class MapComponentTransferHandler<S extends ILcdView, T extends ILcdLayer> extends TransferHandler implements ILcdUndoableSource {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapComponentTransferHandler.class.getName());

  /**
   * Placeholder for a selected layer whose composite handler returned no transferable, so the list
   * keeps one entry per selected layer. exportDone skips it. Because it offers no flavors, its
   * presence reduces the composite's flavors to just TRANSFERABLES_LIST.
   */
  private static final Transferable EMPTY_TRANSFERABLE = new EmptyTransferable();

  private static final DataFlavor textPlainFlavor = DataFlavor.getTextPlainUnicodeFlavor();

  /**
   * Stays null when the flavor cannot be built, and every use checks for null first, so URI-list
   * drops are then simply not recognised.
   */
  private static DataFlavor uriListFlavor = null;

  static {
    try {
      uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
    } catch (ClassNotFoundException ignore) {
      sLogger.error("Class java.lang.String not found.  Will not support text/uri-list data flavor");
    }
  }

  //The map component.
  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Undo support with this handler as source; exportDone fires the combined cut undoable through
   * it.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  /**
   * Weak keys let entries vanish once a transferable is no longer referenced, so finished or
   * abandoned drags do not keep their source layers in the map.
   */
  private final Map<Transferable, ILcdLayer> layerByTransferable = new WeakHashMap<>();

  public MapComponentTransferHandler(ILcyGenericMapComponent<S, T> aMapComponent, ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener( aListener );
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener( aListener );
  }

  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  public ILcyLucyEnv getLucyEnv( ) {
    return fLucyEnv;
  }

  protected TLcdUndoSupport getUndoSupport() {
    return undoSupport;
  }

  @Override
  protected Transferable createTransferable(JComponent aComponent) {
    checkComponent(aComponent);

    ILcdView view = mapComponent.getMainView();

    List<Transferable> transferables = new ArrayList<>();
    Enumeration<ILcdLayer> layers = LayerUtils.layersOf(view);
    while (layers.hasMoreElements()) {
      ILcdLayer layer = layers.nextElement();
      // Only layers with a selection contribute; with none, the composite wraps an empty list and
      // offers only TRANSFERABLES_LIST.
      if (layer.getSelectionCount() > 0) {
        Transferable transferable = createLayerTransferable(layer, view);
        if (transferable != null) {
          transferables.add(transferable);
        } else {
          transferables.add(EMPTY_TRANSFERABLE);
        }
      }
    }

    return new CompositeTransferable(transferables);
  }

  protected Transferable createLayerTransferable(ILcdLayer aSourceLayer, ILcdView aView ) {
    ALcyLayerSelectionTransferHandler composite_handler = fLucyEnv.getDataTransferManager().getCompositeLayerSelectionTransferHandler();
    Transferable transferable = composite_handler.createTransferable(aSourceLayer, aSourceLayer, aView);
    // Records the source layer so that exportDone can pass it back to the composite handler for
    // this transferable.
    layerByTransferable.put(transferable, aSourceLayer);
    return transferable;
  }

  @Override
  public int getSourceActions(JComponent aComponent) {
    checkComponent(aComponent);

    S view = mapComponent.getMainView();

    // -1 marks "no selected layer seen yet". If no layer has a selection, NONE is returned.
    int source_action = -1;
    Enumeration<ILcdLayer> layers = LayerUtils.layersOf(view);
    while (layers.hasMoreElements()) {
      ILcdLayer layer = layers.nextElement();
      if (layer.getSelectionCount() == 0) {
        continue;
      }

      int action = getSourceActionsForLayer(layer, mapComponent.getMainView());
      // The first layer seeds the value; the AND that follows with its own action leaves it
      // unchanged.
      if (source_action == -1) {
        source_action = action;
      }
      source_action &= action;
    }
    return source_action == -1 ? NONE : source_action;
  }

  protected int getSourceActionsForLayer(ILcdLayer aLayer, ILcdView aSourceView) {
    ALcyLayerSelectionTransferHandler composite_handler = fLucyEnv.getDataTransferManager().getCompositeLayerSelectionTransferHandler();
    return composite_handler.getSourceActions(aLayer, aLayer, aSourceView);
  }

  @Override
  protected void exportDone(JComponent aSource, Transferable aData, int aAction) {
    try {
      ALcyLayerSelectionTransferHandler composite_handler = fLucyEnv.getDataTransferManager().getCompositeLayerSelectionTransferHandler();
      if (aData != null) {
        // This relies on aData being a CompositeTransferable, the only kind here that offers
        // TRANSFERABLES_LIST.
        List transferables = (List) aData.getTransferData(TLcyDataTransferManager.TRANSFERABLES_LIST);

        TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable( TLcyLang.getString( "Cut" ) );
        // The collecting listener is attached only while the exports run, and the finally block
        // detaches it even if an export throws.
        addUndoListener(composite_handler, undoable.asListener());
        try {
          for (Object item : transferables) {
            Transferable transferable = (Transferable) item;
            if (transferable != EMPTY_TRANSFERABLE) {
              ILcdLayer source_layer = layerByTransferable.get(transferable);
              composite_handler.exportDone(transferable, source_layer, mapComponent.getMainView(), aAction);
            }
          }
        } finally {
          removeUndoListener(composite_handler, undoable.asListener());
        }

        undoable.finish();
        // If no export produced an undoable edit, listeners are not told about an empty cut.
        if ( undoable.canUndo() ) {
          undoSupport.fireUndoableHappened( undoable );
        } else {
          undoable.die(); //discard the useless undoable
        }
      } else {
        // A null transferable still notifies the composite handler, with null data and a null
        // source layer.
        composite_handler.exportDone(null, null, mapComponent.getMainView(), aAction);
      }
    } catch (UnsupportedFlavorException | IOException e) {
      // Checked flavor and I/O failures from reading the list are rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  /**
   * Registers the listener only when the object is an ILcdUndoableSource; otherwise nothing is
   * collected, and exportDone discards the empty composite.
   */
  private void addUndoListener(Object aObject, ILcdUndoableListener aUndoableListener) {
    if (aObject instanceof ILcdUndoableSource) {
      ILcdUndoableSource undo_source = (ILcdUndoableSource) aObject;
      undo_source.addUndoableListener(aUndoableListener);
    }
  }

  private void removeUndoListener(Object aObject, ILcdUndoableListener aUndoableListener) {
    if (aObject instanceof ILcdUndoableSource) {
      ILcdUndoableSource undo_source = (ILcdUndoableSource) aObject;
      undo_source.removeUndoableListener(aUndoableListener);
    }
  }

  //Returns the data flavors that this handler imports directly.
  protected abstract List<DataFlavor> getSupportedFlavors();

  @Override
  public boolean canImport(JComponent aComponent, DataFlavor[] aFlavors) {
    checkComponent(aComponent);

    //Make sure the component has focus.
    getMapComponent().getComponent().requestFocusInWindow();

    List<DataFlavor> supportedDataFlavors = getSupportedFlavors();
    // Returns true as soon as one flavor is a file list, plain text, a URI list or a
    // subclass-supported flavor. An empty array returns false without consulting canImportFlavor.
    // That method receives the whole array on each loop pass, not the current flavor.
    for (DataFlavor flavor : aFlavors) {
      if (DataFlavor.javaFileListFlavor.equals(flavor)) {
        return true;
      } else if (textPlainFlavor.equals(flavor)) {
        return true;
      } else if (uriListFlavor != null && uriListFlavor.equals(flavor)) {
        return true;
      } else if (supportedDataFlavors.contains(flavor)) {
        return true;
      } else if (canImportFlavor(aComponent, aFlavors)) {
        return true;
      }
    }

    return false;
  }

  protected abstract boolean canImportFlavor(JComponent aComponent, DataFlavor[] aFlavors);

  /**
   * Extracts all the paths from a text/uri-list data flavor.
   *
   * @param aData the text/uri-list data.
   * @return the paths contained in this flavour.
   */
  public static String[] splitUriList(String aData) {
    String[] lines;
    if (aData.contains("\r\n")) {
      lines = aData.split("\r\n");
    } else {
      lines = aData.split("\n");
    }
    List<String> uris = new ArrayList<>();
    for (String line : lines) {
      if (!line.startsWith("#") && !"".equals(line.trim())) {
        uris.add(line);
      }
    }
    return uris.toArray(new String[uris.size()]);
  }

  @Override
  public boolean importData(JComponent aComponent, Transferable aTransferable) {
    checkComponent(aComponent);

    // Data that canImport rejects goes to the subclass fallback instead of the flavor chain below.
    if (!canImport(aComponent, aTransferable.getTransferDataFlavors())) {
      return importFallback(aComponent, aTransferable);
    }

    try {
      // The URI list has priority, then the file list, then subclass flavors in the order
      // getSupportedFlavors gives, then the subclass's own check, and plain text last.
      if (uriListFlavor != null &&
              aTransferable.isDataFlavorSupported(uriListFlavor)) {
        String uri_list = (String) aTransferable.getTransferData(uriListFlavor);

        if (sLogger.isDebugEnabled()) {
          sLogger.debug("drop: text/uri-list: " + uri_list);
        }

        return importDataSources(aComponent, aTransferable, splitUriList(uri_list));

      } else if (aTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        @SuppressWarnings("unchecked")
        List<File> file_list = (List<File>) aTransferable.getTransferData(DataFlavor.javaFileListFlavor);
        if (sLogger.isDebugEnabled()) {
          file_list
                  .stream()
                  .map(file -> "drop: JavaFileListDataFlavor: data[" + file + "]")
                  .forEach(sLogger::debug);
        }

        return importFiles(file_list, aComponent, aTransferable);
      } else {
        List<DataFlavor> flavorList = getSupportedFlavors();
        for (DataFlavor flavor : flavorList) {
          if (aTransferable.isDataFlavorSupported(flavor)) {
            return importFlavor(aComponent, aTransferable, flavor);
          }
        }
        if (canImportFlavor(aComponent, aTransferable.getTransferDataFlavors())) {
          return importComponentData(aComponent, aTransferable);
        }

        if (textPlainFlavor.getReaderForText(aTransferable) != null) {
          try (BufferedReader reader = new BufferedReader(textPlainFlavor.getReaderForText(aTransferable));) {
            List<String> url_as_string_list = new ArrayList<>();

            int index = 0;
            String line = reader.readLine();
            // At most 100 lines are read, counting blank ones (index 0 to 99 pass the test); later
            // lines are ignored.
            while (line != null && index++ < 100) {
              line = line.trim();

              if (!line.isEmpty()) {
                if (!line.contains("://") || line.indexOf(' ') != -1) {
                  return false;
                }
                url_as_string_list.add(line);
              }

              line = reader.readLine();
            }

            if (url_as_string_list.isEmpty()) {
              return false;
            }

            return importDataSources(aComponent, aTransferable,
                                     url_as_string_list.toArray(new String[url_as_string_list.size()]));

          }
        }

        return false;
      }
    } catch (IOException | UnsupportedFlavorException aException) {
      // Logs the message of the underlying cause, not of the wrapper, and reports the import as
      // failed.
      Throwable e = TLinExceptionUtil.getBaseThrowable(aException);
      sLogger.error(e.getMessage());
      return false;
    }
  }

  protected abstract boolean importFlavor(JComponent aComponent, Transferable aTransferable, DataFlavor aFlavor)
          throws IOException, UnsupportedFlavorException;

  protected abstract boolean importComponentData(Component aComponent, Transferable aTransferable);

  protected abstract boolean importFallback(JComponent aComponent, Transferable aTransferable);

  /**
   * Listeners are told of the start synchronously on the calling thread, while the end call runs
   * on the background thread after loading, even if loading throws. The method returns true at
   * once, whatever the load's outcome.
   */
  protected boolean importDataSources(JComponent aComponent, Transferable aTransferable, String[] aDataSources) {
    ILcyGenericMapComponent<S, T> mapComponent = getMapComponent();
    List<LcyMapComponentListener> loadServices = fLucyEnv.getServices(LcyMapComponentListener.class);
    loadServices.forEach(listener -> listener.beginModification( mapComponent ));
    loadDataSources(getLucyEnv(), aDataSources, mapComponent, () -> loadServices.forEach(listener -> listener.endModification( mapComponent )));
    return true;
  }

  /**
   * Loads an array of data sources in the background and runs the callback, if any, afterwards.
   */
  public static void loadDataSources(final ILcyLucyEnv aLucyEnv, final String[] aFileList, final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aGenericMapComponent, final Runnable aCallback) {
    // Loading runs asynchronously, so this method returns before any data source has been handled.
    // The finally block makes sure a non-null callback runs even when handling throws.
    BackgroundExecutors.getExecutor(aLucyEnv).execute(new Runnable() {
      @Override
      public void run() {
        try {
          aLucyEnv.getDataFormatManager().handleDataSources(
                  aFileList,
                  aGenericMapComponent,
                  null,
                  aGenericMapComponent.getComponent()
          );
        } finally {
          if( aCallback != null ){
            aCallback.run();
          }
        }
      }
    });
  }

  private boolean importFiles(List<File> aFileList, JComponent aComponent, Transferable aTransferable) {
    // Turns the dropped files into absolute path strings, in list order, for the same loading path
    // that URIs use.
    String[] files = new String[aFileList.size()];
    for (int i = 0; i < files.length; i++) {
      files[i] = aFileList.get(i).getAbsolutePath();
    }
    return importDataSources(aComponent, aTransferable, files);
  }

  //Checks that aComponent is the map component, its view, the center panel or the overlay panel.
  private void checkComponent(JComponent aComponent) {
    // Compares by identity, so only these exact instances pass; anything else throws
    // IllegalStateException.
    if (aComponent != mapComponent &&
            aComponent != mapComponent.getMainView() &&
            aComponent != mapComponent.getCenterPanel() &&
            aComponent != mapComponent.getMapOverlayPanel()) {

      throw new IllegalStateException("aComponent should be the map component, its view, the center panel or the overlay panel"
              + " (actual=" + aComponent + ")");
    }
  }

  /**
   * Transferable with no flavors; any data request throws UnsupportedFlavorException.
   */
  private static class EmptyTransferable implements Transferable {

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[0];
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return false;
    }

  }

  /**
   * Encapsulates multiple transferables. The data flavors will be the attempted intersection of the data flavors
   * of the encapsulated transferables.
   */
  private static class CompositeTransferable implements Transferable {
    private final List transferables;
    /**
     * Computed once on first use; changes to the list made after that are not reflected.
     */
    private DataFlavor[] flavorCache;

    public CompositeTransferable(List aTransferables) {
      this.transferables = aTransferables;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor aFlavor) {
      return Arrays.asList(getTransferDataFlavors()).contains(aFlavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      if (flavorCache == null) {
        computeFlavorIntersection();
      }
      return flavorCache;
    }

    //Saves the intersection of the data flavors of this transferable's members to the flavor cache.
    private void computeFlavorIntersection() {
      List<DataFlavor> intersection = new ArrayList<>();
      addInitialFlavors(intersection);
      for (Object fTransferable : this.transferables) {
        DataFlavor[] flavors = ((Transferable) fTransferable).getTransferDataFlavors();
        // Keeps only the flavors present in every member; the first member is compared with
        // itself, so it removes nothing.
        intersection.removeIf(flavor -> !Arrays.asList(flavors).contains(flavor));
      }
      // Always added last so that exportDone can get the member list even when the intersection is
      // empty. For example, members offering {string, X} and {X} give {X, TRANSFERABLES_LIST}.
      intersection.add(TLcyDataTransferManager.TRANSFERABLES_LIST);
      this.flavorCache = intersection.toArray(new DataFlavor[intersection.size()]);
    }

    //Adds the data flavors of the first transferable of this composite transferable to aIntersection.
    private void addInitialFlavors(List<DataFlavor> aIntersection) {
      if (!transferables.isEmpty()) {
        DataFlavor[] initial_flavors = ((Transferable) this.transferables.get(0)).getTransferDataFlavors();
        aIntersection.addAll(Arrays.asList(initial_flavors));
      }
    }

    @Override
    public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
      if (!isDataFlavorSupported(aFlavor)) {
        throw new UnsupportedFlavorException(aFlavor);
      }

      if (aFlavor.equals(TLcyDataTransferManager.TRANSFERABLES_LIST)) {
        // Returns the member list itself, including any EMPTY_TRANSFERABLE placeholders.
        return transferables;
      } else {
        return this.getCombinedTransferData(aFlavor, this.transferables);
      }
    }

    protected Object getCombinedTransferData(DataFlavor aFlavor, List aTransferables) throws UnsupportedFlavorException, IOException {
      // String data from all members is joined in list order with no separator.
      if (aFlavor.equals(DataFlavor.stringFlavor)) {
        StringBuilder buffer = new StringBuilder();
        for (Object aTransferable : aTransferables) {
          Transferable transferable = (Transferable) aTransferable;
          String string = (String) transferable.getTransferData(aFlavor);
          buffer.append(string);
        }
        return buffer.toString();
      } else {
        // Any other flavor is expected to give an ILcyLayerSubsetList from each member; these are
        // merged into one subset, and other data types fail the cast.
        ILcyLayerSubsetList subset = new TLcyLayerSubsetList();
        for (Object aTransferable : aTransferables) {
          Transferable transferable = (Transferable) aTransferable;
          ILcyLayerSubsetList layer_subset = (ILcyLayerSubsetList) transferable.getTransferData(aFlavor);
          copyLayerSubset(layer_subset, subset);
        }
        return subset;
      }
    }

    /**
     * Adds every element of every layer in the source to the target under the same layer; each
     * association value must be a Vector.
     */
    private void copyLayerSubset(ILcyLayerSubsetList aSourceLayerSubsetList, ILcyLayerSubsetList aTargetLayerSubsetList) {
      ILcdAssoc[] assocs = aSourceLayerSubsetList.asAssocs();
      for (ILcdAssoc assoc : assocs) {
        ILcdLayer layer = (ILcdLayer) assoc.getKey();
        Vector elements = (Vector) assoc.getValue();
        for (int j = 0; j < elements.size(); j++) {
          Object object = elements.elementAt(j);
          aTargetLayerSubsetList.addElement(object, layer);
        }
      }
    }
  }
}
