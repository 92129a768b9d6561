/*
 * A typed view over one DataPropertyType instance of the system data model. Each getter reads one
 * declared property of that type and casts it to its Java class. SencSystemDataModel registers
 * this class as the instance class of DataPropertyType, so decoded property descriptions arrive as
 * this class. A getter returns null while its value is unset.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class DataPropertyObject extends TLcdDataObject {

  /**
   * These indexes follow the order in which SencSystemDataModel adds the properties of
   * DataPropertyType: Name, Type, Multiplicity, Nullable, Contained, Polymorph, Referenceable.
   * Reordering those addProperty calls silently shifts every constant here. Reading
   * DATA_PROPERTY_TYPE also forces SencSystemDataModel's static block to run first.
   */
  public static final TLcdDataProperty NAME_PROPERTY = SencSystemDataModel.DATA_PROPERTY_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TYPE_PROPERTY = SencSystemDataModel.DATA_PROPERTY_TYPE.getDeclaredProperties().get(1);
  public static final TLcdDataProperty MULTIPLICITY_PROPERTY = SencSystemDataModel.DATA_PROPERTY_TYPE.getDeclaredProperties().get(2);
  public static final TLcdDataProperty NULLABLE_PROPERTY = SencSystemDataModel.DATA_PROPERTY_TYPE.getDeclaredProperties().get(3);
  public static final TLcdDataProperty CONTAINED_PROPERTY = SencSystemDataModel.DATA_PROPERTY_TYPE.getDeclaredProperties().get(4);
  public static final TLcdDataProperty POLYMORPH_PROPERTY = SencSystemDataModel.DATA_PROPERTY_TYPE.getDeclaredProperties().get(5);
  public static final TLcdDataProperty REFERENCEABLE_PROPERTY = SencSystemDataModel.DATA_PROPERTY_TYPE.getDeclaredProperties().get(6);

  public DataPropertyObject(TLcdDataType aType) {
    super(aType);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  /**
   * Type is built with contained(false), so the returned object is a DataTypeType held elsewhere
   * in the descriptor, not one owned by this property.
   */
  public DataTypeObject getType() {
    return (DataTypeObject) getValue(TYPE_PROPERTY);
  }

  public Integer getMultiplicity() {
    return (Integer) getValue(MULTIPLICITY_PROPERTY);
  }

  public Boolean getNullable() {
    return (Boolean) getValue(NULLABLE_PROPERTY);
  }

  public Boolean getContained() {
    return (Boolean) getValue(CONTAINED_PROPERTY);
  }

  public Boolean getPolymorph() {
    return (Boolean) getValue(POLYMORPH_PROPERTY);
  }

  public Boolean getReferenceable() {
    return (Boolean) getValue(REFERENCEABLE_PROPERTY);
  }

}
