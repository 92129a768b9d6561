/*
 * Wraps an object of extendedDescriptionType whose single list property holds the feature type
 * descriptors.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class FeatureTypeList extends TLcdDataObject {

  TLcdDataProperty features = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.extendedDescriptionType.getDeclaredProperties().get(0);

  public FeatureTypeList() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.extendedDescriptionType);
  }

  public FeatureTypeList(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Read-only access to the list; the cast is unchecked, so a wrong element type surfaces only
   * when an element is used.
   */
  public List<FeatureTypeDescriptor> getFeatures() {
    //noinspection unchecked
    return (List<FeatureTypeDescriptor>) getValue(features);
  }

}
