package com.luciad.lucy.transfer;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.internal.lucy.flavors.LayerSubsetFlavors;
import com.luciad.internal.lucy.undo.ImportCommand;
import com.luciad.internal.lucy.undo.CutCommand;
import com.luciad.lucy.map.ILcyLayerSubsetList;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Log;
import com.luciad.util.TreeNodeModelFactory;
import com.luciad.util.Association;
import com.luciad.view.ViewPoint;
import com.luciad.view.ILcdLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A transfer handler implementation that transfers objects of type
 * <code>&lt;T&gt;</code> from and to <code>ILcyLayerSubsetList</code>s.
 */
public abstract class SelectionTransferHandler<T> extends UndoableTransferHandler {

  // -- instance fields --------------------------------------------------------------------------

  final DataFlavor objectFlavor;
  final DataFlavor[] supportedFlavors;

  private final ILcdFilter<ILcdLayer> filter;

  private final boolean recursive;

  // -- constructor ------------------------------------------------------------------------------

  protected SelectionTransferHandler(ILcdFilter<ILcdLayer> filter) {
    this(filter, true);
  }

  /**
   * Create a <code>SelectionTransferHandler</code>.
   *
   * @param aRecursive Indicates if shape transfers and lists of transferables are accepted as well.
   */
  protected SelectionTransferHandler(ILcdFilter<ILcdLayer> aFilter, boolean aRecursive) {
    filter = aFilter;
    recursive = aRecursive;
    // A fresh layer-subset flavor per handler, so objects from other handler types do not match
    // objectFlavor.
    objectFlavor = LayerSubsetFlavors.createLayerSubsetFlavor();

    // Recursive handlers also accept plain map-data shapes and lists of transferables, which are
    // converted by createShapeCopy.
    if (recursive) {
      supportedFlavors = new DataFlavor[]{objectFlavor, MapDataFlavors.objectFlavor};
    } else {
      supportedFlavors = new DataFlavor[]{objectFlavor};
    }
  }

  // -- implementation of TransferHandler --------------------------------------------------------

  @Override
  public int sourceActions(TreeNodeModelFactory aSelection, ILcdLayer aLayer, ViewPoint aPoint) {
    if (!accepts(aLayer)) {
      return ACTION_NONE;
    }

    // Editable layers report LINK and read-only layers report COPY; MOVE is never offered here,
    // but exportDone still honours it.
    return aLayer.isEditable() ?
           ACTION_LINK :
           ACTION_COPY;
  }

  @Override
  public final Transferable createTransferable(TreeNodeModelFactory aSelection, ILcdLayer aLayer, ViewPoint aPoint) {
    if (!accepts(aLayer)) {
      return null;
    }

    return new SelectionTransferable(this, aSelection, aLayer);
  }

  @Override
  public final boolean canImport(DataFlavor[] aDataFlavors, ILcdLayer aLayer, ViewPoint aPoint) {
    if (!accepts(aLayer)) {
      return false;
    }

    boolean result;
    // Import is possible when at least one offered flavor matches; an empty flavor array yields
    // false.
    List list = Arrays.asList(supportedFlavors);

    result = false;
    for (DataFlavor aDataFlavor : aDataFlavors) {
      if (list.contains(aDataFlavor)) {
        result = true;
        break;
      }
    }
    return result;
  }

  @Override
  public final boolean importData(Transferable aTrans, ILcdLayer aLayer, ViewPoint aPoint) {
    if (!accepts(aLayer)) {
      return false;
    }

    ILcdModel targetModel;
    List<T> newObjects;

    try {
      // All copies are built before the model is touched, so a failed copy aborts the import
      // without partial additions.
      newObjects = collectObjects(aTrans, aLayer);

      // add the objects to the model
      targetModel = aLayer.getModel();
      // Elements are added under the write lock, and the collected events fire in finally only
      // after the lock is released.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock plan = com.luciad.util.concurrent.TLcdLockUtil.writeLock(targetModel)) {
        for (Object newObject : newObjects) {
          targetModel.addElement(newObject, 1);
          aLayer.selectObject(newObject, true, 1);
        }
      } finally {
        targetModel.fireCollectedModelChanges();
        aLayer.fireCollectedSelectionChanges();
      }

      // prepare an undoable for the import
      fireUndoableHappened(new ImportCommand(Language.getString("Import objects"), newObjects.toArray(), aLayer));
      // The undoable is fired only after a successful import; any failure below returns false with
      // nothing added.
      return true;
    } catch (IOException e) {
    } catch (UnsupportedFlavorException e) {
    } catch (DomainObjectWrapper e) {
    }
    return false;
  }

  @Override
  public final void exportDone(Transferable aData, ILcdLayer aLayer, ViewPoint aPoint, int aAction) {
    // Only transferables created by this handler type carry the objects to remove.
    if (!accepts(aLayer) || aData == null || !(aData instanceof SelectionTransferable) || !aData.isDataFlavorSupported(objectFlavor)) {
      return;
    }

    // Only a move removes the originals; a copy or link leaves the source model unchanged.
    if (aAction == ACTION_MOVE) {
      ILcdModel model;
      List<T> objects;

      objects = ((SelectionTransferable) aData).getObjects();

      model = aLayer.getModel();

      // -- remove the objects from the model
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock plan = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
        for (Object o : objects) {
          model.removeElement(o, 1);
        }
      } finally {
        model.fireCollectedModelChanges();
      }

      // -- prepare an undoable for the cut of the objects
      fireUndoableHappened(new CutCommand(Language.getString("Cut"), objects.toArray(), aLayer));
    }
  }

  // -- methods: collect objects from transferable -----------------------------------------------

  private List<T> collectObjects(Transferable aTrans, ILcdLayer aLayer) throws IOException, UnsupportedFlavorException, DomainObjectWrapper {
    // Domain-object transferables are copied as objects, and all other collected ones are rebuilt
    // from their shapes.
    List<T> result = new ArrayList<>();
    List<Transferable> transferables = new ArrayList<>();
    collectTransferables(aTrans, transferables);
    for (Transferable t : transferables) {
      if (t.isDataFlavorSupported(objectFlavor)) {
        result.addAll(importDomainObjects(t, aLayer));
      } else {
        result.addAll(importShapes(t, aLayer));
      }
    }
    return result;
  }

  private List<T> importDomainObjects(Transferable aTrans, ILcdLayer aLayer) throws IOException, UnsupportedFlavorException, DomainObjectWrapper {
    List<T> result = new ArrayList<>();
    ILcyLayerSubsetList transfer = (ILcyLayerSubsetList) aTrans.getTransferData(objectFlavor);
    for (Association assoc : transfer.asAssocs()) {
      ILcdLayer sourceLayer = (ILcdLayer) assoc.getKey();
      Vector<T> objects = (Vector<T>) assoc.getValue();
      for (T object : objects) {
        // add a copy of the n'th object
        T copied = createDomainObjectCopy(object, sourceLayer.getModel(), aLayer.getModel());
        if (copied != null) {
          result.add(copied);
        } else {
          // A null copy aborts the whole import rather than skipping the object.
          throw new DomainObjectWrapper();
        }
      }
    }
    return result;
  }

  private List<T> importShapes(Transferable aTrans, ILcdLayer aLayer) throws IOException, UnsupportedFlavorException, DomainObjectWrapper {
    List<T> result = new ArrayList<>();
    ILcyLayerSubsetList transfer = (ILcyLayerSubsetList) aTrans.getTransferData(MapDataFlavors.objectFlavor);
    for (Association assoc : transfer.asAssocs()) {
      ILcdLayer sourceLayer = (ILcdLayer) assoc.getKey();
      Vector<ILcdShape> shapes = (Vector<ILcdShape>) (Vector) assoc.getValue();
      for (ILcdShape shape : shapes) {
        // add a copy of the n'th object
        T copied = createShapeCopy(shape, sourceLayer.getModel(), aLayer.getModel());
        if (copied != null) {
          result.add(copied);
        } else {
          throw new DomainObjectWrapper();
        }
      }
    }
    return result;
  }

  private void collectTransferables(Transferable aTrans, List<Transferable> aContent) throws IOException, UnsupportedFlavorException {
    // A transferable carrying this handler's own flavor is taken whole and never unpacked as a
    // list.
    if (aTrans.isDataFlavorSupported(objectFlavor)) {
      aContent.add(aTrans);
    } else if (recursive && (aTrans.isDataFlavorSupported(MapDataFlavors.objectFlavor))) {
      // a transferable holding a list of transferables is collected recursively
      if (aTrans.isDataFlavorSupported(TransferHandlerRegistry.LOCAL_LIST_FLAVOR)) {
        List list = (List) aTrans.getTransferData(TransferHandlerRegistry.LOCAL_LIST_FLAVOR);
        for (Object aList : list) {
          Transferable t = (Transferable) aList;
          collectTransferables(t, aContent);
        }
      } else {
        aContent.add(aTrans);
      }
    }
  }

  // -- abstract methods -------------------------------------------------------------------------

  /**
   * Constructs a copy of the given source object.
   *
   * @param aObject The object to create a copy of.
   * @param aSourceModel The originating model; where the given object currently resides.
   * @param aTargetModel The destination model.
   * @return A copy of <code>aObject</code> to be added to <code>aTargetModel</code> or <code>null</code> if no such copy can be constructed.
   */
  protected abstract T createDomainObjectCopy(T aObject, ILcdModel aSourceModel, ILcdModel aTargetModel);

  /**
   * Constructs an object for the target model from the given shape.
   *
   * @param aShape The shape to create a copy of.
   * @param aSourceModel The model the shape originates from.
   * @param aTargetModel The model for which an object must be created based on <code>aShape</code>.
   * @return The object created from shape <code>aShape</code> to be added to <code>aTargetModel</code>, or <code>null</code> if none can be created.
   */
  protected abstract T createShapeCopy(ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel);

  /**
   * Adapts the shape of an object of the given model for transfer.
   *
   * @param aShape The shape to adapt.
   * @param aSourceModel The model wherein the object of <code>aShape</code> currently resides.
   * @return The shape to transfer.
   */
  protected abstract ILcdShape adaptShape(ILcdShape aShape, ILcdModel aSourceModel);

  // -- helper methods ---------------------------------------------------------------------------

  private boolean accepts(ILcdLayer aLayer) {
    return filter == null || filter.accept(aLayer);
  }

  // -- methods: dispatchers for logging and undoable support ---------------------------------

  @Override
  public final Log getLog() {
    return super.getLog();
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
  public final void fireUndoableHappened(ILcdUndoable aEvent) {
    super.fireUndoableHappened(aEvent);
  }
}
