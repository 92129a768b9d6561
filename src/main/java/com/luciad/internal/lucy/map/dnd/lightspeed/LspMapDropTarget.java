/*
 * Drop handler for a Lightspeed map built on MapComponentTransferHandler. It declares the same
 * three importable flavors, checks acceptance through LspDndActions and imports the flavor handed
 * to importFlavor. Each flavor import runs while services from
 * LcyMapComponentListener.attachServices are attached to the map component. Layers are gathered
 * into one list with the source view and passed to importLayerList, and models go to addModels.
 * Component data and the fallback path also delegate to LspDndActions.
 */
package com.luciad.internal.lucy.map.dnd.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.internal.lucy.map.dnd.MapComponentTransferHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class LspMapDropTarget extends MapComponentTransferHandler<ILspView, ILspLayer> {

  /**
   * Filled once in the constructor with Lightspeed layers, generic layers and models;
   * getSupportedFlavors returns this same list.
   */
  private List<DataFlavor> dataFlavors = new ArrayList<>();

  public LspMapDropTarget(ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(aMapComponent, aLucyEnv);
    dataFlavors.add(TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR);
    dataFlavors.add(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
    dataFlavors.add(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
  }

  @Override
  public TLcyLspMapComponent getMapComponent() {
    // The component given to the constructor must be a TLcyLspMapComponent, since the stored
    // component is cast to it here.
    return (TLcyLspMapComponent) super.getMapComponent();
  }

  @Override
  protected List<DataFlavor> getSupportedFlavors() {
    return dataFlavors;
  }

  @Override
  protected boolean canImportFlavor(JComponent aComponent, DataFlavor[] aFlavors) {
    return LspDndActions.canAcceptFlavors(aFlavors, getMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importFlavor(JComponent aComponent, Transferable aTransferable, DataFlavor aMapDataFlavor) throws IOException, UnsupportedFlavorException {
    // try-with-resources closes the attached services when the import returns and also when it
    // throws.
    try (ILinQuietlyCloseable ignored = LcyMapComponentListener.attachServices(getLucyEnv(), getMapComponent())) {
      return importLayersOrModels(aTransferable, aMapDataFlavor);
    }
  }

  private boolean importLayersOrModels(Transferable aTransferable, DataFlavor aMapDataFlavor) throws UnsupportedFlavorException, IOException {
    // Flavors are matched by identity against the constants, so only these exact instances select
    // a branch.
    if (aMapDataFlavor == TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR || aMapDataFlavor == TLcyMapDataFlavor.LAYERS_DATA_FLAVOR) {
      List<ILcdLayer> layerList = new ArrayList<>();
      if (aMapDataFlavor == TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR) {
        ILspLayer[] layers = (ILspLayer[]) aTransferable.getTransferData(TLcyLspMapDataFlavor.LSP_LAYERS_DATA_FLAVOR);
        layerList.addAll(Arrays.asList(layers));
      } else {
        ILcdLayer[] layers = (ILcdLayer[]) aTransferable.getTransferData(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
        layerList.addAll(Arrays.asList(layers));
      }
      // The source view comes from the view flavor of the same transferable, not from
      // aMapDataFlavor.
      ILcdView sourceView = (ILcdView) aTransferable.getTransferData(TLcyMapDataFlavor.VIEW_DATA_FLAVOR);
      return LspDndActions.importLayerList(sourceView, getMapComponent(), layerList, getLucyEnv());
    } else if (aMapDataFlavor == TLcyMapDataFlavor.MODELS_DATA_FLAVOR) {
      ILcdModel[] models = (ILcdModel[]) aTransferable.getTransferData(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
      return LspDndActions.addModels(getMapComponent(), models, getLucyEnv());
    } else {
      // Any other flavor is rejected with UnsupportedFlavorException, which importFlavor passes on
      // to its caller.
      throw new UnsupportedFlavorException(aMapDataFlavor);
    }
  }

  @Override
  protected boolean importComponentData(Component aComponent, Transferable aTransferable) {
    return LspDndActions.handleTransferableDrop(getLucyEnv(), aTransferable, getMapComponent(), TLcdAWTUtil.findParentFrame(aComponent), getUndoSupport());
  }


  @Override
  protected boolean importFallback(JComponent aComponent, Transferable aTransferable) {
    // Passes the Lucy environment as status listener and this target as source; the helper's
    // result is returned.
    return LspDndActions.registerStatusListener(getLucyEnv(), this);
  }

}
