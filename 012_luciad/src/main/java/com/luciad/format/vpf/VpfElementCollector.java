/*
 * Reads all features of one composite model's table within the given bounds once, at construction,
 * into an in-memory vector model that uses the product's model reference. Each feature reaches the
 * model through a VpfElementCollectorCallback wrapped in a CachingElementProvider.
 */
package com.luciad.format.vpf;

import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * An elements collector for VpfCompositeModel.
 */
class VpfElementCollector extends TLcdVectorModel {

  private VpfCompositeModel featureClass;

  public VpfElementCollector(VpfCompositeModel aFeatureClass,
                             VpfFeatureClassTables aTables,
                             ILcdBounds aBounds) throws IOException {
    featureClass = aFeatureClass;
    setModelReference(featureClass.getTable().getOwnerDatabase().getProduct().getModelReference());

    collectFeatures(aTables, aBounds);
  }

  private void collectFeatures(VpfFeatureClassTables aTables,
                               ILcdBounds aBounds) throws IOException {
    VPFTable lTable = featureClass.getTable();
    try {
      // The table stays locked for the whole traversal. The finally block unlocks it even when
      // reading throws IOException, which then escapes the constructor.
      lTable.lock();
      aTables.applyToFeatures(aBounds, lTable,
                              new CachingElementProvider(featureClass.getFeatureFactory(),
                                                         lTable,
                                                         new VpfElementCollectorCallback(this)),
                              0, 0, true);
    } finally {
      lTable.unlock();
    }
  }
}
