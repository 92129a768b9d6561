/*
 * Typed accessors over the properties at positions 0 to 5 of capabilitiesBaseType's declared
 * property list. Each getter casts the stored value to its setter's parameter type, so storing
 * another class through the generic data object API makes that getter throw ClassCastException.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ServiceIdentification extends TLcdDataObject {

    /**
     * Read at class initialization; all six constants come from capabilitiesBaseType even when an
     * instance is built with another type.
     */
    public static final TLcdDataProperty ID_PROPERTY = OwsDataModel.capabilitiesBaseType.getDeclaredProperties().get(0);
    public static final TLcdDataProperty VERSION_PROPERTY = OwsDataModel.capabilitiesBaseType.getDeclaredProperties().get(1);
    public static final TLcdDataProperty SERVICE_TYPE_PROPERTY = OwsDataModel.capabilitiesBaseType.getDeclaredProperties().get(2);
    public static final TLcdDataProperty PROFILE_PROPERTY = OwsDataModel.capabilitiesBaseType.getDeclaredProperties().get(3);
    public static final TLcdDataProperty PROVIDER_PROPERTY = OwsDataModel.capabilitiesBaseType.getDeclaredProperties().get(4);
    public static final TLcdDataProperty CONSTRAINTS_PROPERTY = OwsDataModel.capabilitiesBaseType.getDeclaredProperties().get(5);


    public ServiceIdentification() {
        this(OwsDataModel.capabilitiesBaseType);
    }

    public ServiceIdentification(TLcdDataType dataType) {
        super(dataType);
    }

    /**
     * The slots hold, in order: the identifier and version strings, a ServiceIdentificationObject,
     * a ServiceProviderObject for the profile, an OperationsMetadataObject for the provider, and a
     * KeywordsSection for the constraints.
     */
    public String getIdentifier() {
        return (String) getValue(ID_PROPERTY);
    }

    public void setIdentifier(String identifier) {
        setValue(ID_PROPERTY, identifier);
    }

    public String getVersion() {
        return (String) getValue(VERSION_PROPERTY);
    }

    public void setVersion(String version) {
        setValue(VERSION_PROPERTY, version);
    }

    public ServiceIdentificationObject getServiceType() {
        return (ServiceIdentificationObject) getValue(SERVICE_TYPE_PROPERTY);
    }

    public void setServiceType(ServiceIdentificationObject serviceType) {
        setValue(SERVICE_TYPE_PROPERTY, serviceType);
    }

    public ServiceProviderObject getProfile() {
        return (ServiceProviderObject) getValue(PROFILE_PROPERTY);
    }

    public void setProfile(ServiceProviderObject profile) {
        setValue(PROFILE_PROPERTY, profile);
    }

    public OperationsMetadataObject getProvider() {
        return (OperationsMetadataObject) getValue(PROVIDER_PROPERTY);
    }

    public void setProvider(OperationsMetadataObject provider) {
        setValue(PROVIDER_PROPERTY, provider);
    }

    /**
     * The constraints are held as a single KeywordsSection object, which setConstraints replaces
     * whole.
     */
    public KeywordsSection getConstraints() {
        return (KeywordsSection) getValue(CONSTRAINTS_PROPERTY);
    }

    public void setConstraints(KeywordsSection constraints) {
        setValue(CONSTRAINTS_PROPERTY, constraints);
    }


}
