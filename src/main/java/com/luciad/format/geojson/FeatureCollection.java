/*
 * Holds the decoded GeoJSON features together with the model reference, data type and data model
 * that they share. Each accessor only reads or writes one field, with no checks or copies, so a
 * field stays null until its setter runs and a caller's list is held as given.
 */
package com.luciad.format.geojson;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdModelReference;

import java.util.List;

class FeatureCollection {

  List<GeoJsonFeature> features;
  ILcdModelReference reference;
  TLcdDataType dataType;
  TLcdDataModel dataModel;

  protected void setFeatures(List<GeoJsonFeature> aFeatures) {
    features = aFeatures;
  }

  protected List<GeoJsonFeature> getFeatures() {
    return features;
  }

  protected ILcdModelReference getReference() {
    return reference;
  }

  protected void setReference(ILcdModelReference aReference) {
    reference = aReference;
  }

  protected void setDataType(TLcdDataType aDataType) {
    dataType = aDataType;
  }

  protected TLcdDataType getDataType() {
    return dataType;
  }

  protected void setDataModel(TLcdDataModel aDataModel) {
    dataModel = aDataModel;
  }

  protected TLcdDataModel getDataModel() {
    return dataModel;
  }
}
