/*
 * Accessors for the WMTS feature info response, whose only declared property holds a data object.
 * The choice annotation in WmtsDataModel limits that object to a feature collection, a text
 * payload, a binary payload or any content.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class FeatureInfoResponse extends TLcdDataObject {

  public static final TLcdDataProperty payloadProperty = WmtsDataModel.featureInfoResponseType.getDeclaredProperties().get(0);

  public FeatureInfoResponse() {
    this(WmtsDataModel.featureInfoResponseType);
  }

  public FeatureInfoResponse(TLcdDataType type) {
    super(type);
  }

  public ILcdDataObject getPayload() {
    return (ILcdDataObject) getValue(payloadProperty);
  }

  public void setPayload(ILcdDataObject aValue) {
    setValue(payloadProperty, aValue);
  }
}
