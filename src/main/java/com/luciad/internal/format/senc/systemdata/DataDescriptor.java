package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Specifies a list of data models.
 */
public class DataDescriptor extends TLcdDataObject {

  /**
   * The 'dataModels' data property.
   */
  public static final TLcdDataProperty DATA_MODELS_PROPERTY = SencSystemDataModel.DATA_DESCRIPTOR_TYPE.getDeclaredProperties().get( 0 );

  /**
   * Creates a new data descriptor object of the given type
   *
   * @param aType the type of the object
   */
  public DataDescriptor( TLcdDataType aType ) {
    // The given type is expected to be SencSystemDataModel.DATA_DESCRIPTOR_TYPE, whose first
    // property DATA_MODELS_PROPERTY reads.
    super( aType );
  }

  /**
   * Returns a list of data models.
   */
  public List<DataModelDescriptor> getDataModels() {
    // Unchecked cast; the property value is expected to hold DataModelDescriptor objects.
    return (List<DataModelDescriptor>) getValue( DATA_MODELS_PROPERTY );
  }

}
