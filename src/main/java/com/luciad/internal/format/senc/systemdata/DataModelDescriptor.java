package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Describes a data model (collection of data types )
 */
public class DataModelDescriptor extends TLcdDataObject {

  /**
   * The name of the data model
   */
  public static final TLcdDataProperty NAME_PROPERTY = SencSystemDataModel.DATA_MODEL_TYPE.getDeclaredProperties().get( 0 );

  /**
   * The data types in this data model.
   */
  public static final TLcdDataProperty DATA_TYPES_PROPERTY = SencSystemDataModel.DATA_MODEL_TYPE.getDeclaredProperties().get( 1 );

  /**
   * Creates a new data model descriptor object of the given type
   *
   * @param aType the type of the object
   */
  public DataModelDescriptor( TLcdDataType aType ) {
    // NAME_PROPERTY and DATA_TYPES_PROPERTY are picked by position 0 and 1 of DATA_MODEL_TYPE's
    // declared properties, so their declaration order must not change.
    super( aType );
  }

   /**
   * Returns the name of the data model
   *
   * @return name of the data model
   */
  public String getName() {
    return (String) getValue( NAME_PROPERTY );
  }

  /**
   * Returns a list of the data types that are contained in this data model.
   *
   * @return list of the data types that are contained in this data model.
   */
  public List<DataTypeObject> getDataTypes() {
    return (List<DataTypeObject>) getValue( DATA_TYPES_PROPERTY );
  }
}
