/*
 * Transfer handler for a map component of type UnwrappingEncoderMorpher, built on
 * AbstractTransferHandler. Export wraps the whole map component in a MapTransferable rather than
 * collecting selections. On import it offers the same four object-reference flavors as
 * LayerTransferHandler. In importSelection it reads layers or models from the transferable and
 * passes them to LayerImporter, while other accepted transferables go to LayerImporter whole.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.map.UnwrappingEncoderMorpher;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class MapTransferHandler extends AbstractTransferHandler<ILcdGXYView, ILcdGXYLayer> {
  private static Logger sLogger = LoggerFactory.getLogger(MapTransferHandler.class.getName());

  /**
   * Constructor of MapTransferHandler
   */
  public MapTransferHandler(ILcyLucyEnv lucyEnv, UnwrappingEncoderMorpher aViewMapComponent) {
    super(lucyEnv, aViewMapComponent);
  }

  /**
   * @return the view map component
   */
  public UnwrappingEncoderMorpher getViewMapComponent() {
    // The constructor only ever passes an UnwrappingEncoderMorpher to the base class, which this
    // cast relies on.
    return (UnwrappingEncoderMorpher) super.getMapComponent();
  }

  @Override
  protected Transferable createTransferable(JComponent aComponent) {
    // The Swing component is not used. The transferable always wraps the map component itself, and
    // MapTransferable works out its flavors from it.
    return new MapTransferable(getViewMapComponent());
  }

  @Override
  protected List<DataFlavor> getImportFlavors() {
    // A new list is built on each call, with the same four flavors in the same order as
    // LayerTransferHandler's list.
    List<DataFlavor> list = new ArrayList<>();
    list.add(MapDataFlavors.localObjectRefFlavor7);
    list.add(MapDataFlavors.localObjectRefFlavor4);
    list.add(MapDataFlavors.localObjectRefFlavor1);
    list.add(MapDataFlavors.localObjectRefFlavor6);
    return list;
  }

  @Override
  protected boolean canImportFlavors(JComponent aComponent, DataFlavor[] aFlavors) {
    return LayerImporter.canImportFlavors(aFlavors, getViewMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importTransferable(JComponent aComponent, Transferable aTransferable) {
    return LayerImporter.importTransferable(getLucyEnv(), aTransferable, getViewMapComponent(), com.luciad.gui.ComponentUtil.getParentComponent(aComponent), getUndoSupport());
  }

  @Override
  protected boolean importLayerData(JComponent aComponent, Transferable aTransferable) {
    return LayerImporter.applyToLayer(getLucyEnv(), this);
  }

  @Override
  protected boolean importSelection(JComponent aComponent, Transferable aTransferable) {
    // Flavors are checked in a fixed order: layer array (flavor7), single layer (flavor4),
    // flavor1, then models (flavor6). The first one supported decides the import.
    if (aTransferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor7) ||
        aTransferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor4) ||
        aTransferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor1)) {
      try {
        List<ILcdLayer> array;
        array = new ArrayList<>();
        if (aTransferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor7)) {
          // The array casts match what MapTransferable.getTransferData returns for these flavors,
          // since it turns its lists into typed arrays.
          array.addAll(java.util.Arrays.asList((ILcdGXYLayer[]) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor7)));
        } else if (aTransferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor4)) {
          array.add((ILcdGXYLayer) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor4));
        } else {
          array.addAll(java.util.Arrays.asList((ILcdLayer[]) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor1)));
        }
        // The view passed to the importer is read from the transferable's localObjectRefFlavor2
        // data.
        return LayerImporter.importSelectionList((com.luciad.view.ILcdView) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor2), getViewMapComponent(), array, getLucyEnv());
      } catch (UnsupportedFlavorException e) {
        // Read failures are logged and the method falls through to return false.
        sLogger.error(e.getMessage(), e);
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    } else if (aTransferable.isDataFlavorSupported(MapDataFlavors.localObjectRefFlavor6)) {
      try {
        ILcdModel[] array = (ILcdModel[]) aTransferable.getTransferData(MapDataFlavors.localObjectRefFlavor6);
        return LayerImporter.importModels(getViewMapComponent(), array, getLucyEnv());
      } catch (UnsupportedFlavorException e) {
        sLogger.error(e.getMessage(), e);
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
    return false;
  }

  @Override
  public ILcyGenericMapComponent getMapComponent() {
    return getViewMapComponent();
  }
}
