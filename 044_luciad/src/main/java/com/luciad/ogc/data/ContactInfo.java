/*
 * Typed getters and setters over the properties at positions 0 to 4 of contactType's declared
 * property list; reordering those properties would pair each accessor with a different slot. Each
 * getter casts the stored value, so a value of another class in that slot causes
 * ClassCastException.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ContactInfo extends TLcdDataObject {

    /**
     * These are read at class initialization, so contactType must already be set on OwsDataModel
     * by then.
     */
    public static final TLcdDataProperty ROLE_PROPERTY = OwsDataModel.contactType.getDeclaredProperties().get(0);
    public static final TLcdDataProperty ADDRESS_PROPERTY = OwsDataModel.contactType.getDeclaredProperties().get(1);
    public static final TLcdDataProperty PHONE_PROPERTY = OwsDataModel.contactType.getDeclaredProperties().get(2);
    public static final TLcdDataProperty EMAIL_PROPERTY = OwsDataModel.contactType.getDeclaredProperties().get(3);
    public static final TLcdDataProperty FAX_PROPERTY = OwsDataModel.contactType.getDeclaredProperties().get(4);


    public ContactInfo() {
        this(OwsDataModel.contactType);
    }

    public ContactInfo(TLcdDataType dataType) {
        super(dataType);
    }

    /**
     * The role slot holds a TelephoneObject, as both the cast and the setter's parameter type
     * require.
     */
    public TelephoneObject getRole() {
        return (TelephoneObject) getValue(ROLE_PROPERTY);
    }

    public void setRole(TelephoneObject role) {
        setValue(ROLE_PROPERTY, role);
    }


    public AddressObject getAddress() {
        return (AddressObject) getValue(ADDRESS_PROPERTY);
    }

    public void setAddress(AddressObject address) {
        setValue(ADDRESS_PROPERTY, address);
    }


    /**
     * The phone slot holds an OnlineResourceObject, while email and fax are plain strings.
     */
    public OnlineResourceObject getPhone() {
        return (OnlineResourceObject) getValue(PHONE_PROPERTY);
    }

    public void setPhone(OnlineResourceObject phone) {
        setValue(PHONE_PROPERTY, phone);
    }

    public String getEmail() {
        return (String) getValue(EMAIL_PROPERTY);
    }

    public void setEmail(String email) {
        setValue(EMAIL_PROPERTY, email);
    }

    public String getFax() {
        return (String) getValue(FAX_PROPERTY);
    }

    public void setFax(String fax) {
        setValue(FAX_PROPERTY, fax);
    }
}
