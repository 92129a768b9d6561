/*
 * Abstract data object defaulting to the service-provider type that holds a string name, an
 * OnlineResourceObject and a ResponsiblePartySubsetObject at declared indexes 0, 1 and 2. Every
 * property has a getter and a setter, and the getters cast to the declared Java type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

abstract class ReferenceRecord extends TLcdDataObject {
  public static final TLcdDataProperty NAME = (TLcdDataProperty) OwsDataModel.serviceProviderType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty FIRST_REFERENCE = (TLcdDataProperty) OwsDataModel.serviceProviderType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SECOND_REFERENCE = (TLcdDataProperty) OwsDataModel.serviceProviderType.getDeclaredProperties().get(2);

  public ReferenceRecord() {
    this(OwsDataModel.serviceProviderType);
  }

  public ReferenceRecord(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String aString) {
    setValue(NAME, aString);
  }

  public OnlineResourceObject getFirstReference() {
    return (OnlineResourceObject) getValue(FIRST_REFERENCE);
  }

  public void setFirstReference(OnlineResourceObject value) {
    setValue(FIRST_REFERENCE, value);
  }

  /**
   * The cast throws ClassCastException if the stored value is not a ResponsiblePartySubsetObject,
   * while a null value passes the cast.
   */
  public ResponsiblePartySubsetObject getSecondReference() {
    return (ResponsiblePartySubsetObject) getValue(SECOND_REFERENCE);
  }

  public void setSecondReference(ResponsiblePartySubsetObject value) {
    setValue(SECOND_REFERENCE, value);
  }
}
