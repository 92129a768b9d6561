/*
 * Turns each primitive record handed over while a tile is read (maplet, edge, edge with face, or
 * text) into a primitive through the feature class's primitive factory, then attaches it to the
 * feature that owns it. resolveFeature finds or creates that feature in one of three ways: through
 * the feature class for sorted features, through a maplet index slot for unsorted ones, or through
 * the table's cached first primitive id when there is no feature-class table. The
 * compositeModel.features array is shared state, indexed by 1-based primitive id minus one. Every
 * primitive's slot ends up pointing to its owning feature.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.PrimitiveHandler;
import com.luciad.internal.format.vpf.feature.CompositeFeature;
import com.luciad.internal.format.vpf.feature.FeatureFactory;
import com.luciad.internal.format.vpf.feature.SortedRecordFeature;
import com.luciad.internal.format.vpf.model.primitive.PrimitiveData;
import com.luciad.internal.format.vpf.table.EdgeRecord;
import com.luciad.internal.format.vpf.table.FaceRecord;
import com.luciad.internal.format.vpf.table.MapletRecord;
import com.luciad.internal.format.vpf.table.TextRecord;
import com.luciad.model.ILcdModel;

class FeatureTileListener implements PrimitiveHandler {
  /**
   * Null when the table info of the feature class table is not a FeatureClassTable; resolveFeature
   * then takes the cached-index path.
   */
  private FeatureClassTable table;

  final TLcdVPFFeatureClassTileCompositeModel compositeModel;
  private final ILcdModel model;

  FeatureTileListener(
      TLcdVPFFeatureClassTileCompositeModel aCompositeModel,
      ILcdModel aModel) {

    compositeModel = aCompositeModel;
    model = aModel;
    table = compositeModel.featureClass.getTable().getFeatureTable();
  }

  @Override
  public Object createFeature(int featureId, TableLink link, MapletRecord maplet, int primitiveId) {
    return resolveFeature(featureId, primitiveId, compositeModel.featureClass.getPrimitiveFactory().createPrimitive(link, maplet, primitiveId));
  }

  @Override
  public Object createFeature(int featureId, TableLink link, EdgeRecord edge, int primitiveId) {
    return resolveFeature(featureId, primitiveId, compositeModel.featureClass.getPrimitiveFactory().createPrimitive(link, edge, primitiveId));
  }

  @Override
  public Object createFeature(int featureId, TableLink link, EdgeRecord edge, FaceRecord face, int primitiveId) {
    return resolveFeature(featureId, primitiveId, compositeModel.featureClass.getPrimitiveFactory().createPrimitive(link, edge, face, primitiveId));
  }

  @Override
  public Object createFeature(int featureId, TableLink link, TextRecord text, int primitiveId) {
    return resolveFeature(featureId, primitiveId, compositeModel.featureClass.getPrimitiveFactory().createPrimitive(link, text, primitiveId));
  }

  private VpfDataObject resolveFeature(
      int featureId,
      int primitiveId,
      PrimitiveData dp
  ) {

    FeatureFactory ff = compositeModel.featureClass.getFeatureFactory();
    VpfDataObject obj;
    if (table != null) {
      if (table.isSorted(featureId)) {
        obj = compositeModel.featureClass.getFeature(featureId, ff, model);
      } else {
        int id = table.getMapletIndex(featureId);
        // Without a known maplet index, fall back to the current one
        int mapletIndex = id > 0 ? id : primitiveId;
        obj = compositeModel.features[mapletIndex - 1];

        if (obj == null) {
          obj = ff.createCompositeFeature(compositeModel.featureClass.getTable(), featureId, model);
          compositeModel.features[mapletIndex - 1] = obj;
        }
      }
    } else {
      // The first primitiveId seen for a featureId is cached and returned for that feature from
      // then on. Feature 5 first met with primitive 3 maps to slot 2; its later primitive 7 reuses
      // that object and is also stored at slot 6.
      int id = compositeModel.featureClass.getTable().getCachedValueIndex(featureId, primitiveId);
      obj = compositeModel.features[id - 1];
      if (obj == null) {
        obj = ff.createCompositeFeature(compositeModel.featureClass.getTable(), featureId, model);
        compositeModel.features[id - 1] = obj;
      }
    }
    // Also record the owner under this primitive's own slot, so a lookup by primitive id finds its
    // feature.
    compositeModel.features[primitiveId - 1] = obj;

    // Sorted features receive a primitive only once per tile index, unless the table requires it
    if (table != null && table.isSorted(featureId)) {
      // The casts assume sorted features are SortedRecordFeature and all others are
      // CompositeFeature.
      if (!((SortedRecordFeature) obj).isIndexIncluded(compositeModel.tileInfo.getIndex())
          || table.requiresPrimitive(featureId)) {
        // addChild and addIndex run together under the feature class lock, so another holder of
        // that lock sees both changes or neither.
        synchronized (compositeModel.featureClass.getLock()) {
          ((SortedRecordFeature) obj).addChild(dp);
          ((SortedRecordFeature) obj).addIndex(compositeModel.tileInfo.getIndex());
        }
      }
    } else {
      ((CompositeFeature) obj).addChild(dp);
    }

    return obj;
  }
}
