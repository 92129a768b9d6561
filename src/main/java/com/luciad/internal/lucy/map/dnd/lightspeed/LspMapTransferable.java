/*
 * Packages the layers, view and models of a Lightspeed map component for dragging, offering five
 * flavors to the base class. The base returns lists. This override turns them into arrays typed
 * per flavor, which is what the drop handlers cast to: ILspLayer[] for the Lightspeed layer
 * flavor, ILcdLayer[] for the generic layer flavor and ILcdModel[] for models.
 */
package com.luciad.internal.lucy.map.dnd.lightspeed;

import com.luciad.internal.lucy.map.dnd.AbstractMapTransferable;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

class LspMapTransferable extends AbstractMapTransferable<ILspView, ILspLayer> {

  public LspMapTransferable(ILcyLspMapComponent aMapComponent) {
    super(aMapComponent,
          TLcyMapDataFlavor.LAYERS_DATA_FLAVOR,
          TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR,
          TLcyMapDataFlavor.VIEW_DATA_FLAVOR,
          TLcyLspMapDataFlavor.LSP_VIEW_DATA_FLAVOR,
          TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (flavor == TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR) {
      List<ILspLayer> transferData = (List<ILspLayer>) super.getTransferData(flavor);
      // A null list from the base is returned as null rather than as an empty array.
      if (transferData != null) {
        return transferData.toArray(new ILspLayer[transferData.size()]);
      } else {
        return null;
      }
    } else if (flavor == TLcyMapDataFlavor.MODELS_DATA_FLAVOR) {
      List<ILcdModel> transferData = (List<ILcdModel>) super.getTransferData(flavor);
      if (transferData != null) {
        return transferData.toArray(new ILcdModel[transferData.size()]);
      } else {
        return null;
      }
    } else if (flavor == TLcyMapDataFlavor.LAYERS_DATA_FLAVOR) {
      List<ILspLayer> transferData = (List<ILspLayer>) super.getTransferData(flavor);
      if (transferData != null) {
        // The array type is ILcdLayer[] even though the list holds ILspLayer, so receivers casting
        // to ILcdLayer[] succeed.
        return transferData.toArray(new ILcdLayer[transferData.size()]);
      } else {
        return null;
      }
    } else {
      // The view flavors are returned unchanged.
      return super.getTransferData(flavor);
    }
  }

}
