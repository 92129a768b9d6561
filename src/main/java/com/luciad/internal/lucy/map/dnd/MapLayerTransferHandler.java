/*
 * Acts as both drag source and drop target for the layers of a TLcyMapComponent. For a drag,
 * createTransferable wraps the map component in a LayerTransferable that exposes its layer
 * selection. Imports go through the AbstractMapTransferHandler hooks, which delegate to
 * GXYLayerDropHandler. The fallback hook instead reads layers or models straight from the
 * transferable and adds them to the map component, logging read errors and returning false rather
 * than throwing.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class MapLayerTransferHandler extends AbstractMapTransferHandler<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Used only to log read failures in handleFallbackImport.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapLayerTransferHandler.class.getName());

  public MapLayerTransferHandler(ILcyLucyEnv aLucyEnv, TLcyMapComponent aMapComponent) {
    super(aLucyEnv, aMapComponent);
  }

  @Override
  public TLcyMapComponent getMapComponent() {
    return (TLcyMapComponent) super.getMapComponent();
  }

  @Override
  protected Transferable createTransferable(JComponent c) {
    // A new transferable is created for each drag; the component argument is not used.
    return new LayerTransferable(getMapComponent());
  }

  @Override
  protected List<DataFlavor> getSupportedFlavors() {
    // Builds a fresh list on every call, with the three layer flavors before the models flavor.
    List<DataFlavor> result = new ArrayList<DataFlavor>();
    result.add(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR);
    result.add(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR);
    result.add(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
    result.add(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
    return result;
  }

  @Override
  protected boolean canImportAdditional(JComponent comp, DataFlavor[] transferFlavors) {
    // Importability depends only on the offered flavors, the map component and the environment.
    return GXYLayerDropHandler.canImportFlavors(transferFlavors, getMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importAdditional(JComponent compo, Transferable t) {
    // Passes the frame that contains the target component and this handler's undo support along
    // with the transferable.
    return GXYLayerDropHandler.handleTransfer(getLucyEnv(), t, getMapComponent(), TLcdAWTUtil.findParentFrame(compo), getUndoSupport());
  }

  @Override
  protected boolean handleUnsupportedImport(JComponent comp, Transferable t) {
    // Only the environment and this handler are passed; the transferable is not read.
    return GXYLayerDropHandler.handleStatus(getLucyEnv(), this);
  }

  @Override
  protected boolean handleFallbackImport(JComponent comp, Transferable t) {
    // The flavor is chosen by what the transferable supports, in the priority order GXY_LAYERS,
    // then GXY_LAYER, then LAYERS; a transferable that offers all three takes the array path.
    if (t.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR) ||
        t.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR) ||
        t.isDataFlavorSupported(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR)) {
      try {
        List<ILcdLayer> layerList = new ArrayList<ILcdLayer>();
        if (t.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR)) {
          ILcdGXYLayer[] layers = (ILcdGXYLayer[]) t.getTransferData(TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR);
          layerList.addAll(Arrays.asList(layers));
        } else if (t.isDataFlavorSupported(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR)) {
          ILcdGXYLayer layer = (ILcdGXYLayer) t.getTransferData(TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR);
          layerList.add(layer);
        } else {
          ILcdLayer[] layers = (ILcdLayer[]) t.getTransferData(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
          layerList.addAll(Arrays.asList(layers));
        }
        // The transferable must also offer VIEW_DATA_FLAVOR; if it does not, the
        // UnsupportedFlavorException below is logged and the import returns false.
        ILcdView sourceView = (ILcdView) t.getTransferData(TLcyMapDataFlavor.VIEW_DATA_FLAVOR);
        return GXYLayerDropHandler.addLayerList(sourceView, getMapComponent(), layerList, getLucyEnv());
      } catch (UnsupportedFlavorException e) {
        sLogger.error(e.getMessage(), e);
        return false;
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
        return false;
      }
    } else if (t.isDataFlavorSupported(TLcyMapDataFlavor.MODELS_DATA_FLAVOR)) {
      try {
        ILcdModel[] models = (ILcdModel[]) t.getTransferData(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
        return GXYLayerDropHandler.addModelArray(getMapComponent(), models, getLucyEnv());
      } catch (UnsupportedFlavorException e) {
        sLogger.error(e.getMessage(), e);
        return false;
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
        return false;
      }
    } else {
      // A transferable with none of the four flavors is declined without reading any data.
      return false;
    }
  }
}
