package com.luciad.lucy.datatransfer;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.internal.lucy.datatransfer.LayerSubsetDataFlavors;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.lucy.map.ILcyLayerSubsetList;
import com.luciad.lucy.map.TLcyLayerSubsetList;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.ILcdSelection;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * The ALcyDefaultLayerSelectionTransferHandler is an ALcyLayerSelectionTransferHandler that transfers
 * domain objects between an ILcyLayerSubsetList and an ILcdModel that supports writing of domain objects.
 * This implementation may, in addition to producing ILcyLayerSubsetList transfers, also accept
 * general shape transfers. Whether or not this is the case depends on the constructor used
 * to instantiate an instance of this class.
 * <p>
 * A subclass using this data transfer implementation should be able to create a new domain object
 * from a domain object and source model and from a shape and source model.
 * The getSourceActions method of this implementation returns NONE, COPY or COPY_OR_MOVE.
 * Whenever the source layer is not editable, it will never return COPY_OR_MOVE.
 * </br>In order to specify a layer filter and control the allowed format transfer flavors, use
 * {@link #ALcyDefaultLayerSelectionTransferHandler(ILcdFilter, boolean) this} constructor.
 * </p>
 */
public abstract class ALcyDefaultLayerSelectionTransferHandler<T> extends ALcyLayerSelectionTransferHandler {

  /**
   * Null means every layer is accepted; the same filter gates source actions, transferable
   * creation, import and export clean-up, so a layer it rejects can neither give nor receive data.
   */
  private final ILcdFilter<ILcdLayer> layerFilter;
  /**
   * Decides both whether the general shape flavor is advertised and whether collectTransferables
   * descends into shape-only transferables.
   */
  private final boolean allowImportShapesFromOtherFormats;

  private final DataFlavor selectionFlavor;
  /**
   * Shared as-is by every SelectionTransferable this handler creates; callers get this array
   * itself, so it must not be modified after construction.
   */
  private final DataFlavor[] supportedFlavors;

  /**
   * Constructor for ALcyDefaultLayerSelectionTransferHandler that allows importing from other formats.
   *
   * @param aLayerFilter   controls which layers this handler accepts, both as source and as target layer.
   *                       When <code>null</code>, all layers are accepted.
   */
  protected ALcyDefaultLayerSelectionTransferHandler(ILcdFilter<ILcdLayer> aLayerFilter) {
    this(aLayerFilter, true);
  }

  /**
   * Constructor for ALcyDefaultLayerSelectionTransferHandler allowing the presence/absence of
   * "unwrapping" capabilities.
   *
   * @param aLayerFilter                       controls which layers this handler accepts, both as source and as
   *                                           target layer. When <code>null</code>, all layers are accepted.
   * @param aAllowImportShapesFromOtherFormats allow importing shapes from formats not originating from this class.
   */
  protected ALcyDefaultLayerSelectionTransferHandler(ILcdFilter<ILcdLayer> aLayerFilter,
                                                     boolean aAllowImportShapesFromOtherFormats) {
    layerFilter = aLayerFilter;
    allowImportShapesFromOtherFormats = aAllowImportShapesFromOtherFormats;

    // The selection flavor always comes first, so a transferable offering both flavors is read as
    // domain objects rather than as shapes.
    selectionFlavor = LayerSubsetDataFlavors.layerSubsetFlavor();
    if (aAllowImportShapesFromOtherFormats) {
      // With shapes allowed, both flavors are advertised and accepted, so a foreign transferable
      // carrying only shapes can still be pasted here.
      supportedFlavors = new DataFlavor[]{selectionFlavor, TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR};
    } else {
      supportedFlavors = new DataFlavor[]{selectionFlavor};
    }
  }


  /**
   * Returns whether or not the selection at the source layer is valid.
   * If the source layer is not handled, this method returns <code>NONE</code>.
   * If the source layer is not editable, this method will return <code>COPY</code>,
   * otherwise the method will return <code>COPY_OR_MOVE</code>.
   *
   * @param aDataSelection <code>ILcdSelection</code> with all of the selected objects.
   * @param aSourceLayer   <code>ILcdLayer</code> from which the selected objects come.
   * @param aSourceView    <code>ILcdView</code> from the source layer.
   */
  @Override
  public int getSourceActions(ILcdSelection aDataSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
    // A rejected layer yields NONE, which makes the composite handler pass the selection on to its
    // next handler.
    if (!isValidLayer(aSourceLayer)) {
      return NONE;
    }

    // A layer that cannot be edited is offered only COPY, because a MOVE would have to remove
    // elements from its model in exportDone.
    return aSourceLayer.isEditable() ? COPY_OR_MOVE : COPY;
  }

  /**
   * Creates a new <code>SelectionTransferable</code> that is to be transferred.
   * This <code>SelectionTransferable</code> holds copies of the selected domain objects and
   * copies of their shapes.
   *
   * @param aDataSelection <code>ILcdSelection</code> with all selected objects.
   * @param aSourceLayer   the <code>ILcdLayer</code> from which the selected objects come.
   * @param aSourceView    the <code>ILcdView</code> from the source layer.
   * @return <code>Transferable</code> with domain objects and shapes, or <code>null</code> if the
   *         source layer is not handled.
   */
  @Override
  public final Transferable createTransferable(ILcdSelection aDataSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
    // Returning null is only reached when the layer is rejected; getSourceActions returns NONE in
    // that case, so a composite caller never stores a null here.
    if (!isValidLayer(aSourceLayer)) {
      return null;
    }

    return new SelectionTransferable(aDataSelection, aSourceLayer);
  }

  /**
   * Indicates whether the selected objects can be imported.
   * This method returns <code>true</code> when one of the given <code>DataFlavors</code> corresponds with
   * one of the supported flavors.
   *
   * @param aFlavors     the data formats available.
   * @param aTargetLayer <code>ILcdLayer</code> into which the object will be imported.
   * @param aTargetView  the <code>ILcdView</code> of the target layer.
   * @return <code>true</code> if objects can be imported, <code>false</code> otherwise.
   */
  @Override
  public final boolean canImport(DataFlavor[] aFlavors, ILcdLayer aTargetLayer, ILcdView aTargetView) {
    if (!isValidLayer(aTargetLayer)) {
      return false;
    }

    // A match on any single flavor is enough; whether the data can really be converted is only
    // known in importData.
    List<DataFlavor> flavorList = Arrays.asList(supportedFlavors);
    for (DataFlavor flavor : aFlavors) {
      if (flavorList.contains(flavor)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Adds the selected objects to the target layer.
   *
   * @param aData        <code>Transferable</code> with domain objects or shapes or both.
   * @param aTargetLayer <code>ILcdLayer</code> into which the domain objects are imported.
   * @param aTargetView  the <code>ILcdView</code> of the target layer into which the given domain objects or shapes are imported.
   * @return <code>true</code> when the import succeeded, <code>false</code> otherwise.
   */
  @Override
  public final boolean importData(Transferable aData, ILcdLayer aTargetLayer, ILcdView aTargetView) {
    if (!isValidLayer(aTargetLayer)) {
      return false;
    }

    // Construct a list of domain objects to import
    List<T> domainObjectsToImport = null;
    // Every domain object is created before the model is touched, so a failed conversion of one
    // object leaves the target model unchanged.
    try {
      domainObjectsToImport = collectDomainObjects(aData, aTargetLayer);
    } catch (IOException | UnsupportedFlavorException | TransferException aE) {
      // Any failure, including one null from the subclass factory methods, aborts the whole import
      // without adding anything and without an undoable.
      return false;
    }

    // Now add these objects to the model
    ILcdModel model = aTargetLayer.getModel();
    try {
      // Elements are added and selected under the write lock with fire mode 1, which collects
      // events instead of sending them while the lock is held.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        for (T domainObject : domainObjectsToImport) {
          model.addElement(domainObject, 1);
          aTargetLayer.selectObject(domainObject, true, 1);
        }
      }
    } finally {
      // Collected events are fired in the finally block after the lock is released, so listeners
      // see every element already added even when an add throws.
      model.fireCollectedModelChanges();
      aTargetLayer.fireCollectedSelectionChanges();
    }

    // The undoable is only fired after a full import; an empty transfer still fires one with no
    // elements.
    AddElementsUndoable undoable = new AddElementsUndoable(TLcyLang.getString("Import objects"),
                                                           domainObjectsToImport.toArray(),
                                                           aTargetLayer);
    fireUndoableHappened(undoable);
    return true;
  }


  /**
   * Removes the selected objects from the model when the cut operation happened.
   *
   * @param aData   <code>Transferable</code> that contains the domain objects.
   * @param aSourceLayer   <code>ILcdLayer</code> from which the domain objects come.
   * @param aSourceView    <code>ILcdView</code> of the source layer.
   * @param aAction        action that should be performed (MOVE/COPY).
   */
  @Override
  public final void exportDone(Transferable aData, ILcdLayer aSourceLayer, ILcdView aSourceView, int aAction) {
    // Only transferables created by this kind of handler carry the original objects, so any other
    // transferable, including null, is ignored.
    if (!isValidLayer(aSourceLayer) || !(aData instanceof ALcyDefaultLayerSelectionTransferHandler.SelectionTransferable)
        || !aData.isDataFlavorSupported(selectionFlavor)) {
      return;
    }
    // COPY needs no clean-up; only MOVE removes the originals from the source model.
    if (aAction == MOVE) {
      SelectionTransferable transferable = (SelectionTransferable) aData;
      // These are the objects that were selected when the transferable was made, not the copies
      // that were pasted.
      List<T> originalDomainObjects = transferable.getOriginalDomainObjects();

      ILcdModel model = aSourceLayer.getModel();
      try {
        // Removal uses fire mode 1 under the write lock; the collected events are sent in finally
        // after the lock is released.
        try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
          for (T domainObject : originalDomainObjects) {
            model.removeElement(domainObject, 1);
          }
        }
      } finally {
        model.fireCollectedModelChanges();
      }

      RemoveElementsUndoable undoable = new RemoveElementsUndoable(TLcyLang.getString("Cut"),
                                                                   originalDomainObjects.toArray(),
                                                                   aSourceLayer);
      fireUndoableHappened(undoable);
    }
  }


  /**
   * Creates domain objects from the ILcyLayerSubsetList data or from the general shapes in the
   * given Transferable.
   *
   * @param aTransferable        the Transferable from which to get data.
   * @param aTargetLayer         the ILcdLayer into which domain objects will be imported.
   * @throws IOException                  when a problem occurred during resolving the Transferable.
   * @throws UnsupportedFlavorException  when one of the DataFlavors from the Transferables was not
   *                                     supported.
   * @throws TransferException           when not all domain objects could be created.
   * @return a list of domain objects created from the Transferable.
   */
  private List<T> collectDomainObjects(Transferable aTransferable, ILcdLayer aTargetLayer)
      throws IOException, UnsupportedFlavorException, TransferException {
    // Objects are returned in the order of the collected transferables, so a mixed list imports in
    // its original order.
    List<T> domainObjectsToImport = new ArrayList<>();
    List<Transferable> transferablesSFCT = new ArrayList<>();
    // Nested transferable lists are flattened first, so the loop below only sees leaf
    // transferables.
    collectTransferables(aTransferable, transferablesSFCT);

    for (Transferable transferable : transferablesSFCT) {
      // Leaves offering the selection flavor get domain object copies; every other leaf was
      // accepted for its shapes.
      if (transferable.isDataFlavorSupported(selectionFlavor)) {
        domainObjectsToImport.addAll(copyDomainObjectsFromData(transferable, aTargetLayer));
      } else {
        domainObjectsToImport.addAll(createDomainObjectsFromShapes(transferable, aTargetLayer));
      }
    }

    return domainObjectsToImport;
  }

  /**
   * Creates copies of the domain objects in the given Transferable for the model of the given layer.
   * The Transferable is assumed to have the <code>selectionFlavor</code> data flavor.
   * If any of the domain objects fails to be copied, a TransferException is thrown.
   *
   * @param aTransferable        the Transferable from which to get data.
   * @param aTargetLayer         the ILcdLayer into which domain objects will be imported.
   * @throws IOException                  when a problem occurred during resolving the Transferable.
   * @throws UnsupportedFlavorException  when one of the DataFlavors was not supported.
   * @throws TransferException           when a domain object could not be copied.
   * @return a list of the copied domain objects.
   */
  private List<T> copyDomainObjectsFromData(Transferable aTransferable, ILcdLayer aTargetLayer)
      throws IOException, UnsupportedFlavorException, TransferException {
    List<T> result = new ArrayList<>();

    // Values are expected to be Vectors keyed by the source layer; another layout fails with a
    // ClassCastException, which is not caught here.
    ILcyLayerSubsetList transferData = (ILcyLayerSubsetList) aTransferable.getTransferData(selectionFlavor);
    ILcdAssoc[] assocs = transferData.asAssocs();
    for (ILcdAssoc assoc : assocs) {
      ILcdLayer sourceLayer = (ILcdLayer) assoc.getKey();
      Vector domainObjects = (Vector) assoc.getValue();
      for (Object domainObject : domainObjects) {
        // The unchecked cast assumes the source holds objects of type T; the source model is
        // passed so the subclass can convert between models.
        T copy = createDomainObjectCopy((T) domainObject, sourceLayer.getModel(), aTargetLayer.getModel());
        if (copy != null) {
          result.add(copy);
        } else {
          // One object that cannot be copied fails the whole transfer rather than importing a
          // partial set.
          throw new TransferException();
        }
      }
    }
    return result;
  }

  /**
   * Creates domain objects for the shapes in the given Transferable for the model of the given layer.
   * The Transferable is assumed to have the <code>TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR</code> data flavor.
   * If no domain object can be created for any of the shapes, a TransferException is thrown.
   *
   * @param aTransferable        the Transferable from which to get data.
   * @param aTargetLayer         the ILcdLayer into which domain objects will be imported.
   * @throws IOException                  when a problem occurred during resolving the Transferable.
   * @throws UnsupportedFlavorException  when one of the DataFlavors was not supported.
   * @throws TransferException           when a domain object could not be created.
   * @return a list of the created domain objects.
   */
  private List<T> createDomainObjectsFromShapes(Transferable aTransferable, ILcdLayer aTargetLayer)
      throws IOException, UnsupportedFlavorException, TransferException {
    List<T> result = new ArrayList<>();

    // A foreign shape transferable must also supply an ILcyLayerSubsetList holding ILcdShape
    // vectors keyed by layer.
    ILcyLayerSubsetList transferData = (ILcyLayerSubsetList) aTransferable.getTransferData(TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR);
    // Go over all models
    ILcdAssoc[] assocs = transferData.asAssocs();
    for (ILcdAssoc assoc : assocs) {
      ILcdLayer sourceLayer = (ILcdLayer) assoc.getKey();
      Vector<ILcdShape> shapes = (Vector<ILcdShape>) assoc.getValue();
      // Go over all objects
      for (ILcdShape shape : shapes) {
        T domainObject = createDomainObjectForShape(shape, sourceLayer.getModel(), aTargetLayer.getModel());
        if (domainObject != null) {
          result.add(domainObject);
        } else {
          // One shape without a domain object fails the whole transfer, as for copies.
          throw new TransferException();
        }
      }
    }

    return result;
  }

  /**
   * Collects all transferables that are supported through the <code>selectionFlavor</code> or,
   * if <code>allowImportShapesFromOtherFormats</code> is set to true, also through the <code>TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR</code>.
   * A <code>TLcyDataTransferManager.TRANSFERABLES_LIST</code> is resolved into the actual
   * <code>Transferable</code> instances held within this list.
   *
   * @param aTransferable            the <code>Transferable</code> to be resolved.
   * @param aTransferablesSFCT       the supported, collected transferables.
   * @throws IOException             when a problem occurred during resolving the <code>Transferable</code>
   * @throws UnsupportedFlavorException when the list of transferables could not be retrieved
   */
  private void collectTransferables(Transferable aTransferable, List<Transferable> aTransferablesSFCT) throws IOException, UnsupportedFlavorException {
    // The selection flavor wins, so a transferable with both flavors is never unwrapped as a list.
    if (aTransferable.isDataFlavorSupported(selectionFlavor)) {
      aTransferablesSFCT.add(aTransferable);
    } else if (aTransferable.isDataFlavorSupported(TLcyDataTransferManager.TRANSFERABLES_LIST)) {
      // A transferable list is unwrapped whatever other flavors it reports; its members
      // are checked again one by one, so unsupported members are dropped silently.
      List transferables = (List) aTransferable.getTransferData(TLcyDataTransferManager.TRANSFERABLES_LIST);
      for (Object transferable1 : transferables) {
        Transferable transferable = (Transferable) transferable1;
        collectTransferables(transferable, aTransferablesSFCT);
      }
    } else if (allowImportShapesFromOtherFormats && aTransferable.isDataFlavorSupported(TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR)) {
      // With shape import disabled, shape-only transferables are never collected and add
      // nothing.
      aTransferablesSFCT.add(aTransferable);
    }
  }

  /**
   * Should create a copy of the given domain object according to the implementation specifications.
   *
   * @param aDomainObject     the domain object from the original model
   * @param aSourceModel          the original model, containing the provided domain object
   * @param aTargetModel          the target model to create the domain object copy for
   * @return a copy of the given domain object, or null if none could be created
   */
  protected abstract T createDomainObjectCopy(T aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel);

  /**
   * Should create a domain object for the given shape.
   *
   * @param aShape            the shape which should be represented or wrapped by the new domain object
   * @param aSourceModel          the original model, containing the provided domain object
   * @param aTargetModel          the model where the new domain object will be added
   * @return a domain object for the given shape or null if none could be created
   */
  protected abstract T createDomainObjectForShape(ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel);

  /**
   * Should create a shape representation for the domain object that is represented by the given shape.
   *
   * @param aShape           the shape of the domain object that is to be selected or highlighted
   * @param aSourceModel         the original model from which the domain object that the shape represents comes
   * @return a shape used to highlight a selected object
   */
  protected abstract ILcdShape createShapeCopy(ILcdShape aShape, ILcdModel aSourceModel);


  /**
   * Indicates whether or not this handler handles the given layer.
   *
   * @param aLayer   the <code>ILcdLayer</code> to check.
   * @return true if this handler handles the given layer, false otherwise
   */
  private boolean isValidLayer(ILcdLayer aLayer) {
    // Null filter accepts all layers.
    return layerFilter == null || layerFilter.accept(aLayer);
  }

  @Override
  public final ILcdLogListener getLogListener() {
    return super.getLogListener();
  }

  @Override
  public final void addUndoableListener(ILcdUndoableListener aListener) {
    super.addUndoableListener(aListener);
  }

  @Override
  public final void removeUndoableListener(ILcdUndoableListener aListener) {
    super.removeUndoableListener(aListener);
  }

  @Override
  protected final void fireUndoableHappened(ILcdUndoable aUndoable) {
    super.fireUndoableHappened(aUndoable);
  }

  /**
   * The <code>Transferable</code> used by this handler. It holds copies of the selected domain objects
   * as an ILcyLayerSubsetList for the selection flavor, and copies of their shapes as an ILcyLayerSubsetList
   * for the general shape flavor. It also keeps the original selected domain objects.
   */
  private final class SelectionTransferable implements Transferable {

    private final List<T> originalDomainObjects = new ArrayList<>();
    private final TLcyLayerSubsetList domainObjectCopies = new TLcyLayerSubsetList();
    private final TLcyLayerSubsetList shapeCopies = new TLcyLayerSubsetList();

    /**
     * Creates a new SelectionTransferable instance with copies of the selected objects and copies of
     * their shapes, all associated with the source layer.
     *
     * @param aDataSelection    the ILcdSelection from which to create the Transferable.
     * @param aSourceLayer      the ILcdLayer where the objects come from.
     */
    private SelectionTransferable(ILcdSelection aDataSelection, ILcdLayer aSourceLayer) {
      ILcdModel model = aSourceLayer.getModel();
      // The read lock keeps the model stable while the selection is read and every object and
      // shape is copied.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
        collectSelectedObjects(aDataSelection);

        for (T domainObject : originalDomainObjects) {
          // Copying with the source model as both source and target is required to succeed; a null
          // copy throws instead of creating a partial transferable.
          T copy = createDomainObjectCopy(domainObject, model, model);
          Objects.requireNonNull(copy, "The createDomainObjectCopy method should never return null when source and target model use the same reference");
          domainObjectCopies.addElement(copy, aSourceLayer);
          // The shape copy comes from the original object, so the shape flavor still holds data
          // for handlers that cannot read this domain type.
          shapeCopies.addElement(createShapeCopy(ALcdShape.fromDomainObject(domainObject), model), aSourceLayer);
        }
      }
    }

    /**
     * Fills the original domain objects variable with all selected domain objects from the ILcdSelection.
     *
     * @param aDataSelection the ILcdSelection from which the domain objects are selected.
     */
    private void collectSelectedObjects(ILcdSelection aDataSelection) {
      @SuppressWarnings("unchecked")
      Enumeration<T> selectedObjects = aDataSelection.selectedObjects();
      while (selectedObjects.hasMoreElements()) {
        originalDomainObjects.add(selectedObjects.nextElement());
      }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      return supportedFlavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      // Offering both flavors is fixed when the handler is built, not per transferable.
      return Arrays.asList(supportedFlavors).contains(flavor);
    }


    /**
     * Transfers the objects of type ILcyLayerSubsetList with the given DataFlavor.
     *
     * @param flavor the <code>DataFlavor</code> in which the data will be transferred.
     * @return an <code>ILcyLayerSubsetList</code> containing the transfer data.
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (selectionFlavor.equals(flavor)) {
        return domainObjectCopies;
      } else if (TLcyMapDataFlavor.GENERAL_SHAPE_FLAVOR.equals(flavor)) {
        return shapeCopies;
      }

      throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Returns the original domain objects from the model. This could be used to remove them from
     * the model.
     *
     * @return the original domain objects as they can be found in the model.
     */
    public List<T> getOriginalDomainObjects() {
      // The live list is returned; exportDone removes exactly these objects on MOVE.
      return originalDomainObjects;
    }
  }

  /**
   * Exception that is thrown when collecting transfer data fails. If thrown, the data transfer procedure is
   * aborted prematurely.
   */
  private static class TransferException extends Exception {
    public TransferException() {
    }
  }
}
