/*
 * Data object exposing title, version, a URI list and an abstract. Each value is stored under one
 * of the first four declared properties of the type, which defaults to
 * OwsDataModel.getResourceByIdType.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

public class ServiceIdentification2 extends TLcdDataObject {

  /**
   * The four properties are taken by declared position 0 to 3, so the type must declare them in
   * exactly this order.
   */
  public static final TLcdDataProperty TITLE_PROPERTY = (TLcdDataProperty)OwsDataModel.getResourceByIdType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty VERSION_PROPERTY = (TLcdDataProperty)OwsDataModel.getResourceByIdType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty URI_LIST_PROPERTY = (TLcdDataProperty)OwsDataModel.getResourceByIdType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty ABSTRACT_PROPERTY = (TLcdDataProperty)OwsDataModel.getResourceByIdType.getDeclaredProperties().get(3);

  public ServiceIdentification2() {
    this(OwsDataModel.getResourceByIdType);
  }

  public ServiceIdentification2(final TLcdDataType aType) {
    super(aType);
  }

  public String getTitle() {
    return (String)getValue(TITLE_PROPERTY);
  }

  public void setTitle(String aTitle) {
    setValue(TITLE_PROPERTY, aTitle);
  }

  public String getVersion() {
    return (String)getValue(VERSION_PROPERTY);
  }

  public void setVersion(String aVersion) {
    setValue(VERSION_PROPERTY, aVersion);
  }

  /**
   * Returns the stored list value directly, with an unchecked cast. There is no setter, so callers
   * change the URIs through this list.
   */
  public List<URI> getUris() {
    return (List<URI>)getValue(URI_LIST_PROPERTY);
  }

  public String getAbstract() {
    return (String)getValue(ABSTRACT_PROPERTY);
  }

  public void setAbstract(String aAbstract) {
    setValue(ABSTRACT_PROPERTY, aAbstract);
  }
}
