/*
 * Address record on the generic data model in which six properties, taken by position from the
 * address type's declared properties, hold two string lists and four single strings. Single values
 * have getter and setter pairs, while the two lists have only getters and are read as stored.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class AddressObject extends TLcdDataObject {
  /**
   * Indexes 0 to 5 must match the address type's declaration order; if that order changed, getCity
   * would read whichever property sits at index 1.
   */
  public static final TLcdDataProperty LINES = (TLcdDataProperty) OwsDataModel.addressType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty CITY = (TLcdDataProperty) OwsDataModel.addressType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty POSTAL_CODE = (TLcdDataProperty) OwsDataModel.addressType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty REGION = (TLcdDataProperty) OwsDataModel.addressType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty COUNTRY = (TLcdDataProperty) OwsDataModel.addressType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty EXTRA_LINES = (TLcdDataProperty) OwsDataModel.addressType.getDeclaredProperties().get(5);

  public AddressObject() {
    this(OwsDataModel.addressType);
  }

  public AddressObject(TLcdDataType type) {
    super(type);
  }

  /**
   * Unchecked cast to a string list, and no setter is provided.
   */
  public List<String> getLines() {
    return (List<String>) getValue(LINES);
  }

  public String getCity() {
    return (String) getValue(CITY);
  }

  public void setCity(String aString) {
    setValue(CITY, aString);
  }

  public String getPostalCode() {
    return (String) getValue(POSTAL_CODE);
  }

  public void setPostalCode(String aString) {
    setValue(POSTAL_CODE, aString);
  }

  public String getRegion() {
    return (String) getValue(REGION);
  }

  public void setRegion(String aString) {
    setValue(REGION, aString);
  }

  public String getCountry() {
    return (String) getValue(COUNTRY);
  }

  public void setCountry(String aString) {
    setValue(COUNTRY, aString);
  }

  public List<String> getExtraLines() {
    return (List<String>) getValue(EXTRA_LINES);
  }
}
