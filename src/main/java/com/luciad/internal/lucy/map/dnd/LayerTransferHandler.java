/*
 * Moves layers, models and transferred data into the main view of a generic map component, with
 * subclasses deciding how a layer is created, copied and inserted. Pasted data goes through
 * importTransferable and importIntoLayer into the single selected layer, using the environment's
 * composite layer-selection handler; failures are collected into a dialog and the edits into an
 * undoable. Whole layers go through transferLayerList or insertLayerList. These order the layers
 * by their place in the source tree, drop layers nested inside others in the same list, and drop
 * layers already in the target. Each remaining layer is then copied, with its properties, label
 * settings and child structure, and inserted.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.internal.lucy.undo.ViewSelectionUndoable;
import com.luciad.internal.lucy.util.MessageCollector;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.datatransfer.TLcyDataTransferManager;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.lightspeed.layer.ILspPaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * S is the view type, which must also be tree-layered, and T is the layer type held by the map
 * component.
 */
abstract public class LayerTransferHandler<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerTransferHandler.class.getName());
  private static final String LAYER_TRANSFER_NAME = "Layer transfer";


  protected LayerTransferHandler() {

  }

  protected boolean importTransferable(ILcyLucyEnv aLucyEnv, Transferable aData, ILcyGenericMapComponent<S, T> aMapComponent, Component aParentComponent, TLcdUndoSupport aUndoSupport) {
    ViewSelectionUndoable<S> undoable = new ViewSelectionUndoable<S>(TLcyLang.getString("Import"), aMapComponent.getMainView());
    undoable.setClearOnUndo(false);
    MessageCollector log = new MessageCollector();
    // Null unless exactly one layer is selected, in which case importIntoLayer logs "No target
    // layer is selected" and fails.
    T selectedLayer = getSelectedLayer(aMapComponent);
    // The undoable's listener is handed over so edits made by the import are recorded in it.
    boolean success = importIntoLayer(aLucyEnv, aData, undoable.asListener(), selectedLayer, log, aMapComponent);
    if (!success) {
      String[] messages = log.getFailures();
      String titleMessage = TLcyLang.getString("Unable to copy");
      // The collector holds whatever the import reported through fail(); with no messages only a
      // generic warning is shown.
      if (messages.length != 0) {
        String error_text = TLcyLang.getString("The objects could not be pasted due to following problems:");
        TLinUserDialog.getSharedInstance(aLucyEnv).showMessageListDialog(aParentComponent, titleMessage, error_text, messages, -1,
            JOptionPane.WARNING_MESSAGE);
      } else {
        String error_text = TLcyLang.getString("The objects could not be pasted.");
        JOptionPane.showMessageDialog(aParentComponent, error_text, titleMessage, JOptionPane.WARNING_MESSAGE);

      }
    }
    // Runs after failures too, so edits recorded before a failure still reach the undo support; an
    // undoable with nothing to undo is discarded with die().
    undoable.finish();
    if (undoable.canUndo()) {
      aUndoSupport.fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
    return success;
  }

  protected boolean importIntoLayer(ILcyLucyEnv aLucyEnv, Transferable aData, ILcdUndoableListener aUndoableListener, T aTargetLayer, ILcdLogListener aLogListener, ILcyGenericMapComponent<S, T> aMapComponent) {
    if (aTargetLayer != null) {
      TLcyDataTransferManager th_manager = aLucyEnv.getDataTransferManager();
      ALcyLayerSelectionTransferHandler composite_handler = th_manager.getCompositeLayerSelectionTransferHandler();
      // The check comes before the selection is cleared, so a rejected import leaves the selection
      // untouched and only logs a failure.
      if (composite_handler.canImport(aData.getTransferDataFlavors(), aTargetLayer, aMapComponent.getMainView())) {
        clearLayerSelection(aMapComponent);
        // The handler is shared through the data transfer manager, so the listeners are attached
        // only for this call and removed in the finally block, even when importData throws.
        composite_handler.addUndoableListener(aUndoableListener);
        composite_handler.addLogListener(aLogListener);
        try {
          return composite_handler.importData(aData, aTargetLayer, aMapComponent.getMainView());
        } finally {
          composite_handler.removeUndoableListener(aUndoableListener);
          composite_handler.removeLogListener(aLogListener);
        }
      } else {
        aLogListener.fail("Could not copy to target layer.");
        return false;
      }
    } else {
      aLogListener.fail("No target layer is selected.");
      return false;
    }
  }

  /**
   * Deselects everything in every layer of the main view, so after the paste the selection holds
   * only what the import itself selects.
   */
  protected void clearLayerSelection(ILcyGenericMapComponent<S, T> aMapComponent) {
    // Clear the selection before pasting.
    S aView = aMapComponent.getMainView();
    Enumeration<ILcdLayer> layers = LayerUtils.layersOf(aView);
    while (layers.hasMoreElements()) {
      ILcdLayer layer = layers.nextElement();
      layer.clearSelection(0);
    }
  }

  protected boolean transferLayers(ILcdView aSourceView, ILcyGenericMapComponent<S, T> aMapComponent, ILcdLayer aLayerList[], ILcyLucyEnv aLucyEnv) {
    // toList copies into an ArrayList because transferLayerList may clear and refill the list
    // while sorting it.
    return transferLayerList(aSourceView, aMapComponent, toList(aLayerList), aLucyEnv);
  }

  /**
   * Returns an ArrayList containing all of the elements in the specified array.
   */
  private <R> List<R> toList(R... aElems) {
    return new ArrayList<R>(Arrays.asList(aElems));
  }

  /**
   * Returns true only if at least one layer survived filtering and every surviving layer was
   * copied; a layer that fails is reported as a warning and the loop goes on with the rest.
   */
  protected boolean transferLayerList(ILcdView aSourceView, ILcyGenericMapComponent<S, T> aTargetMapComponent, List<ILcdLayer> aLayerList, ILcyLucyEnv aLucyEnv) {
    // Only a layered source gives a tree order; otherwise the caller's order is kept.
    if (aSourceView instanceof ILcdLayered) {
      sortLayersByIndex(((ILcdLayered) aSourceView), aLayerList);
    }
    ILcdLayerTreeNode rootNode = LayerUtils.getRootNode2(aTargetMapComponent.getMainView());
    if (rootNode == null) {
      return false;
    }
    // Nested duplicates are removed first, then layers the target already holds, so a node whose
    // parts are already present is skipped entirely.
    List<ILcdLayer> filteredList = removeRedundantLayers(aLayerList);
    List<ILcdLayer> layersToInsert = filterNewLayerList(aTargetMapComponent, filteredList);

    // An empty list after filtering counts as failure.
    boolean result = !layersToInsert.isEmpty();

    for (ILcdLayer layer : layersToInsert) {
      try {
        T layerStructure = copyLayer(aTargetMapComponent, layer, aLucyEnv);
        // A null copy is turned into a status warning naming the layer and the target map.
        if (layerStructure != null) {
          insertLayer(aTargetMapComponent, layerStructure);
        } else {
          String message = TLcyLang.getString("The layer {0} could not be transferred to {1}");
          message = MessageFormat.format(message, layer.getLabel(), aTargetMapComponent.getMapName());
          TLcdStatusEvent.sendMessage(aLucyEnv, this, message, TLcdStatusEvent.Severity.WARNING);
          result = false;
        }
      }
      catch (UnsupportedOperationException e) {
        TLcdStatusEvent.sendMessage(aLucyEnv, this, e.getMessage(), TLcdStatusEvent.Severity.WARNING);
        result = false;
      }
    }
    return result;
  }

  /**
   * Numbers layers depth-first: each layer gets the next index, then its children if it is itself
   * layered. For a root holding A, a node N containing B and C, and then D, this gives A=0, N=1,
   * B=2, C=3, D=4. The return value is the next free index, which the recursion needs to continue
   * numbering the siblings.
   */
  private static int indexLayers(int aIndex, ILcdLayered aLayered, Map<ILcdLayer, Integer> aLayerToIndexSFCT,
                          Map<Integer, ILcdLayer> aIndexToLayerSFCT) {
    for (int i = 0; i < aLayered.layerCount(); i++) {
      aLayerToIndexSFCT.put(aLayered.getLayer(i), aIndex);
      aIndexToLayerSFCT.put(aIndex, aLayered.getLayer(i));
      aIndex++;
      if (aLayered.getLayer(i) instanceof ILcdLayered) {
        aIndex = indexLayers(aIndex, (ILcdLayered) aLayered.getLayer(i), aLayerToIndexSFCT, aIndexToLayerSFCT);
      }
    }
    return aIndex;
  }

  /**
   * Reorders the list in place by tree index. For example, [D, A] gives indices [4, 0], which sort
   * to [0, 4] and become [A, D]. Every listed layer must be in aLayered's tree, because a missing
   * one yields a null index that cannot be unboxed. A duplicate keeps both copies, since both get
   * the same index.
   */
  private static void sortLayersByIndex(ILcdLayered aLayered, List<ILcdLayer> aSelectedLayersSFCT) {
    Map<ILcdLayer, Integer> layerToIndex = new HashMap<ILcdLayer, Integer>();
    Map<Integer, ILcdLayer> indexToLayer = new HashMap<Integer, ILcdLayer>();
    indexLayers(0, aLayered, layerToIndex, indexToLayer);

    int[] sortMe = new int[aSelectedLayersSFCT.size()];
    for (int i = 0; i < sortMe.length; i++) {
      sortMe[i] = layerToIndex.get(aSelectedLayersSFCT.get(i));
    }
    Arrays.sort(sortMe);
    aSelectedLayersSFCT.clear();
    for (int i = 0; i < sortMe.length; i++) {
      aSelectedLayersSFCT.add(indexToLayer.get(sortMe[i]));
    }
  }

  /**
   * A tree node gets its children brought in line by syncNodeChildren, but only if the created
   * copy is itself a node. A null copy skips the property copy and is returned as null.
   */
  protected T copyLayer(ILcyGenericMapComponent<S, T> aMapComponent, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      T createdStructure = createLayerCopy(aMapComponent, node, aLucyEnv);
      copyLayerProperties(aLayer, createdStructure, aLucyEnv);
      if (createdStructure instanceof ILcdLayerTreeNode) {
        syncNodeChildren(aMapComponent, node, (ILcdLayerTreeNode) createdStructure, aLucyEnv);
      }
      return createdStructure;
    } else {
      T copiedLayer = createLayerCopy(aMapComponent, aLayer, aLucyEnv);
      copyLayerProperties(aLayer, copiedLayer, aLucyEnv);
      return copiedLayer;
    }
  }

  /**
   * Editable and selectable are copied only when the copy supports them; if either layer is null,
   * nothing is copied.
   */
  private void copyLayerProperties(ILcdLayer aOriginalLayer, ILcdLayer aCopiedLayer, ILcyLucyEnv aLucyEnv) {
    if (aOriginalLayer != null && aCopiedLayer != null) {
      aCopiedLayer.setVisible(aOriginalLayer.isVisible());
      aCopiedLayer.setLabel(aOriginalLayer.getLabel());
      if (aCopiedLayer.isEditableSupported()) {
        aCopiedLayer.setEditable(aOriginalLayer.isEditable());
      }
      aCopiedLayer.setIcon(aOriginalLayer.getIcon());
      if (aCopiedLayer.isSelectableSupported()) {
        aCopiedLayer.setSelectable(aOriginalLayer.isSelectable());
      }
      copyLabelSettings(aOriginalLayer, aCopiedLayer, aLucyEnv);
    }
  }

  /**
   * Reads the label flags from a GXY or Lightspeed original and writes them to a GXY or Lightspeed
   * copy, so a copy between the two kinds works. Any other kind leaves both flags false.
   */
  private void copyLabelSettings(ILcdLayer aOriginalLayer, ILcdLayer aCopiedLayer, ILcyLucyEnv aLucyEnv) {
    boolean allLabeled = false;
    // A one-element array, so the anonymous runnables can write and read the flag.
    final boolean[] selectionLabeled = {false};

    if (aOriginalLayer instanceof ILcdGXYLayer) {
      allLabeled = ((ILcdGXYLayer) aOriginalLayer).isLabeled();
      // The GXY layer is read through the asynchronous paint facade; this relies on invokeNow
      // having run the runnable before selectionLabeled is read further down.
      aLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer((ILcdGXYLayer) aOriginalLayer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          // Only TLcdGXYLayer carries selection labelling; any other GXY layer counts as not
          // selection-labelled.
          selectionLabeled[0] = (aSafeGXYLayer instanceof TLcdGXYLayer) &&
                                ((TLcdGXYLayer) aSafeGXYLayer).isSelectionLabeled();
        }
      });
    } else if (aOriginalLayer instanceof ILspPaintableLayer) {
      ILspPaintableLayer paintableLayer = (ILspPaintableLayer) aOriginalLayer;
      // A Lightspeed layer without a LABEL representation leaves both flags false.
      if (paintableLayer.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
        allLabeled = paintableLayer.isVisible(TLspPaintRepresentationState.REGULAR_LABEL);
        selectionLabeled[0] = paintableLayer.isVisible(TLspPaintRepresentationState.SELECTED_LABEL);
      }
    }

    // A GXY copy that does not support labelling receives neither flag.
    if (aCopiedLayer instanceof ILcdGXYLayer && ((ILcdGXYLayer) aCopiedLayer).isLabeledSupported()) {
      ((ILcdGXYLayer) aCopiedLayer).setLabeled(allLabeled);
      // The selection flag is applied later on the GXY layer; the array element is not written
      // after this point, so the value seen later is the one read above.
      aLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeLaterOnGXYLayer((ILcdGXYLayer) aCopiedLayer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (aSafeGXYLayer instanceof TLcdGXYLayer) {
            ((TLcdGXYLayer) aSafeGXYLayer).setSelectionLabeled(selectionLabeled[0]);
          }
        }
      });
    } else if (aCopiedLayer instanceof ILspPaintableLayer) {
      ILspPaintableLayer paintableLayer = (ILspPaintableLayer) aCopiedLayer;
      if (paintableLayer.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
        paintableLayer.setVisible(TLspPaintRepresentation.LABEL, allLabeled);
        paintableLayer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, selectionLabeled[0]);
      }
    }
  }

  /**
   * Makes the copied node's children match the original's, matching children by model. Missing
   * copies are created, properties are copied, each child is moved toward the original's position,
   * extra children are removed, and nested nodes are recursed into.
   */
  private void syncNodeChildren(ILcyGenericMapComponent<S, T> aMapComponent, ILcdLayerTreeNode aNode, ILcdLayerTreeNode aCreatedNodeSFCT, ILcyLucyEnv aLucyEnv) {
    // Models of the children that createLayerCopy already gave the copied node.
    Set<ILcdModel> modelsOfCreatedLayers = new HashSet<ILcdModel>();
    int count = aCreatedNodeSFCT.layerCount();
    for (int i = 0; i < count; i++) {
      modelsOfCreatedLayers.add(aCreatedNodeSFCT.getLayer(i).getModel());
    }
    Set<ILcdLayer> layersToRemove = new HashSet<ILcdLayer>();
    Map<ILcdLayerTreeNode, ILcdLayerTreeNode> nodesToVerify = new HashMap<ILcdLayerTreeNode, ILcdLayerTreeNode>();
    int count1 = aNode.layerCount();
    for (int childLayerCounter = 0; childLayerCounter < count1; childLayerCounter++) {
      ILcdLayer layer = aNode.getLayer(childLayerCounter);
      ILcdLayer createdLayer = null;
      // A new child is created only for a model that has no child in the copy yet; a null result
      // is skipped.
      if (!modelsOfCreatedLayers.contains(layer.getModel())) {
        T layerStructure = createLayerCopy(aMapComponent, layer, aLucyEnv);
        if (layerStructure != null) {
          aCreatedNodeSFCT.addLayer((ILcdLayer) layerStructure);
          createdLayer = (ILcdLayer)layerStructure;
        }
      } else {
        createdLayer = aCreatedNodeSFCT.layerOf(layer.getModel());
      }
      if (createdLayer != null) {
        copyLayerProperties(layer, createdLayer, aLucyEnv);
        // The target index is capped at the last position: an original child at index 3 in a copy
        // with two children is moved to index 1.
        aCreatedNodeSFCT.moveLayerAt(Math.min(childLayerCounter, aCreatedNodeSFCT.layerCount() - 1), createdLayer);
        if (layer instanceof ILcdLayerTreeNode && createdLayer instanceof ILcdLayerTreeNode) {
          // Pairs are only recorded here; the recursion waits until extra children have been
          // removed.
          nodesToVerify.put((ILcdLayerTreeNode) layer, (ILcdLayerTreeNode) createdLayer);
        }
      }
    }
    int count2 = aCreatedNodeSFCT.layerCount();
    // layerOf throws NoSuchElementException when the original node has no child with that model,
    // which marks the copied child for removal. Removal happens after the loop so indices do not
    // shift while counting.
    for (int childLayerCounter = 0; childLayerCounter < count2; childLayerCounter++) {
      ILcdLayer childLayer = aCreatedNodeSFCT.getLayer(childLayerCounter);
      try {
        aNode.layerOf(childLayer.getModel());
      } catch (NoSuchElementException e) {
        layersToRemove.add(childLayer);
      }
    }
    for (ILcdLayer layerToRemove : layersToRemove) {
      aCreatedNodeSFCT.removeLayer(layerToRemove);
    }
    Set<Map.Entry<ILcdLayerTreeNode, ILcdLayerTreeNode>> entries = nodesToVerify.entrySet();
    for (Map.Entry<ILcdLayerTreeNode, ILcdLayerTreeNode> entry : entries) {
      // Nodes that were just removed are not synced.
      if (!layersToRemove.contains(entry.getValue())) {
        syncNodeChildren(aMapComponent, entry.getKey(), entry.getValue(), aLucyEnv);
      }
    }
  }

  protected boolean insertLayers(ILcyGenericMapComponent<S, T> aMapComponent, T[] aLayerList) {
    return insertLayerList(aMapComponent, toList(aLayerList));
  }

  /**
   * Inserts the given layers without copying them, after the same filtering as transferLayerList;
   * no root node or nothing left to insert gives false.
   */
  protected boolean insertLayerList(ILcyGenericMapComponent<S, T> aMapComponent, List<? extends T> aLayerList) {
    ILcdLayerTreeNode rootNode = LayerUtils.getRootNode2(aMapComponent.getMainView());
    if (rootNode == null) {
      return false;
    }
    List<? extends T> filteredList = removeRedundantLayers(aLayerList);
    List<? extends T> layersToInsert = filterNewLayerList(aMapComponent, filteredList);
    if (!layersToInsert.isEmpty()) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("drop *_LAYERS_DATA_FLAVOR DataFlavor: #layers: " + aLayerList.size());
      }
      boolean success = true;
      for (T aLayer : layersToInsert) {
        // The short-circuit stops insertion at the first failure, so later layers are not inserted
        // and the result is false.
        success = success && insertLayer(aMapComponent, aLayer);
      }
      return success;
    } else {
      return false;
    }
  }

  protected boolean insertModels(ILcyGenericMapComponent<S, T> aMapComponent, ILcdModel aModelList[], ILcyLucyEnv aLucyEnv) {
    return insertModelList(aMapComponent, toList(aModelList), aLucyEnv);
  }

  /**
   * Creates one layer per model through the subclass, then inserts them all through
   * insertLayerList.
   */
  protected boolean insertModelList(ILcyGenericMapComponent<S, T> aMapComponent, List<? extends ILcdModel> aModelList, ILcyLucyEnv aLucyEnv) {
    List<T> layers = new ArrayList<T>(aModelList.size());
    for (ILcdModel model : aModelList) {
      layers.add(createLayerForModel(aMapComponent, model, aLucyEnv));
    }
    return insertLayerList(aMapComponent, layers);
  }

  protected <R extends ILcdLayer> List<R> filterNewLayers(ILcyGenericMapComponent<S, T> aMapComponent, R[] aLayers) {
    return filterNewLayerList(aMapComponent, toList(aLayers));
  }

  /**
   * Keeps a plain layer only if the target tree lacks it, and keeps a node only if none of its
   * flattened layers is in the tree. Without a root node, the result is empty.
   */
  protected <R extends ILcdLayer> List<R> filterNewLayerList(ILcyGenericMapComponent<S, T> aMapComponent, List<R> aLayers) {
    ILcdLayerTreeNode rootNode = LayerUtils.getRootNode2(aMapComponent.getMainView());
    List<R> result = new ArrayList<R>();
    if (rootNode == null) {
      return result;
    }
    List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(rootNode);
    for (R layer : aLayers) {
      if (!(layer instanceof ILcdLayerTreeNode)) {
        if (!layers.contains(layer)) {
          result.add(layer);
        }
      } else {
        List<ILcdLayer> sublayers = TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) layer);
        boolean mayAdd = true;
        // Scanning stops at the first sublayer already present.
        for (int i = 0; i < sublayers.size() && mayAdd; i++) {
          ILcdLayer sublayer = sublayers.get(i);
          mayAdd = !layers.contains(sublayer);
        }
        if (mayAdd) {
          result.add(layer);
        }
      }
    }
    return result;
  }

  /**
   * Returns whether insertion succeeded; insertLayerList stops at the first false.
   */
  protected abstract boolean insertLayer(ILcyGenericMapComponent<S, T> aMapComponent, T aLayer);

  protected abstract T createLayerForModel(ILcyGenericMapComponent<S, T> aMapComponent, ILcdModel aModel, ILcyLucyEnv aLucyEnv);

  /**
   * May return null: transferLayerList reports that as a warning, and syncNodeChildren skips the
   * child.
   */
  protected abstract T createLayerCopy(ILcyGenericMapComponent<S, T> aMapComponent, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv);

  /**
   * Uses the same conditions as importIntoLayer: exactly one selected layer, and the composite
   * handler must accept the flavors for it.
   */
  protected boolean canImportFlavors(DataFlavor[] aFlavors, ILcyGenericMapComponent<S, T>  aMapComponent, ILcyLucyEnv aLucyEnv) {
    T selected_layer = getSelectedLayer(aMapComponent);
    return selected_layer != null && aLucyEnv.getDataTransferManager().getCompositeLayerSelectionTransferHandler().canImport(aFlavors, selected_layer, aMapComponent.getMainView());
  }

  protected T getSelectedLayer(ILcyGenericMapComponent<S, T> aMapComponent) {
    if (aMapComponent != null) {
      List<T> selected_layers = aMapComponent.getSelectedLayersAsList();
      // Cannot paste onto multiple selections
      if (selected_layers.size() == 1) {
        return selected_layers.get(0);
      }
    }
    return null;
  }

  /**
   * Always returns false, so a caller can return its result directly after reporting.
   */
  protected boolean reportImportFailure(ILcdStatusListener aStatusListener, Object aSource) {
    TLcdStatusEvent.sendMessage(aStatusListener, aSource, TLcyLang.getString("Could not import data"), TLcdStatusEvent.Severity.WARNING);
    return false;
  }

  /**
   * Drops every layer whose flattened contents overlap a larger entry in the list. Each entry is
   * keyed by its flattened layers, a one-element list for a plain layer. The largest remaining key
   * is taken repeatedly, and every other entry sharing a layer with it is removed from the result.
   * For a node N flattening to [A, B] and a plain layer B, N is taken first and [B] contains B, so
   * the result is [N]. Among keys of equal size, the one taken first follows HashMap iteration
   * order.
   */
  private <R extends ILcdLayer> List<R> removeRedundantLayers(List<R> aOriginalList) {
    List<R> result = new ArrayList<R>();
    // Works on a copy, so the caller's list is left unchanged.
    result.addAll(aOriginalList);
    Map<List<ILcdLayer>, R> layerToFlatStructure = new HashMap<List<ILcdLayer>, R>();
    for (R node : aOriginalList) {
      if (node instanceof ILcdLayerTreeNode) {
        layerToFlatStructure.put(TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) node), node);
      } else {
        ArrayList<ILcdLayer> list = new ArrayList<ILcdLayer>();
        list.add(node);
        layerToFlatStructure.put(list, node);
      }
    }
    while (!layerToFlatStructure.isEmpty()) {
      Collection<List<ILcdLayer>> listCollection = layerToFlatStructure.keySet();
      List<ILcdLayer> valueToCheck = null;
      for (List<ILcdLayer> layers : listCollection) {
        if (valueToCheck == null) {
          valueToCheck = layers;
        } else {
          if (layers.size() > valueToCheck.size()) {
            valueToCheck = layers;
          }
        }
      }
      layerToFlatStructure.remove(valueToCheck);
      // The map is non-empty inside the loop, so a key was always chosen.
      for (ILcdLayer subLayer : Objects.requireNonNull(valueToCheck)) {
        Set<List<ILcdLayer>> listSet = layerToFlatStructure.keySet();
        // Matches are collected first, because removing from the map while iterating its key set
        // would fail.
        List<List<ILcdLayer>> listsToRemove = new ArrayList<List<ILcdLayer>>();
        for (List<ILcdLayer> layers : listSet) {
          if (layers.contains(subLayer)) {
            listsToRemove.add(layers);
          }
        }
        for (List<ILcdLayer> layerList : listsToRemove) {
          R layerToRemove = layerToFlatStructure.remove(layerList);
          result.remove(layerToRemove);
        }
      }
    }
    return result;
  }

}
