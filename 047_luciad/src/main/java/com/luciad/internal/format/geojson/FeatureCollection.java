/*
 * Holds the result of reading GeoJSON: the features, their model reference, and a data type
 * together with the data model taken from it. It can also tell whether any feature has height.
 */
package com.luciad.internal.format.geojson;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 * Simple container class for features and model reference.
 */
public class FeatureCollection {

  List<GeoJsonFeature> features;
  ILcdModelReference modelReference;
  TLcdDataType dataType;
  TLcdDataModel dataModel;

  protected void setFeatures(List<GeoJsonFeature> features) {
    this.features = features;
  }

  public List<GeoJsonFeature> getFeatures() {
    return features;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  protected void setModelReference(ILcdModelReference modelReference) {
    this.modelReference = modelReference;
  }

  protected void setDataType(TLcdDataType dataType) {
    this.dataType = dataType;
    // Deriving the model from the type here keeps the two consistent, and a null type fails at
    // this call.
    this.dataModel = dataType.getDataModel();
  }

  protected TLcdDataType getDataType() {
    return dataType;
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Returns true at the first feature whose bounds have nonzero depth or a nonzero location Z
   * (depth 0 with Z 5 counts as 3D); an empty list gives false.
   */
  boolean is3D() {
    for (GeoJsonFeature feature : getFeatures()) {
      ILcdBounds bounds = feature.getBounds();
      if (!(bounds.getDepth() == 0 && bounds.getLocation().getZ() == 0)) {
        return true;
      }
    }
    return false;
  }
}
