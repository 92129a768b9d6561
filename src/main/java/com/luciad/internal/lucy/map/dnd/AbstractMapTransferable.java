/*
 * Captures a map component's selected layers when it is constructed and offers them to
 * drag-and-drop or clipboard consumers under five flavors supplied by the caller. Layer flavors
 * return that snapshot, the models flavor maps it to each layer's model, and the view flavors
 * return the component's main view as read at request time. Only the three specific flavors are
 * advertised, but the two general ones are still accepted.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class that represents Transferable instances that are exported by a LuciadLightspeed MapComponent. This Transferable exports a list of
 * selected ILcdLayers, the main map view and all models for which layers from the selection are painted.
 * The MapComponent is used as the source of these data flavors.
 */
public abstract class AbstractMapTransferable<S extends ILcdView, T extends ILcdLayer> implements Transferable {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractMapTransferable.class.getName());

  private ILcyMapLayerControl layerControl;

  private List<T> selectedLayers;

  private ILcyGenericMapComponent<S, T> mapComponent;

  private final DataFlavor generalLayersFlavor;
  private final DataFlavor multipleLayersFlavor;
  private final DataFlavor viewFlavor;
  private final DataFlavor generalViewFlavor;
  private final DataFlavor multipleModelsFlavor;

  /**
   * The flavors are stored as given, and later checks compare them by identity, so a consumer must
   * ask with these same instances.
   */
  public AbstractMapTransferable(ILcyGenericMapComponent<S, T> aMapComponent, DataFlavor aGeneralLayersDataFlavor, DataFlavor aMultipleLayersDataFlavor,
      DataFlavor aGeneralViewDataFlavor, DataFlavor aViewDataFlavor, DataFlavor aMultipleModelsDataFlavor) {
    mapComponent = aMapComponent;
    generalLayersFlavor = aGeneralLayersDataFlavor;
    multipleLayersFlavor = aMultipleLayersDataFlavor;
    viewFlavor = aViewDataFlavor;
    multipleModelsFlavor = aMultipleModelsDataFlavor;
    generalViewFlavor = aGeneralViewDataFlavor;

    layerControl = aMapComponent.getLayerControl();
    // Copying into a new list fixes the selection at creation time, so later selection changes in
    // the map do not alter what is transferred.
    List<T> selectedLayers = mapComponent.getSelectedLayersAsList();
    this.selectedLayers = new ArrayList<>();
    for (T layer : selectedLayers) this.selectedLayers.add(layer);
  }

  public ILcyMapLayerControl getLayerControl() {
    return layerControl;
  }

  public List<T> getSelectedLayers() {
    return selectedLayers;
  }

  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  /**
   * The general layer and view flavors are left out here but are still accepted by
   * isDataFlavorSupported and getTransferData.
   */
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    //return most specific flavors
    return new DataFlavor[] {multipleLayersFlavor,
                             viewFlavor,
                             multipleModelsFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    sLogger.trace(() -> "isDataFlavorSupported[" + flavor + "]");
    return flavor == generalLayersFlavor
           || flavor == multipleLayersFlavor
           || flavor == multipleModelsFlavor
           || flavor == viewFlavor
           || flavor == generalViewFlavor;
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    sLogger.trace(() -> "getTransferData[" + flavor + "]");
    if (flavor == multipleLayersFlavor || flavor == generalLayersFlavor) {
      return getSelectedLayers();
    } else if (flavor == viewFlavor || flavor == generalViewFlavor) {
      // The view is fetched on each call rather than captured in the constructor.
      return getMapComponent().getMainView();
    } else if (flavor == multipleModelsFlavor) {
      // Yields one model per selected layer, in selection order. Two layers sharing a model give
      // that model twice, and an empty selection gives an empty list.
      List<T> layers = getSelectedLayers();
      List<ILcdModel> models = new ArrayList<>(layers.size());
      for (T layer : layers) {
        models.add(layer.getModel());
      }
      return models;
    }

    // Reached for any flavor that is not one of the five constructor instances, including an equal
    // but distinct DataFlavor object.
    sLogger.trace(() -> "getTransferData[" + flavor + "]: unknown: throwing UnsupportedFlavorException");
    throw new UnsupportedFlavorException(flavor);
  }

}
