/*
 * Turns layers or models dropped onto a map component into layers there. Each hook of
 * MapComponentTransferHandler that it overrides reads the dropped data in the requested flavor. It
 * then passes that data, together with the map component and the Lucy environment, to
 * GXYLayerDropHandler, which does the actual work. Layer flavors and the models flavor take
 * separate paths; any other flavor is refused with UnsupportedFlavorException.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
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
 * A TransferHandler that can handle some dropped data and create layers from them.
 */
public class LayerImportTransferHandler extends MapComponentTransferHandler<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Filled once in the constructor, and the same list instance is returned on every call to
   * getSupportedFlavors.
   */
  private List<DataFlavor> dataFlavors = new ArrayList<DataFlavor>();

  public LayerImportTransferHandler(ILcyMapComponent aGeneralMapComponent, ILcyLucyEnv aLucyEnv) {
    super(aGeneralMapComponent, aLucyEnv);

    // Listed in the order importFlavor tests them: the three layer flavors first, then the models
    // flavor.
    dataFlavors.add(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR);
    dataFlavors.add(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR);
    dataFlavors.add(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
    dataFlavors.add(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
  }

  @Override
  public ILcyMapComponent getMapComponent() {
    // The constructor receives an ILcyMapComponent, which is the type this cast expects the
    // superclass to hand back.
    return (ILcyMapComponent) super.getMapComponent();
  }

  @Override
  protected List<DataFlavor> getSupportedFlavors() {
    return dataFlavors;
  }

  @Override
  protected boolean canImportFlavor(JComponent aComponent, DataFlavor[] aFlavors) {
    // The decision depends only on the offered flavors, the map component and the environment;
    // aComponent is not consulted.
    return GXYLayerDropHandler.canImportFlavors(aFlavors, getMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importFlavor(JComponent aComponent, Transferable aTransferable, DataFlavor aMapDataFlavor) throws IOException, UnsupportedFlavorException {
    // All three layer flavors share one path that normalises the data into a List<ILcdLayer>, so a
    // single dropped GXY layer becomes a one-element list.
    if (aMapDataFlavor == TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR ||
        aMapDataFlavor == TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR ||
        aMapDataFlavor == TLcyMapDataFlavor.LAYERS_DATA_FLAVOR) {
      List<ILcdLayer> layerList = new ArrayList<ILcdLayer>();
      if (aMapDataFlavor == TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR) {
        ILcdGXYLayer[] layers = (ILcdGXYLayer[]) aTransferable.getTransferData(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR);
        layerList.addAll(Arrays.asList(layers));
      } else if (aMapDataFlavor == TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aTransferable.getTransferData(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR);
        layerList.add(layer);
      } else {
        ILcdLayer[] layers = (ILcdLayer[]) aTransferable.getTransferData(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
        layerList.addAll(Arrays.asList(layers));
      }
      // The transferable must also offer VIEW_DATA_FLAVOR; if it does not, getTransferData throws
      // UnsupportedFlavorException, which this method propagates to its caller.
      ILcdView sourceView = (ILcdView) aTransferable.getTransferData(TLcyMapDataFlavor.VIEW_DATA_FLAVOR);
      return GXYLayerDropHandler.addLayerList(sourceView, getMapComponent(), layerList, getLucyEnv());
    } else if (aMapDataFlavor == TLcyMapDataFlavor.MODELS_DATA_FLAVOR) {
      ILcdModel[] models = (ILcdModel[]) aTransferable.getTransferData(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
      return GXYLayerDropHandler.addModelArray(getMapComponent(), models, getLucyEnv());
    } else {
      // Reached for any flavor other than the four listed in dataFlavors.
      throw new UnsupportedFlavorException(aMapDataFlavor);
    }
  }

  @Override
  protected boolean importComponentData(Component aComponent, Transferable aTransferable) {
    // Hands the whole transferable to the helper, along with the frame that contains aComponent
    // and this handler's undo support.
    return GXYLayerDropHandler.handleTransfer(getLucyEnv(), aTransferable, getMapComponent(), TLcdAWTUtil.findParentFrame(aComponent), getUndoSupport());
  }

  @Override
  protected boolean importFallback(JComponent aComponent, Transferable aTransferable) {
    // Only the environment and this handler are passed; the transferable itself is not inspected
    // here.
    return GXYLayerDropHandler.handleStatus(getLucyEnv(), this);
  }
}
