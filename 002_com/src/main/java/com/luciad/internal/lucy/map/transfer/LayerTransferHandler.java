/*
 * Clipboard and drag-and-drop handler for a GXY map component that turns layer and model
 * references in a transferable into imports on that map. It registers four object-reference
 * flavors with the base handler. For each one it reads the data, converts it to a list of layers
 * or an array of models and passes it to LayerImporter. Any other accepted transferable is handed
 * to LayerImporter whole.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * Handles clipboard operations (copy, paste) upon layers.
 */
public class LayerTransferHandler extends LucyTransferHandler<ILcdGXYView, ILcdGXYLayer> {

  private List<DataFlavor> flavorList = new ArrayList<>();

  /**
   * Constructor of LayerTransferHandler
   */
  public LayerTransferHandler(ILcyMapComponent aMapComponent, ILcyLucyEnv lucyEnv) {
    super(aMapComponent, lucyEnv);
    // The order matters: LucyTransferHandler.importData takes the first flavor in this list that
    // the transferable supports. So a layer array (flavor7) wins over a single layer (flavor4),
    // which wins over flavor1 and the model array (flavor6).
    flavorList.add(MapDataFlavors.localObjectRefFlavor7);
    flavorList.add(MapDataFlavors.localObjectRefFlavor4);
    flavorList.add(MapDataFlavors.localObjectRefFlavor1);
    flavorList.add(MapDataFlavors.localObjectRefFlavor6);
  }

  /**
   * @return the map component
   */
  @Override
  public ILcyMapComponent getMapComponent() {
    // The cast holds because the constructor only accepts an ILcyMapComponent.
    return (ILcyMapComponent) super.getMapComponent();
  }

  @Override
  protected List<DataFlavor> getFlavorList() {
    return flavorList;
  }

  @Override
  protected boolean canImportFlavors(JComponent aComponent, DataFlavor[] aFlavors) {
    return LayerImporter.canImportFlavors(aFlavors, getMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importWithFlavor(JComponent c, Transferable aTransferable, DataFlavor aFlavor) throws IOException, UnsupportedFlavorException {
    // Flavors are compared by identity. importData passes the very constants from flavorList,
    // while an equal but distinct DataFlavor instance falls through to UnsupportedFlavorException.
    if (aFlavor == MapDataFlavors.localObjectRefFlavor7 ||
        aFlavor == MapDataFlavors.localObjectRefFlavor4 ||
        aFlavor == MapDataFlavors.localObjectRefFlavor1) {
      List<ILcdLayer> array;
      array = new ArrayList<ILcdLayer>();
      if (aFlavor == MapDataFlavors.localObjectRefFlavor7) {
        array.addAll(Arrays.asList((ILcdGXYLayer[]) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor7)));
      } else if (aFlavor == MapDataFlavors.localObjectRefFlavor4) {
        array.add((ILcdGXYLayer) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor4));
      } else {
        array.addAll(Arrays.asList((ILcdLayer[]) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor1)));
      }
      // Whatever the layer flavor, the view passed along is read from the transferable's
      // localObjectRefFlavor2 data.
      return LayerImporter.importSelectionList((com.luciad.view.ILcdView) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor2),
                                               getMapComponent(),
                                               array,
                                               getLucyEnv());
    } else if (aFlavor == MapDataFlavors.localObjectRefFlavor6) {
      return LayerImporter.importModels(getMapComponent(), (ILcdModel[]) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor6), getLucyEnv());
    } else {
      throw new UnsupportedFlavorException(aFlavor);
    }
  }

  @Override
  protected boolean importTransferable(Component aComponent, Transferable aTranferable) {
    // Passes the parent component of the target and this handler's undo support through to
    // LayerImporter.
    return LayerImporter.importTransferable(getLucyEnv(), aTranferable, getMapComponent(), com.luciad.gui.ComponentUtil.getParentComponent(aComponent), getUndoSupport());
  }

  @Override
  protected boolean importLayerData(JComponent aComponent, Transferable aTranferable) {
    return LayerImporter.applyToLayer(getLucyEnv(), this);
  }

}
