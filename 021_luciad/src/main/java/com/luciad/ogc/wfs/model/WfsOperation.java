/*
 * A fixed set of named operations, each one a data object of the string primitive type whose
 * single property holds the name. forName maps a name back to its shared constant through a table
 * filled once when the class loads. WfsOperationSet stores only names and rebuilds operations
 * through forName, so a name outside the six constants yields null there.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.format.xml.bind.schema.dataobject.PrimitiveDataTypes;

import java.util.Hashtable;

public final class WfsOperation extends TLcdDataObject {
  private static final String OPERATION_INSERT = "Insert";
  private static final String OPERATION_UPDATE = "Update";
  private static final String OPERATION_DELETE = "Delete";
  private static final String OPERATION_QUERY = "Query";
  private static final String OPERATION_LOCK = "Lock";
  private static final String OPERATION_GET_GML_OBJECT = "GetGmlObject";

  public static WfsOperation forName(String name) {
    // The lookup is exact and case-sensitive. Hashtable.get throws NullPointerException when the
    // name is null.
    return (WfsOperation) operationsByName.get(name);
  }

  public static final WfsOperation INSERT = new WfsOperation(OPERATION_INSERT);
  public static final WfsOperation UPDATE = new WfsOperation(OPERATION_UPDATE);
  public static final WfsOperation DELETE = new WfsOperation(OPERATION_DELETE);
  public static final WfsOperation QUERY = new WfsOperation(OPERATION_QUERY);
  public static final WfsOperation LOCK = new WfsOperation(OPERATION_LOCK);
  public static final WfsOperation GET_GML_OBJECT = new WfsOperation(OPERATION_GET_GML_OBJECT);
  /**
   * This table must be initialized before the static block runs. Static initializers run in text
   * order, so moving this declaration below the block would make every put hit a null table.
   */
  private static Hashtable operationsByName = new Hashtable();

  static {
    operationsByName.put(OPERATION_INSERT, INSERT);
    operationsByName.put(OPERATION_UPDATE, UPDATE);
    operationsByName.put(OPERATION_DELETE, DELETE);
    operationsByName.put(OPERATION_QUERY, QUERY);
    operationsByName.put(OPERATION_LOCK, LOCK);
    operationsByName.put(OPERATION_GET_GML_OBJECT, GET_GML_OBJECT);
  }

  private WfsOperation(String name) {
    super(PrimitiveDataTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    // Property 0 of the primitive wrapper type carries the value; getName and setName use the same
    // slot.
    setValue(getDataType().getProperties().get(0), name);
  }

  @Override
  public String toString() {
    return getName();
  }

  public String getName() {
    return (String) getValue(getDataType().getProperties().get(0));
  }

  public void setName(String name) {
    setValue(getDataType().getProperties().get(0), name);
  }
}
