/*
 * Wraps a response object of listStoredQueriesResponseType that holds one list property of
 * namespace descriptors, reached by its first declared property.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class FeatureRefList extends TLcdDataObject {

  TLcdDataProperty featureRefs = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.listStoredQueriesResponseType.getDeclaredProperties().get(0);

  public FeatureRefList() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.listStoredQueriesResponseType);
  }

  public FeatureRefList(TLcdDataType aType) {
    super(aType);
  }

  /**
   * No setter exists, so this getter is the only way to reach the list; the cast is unchecked, and
   * an element of another type fails only when it is read.
   */
  public List<NamespaceDescriptor> getFeatureRefs() {
    //noinspection unchecked
    return (List<NamespaceDescriptor>) getValue(featureRefs);
  }

}
