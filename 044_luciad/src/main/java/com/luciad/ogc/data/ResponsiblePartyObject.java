/*
 * Data object over OwsDataModel.responsiblePartyType with five properties: three name strings, an
 * address of type ContactInfo and a contact of type CodeName. Each accessor pair reads or writes
 * one property, and the getters cast the stored value to the declared type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ResponsiblePartyObject extends TLcdDataObject {

  /**
   * Indices 0 to 4 must follow the declaration order of responsiblePartyType; a reordered type
   * would make these accessors read and write the wrong property.
   */
  public static final TLcdDataProperty individualName =
          OwsDataModel.responsiblePartyType.getDeclaredProperties().get(0);

  public static final TLcdDataProperty organizationName =
          OwsDataModel.responsiblePartyType.getDeclaredProperties().get(1);

  public static final TLcdDataProperty positionName =
          OwsDataModel.responsiblePartyType.getDeclaredProperties().get(2);

  public static final TLcdDataProperty address =
          OwsDataModel.responsiblePartyType.getDeclaredProperties().get(3);

  public static final TLcdDataProperty contact =
          OwsDataModel.responsiblePartyType.getDeclaredProperties().get(4);


  public ResponsiblePartyObject() {
    this(OwsDataModel.responsiblePartyType);
  }

  public ResponsiblePartyObject( TLcdDataType aType ) {
    super(aType);
  }

  public String getIndividualName() {
    return (String)getValue(individualName);
  }

  public void setIndividualName( String aValue ) {
    setValue(individualName, aValue);
  }

  public String getOrganizationName() {
    return (String)getValue(organizationName);
  }

  public void setOrganizationName( String aValue ) {
    setValue(organizationName, aValue);
  }

  public String getPositionName() {
    return (String)getValue(positionName);
  }

  public void setPositionName( String aValue ) {
    setValue(positionName, aValue);
  }

  public ContactInfo getAddress() {
    // A stored value of another type, for instance one written through setValue with this
    // property, makes this cast throw ClassCastException.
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
