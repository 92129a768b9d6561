/*
 * Eagerly reads one tile's VPF features inside the given bounds into a bounds-indexed model at
 * construction time. It takes the feature factory, feature class and model reference from the
 * shared tile model list.
 */
package com.luciad.format.vpf;

import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.io.IOException;

/**
 * Special model for caching VPF features per tile. A feature may be composed of a set of VPF shapes combined in a hierarchy.
 */
class FeatureCollectionModel extends TLcd2DBoundsIndexedModel {

  private TileModelList globalModel;

  public FeatureCollectionModel(TileModelList aGlobalModel, TLcdVPFTile aTile, ILcdBounds aBounds) throws IOException {
    globalModel = aGlobalModel;
    setModelReference(globalModel.getFeatureClass().getCoverage().getLibrary().getModelReference());
    loadFeatures(aTile, aBounds);
  }

  private void loadFeatures(TLcdVPFTile aTile, ILcdBounds aBounds) throws IOException {
    TLcdVPFFeatureClass featureClass = globalModel.getFeatureClass();
    com.luciad.internal.format.vpf.TileValueReader function = new TLcdVPFPrimitive2FeatureFunction(globalModel.getFeatureFactory(), featureClass, new ILcdFunction() {
      @Override
      public boolean applyOn(Object o) throws IllegalArgumentException {
        addElement(o, 2);
        return true;
      }
    });
    try {
      // The feature class table is acquired around the tile scan and released in finally, so it is
      // released even when countPrimitives throws. The IOException still reaches the constructor's
      // caller.
      featureClass.acquireTable();
      aTile.countPrimitives(aBounds, featureClass, function, 0, 0, true);
    } finally {
      featureClass.releaseTable();
    }
  }

}
