/*
 * Transferable over a GXY map component's object references, built on AbstractTransferable with
 * five local object-reference flavors. When the base class reports any object references, it also
 * offers flavor4 (the first reference) and flavor5 (that layer's model), listed ahead of the base
 * flavors. getTransferData converts the base class's list results into typed arrays so that the
 * transfer handlers can cast them directly.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.map.UnwrappingEncoderMorpher;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

/**
 * {@link Transferable} implementation used by the {@link MapTransferHandler}.
 */
class MapTransferable extends com.luciad.internal.lucy.map.transfer.AbstractTransferable<ILcdGXYView, ILcdGXYLayer>{

  private static Logger sLogger = LoggerFactory.getLogger(MapTransferable.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    // The logger field is static, so this call and setTraceOn replace it for every instance.
    sLogger = com.luciad.internal.util.logging.TraceLogging.setTraceOn(sLogger, aTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = com.luciad.internal.util.logging.TraceLogging.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Constructor of MapTransferable
   */
  public MapTransferable(UnwrappingEncoderMorpher aMapComponent) {
    super(aMapComponent, MapDataFlavors.localObjectRefFlavor1, MapDataFlavors.localObjectRefFlavor7, MapDataFlavors.localObjectRefFlavor2, MapDataFlavors.localObjectRefFlavor3, MapDataFlavors.localObjectRefFlavor6);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] objectRefFlavors = super.getTransferDataFlavors();
    //noinspection UnnecessaryLocalVariable
    DataFlavor[] mapDataFlavors = new DataFlavor[objectRefFlavors.length + 2];
    // The base flavors are shifted two places right to leave slots 0 and 1 for flavor4 and
    // flavor5. For example, five base flavors give an array of seven.
    System.arraycopy(objectRefFlavors, 0, mapDataFlavors, 2, objectRefFlavors.length);
    mapDataFlavors[0] = MapDataFlavors.localObjectRefFlavor4;
    mapDataFlavors[1] = MapDataFlavors.localObjectRefFlavor5;
    // The combined array is returned only when there are object references. Otherwise the base
    // flavors come back unchanged.
    return hasTransferModels() ? mapDataFlavors : objectRefFlavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor aFlavor) {
    sLogger.trace(() -> "isDataFlavorSupported[" + aFlavor + "]");
    boolean hasTransferModels = hasTransferModels();

    return (super.isDataFlavorSupported(aFlavor) ||
            hasTransferModels && aFlavor == MapDataFlavors.localObjectRefFlavor4 ||
            hasTransferModels && aFlavor == MapDataFlavors.localObjectRefFlavor5);
  }

  private boolean hasTransferModels() {
    List<ILcdGXYLayer> objectRefs = getObjectRefs();
    // Both null and an empty list count as no references.
    return objectRefs != null && !objectRefs.isEmpty();
  }

  @Override
  public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
    sLogger.trace(() -> "getTransferData[" + aFlavor + "]");
    if (hasTransferModels() && aFlavor == MapDataFlavors.localObjectRefFlavor4) {
      // Flavor4 hands out the first reference only, even when several are present.
      return getObjectRefs().get(0);
    } else if (aFlavor == MapDataFlavors.localObjectRefFlavor5) {
      return ((ILcdGXYLayer) getObjectRefs().get(0)).getModel();
    } else if (aFlavor == MapDataFlavors.localObjectRefFlavor7) {
      // The list from the base class becomes an ILcdGXYLayer array. The same pattern turns flavor6
      // into ILcdModel[] and flavor1 into ILcdLayer[], while null passes through as null.
      List<ILcdGXYLayer> objectRefs = (List<ILcdGXYLayer>) super.getTransferData(aFlavor);
      if (objectRefs != null) {
        return objectRefs.toArray(new ILcdGXYLayer[objectRefs.size()]);
      } else {
        return null;
      }
    } else if (aFlavor == MapDataFlavors.localObjectRefFlavor6) {
      List<ILcdModel> models = (List<ILcdModel>) super.getTransferData(aFlavor);
      if (models != null) {
        return models.toArray(new ILcdModel[models.size()]);
      } else {
        return null;
      }
    } else if (aFlavor == MapDataFlavors.localObjectRefFlavor1) {
      List<ILcdLayer> selections = (List<ILcdLayer>) super.getTransferData(aFlavor);
      if (selections != null) {
        return selections.toArray(new ILcdLayer[selections.size()]);
      } else {
        return null;
      }
    } else {
      // Other flavors, such as flavor2 and flavor3, are answered by the base class as is.
      return super.getTransferData(aFlavor);
    }
  }
}
