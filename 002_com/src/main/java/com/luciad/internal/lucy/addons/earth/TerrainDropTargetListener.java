/*
 * Accepts drags of map layers onto the texture layer panel and, on drop, adds the dragged GXY
 * layer to the texture layer list. Drops are handled only while the add-on has a layer. The
 * transferable must offer both local object reference flavors, and the layer is read through the
 * fourth one. I/O and unsupported-flavor errors are logged and the drop is rejected.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.lucy.map.MapDataFlavors;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

class TerrainDropTargetListener implements DropTargetListener {
  private final LayerList layerModel;
  final CustomizerPanelFactory owner;

  public TerrainDropTargetListener(CustomizerPanelFactory owner, LayerList layerModel) {
    this.owner = owner;
    this.layerModel = layerModel;
  }

  public void dragEnter(DropTargetDragEvent dtde) {
    // Action code 2 is DnDConstants.ACTION_MOVE, the same action accepted in drop.
    dtde.acceptDrag(2);
  }

  public void dragOver(DropTargetDragEvent dtde) {
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  public void drop(DropTargetDropEvent e) {
    // With no add-on layer, the drop is neither accepted nor rejected.
    if (this.owner.addOn.getLayer() != null) {
      try {
        Transferable transferable = e.getTransferable();

        if (!transferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor4)
            || !transferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor3)) {
          e.rejectDrop();
          return;
        }

        com.luciad.view.gxy.ILcdGXYLayer data = (com.luciad.view.gxy.ILcdGXYLayer) transferable.getTransferData(MapDataFlavors.localObjectRefFlavor4);
        // The drop is accepted before the layer is added and before dropComplete, as the
        // drag-and-drop protocol requires.
        e.acceptDrop(DnDConstants.ACTION_MOVE);
        this.layerModel.addLayerFromView(data);
        e.getDropTargetContext().dropComplete(true);

      } catch (IOException e1) {
        CustomizerPanelFactory.logger.error(e1.getMessage(), e1);
        e.rejectDrop();
      } catch (UnsupportedFlavorException e1) {
        CustomizerPanelFactory.logger.error(e1.getMessage(), e1);
        e.rejectDrop();
      }
    }
  }

  public void dragExit(DropTargetEvent e) {
  }
}
