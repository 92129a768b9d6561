/*
 * Supplies features of a tiled feature-class model to the VPF readers: every readValue overload
 * ignores the tables passed and looks the object up in the model's tile array by primitive id. A
 * set of feature indices makes each feature come back only once per loader. The optional function
 * is applied to newly returned features whose bounds interact with the clip shape.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.ValueReader;
import com.luciad.internal.format.vpf.feature.SortedRecordFeature;
import com.luciad.internal.format.vpf.table.CoordinateTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.TextTable;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ObjectFunction;

import java.util.HashSet;
import java.util.Set;

/**
 * Returns the features of a tiled feature class model, each one only once, and applies a function
 * to the loaded features that lie within the clip shape.
 */
class TileFeatureLoader implements ValueReader {

  /**
   * Grows for the whole life of the loader; a new loader is needed to return the same features
   * again.
   */
  private Set<Integer> loadedIndices;
  private ObjectFunction featureModifier;
  private ILcdBounds clipShape;
  final TLcdVPFFeatureClassTileCompositeModel model;


  public TileFeatureLoader(TLcdVPFFeatureClassTileCompositeModel aModel, ObjectFunction aFeatureModifier, ILcdBounds aClipShape) {
    model = aModel;
    loadedIndices = new HashSet<Integer>();
    featureModifier = aFeatureModifier;
    clipShape = aClipShape;
  }

  @Override
  public Object readValue(int aFeatureIndex, VpfFeatureClassTables features, CoordinateTable aCoordinateTable, int aPrimitiveId) {
    return fetchFeature(aFeatureIndex, aPrimitiveId);
  }

  @Override
  public Object readValue(int aFeatureIndex, VpfFeatureClassTables features, PrimitiveTable aPrimitiveTable, int aPrimitiveId) {
    return fetchFeature(aFeatureIndex, aPrimitiveId);
  }

  @Override
  public Object readValue(int aFeatureIndex, VpfFeatureClassTables features, PrimitiveTable aPrimitiveTable, FaceTable aFaceTable, int aPrimitiveId) {
    return fetchFeature(aFeatureIndex, aPrimitiveId);
  }

  @Override
  public Object readValue(int aFeatureIndex, VpfFeatureClassTables features, TextTable aTextTable, int aPrimitiveId) {
    return fetchFeature(aFeatureIndex, aPrimitiveId);
  }

  private Object fetchFeature(int aFeatureIndex, int aPrimitiveId) {
    // features that were already returned yield null
    if (!loadedIndices.contains(aFeatureIndex)) {
      // Primitive ids are 1-based, so id 3 reads tileArray[2]. Repeats are caught by feature
      // index: if feature 7 is read via primitive 3 and later via primitive 5, the second call
      // returns null.
      VpfDataObject vpfDataObject = model.tileArray[aPrimitiveId - 1];
      if (vpfDataObject instanceof SortedRecordFeature) {
        ((SortedRecordFeature)vpfDataObject).finishInitialization();
      }

      // The feature is returned and recorded even when it lies outside the clip shape; only the
      // function call is skipped.
      if (featureModifier != null && isInView(vpfDataObject)) {
        this.featureModifier.applyOn(vpfDataObject);
      }

      this.loadedIndices.add(aFeatureIndex);
      return vpfDataObject;
    }
    return null;
  }

  private boolean isInView(VpfDataObject aVpfDataObject) {
    // With no clip shape every feature counts as in view and no cast happens; otherwise the object
    // must be Bounded.
    return clipShape == null || clipShape.interacts2D(((Bounded) aVpfDataObject).getBounds());
  }
}
