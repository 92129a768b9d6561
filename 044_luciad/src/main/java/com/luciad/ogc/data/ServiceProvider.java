/*
 * Wraps a dcpType object whose first declared property holds the RequestEndpoints that getProvider
 * returns and setProvider replaces.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ServiceProvider extends TLcdDataObject {

    /**
     * Taken from dcpType even when an instance uses another type.
     */
    public static final TLcdDataProperty PROVIDER_PROPERTY = OwsDataModel.dcpType.getDeclaredProperties().get(0);

    public ServiceProvider() {
        this(OwsDataModel.dcpType);
    }

    public ServiceProvider(TLcdDataType dataType) {
        super(dataType);
    }

    public RequestEndpoints getProvider() {
        return (RequestEndpoints) getValue(PROVIDER_PROPERTY);
    }

    public void setProvider(RequestEndpoints provider) {
        setValue(PROVIDER_PROPERTY, provider);
    }
}
