/*
 * Wraps a GetFeatureInfo response whose single declared property holds one of four choices: a GML
 * feature collection, a text payload, a binary payload or any content.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * This class defines data objects for the WMTS GetFeatureInfo response.
 */
public class FeatureInfoResponse extends TLcdDataObject {
  public static final TLcdDataProperty featureCollectionProperty = WmtsDataTypes2.featureInfoResponseType.getDeclaredProperties().get(0);

  public FeatureInfoResponse() {
    this(WmtsDataTypes2.featureInfoResponseType);
  }

  public FeatureInfoResponse(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns whichever choice is stored, cast to ILcdDataObject, and not only feature collections.
   */
  public ILcdDataObject getFeatureCollection() {
    return (ILcdDataObject)getValue(featureCollectionProperty);
  }

  public void setFeatureCollection(ILcdDataObject aFeatureCollection) {
    setValue(featureCollectionProperty, aFeatureCollection);
  }
}
