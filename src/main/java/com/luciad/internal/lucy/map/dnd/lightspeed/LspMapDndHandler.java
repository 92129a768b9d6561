/*
 * Connects Swing drag and drop on a Lightspeed map component to the shared layer transfer logic,
 * as hooks of AbstractMapTransferHandler. Drags out of the map are packaged as an
 * LspMapTransferable built from the map component. Three flavors are declared for import:
 * Lightspeed layers, generic layers and models. Flavor checks and component drops go to the static
 * LspDndActions helpers. The fallback import reads the layers or models itself and hands them to
 * the same helpers, logging read errors and answering false instead of throwing.
 */
package com.luciad.internal.lucy.map.dnd.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.dnd.AbstractMapTransferHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class LspMapDndHandler extends AbstractMapTransferHandler<ILspView, ILspLayer> {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LspMapDndHandler.class.getName());

  public LspMapDndHandler(ILcyLucyEnv aLucyEnv, ILcyLspMapComponent aMapComponent) {
    super(aLucyEnv, aMapComponent);
  }

  @Override
  public ILcyLspMapComponent getMapComponent() {
    // The constructor passes an ILcyLspMapComponent to the base, and this cast relies on that.
    return (ILcyLspMapComponent) super.getMapComponent();
  }

  @Override
  protected Transferable createTransferable(JComponent c) {
    return new LspMapTransferable(getMapComponent());
  }

  @Override
  protected List<DataFlavor> getSupportedFlavors() {
    // A new list is built on each call, in this order: Lightspeed layers, generic layers, models.
    List<DataFlavor> result = new ArrayList<>();
    result.add(TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR);
    result.add(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
    result.add(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
    return result;
  }

  @Override
  protected boolean canImportAdditional(JComponent comp, DataFlavor[] transferFlavors) {
    return LspDndActions.canAcceptFlavors(transferFlavors, getMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importAdditional(final JComponent compo, Transferable t) {
    // Passes the drop component's enclosing frame and this handler's undo support to the shared
    // drop helper along with the map component.
    return LspDndActions.handleTransferableDrop(getLucyEnv(), t, getMapComponent(), TLcdAWTUtil.findParentFrame(compo), getUndoSupport());
  }

  @Override
  protected boolean handleUnsupportedImport(JComponent comp, Transferable t) {
    // Passes the Lucy environment as the status listener and this handler as the source; the
    // helper's boolean becomes the import result.
    return LspDndActions.registerStatusListener(getLucyEnv(), this);
  }

  @Override
  protected boolean handleFallbackImport(JComponent comp, Transferable t) {
    // Layer flavors are checked before models, and the Lightspeed layer flavor wins when both
    // layer flavors are offered. A transfer that offers layers is therefore never imported as
    // models.
    if (t.isDataFlavorSupported(TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR) || t.isDataFlavorSupported(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR)) {
      try {
        List<ILcdLayer> layerlist = new ArrayList<>();

        if (t.isDataFlavorSupported(TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR)) {
          ILspLayer[] layers = (ILspLayer[]) t.getTransferData(TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR);
          layerlist.addAll(Arrays.asList(layers));
        } else {
          ILcdLayer[] layers = (ILcdLayer[]) t.getTransferData(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
          layerlist.addAll(Arrays.asList(layers));
        }

        // import the layer(s)
        ILcdView sourceView = (ILcdView) t.getTransferData(TLcyMapDataFlavor.VIEW_DATA_FLAVOR);
        return LspDndActions.importLayerList(sourceView, getMapComponent(), layerlist, getLucyEnv());
      } catch (UnsupportedFlavorException e) {
        // Read failures are logged and reported as a failed import rather than propagated.
        sLogger.error(e.getMessage(), e);
        return false;
      } catch (IOException e) {

        sLogger.error(e.getMessage(), e);
        return false;
      }
    } else if (t.isDataFlavorSupported(TLcyMapDataFlavor.MODELS_DATA_FLAVOR)) {
      try {
        ILcdModel[] models = (ILcdModel[]) t.getTransferData(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
        return LspDndActions.addModels(getMapComponent(), models, getLucyEnv());
      } catch (UnsupportedFlavorException e) {
        sLogger.error(e.getMessage(), e);
        return false;
      } catch (IOException e) {

        sLogger.error(e.getMessage(), e);
        return false;
      }
    }
    // Neither layers nor models offered: nothing is imported.
    return false;
  }
}
