package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

abstract class ALcdWFSOutputFormatList extends TLcdDataObject {
    /**
     * The first declared property of the output format list type is taken to hold the formats;
     * getFormat reads through it.
     */
    TLcdDataProperty FORMAT_PROPERTY = (TLcdDataProperty) SuperWFSDataTypes.OutputFormatListType.getDeclaredProperties().get(0);

    public ALcdWFSOutputFormatList() {
        this(SuperWFSDataTypes.OutputFormatListType);
    }

    public ALcdWFSOutputFormatList(TLcdDataType aType) {
        super(aType);
    }

    /**
     * Returns the live property list, so changes to it change this object.
     */
    public List<String> getFormat() {
        return (List) getValue(this.FORMAT_PROPERTY);
    }
}
