/*
 * A typed view over a DataTypeType instance. ID, Name and the list of property descriptions are
 * read from the data object's own values, while the owning DataModelDescriptor is kept in a plain
 * Java field.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class DataTypeObject extends TLcdDataObject {

  public static final TLcdDataProperty ID_PROPERTY = SencSystemDataModel.DATA_TYPE_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME_PROPERTY = SencSystemDataModel.DATA_TYPE_TYPE.getDeclaredProperties().get(1);
  public static final TLcdDataProperty PROPERTIES_PROPERTY = SencSystemDataModel.DATA_TYPE_TYPE.getDeclaredProperties().get(2);

  /**
   * This is not a declared data property, so the generic encode and decode walk neither writes nor
   * restores it. It stays null until setDataModel is called.
   */
  private DataModelDescriptor dataModel;

  public DataTypeObject(TLcdDataType aType) {
    super(aType);
  }

  public Integer getId() {
    return (Integer) getValue(ID_PROPERTY);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  /**
   * Returns the collection value itself, which the decoder fills in place, so adding to this list
   * changes the object.
   */
  public List<DataPropertyObject> getProperties() {
    return (List<DataPropertyObject>) getValue(PROPERTIES_PROPERTY);
  }

  public DataModelDescriptor getDataModel() {
    return dataModel;
  }

  public void setDataModel(DataModelDescriptor aDataModel) {
    dataModel = aDataModel;
  }
}
