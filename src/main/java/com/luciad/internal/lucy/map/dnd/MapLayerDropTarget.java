/*
 * Listens for drops on an AWT component and removes the dropped layers from a GXY view when they
 * were dragged from that same view. A drag is accepted as a move only if it offers the GXY view
 * flavor together with one of the GXY layer flavors. On drop, the source view is compared by
 * identity with the configured view, and the layers are filtered through an optional filter. They
 * are then passed to LayerRemoveAction.confirmAndRemoveLayers. Undoable edits produced during
 * removal are collected into one composite, which is sent to registered undo listeners only if it
 * can be undone.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.map.action.LayerRemoveAction;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapLayerDropTarget implements DropTargetListener {

  /**
   * Static and reassigned by the deprecated trace setters, so it is shared by all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapLayerDropTarget.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Kept so that removeLayers can find the frame that holds the drop component.
   */
  private DropTarget dropTarget = null;
  /**
   * Undo events are fired with this drop target as their source.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private final ILcdGXYView gxyView;
  /**
   * Null until setGXYLayerFilter is called; a null filter lets every dropped layer through.
   */
  private ILcdFilter gxyLayerFilter;
  private final ILcyLucyEnv fLucyEnv;

  public MapLayerDropTarget(ILcyLucyEnv aLucyEnv, Component aComponent, ILcdGXYView aView) {
    fLucyEnv = aLucyEnv;
    // Constructing the DropTarget attaches it to aComponent with this object as its listener, so
    // drops start arriving from this point.
    dropTarget = new DropTarget(aComponent, this);
    gxyView = aView;
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  public void setGXYLayerFilter(ILcdFilter aFilter) {
    gxyLayerFilter = aFilter;
  }

  //DropTargetListener

  @Override
  public void dragEnter(final DropTargetDragEvent event) {
    sLogger.trace(() -> "dragEnter: DropTargetDragEvent ...");

    boolean accept = false;

    // Either layer flavor is acceptable, but only together with the GXY view flavor, which drop
    // needs in order to compare views.
    if (event.isDataFlavorSupported(TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR) && event.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR)) {
      accept = true;
    }

    if (event.isDataFlavorSupported(TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR) && event.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR)) {
      accept = true;
    }

    if (accept) {
      // Only the move action is offered; dragOver and dropActionChanged do nothing, so this
      // decision is not re-evaluated during the drag.
      event.acceptDrag(DnDConstants.ACTION_MOVE);
    } else {
      event.rejectDrag();
    }
  }

  @Override
  public void dragExit(final DropTargetEvent event) {
    sLogger.trace(() -> "dragExit: DropTargetDragEvent ...");
  }

  @Override
  public void dragOver(final DropTargetDragEvent event) {
  }

  @Override
  public void dropActionChanged(final DropTargetDragEvent event) {
  }

  @Override
  public void drop(final DropTargetDropEvent event) {
    try {
      Transferable transferable = event.getTransferable();

      sLogger.trace(() -> "drop[" + transferable.getClass() + "]");

      // The multi-layer flavor is tested first, so a transferable offering both layer flavors,
      // such as LayerTransferable with a non-empty selection, takes this array path.
      if (transferable.isDataFlavorSupported(TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR) && transferable.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR)) {
        sLogger.trace(() -> "drop: TLcyMapDataFlavor: GXY_LAYERS_DATA_FLAVOR & GXY_VIEW_DATA_FLAVOR ...");

        ILcdGXYView view = (ILcdGXYView) transferable.getTransferData(TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR);
        // Identity comparison: layers dragged from any other view are rejected, even if that view
        // looks the same.
        if (view == gxyView) {
          event.acceptDrop(DnDConstants.ACTION_MOVE);

          ILcdGXYLayer[] layers = (ILcdGXYLayer[]) transferable.getTransferData(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR);

          boolean deleted = removeLayers(TLcyLang.getString("Remove layers"), layers, view);

          // Once the drop has been accepted, dropComplete reports whether removal actually
          // happened, which can be false if the filter removed every layer or confirmation did not
          // delete them.
          event.dropComplete(deleted);
          return;
        } else {
          sLogger.trace(() -> "drop: the originating view is not the same as the destination view");
          event.rejectDrop();
        }
      } else if (transferable.isDataFlavorSupported(TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR) && transferable.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR)) {
        sLogger.trace(() -> "drop: TLcyMapDataFlavor: GXY_LAYER_DATA_FLAVOR & GXY_VIEW_DATA_FLAVOR ...");

        ILcdGXYView view = (ILcdGXYView) transferable.getTransferData(TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR);

        if (view == gxyView) {
          event.acceptDrop(DnDConstants.ACTION_MOVE);

          ILcdGXYLayer gxy_layer = (ILcdGXYLayer) transferable.getTransferData(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR);
          // The single layer is wrapped in a one-element array so that both drop paths share
          // removeLayers.
          ILcdGXYLayer[] layer = new ILcdGXYLayer[] { gxy_layer };
          boolean deleted = removeLayers(TLcyLang.getString("Remove layer"), layer, view);

          event.dropComplete(deleted);
        } else {
          sLogger.trace(() -> "drop: the originating view is not the same as the destination view");
          event.rejectDrop();
        }
      } else {
        event.rejectDrop();
      }
    } catch (IOException exception) {
      sLogger.error("IOException during drag and drop", exception);
      event.rejectDrop();
    } catch (UnsupportedFlavorException ufException) {
      sLogger.error("UnsupportedFlavor during drag and drop", ufException);
      event.rejectDrop();
    }
  }

  /**
   * Returns false without calling the remove action when the filter leaves nothing; for example, 3
   * dropped layers all rejected by the filter give an empty array and no undoable is created.
   */
  private boolean removeLayers(String aMessage, ILcdGXYLayer[] aLayers, ILcdGXYView aView) {
    ILcdGXYLayer[] layers = filterLayers(aLayers);
    if (layers.length == 0) {
      return false;
    }

    // The composite collects, through asListener, each undoable emitted by the removal, so that
    // the whole removal can be undone as one named step.
    TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable(aMessage);
    boolean deleted = LayerRemoveAction.confirmAndRemoveLayers(
        layers, aView,
        TLcdAWTUtil.findParentFrame(dropTarget.getComponent()),
        undoable.asListener(), fLucyEnv, this
    );

    // finish is called before canUndo is checked; a composite with nothing undoable is discarded
    // with die instead of being fired.
    undoable.finish();
    if (undoable.canUndo()) {
      undoSupport.fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
    return deleted;
  }

  /**
   * Keeps the input order; a null filter keeps every layer.
   */
  private ILcdGXYLayer[] filterLayers(ILcdGXYLayer[] aLayers) {
    List<ILcdGXYLayer> filtered_layers = new ArrayList<>();

    for (ILcdGXYLayer layer : aLayers) {
      if (gxyLayerFilter == null || gxyLayerFilter.accept(layer)) {
        filtered_layers.add(layer);
      }
    }

    return filtered_layers.toArray(new ILcdGXYLayer[filtered_layers.size()]);
  }

}
