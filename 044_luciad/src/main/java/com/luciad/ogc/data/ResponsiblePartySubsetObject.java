/*
 * Data object over OwsDataModel.responsiblePartySubsetType with the same accessors as
 * ResponsiblePartyObject except the organization name: an individual name, a position name, a
 * ContactInfo address and a CodeName contact.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ResponsiblePartySubsetObject extends TLcdDataObject {

  /**
   * Without the organization name the indices shift, so positionName is at 1 here but at 2 in
   * ResponsiblePartyObject; the properties of the two classes cannot be used in place of each
   * other.
   */
  public static final TLcdDataProperty individualName =
          OwsDataModel.responsiblePartySubsetType.getDeclaredProperties().get(0);

  public static final TLcdDataProperty positionName =
          OwsDataModel.responsiblePartySubsetType.getDeclaredProperties().get(1);

  public static final TLcdDataProperty address =
          OwsDataModel.responsiblePartySubsetType.getDeclaredProperties().get(2);

  public static final TLcdDataProperty contact =
          OwsDataModel.responsiblePartySubsetType.getDeclaredProperties().get(3);


  public ResponsiblePartySubsetObject() {
    this(OwsDataModel.responsiblePartySubsetType);
  }

  public ResponsiblePartySubsetObject( TLcdDataType aType ) {
    super(aType);
  }

  public String getIndividualName() {
    return (String)getValue(individualName);
  }

  public void setIndividualName( String aValue ) {
    setValue(individualName, aValue);
  }

  public String getPositionName() {
    return (String)getValue(positionName);
  }

  public void setPositionName( String aValue ) {
    setValue(positionName, aValue);
  }

  public ContactInfo getAddress() {
    // A stored value of another type makes this cast throw ClassCastException.
    return (ContactInfo)getValue(address);
  }

  public void setAddress( ContactInfo aValue ) {
    setValue(address, aValue);
  }

  public CodeName getContact() {
    return (CodeName)getValue(contact);
  }

  public void setContact( CodeName aValue ) {
    setValue(contact, aValue);
  }
}
