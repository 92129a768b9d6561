/*
 * Models WFS operations as data objects whose type wraps a string primitive, holding the operation
 * name as that type's first property. Six shared constants are created and registered by name in a
 * static table, and valueOf returns one of them from that table. Because the constructor is
 * private and the class is final, these constants are the only instances.
 */
package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;

import java.util.Hashtable;

public final class TLcdWFSOperation extends TLcdDataObject {
    private static final String insertName = "Insert";

    private static final String updateName = "Update";

    private static final String deleteName = "Delete";

    private static final String queryName = "Query";

    private static final String lockName = "Lock";

    private static final String getGmlObjectName = "GetGmlObject";

    /**
     * The lookup is exact and case-sensitive, so "insert" yields null while "Insert" yields
     * INSERT.
     */
    public static TLcdWFSOperation valueOf(String aString) {
        return (TLcdWFSOperation) operationsByName.get(aString);
    }

    public static final TLcdWFSOperation INSERT = new TLcdWFSOperation("Insert");
    public static final TLcdWFSOperation UPDATE = new TLcdWFSOperation("Update");
    public static final TLcdWFSOperation DELETE = new TLcdWFSOperation("Delete");
    public static final TLcdWFSOperation QUERY = new TLcdWFSOperation("Query");
    public static final TLcdWFSOperation LOCK = new TLcdWFSOperation("Lock");
    public static final TLcdWFSOperation GETGMLOBJECT = new TLcdWFSOperation("GetGmlObject");
    /**
     * Static initializers run in textual order, so this table exists only after the constants are
     * built; it is filled in the static block below, once both are ready.
     */
    private static Hashtable operationsByName = new Hashtable<>();

    static {
        operationsByName.put("Insert", INSERT);
        operationsByName.put("Update", UPDATE);
        operationsByName.put("Delete", DELETE);
        operationsByName.put("Query", QUERY);
        operationsByName.put("Lock", LOCK);
        operationsByName.put("GetGmlObject", GETGMLOBJECT);
    }

    private TLcdWFSOperation(String aName) {
        // The data type is a string primitive type; getName and setName rely on its property at
        // index 0.
        super(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
        setName(aName);
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return (String) getValue(getDataType().getProperties().get(0));
    }

    public void setName(String aOperationName) {
        setValue(getDataType().getProperties().get(0), aOperationName);
    }
}
