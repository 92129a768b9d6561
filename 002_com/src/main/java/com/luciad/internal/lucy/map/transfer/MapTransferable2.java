/*
 * Packages a map component for data transfer: the constructor takes five flavors from the caller,
 * records the view settings and copies the current layer list. getTransferData maps flavors to
 * data: the item and item-list flavors give the copied layer list, the component and
 * component-image flavors give the main view, and the model flavor gives a new list of each
 * layer's model. Flavors are compared by identity, so only the exact DataFlavor instances passed
 * in are matched.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapComponentContainer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class MapTransferable2<S extends ILcdView, T extends ILcdLayer> implements Transferable {

  private static Logger sLogger = LoggerFactory.getLogger(MapTransferable2.class.getName());

  // Data members

  private MapComponentContainer mapState;
  private List<T> items;
  private ILcyGenericMapComponent<S, T> mapComponent;
  private final DataFlavor itemFlavor;
  private final DataFlavor itemListFlavor;
  private final DataFlavor componentFlavor;
  private final DataFlavor componentImageFlavor;
  private final DataFlavor modelFlavor;


  public MapTransferable2(ILcyGenericMapComponent<S, T> aComponent,
                          DataFlavor itemFlavor,
                          DataFlavor itemListFlavor,
                          DataFlavor componentImageFlavor,
                          DataFlavor componentFlavor,
                          DataFlavor modelFlavor) {
    mapComponent = aComponent;
    this.itemFlavor = itemFlavor;
    this.itemListFlavor = itemListFlavor;
    this.componentFlavor = componentFlavor;
    this.modelFlavor = modelFlavor;
    this.componentImageFlavor = componentImageFlavor;

    // View settings are captured once, at construction.
    mapState = aComponent.getViewSettings();

    // copy the layer list
    List layerList = mapComponent.getLayers();
    // Copying means layers added to or removed from the component later do not change this
    // transferable's items; the layer objects themselves are shared.
    items = new ArrayList<T>();
    for (ILcdLayer layer : (List<ILcdLayer>) layerList) {
      ((List) items).add(layer);
    }
  }

  public MapComponentContainer getMapState() {
    return mapState;
  }

  public List<T> getItems() {
    return items;
  }

  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }


  // Transferable implementation

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // Lists three of the five flavors; itemFlavor and componentImageFlavor are still accepted by
    // isDataFlavorSupported and getTransferData when asked for directly.
    return new DataFlavor[]{itemListFlavor,
                            componentFlavor,
                            modelFlavor
    };
  }

  @Override
  public boolean isDataFlavorSupported(final DataFlavor flavor) {
    sLogger.logLazily(() -> "isDataFlavorSupported[" + flavor + "]");
    return (flavor == itemFlavor
            || flavor == itemListFlavor
            || flavor == modelFlavor
            || flavor == componentFlavor
            || flavor == componentImageFlavor);
  }

  @Override
  public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    sLogger.logLazily(() -> "getTransferData[" + flavor + "]");

    if (flavor == itemListFlavor
        || flavor == itemFlavor) {
      // Returns the stored list itself, so a receiver that modifies it changes what later calls
      // return.
      return getItems();
    } else if (flavor == componentFlavor
               || flavor == componentImageFlavor) {
      return getMapComponent().getMainView();
    } else if (flavor == modelFlavor) {
      List<T> list = getItems();
      // Built anew on each call, one model per layer in layer order.
      List<Object> modelList = new ArrayList<>(list.size());
      for (T layer : list) {
        modelList.add(layer.getModel());
      }
      return modelList;

    } else {
      sLogger.logLazily(() -> "getTransferData[" + flavor + "]: unknown: throwing UnsupportedFlavorException");
      // Any flavor not matched by identity above ends here.
      throw new UnsupportedFlavorException(flavor);
    }
  }
}
