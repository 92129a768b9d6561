/*
 * Typed accessors over a data object whose default type is getCapabilitiesType. Five properties
 * are exposed: a service type string plus URI, title, string and entry list objects. Each property
 * is looked up by position among the declared properties of getCapabilitiesType. Reordering that
 * type's declarations therefore silently changes which value each accessor reads and writes.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.data.OwsDataModel;

abstract class OwsAbstractService extends TLcdDataObject {

  public OwsAbstractService() {
    this(OwsDataModel.getCapabilitiesType);
  }

  /**
   * Subclasses may pass another type, but the static property handles below still come from
   * getCapabilitiesType.
   */
  public OwsAbstractService(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Index 0. The indices 0 to 4 used below must match the declaration order of
   * getCapabilitiesType.
   */
  public static final TLcdDataProperty serviceTypeProperty = ((TLcdDataProperty) (OwsDataModel.getCapabilitiesType).getDeclaredProperties().get(0));

  public String getServiceType() {
    return (String) getValue(serviceTypeProperty);
  }

  public void setServiceType(String aServiceType) {
    setValue(serviceTypeProperty, aServiceType);
  }

  public static final TLcdDataProperty uriListProperty = ((TLcdDataProperty) (OwsDataModel.getCapabilitiesType).getDeclaredProperties().get(1));

  /**
   * The stored value is cast to the concrete list class, so a value of another class causes a
   * ClassCastException here.
   */
  public OwsUriList getUriList() {
    return (OwsUriList) getValue(uriListProperty);
  }

  public void setUriList(OwsUriList aUriList) {
    setValue(uriListProperty, aUriList);
  }

  public static final TLcdDataProperty titleListProperty = ((TLcdDataProperty) (OwsDataModel.getCapabilitiesType).getDeclaredProperties().get(2));

  public OwsTitleList getTitleList() {
    return (OwsTitleList) getValue(titleListProperty);
  }

  public void setTitleList(OwsTitleList aTitleList) {
    setValue(titleListProperty, aTitleList);
  }

  public static final TLcdDataProperty stringListProperty = ((TLcdDataProperty) (OwsDataModel.getCapabilitiesType).getDeclaredProperties().get(3));

  public OwsStringList getStringList() {
    return (OwsStringList) getValue(stringListProperty);
  }

  public void setStringList(OwsStringList aStringList) {
    setValue(stringListProperty, aStringList);
  }

  public static final TLcdDataProperty entryListProperty = ((TLcdDataProperty) (OwsDataModel.getCapabilitiesType).getDeclaredProperties().get(4));

  public OwsEntryList getEntryList() {
    return (OwsEntryList) getValue(entryListProperty);
  }

  public void setEntryList(OwsEntryList aEntryList) {
    setValue(entryListProperty, aEntryList);
  }
}
