package com.luciad.tiled3d.processor;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;

/**
 * An ObjectTransformer allows to transform objects that are sent to the batch table of tiles.
 * It allows you to change the data type and the data object.
 */
public interface ObjectTransformer {

  /**
   * Transforms a TLcdDataType.
   *
   * @param dataType The data type to transform.
   * @return The transformed data type
   */
  public TLcdDataType transformDataType(TLcdDataType dataType);

  /**
   * Transforms an ILcdDataObject.
   *
   * @param dataObject The object to transform.
   * @return the transformed data object
   */
  public ILcdDataObject transformDataObject(ILcdDataObject dataObject);
}
