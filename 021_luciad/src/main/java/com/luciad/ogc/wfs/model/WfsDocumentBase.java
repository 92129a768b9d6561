/*
 * Typed accessors for the top-level capabilities document. Each getter or setter reads or writes
 * one property through the inherited getValue and setValue, then casts the stored value to its
 * model class. The five property handles are taken by position from the declared properties of the
 * capabilities schema type, so the indices here must match that type's property order. The
 * feature-type list, the filter capabilities and the two metadata lists hang below this object and
 * are edited through their own classes.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.common.model.OgcDataObject;
import com.luciad.ogc.filter.capabilities.model.FilterCapabilities;

abstract class WfsDocumentBase extends OgcDataObject {
  /**
   * These handles always come from wfsCapabilitiesType, even when the second constructor is given
   * another type.
   */
  TLcdDataProperty dataObjectProperty = (TLcdDataProperty) SchemaTypes.wfsCapabilitiesType.getDeclaredProperties().get(0);
  TLcdDataProperty requestProperty = (TLcdDataProperty) SchemaTypes.wfsCapabilitiesType.getDeclaredProperties().get(1);
  TLcdDataProperty filterProperty = (TLcdDataProperty) SchemaTypes.wfsCapabilitiesType.getDeclaredProperties().get(2);
  TLcdDataProperty resultListProperty = (TLcdDataProperty) SchemaTypes.wfsCapabilitiesType.getDeclaredProperties().get(3);
  TLcdDataProperty extraProperty = (TLcdDataProperty) SchemaTypes.wfsCapabilitiesType.getDeclaredProperties().get(4);

  public WfsDocumentBase() {
    this(SchemaTypes.wfsCapabilitiesType);
  }

  public WfsDocumentBase(TLcdDataType type) {
    super(type);
  }

  public ILcdDataObject getDataObject() {
    return (ILcdDataObject) getValue(dataObjectProperty);
  }

  public void setDataObject(ILcdDataObject dataObject) {
    setValue(dataObjectProperty, dataObject);
  }

  /**
   * The request slot holds the feature-type list rather than a request object.
   */
  public WfsFeatureTypeList getRequest() {
    return (WfsFeatureTypeList) getValue(requestProperty);
  }

  public void setRequest(WfsFeatureTypeList featureTypeList) {
    setValue(requestProperty, featureTypeList);
  }

  public FilterCapabilities getFilter() {
    return (FilterCapabilities) getValue(filterProperty);
  }

  public void setFilter(FilterCapabilities filter) {
    setValue(filterProperty, filter);
  }

  public WfsMetadataList getResultList() {
    return (WfsMetadataList) getValue(resultListProperty);
  }

  public void setResultList(WfsMetadataList resultList) {
    setValue(resultListProperty, resultList);
  }

  public WfsMetadataList getExtra() {
    return (WfsMetadataList) getValue(extraProperty);
  }

  public void setExtra(WfsMetadataList metadataList) {
    setValue(extraProperty, metadataList);
  }
}
