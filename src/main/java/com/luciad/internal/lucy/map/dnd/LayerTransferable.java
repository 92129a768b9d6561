/*
 * Carries the current layer selection of a map component across a drag, offering it as layers, GXY
 * layers, models and the source view. AbstractMapTransferable answers its five flavors with lists.
 * This subclass converts those lists to typed arrays, because the importers cast the transfer data
 * to arrays. When the selection is non-empty, it also adds a single-layer flavor and a
 * single-model flavor, and answers both from the first selected layer.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

class LayerTransferable extends AbstractMapTransferable<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Static, and reassigned by the deprecated trace setters, so every instance shares whatever
   * logger was set last.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerTransferable.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although this is an instance method, it replaces the static logger and so affects all
    // instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public LayerTransferable(TLcyMapComponent aMapComponent) {
    super(
        aMapComponent,
        TLcyMapDataFlavor.LAYERS_DATA_FLAVOR,
        TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR,
        TLcyMapDataFlavor.VIEW_DATA_FLAVOR,
        TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR,
        TLcyMapDataFlavor.MODELS_DATA_FLAVOR
    );
  }

  /**
   * Returns the array of flavors in which it can provide the data.
   * also includes the built in data flavors
   */
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // The two extra flavors are placed at the front; for example, 5 base flavors give a 7-element
    // array with GXY_LAYER at index 0 and MODEL at index 1, then the base flavors in their
    // original order.
    DataFlavor[] flavors = super.getTransferDataFlavors();
    DataFlavor[] result = new DataFlavor[flavors.length + 2];
    System.arraycopy(flavors, 0, result, 2, flavors.length);
    result[0] = TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR;
    result[1] = TLcyMapDataFlavor.MODEL_DATA_FLAVOR;
    return hasSingleLayerSelection() ? result : flavors;
  }

  /**
   * Returns whether or not the specified data flavor is supported for
   * this object. Also supports some others than the ones defined in {@link AbstractMapTransferable}
   */
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    sLogger.trace(() -> "isDataFlavorSupported[" + flavor + "]");
    // Evaluated on every call, so the answer follows the map component's selection at the moment
    // the drop target asks.
    boolean singleLayerSupported = hasSingleLayerSelection();
    return super.isDataFlavorSupported(flavor)
           || singleLayerSupported && flavor == TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR
           || singleLayerSupported && flavor == TLcyMapDataFlavor.MODEL_DATA_FLAVOR;
  }

  /**
   * True whenever getSelectedLayers returns a non-null, non-empty list, whatever its size; a null
   * list counts as no selection.
   */
  private boolean hasSingleLayerSelection() {
    List<ILcdGXYLayer> selectedLayers = getSelectedLayers();
    return selectedLayers != null && !selectedLayers.isEmpty();
  }

  /**
   * Returns an object which represents the data to be transferred.  The class
   * of the object returned is defined by the representation class of the {@code flavor}.
   * Also supports some others than the ones defined in {@link AbstractMapTransferable}
   */
  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    sLogger.trace(() -> "getTransferData[" + flavor + "]");

    boolean singleLayerSupported = hasSingleLayerSelection();
    if (singleLayerSupported && flavor == TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR) {
      // With several layers selected, only the first one is returned.
      return getSelectedLayers().get(0);
    } else if (flavor == TLcyMapDataFlavor.MODEL_DATA_FLAVOR) {
      return getSelectedLayers().get(0).getModel();
    } else if (flavor == TLcyMapDataFlavor.GXY_LAYERS_DATA_FLAVOR) {
      // The base class yields a List for this flavor, which is converted to ILcdGXYLayer[] to
      // match the array cast the importers use; a null list stays null.
      List<ILcdGXYLayer> transferData = (List<ILcdGXYLayer>) super.getTransferData(flavor);
      if (transferData != null) {
        return transferData.toArray(new ILcdGXYLayer[transferData.size()]);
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
      List<ILcdGXYLayer> transferData = (List<ILcdGXYLayer>) super.getTransferData(flavor);
      if (transferData != null) {
        // The array's runtime type is ILcdLayer[] rather than ILcdGXYLayer[], so a cast to
        // ILcdLayer[] on the receiving side succeeds.
        return transferData.toArray(new ILcdLayer[transferData.size()]);
      } else {
        return null;
      }
    } else {
      // The view flavors and any other flavor pass through to the base class unchanged.
      return super.getTransferData(flavor);
    }
  }
}
