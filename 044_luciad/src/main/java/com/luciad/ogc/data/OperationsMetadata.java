/*
 * Typed view over a contentsBaseType object: property 0 holds the operations as ServiceSection
 * items and property 1 holds the parameters as Entry items. Both are exposed only as lists through
 * unchecked casts, with no setters, so the declared property order must match these positions.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class OperationsMetadata extends TLcdDataObject {

    public static final TLcdDataProperty OPERATIONS_PROPERTY = OwsDataModel.contentsBaseType.getDeclaredProperties().get(0);
    public static final TLcdDataProperty PARAMETERS_PROPERTY = OwsDataModel.contentsBaseType.getDeclaredProperties().get(1);


    public OperationsMetadata() {
        this(OwsDataModel.contentsBaseType);
    }

    public OperationsMetadata(TLcdDataType dataType) {
        super(dataType);
    }

    public List<ServiceSection> getOperations() {
        return (List<ServiceSection>) getValue(OPERATIONS_PROPERTY);
    }

    public List<Entry> getParameters() {
        return (List<Entry>) getValue(PARAMETERS_PROPERTY);
    }
}
