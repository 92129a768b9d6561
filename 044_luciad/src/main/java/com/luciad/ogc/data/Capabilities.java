/*
 * Typed view over a data object of basicIdentificationType, or of a type passed in, with title and
 * abstract handling inherited from NamedElement. The owner and entries are stored as properties at
 * positions 0 and 1 of basicIdentificationType's declared property list, so that order must stay
 * fixed.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class Capabilities extends NamedElement {

    public static final TLcdDataProperty OWNER_PROPERTY = OwsDataModel.basicIdentificationType.getDeclaredProperties().get(0);
    public static final TLcdDataProperty ENTRIES_PROPERTY = OwsDataModel.basicIdentificationType.getDeclaredProperties().get(1);

    public Capabilities() {
        this(OwsDataModel.basicIdentificationType);
    }

    public Capabilities(TLcdDataType dataType) {
        super(dataType);
    }


    public CodeName getOwner() {
        return (CodeName) getValue(OWNER_PROPERTY);
    }

    public void setOwner(CodeName owner) {
        setValue(OWNER_PROPERTY, owner);
    }

    public List<Entry> getEntries() {
        return (List<Entry>) getValue(ENTRIES_PROPERTY);
    }
}
